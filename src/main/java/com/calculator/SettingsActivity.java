/*
 * Shows the calculator's skins as a scrolling list built from the themes string array, with a
 * placeholder slot before every fourth skin after the first. The slots become native ad rows when
 * an ad is reported available and go back to placeholders after an ad click or on a non-finishing
 * stop. mData is the same list the SkinsAdapter reads, so the activity edits it in place and then
 * calls notifyDataSetChanged. The list must be built before scrolling and before the adapter is
 * created. Callbacks from the CMSActivity base fill or hide the banner container, and
 * interstitial, consent and start events are forwarded to LoadingManagerNEW.
 */
package com.calculator;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calculator.adapters.AdapterWithNative;
import com.calculator.adapters.SkinsAdapter;
import com.calculator.customComponents.InfoDialog;
import com.calculator.helpers.Constants;
import com.calculator.helpers.LoadingManagerNEW;
import com.calculator.helpers.PreferencesManager;
import com.calculator.models.Skin;
import com.cms.CMSActivity;
import com.cms.CMSMain;

import java.util.ArrayList;

public class SettingsActivity extends CMSActivity {
    ImageView backI;
    RelativeLayout bannerR;
    ImageView infoI;

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    SkinsAdapter mSkinsAdapter;
    /**
     * Holds Skin entries mixed with EmptyItem or NativeAdItem slots; slots are only ever swapped
     * in place, so the size and the position of each skin stay fixed.
     */
    ArrayList<Object> mData = new ArrayList<>();
    /**
     * Incremented once for each placeholder slot created; nativeAddedInList compares the count of
     * ad rows against it.
     */
    int numOfNativeElement = 0;
    /**
     * Set while a delayed slot-to-ad swap is pending, so repeated availability callbacks schedule
     * only one swap.
     */
    boolean nativeInListProgress = false;

    InfoDialog mInfoDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        bannerR = (RelativeLayout) findViewById(R.id.bannerR);
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Must run before scrollToSelected, which searches mData for the stored skin.
        createSkinsList();
        // Only records the target position on the layout manager; it takes effect once the adapter
        // set below supplies items.
        scrollToSelected();
        AdapterWithNative.NativeAdSettings nativeAdSettings = new AdapterWithNative.NativeAdSettings();
        nativeAdSettings.setBgdColor(ContextCompat.getColor(this, R.color.themeADBgdColor));
        nativeAdSettings.setTitleColor(ContextCompat.getColor(this, R.color.themeADTitleColor));
        nativeAdSettings.setCtaTextColor(ContextCompat.getColor(this, R.color.themeADCtaTextColor));
        nativeAdSettings.setCtaBgdColor(ContextCompat.getColor(this, R.color.themeADCtaBgdColor));
        // Radius and stroke are boolean switches read from resources, unlike the colour values
        // above.
        nativeAdSettings.setRadius(getResources().getBoolean(R.bool.themeADCtaRadius));
        nativeAdSettings.setStroke(getResources().getBoolean(R.bool.themeADCtaStroke));
        nativeAdSettings.setCtaStrokeColor(ContextCompat.getColor(this, R.color.themeADCtaStrokeColor));
        mSkinsAdapter = new SkinsAdapter(mData, this, nativeAdSettings, true);

        mRecyclerView.setAdapter(mSkinsAdapter);

        backI = (ImageView) findViewById(R.id.backI);
        backI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        infoI = (ImageView) findViewById(R.id.infoI);
        infoI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap and kept in the field so onPause can dismiss
                // it.
                mInfoDialog = new InfoDialog(SettingsActivity.this);
                mInfoDialog.show();
                if (mInfoDialog.getWindow() != null){
                    // The window is resized and made full screen after show(), and only when a
                    // window exists.
                    mInfoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mInfoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
    }

    private void scrollToSelected() {
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        for (int i=0;i<mData.size();i++){
            if (mData.get(i) instanceof Skin) {
                // The default of 1 matches the first skin, since ids are index plus one. With
                // stored id 6, position 4 is a slot, so the scroll goes to position 6.
                if (((Skin) mData.get(i)).getId() == PreferencesManager.getInstance(this).getIntValue(Constants.CURRENT_SKIN_ID, 1)) {
                    mLayoutManager.scrollToPosition(i);
                    break;
                }
            }
        }
    }

