/*
 * Feeds a RecyclerView from one list that mixes the subclass's items with ad rows. Each position's
 * view type comes from the class of its object; the subclass builds and fills its own rows through
 * createViewHolder and bind, and the adapter builds the ad rows itself as bare RelativeLayout
 * containers. Native-ad rows are filled on every bind: the adapter asks the CMS for an ad, lays it
 * out from native_ad_item, styles it from NativeAdSettings and reports it used. The adapter keeps
 * the caller's list itself, so rows change by editing that list and notifying the adapter.
 */
package com.calculator.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calculator.HomeActivity;
import com.calculator.R;
import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are the subclass's items, ad slots (EmptyItem, taking no room) and native ads
 * (NativeAdItem, fetched from the CMS when bound and styled from NativeAdSettings).
 */
public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_NATIVE = 2;

    protected Activity mActivity;
    protected ArrayList<Object> mData;
    private NativeAdSettings mNativeAdSettings;
    // With half set, a native ad's media area is half as tall as the ad is wide; otherwise it
    // keeps the height that native_ad_item gives it.
    private boolean mHalf;

    public AdapterWithNative(Activity activity, ArrayList<Object> list, NativeAdSettings nativeAdSettings, boolean half) {
        mActivity = activity;
        mData = list;
        mNativeAdSettings = nativeAdSettings;
        mHalf = half;
    }

    /** Makes the holder for the subclass's own items. */
    public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    /** Fills the holder of one of the subclass's own items. */
    public void bind(RecyclerView.ViewHolder viewHolder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        if (mData.get(position) instanceof EmptyItem)
            return TYPE_EMPTY;
        if (mData.get(position) instanceof NativeAdItem)
            return TYPE_NATIVE;
        // Any other object is left to the subclass, which receives view type 0 for it.
        return TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM)
            return createViewHolder(LayoutInflater.from(mActivity), parent, viewType);
        RelativeLayout container = new RelativeLayout(mActivity);
        // Empty rows get height 0, so they take no space but keep their position in the list;
        // native rows wrap whatever ad is added later.
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewType == TYPE_EMPTY ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT));
        // An anonymous holder is enough, because only itemView is used for these rows.
        return new RecyclerView.ViewHolder(container) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Empty rows are never bound, while native rows fetch a fresh ad every time they are
        // bound, including when they are recycled or rebound.
        if (holder.getItemViewType() == TYPE_NATIVE)
            showNativeAd((ViewGroup) holder.itemView);
        else if (holder.getItemViewType() == TYPE_ITEM)
            bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /** Lays out a native ad from the CMS in the row, as HomeActivity does on the home screen. */
    private void showNativeAd(ViewGroup container) {
        // Clears any ad a recycled row still holds, so a row never shows two ads.
        container.removeAllViews();
        CMSAd ad = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.cms_native));
        // With no ad the row stays empty and nothing is reported used.
        if (ad == null)
            return;

        View adView = LayoutInflater.from(mActivity).inflate(R.layout.native_ad_item, container, false);
        ViewGroup adHolder;
        // Each ad network needs its own container type
        if (ad instanceof CMSAdFacebook)
            adHolder = new NativeAdLayout(mActivity);
        else if (ad instanceof CMSAdAdmob)
            adHolder = new UnifiedNativeAdView(mActivity);
        else
            adHolder = new RelativeLayout(mActivity);
        // The inflated layout goes inside the network's container, so the views below are looked
        // up through it.
        adHolder.addView(adView);

        RelativeLayout mediaContainer = (RelativeLayout) adHolder.findViewById(R.id.mediaContainer);
        TextView nativeTitle = (TextView) adHolder.findViewById(R.id.nativeTitle);
        TextView nativeCTA = (TextView) adHolder.findViewById(R.id.nativeCTA);
        RelativeLayout adLabelContainer = (RelativeLayout) adHolder.findViewById(R.id.nativeAdLabelContainer);
        RelativeLayout mustIncludeContainer = (RelativeLayout) adHolder.findViewById(R.id.nativeMustIncludeContainer);

        if (mHalf)
            mediaContainer.getLayoutParams().height = (int) (HomeActivity.widthOfNative / 2);

        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        if (mNativeAdSettings.radius) {
            float radius = CMSHelperFunctions.convertDpToPixel(5f, mActivity);
            // GradientDrawable takes eight values, an x and a y radius for each of the four
            // corners, so every corner is rounded equally.
            shape.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
        }
        shape.setColor(mNativeAdSettings.ctaBgdColor);
        if (mNativeAdSettings.stroke)
            shape.setStroke((int) CMSHelperFunctions.convertDpToPixel(3f, mActivity), mNativeAdSettings.ctaStrokeColor);
        nativeCTA.setBackground(shape);
        nativeCTA.setTextColor(mNativeAdSettings.ctaTextColor);
        nativeTitle.setTextColor(mNativeAdSettings.titleColor);
        adHolder.setBackgroundColor(mNativeAdSettings.bgdColor);

        // Only the title, the call-to-action and the media respond to clicks on the ad.
        List<View> listForClickableViews = new ArrayList<>();
        listForClickableViews.add(nativeTitle);
        listForClickableViews.add(nativeCTA);
        listForClickableViews.add(mediaContainer);

        // Runs after the styling and hands the ad its container and the views it fills.
        ad.prepareNativeAdView(mActivity, adHolder, null, mediaContainer, nativeTitle, nativeCTA, adLabelContainer, mustIncludeContainer, listForClickableViews);
        container.addView(adHolder);
        // Reported after the ad is in the row, with the ad's own id.
        CMSMain.nativeAdUsed(mActivity, ad.getAdID());
    }

    /** Colours and call-to-action shape of the native ads in the list. */
    public static class NativeAdSettings {
        /**
         * Colours are packed ARGB ints; any left unset stay 0, which is fully transparent, and
         * both flags default to false.
         */
        private int bgdColor;
        private int titleColor;
        private int ctaTextColor;
        private int ctaBgdColor;
        private int ctaStrokeColor;
        private boolean radius;
        private boolean stroke;

        public void setBgdColor(int bgdColor) {
            this.bgdColor = bgdColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setCtaTextColor(int ctaTextColor) {
            this.ctaTextColor = ctaTextColor;
        }

        public void setCtaBgdColor(int ctaBgdColor) {
            this.ctaBgdColor = ctaBgdColor;
        }

        public void setCtaStrokeColor(int ctaStrokeColor) {
            this.ctaStrokeColor = ctaStrokeColor;
        }

        public void setRadius(boolean radius) {
            this.radius = radius;
        }

        public void setStroke(boolean stroke) {
            this.stroke = stroke;
        }
    }

    /** An ad slot that no ad fills yet; it takes no room. */
    public static class EmptyItem {
    }

    /** An ad slot that shows a native ad. */
    public static class NativeAdItem {
    }
}
