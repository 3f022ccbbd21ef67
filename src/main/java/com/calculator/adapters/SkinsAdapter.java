/*
 * Binds skin rows for the settings list: a name, a check or select icon, and a preview image
 * loaded with Glide. The check icon marks the row whose id matches the selected id, which is read
 * from preferences when the adapter is created. Tapping a different skin's icon or preview saves
 * that id and finishes the hosting activity, so the icons never need to be refreshed in place.
 * Each preview's height follows its aspect ratio scaled to HomeActivity.widthOfItem, a shared
 * static that only grows as wider rows are measured. drawableToBitmap turns any drawable into a
 * bitmap so its pixel size can be read.
 */
package com.calculator.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.calculator.HomeActivity;
import com.calculator.R;
import com.calculator.helpers.Constants;
import com.calculator.helpers.FontsHelper;
import com.calculator.helpers.PreferencesManager;
import com.calculator.models.Skin;
import com.cms.customComponents.CMSAutoResizeTextView;

import java.util.ArrayList;

public class SkinsAdapter extends AdapterWithNative {
    /**
     * An in-memory copy of the stored skin id, updated on tap together with the preference.
     */
    private int selectedSkinId = 0;

    public SkinsAdapter(ArrayList<Object> list, Activity context, NativeAdSettings nativeAdSettings, boolean half) {
        super(context, list, nativeAdSettings, half);
        selectedSkinId = PreferencesManager.getInstance(context).getIntValue(Constants.CURRENT_SKIN_ID, 1);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_skin, parent, false);
        return new ViewOptionItem(view);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, int position) {
        // The base class binds first, then the skin-specific views are filled.
        super.bind(viewHolder, position);
        ViewOptionItem optionHolder = (ViewOptionItem) viewHolder;
        // The cast assumes this bind is only reached for positions holding a Skin.
        Skin skin = (Skin) mData.get(position);

        if (selectedSkinId == skin.getId())
            optionHolder.selectI.setImageResource(R.drawable.check);
        else
            optionHolder.selectI.setImageResource(R.drawable.select);

        optionHolder.selectI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already selected skin does nothing; any other id is saved and the
                // screen closes.
                if (selectedSkinId != skin.getId()) {
                    selectedSkinId = skin.getId();
                    PreferencesManager.getInstance(mActivity).setIntValue(Constants.CURRENT_SKIN_ID, selectedSkinId);
                    mActivity.finish();
                }
            }
        });

        optionHolder.skinImageI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSkinId != skin.getId()) {
                    selectedSkinId = skin.getId();
                    PreferencesManager.getInstance(mActivity).setIntValue(Constants.CURRENT_SKIN_ID, selectedSkinId);
                    mActivity.finish();
                }
            }
        });

        optionHolder.skinNameT.setText(skin.getName());

        // A rebound row drops the load, pending or done, for its earlier skin.
        Glide.with(mActivity).clear(optionHolder.previewTarget);
        // The target is kept on the holder so the next bind of this row can clear it.
        optionHolder.previewTarget = Glide.with(mActivity)
                .load(skin.getResId())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // A bitmap is needed to read the preview's pixel width and height for the
                        // aspect ratio.
                        Bitmap bitmap = drawableToBitmap(resource);
                        if (optionHolder.skinImageI != null && bitmap!=null) {
                            float newHeight = bitmap.getHeight();
                            float newWidth = bitmap.getWidth();
                            // For a 400 by 800 preview the ratio is 0.5; with widthOfItem at 300,
                            // the height below becomes 600.
                            float ratio = newWidth / newHeight;
                            // This reads 0 before the view is laid out; the shared width is then
                            // left unchanged.
                            float actualWidth = optionHolder.skinImageI.getWidth();

                            Log.d("Logic", "I " + String.valueOf(HomeActivity.widthOfItem));
                            if (actualWidth > HomeActivity.widthOfItem)
                                HomeActivity.widthOfItem = actualWidth;

                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) optionHolder.skinImageI.getLayoutParams();
                            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                            // Every row uses the widest width recorded so far, so previews of
                            // equal ratio get equal heights.
                            params.height = (int) (HomeActivity.widthOfItem / ratio);
                            optionHolder.skinImageI.setLayoutParams(params);

                            optionHolder.skinImageI.setImageDrawable(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // The cleared preview may be reused by Glide, so the row stops showing it.
                        optionHolder.skinImageI.setImageDrawable(placeholder);
                    }
                });
    }

    /**
     * Returns the drawable's own bitmap when it has one. Otherwise it draws the drawable into a
     * new ARGB_8888 bitmap of its intrinsic size, or of 1 by 1 when either intrinsic dimension is
     * zero or negative.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // This changes the drawable's bounds to fill the new bitmap before drawing it.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * An inner class, so it can use the adapter's mActivity for colour and font lookups.
     */
    private class ViewOptionItem extends RecyclerView.ViewHolder {
        RelativeLayout skinContainerR;
        ImageView selectI;
        ImageView skinImageI;
        CMSAutoResizeTextView skinNameT;
        /**
         * Null until the first bind of this holder stores a Glide target here.
         */
        SimpleTarget<Drawable> previewTarget;

        ViewOptionItem(View view) {
            super(view);
            skinContainerR = (RelativeLayout) view.findViewById(R.id.skinContainerR);

            selectI = (ImageView) view.findViewById(R.id.selectI);

            skinImageI = (ImageView) view.findViewById(R.id.skinImageI);

            skinNameT = (CMSAutoResizeTextView) view.findViewById(R.id.skinNameT);
            // Colour and font are applied once per holder, not on every bind.
            skinNameT.setTextColor(ContextCompat.getColor(mActivity, R.color.themeNameColor));
            skinNameT.setTypeface(FontsHelper.getInstance(mActivity).getFontMain());
        }
    }
}