    private void createSkinsList() {
        mData.clear();
        for (int i = 0; i< getResources().getStringArray(R.array.themes).length; i++){
            // With 10 themes, slots go before skins 5 and 9, giving 12 items and a count of 2.
            if (i!=0 && i%4==0){
                numOfNativeElement++;
                mData.add(new AdapterWithNative.EmptyItem());
            }
            // The preview drawable is looked up by the name skin_<id>_preview; getIdentifier
            // returns 0 when no such drawable exists.
            mData.add(new Skin(i+1, getResources().getStringArray(R.array.themes)[i], getResources().getIdentifier("skin_" + String.valueOf(i+1) + "_preview", "drawable", getPackageName())));
        }
    }

    private boolean nativeAddedInList(){
        int i=0;
        for (int j=0;j<mData.size();j++){
            if (mData.get(j) instanceof AdapterWithNative.NativeAdItem)
                i++;
        }
        // With four themes or fewer there are no slots, so this is true at once and no ad swap is
        // scheduled.
        if (i == numOfNativeElement)
            return true;
        else
            return false;
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        ViewGroup adMobBanner = CMSMain.bannerViewForActionID(this, actionID);
        // When no banner view is returned, the container keeps its current content and visibility.
        if (adMobBanner != null) {
            if (bannerR!=null) {
                // Clearing first keeps repeated callbacks from stacking banners in the container.
                bannerR.removeAllViews();
                bannerR.setVisibility(View.VISIBLE);
                bannerR.addView(adMobBanner);
            }
        }
    }

    @Override
    public void nativeDidClick(String actionId) {
        super.nativeDidClick(actionId);
        // Reverting the ad rows makes nativeAddedInList false again, so a later availability
        // callback can refill them.
        removeNativeAd();
    }

    @Override
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        super.bannerUnavaibleForActionID(actionID);
        if (bannerR!=null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        super.nativeAvaiableForActionID(actionID);
        // Proceeds only when the themeAD resource enables list ads, some slot is not yet an ad,
        // and no swap is already pending.
        if (getResources().getBoolean(R.bool.themeAD) && !nativeAddedInList() && !nativeInListProgress) {
            nativeInListProgress = true;
            // The no-argument Handler posts to the calling thread's looper, and the swap runs
            // after 250 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Every slot is replaced, so a single swap fills all slots at once.
                    for (int i = 0; i < mData.size(); i++)
                        if (mData.get(i) instanceof AdapterWithNative.EmptyItem)
                            mData.set(i, new AdapterWithNative.NativeAdItem());
                    if (mSkinsAdapter!=null)
                        mSkinsAdapter.notifyDataSetChanged();
                    nativeInListProgress = false;
                }
            }, 250);
        }
    }

    @Override
    public void startInterstitialAvaiableForActionID(String s) {
        super.startInterstitialAvaiableForActionID(s);
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String s) {
        super.startInterstitialUnavaiableForActionID(s);
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterCMSRestart), getString(R.string.cms_start));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Applies only when the activity is stopped without finishing, and only if CMSMain asks
        // for native ads to be removed.
        if (!isFinishing()) {
            if (CMSMain.shouldRemoveNativeAd()) {
                removeNativeAd();
            }
        }
    }

    private void removeNativeAd() {
        // Turns each ad row back into a placeholder without changing list positions.
        for (int i = 0; i < mData.size(); i++)
            if (mData.get(i) instanceof AdapterWithNative.NativeAdItem)
                mData.set(i, new AdapterWithNative.EmptyItem());
        if (mSkinsAdapter != null)
            mSkinsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        LoadingManagerNEW.getInstance().onPause(this);

        // Dismissing on pause keeps the full-screen dialog from outliving the visible activity.
        if (mInfoDialog!=null && mInfoDialog.isShowing())
            mInfoDialog.dismiss();
    }
}
