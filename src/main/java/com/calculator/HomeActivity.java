/*
 * Serves as the launch screen. When the home_scr boolean resource is true it shows a logo and
 * three image buttons (calculations, themes, info), starts the CMS ad layer and hands its
 * callbacks to LoadingManagerNEW; otherwise it opens MainActivity and finishes at once. The
 * hasHome flag, set once in onCreate, gates the CMS and loading-manager calls in several lifecycle
 * and callback methods, so they are skipped when the screen was bypassed. Native ads are placed
 * into the nativeAd container by showNativeAd, hiding the logo, and removeNativeAd restores it.
 * Banner callbacks fill or hide bannerR.
 */
package com.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.calculator.customComponents.InfoDialog;
import com.calculator.helpers.LoadingManagerNEW;
import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends Activity implements CMSMain.CMSMainInterface {
    private ImageView logo;
    RelativeLayout bannerR;
    private RelativeLayout nativeAd;
    /**
     * True while a native ad view sits in nativeAd. It stops nativeAvaiableForActionID from
     * building a second one over it, and only removeNativeAd clears it.
     */
    boolean nativeShowed = false;
    /**
     * Copied from the home_scr boolean resource in onCreate. If false, logo, nativeAd and bannerR
     * are never looked up and stay null.
     */
    boolean hasHome;
    /**
     * Public static, so it can be read without an instance. Stays 0 if no WindowManager was
     * returned in onCreate.
     */
    public static float widthOfNative;
    public static float widthOfItem;

    /**
     * A new dialog is created on each info tap. It is kept in a field only so onPause can dismiss
     * it if it is still showing.
     */
    InfoDialog mInfoDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Adds a fixed list of device hashes to the ad SDK's test-device list. This runs on every
        // launch, before the CMS is started further down.
        AdSettings.addTestDevice("e10d0b2673938e4724f4f309e6ec2267");
        AdSettings.addTestDevice("fd0111108698e1b2ee4c8cba94fbaa8a");
        AdSettings.addTestDevice("18517e94844596ce27d8739ce68765a5");
        AdSettings.addTestDevice("f6ff34066517875185f7cd4a63b6626a");
        AdSettings.addTestDevice("2bef9a477e82cb8c8c4efe4d92743eaf");
        AdSettings.addTestDevice("bd4549ed15ad3ba817741964d0d344b6");
        AdSettings.addTestDevice("45dd9b4de6ac5869464f74d3cc11e950");
        AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
        AdSettings.addTestDevice("a14b92182c11dc862139389cb92bf2fc");
        AdSettings.addTestDevice("19acb211f6ee406c7d33aea1c49f2785");
        AdSettings.addTestDevice("fbbc6bef1e400b99fdaf3d1c206f7dae");
        AdSettings.addTestDevice("156b85c9096acccf7d8902400f0ccadb");
        AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
        AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
        AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
        AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
        AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");


        // Must be read before anything below, because both the else branch and the later callbacks
        // depend on it.
        hasHome = getResources().getBoolean(R.bool.home_scr);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if(windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            // About 90.27% of the display width in pixels. For example, a width of 1080 gives 1080
            // * 0.9027 = 974.916. The item width gets the same value.
            widthOfNative = (float) (width*0.9027);
            widthOfItem = (float) (width*0.9027);
        }

        // Sets up the ImageLoader singleton, which must be initialised before it loads any image.
        // The disk cache uses the internal cache directory, with the default cache directory
        // passed as the reserve location.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(Thread.NORM_PRIORITY);
        // Keeps only one decoded size per image URI in the memory cache.
        config.denyCacheImageMultipleSizesInMemory();
        File cacheDir = StorageUtils.getCacheDirectory(this, false);
        File reserveCacheDir = StorageUtils.getCacheDirectory(this);
        config.diskCache(new UnlimitedDiskCache(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator()));
        ImageLoader.getInstance().init(config.build());


        if(hasHome) {
            logo = (ImageView) findViewById(R.id.logoI);
            // Drawables are looked up by name at run time, so each named drawable must exist in
            // this package's resources.
            int drawableResourceId = getResources().getIdentifier("logo", "drawable", getPackageName());
            logo.setImageResource(drawableResourceId);

            nativeAd = (RelativeLayout) findViewById(R.id.nativeAd);
            bannerR = (RelativeLayout) findViewById(R.id.bannerR);

            // Both start options come from boolean resources, so they can be changed per build
            // without code changes.
            CMSMain.startCMS(getResources().getBoolean(R.bool.CMSfromServer), getResources().getBoolean(R.bool.crossPromotion));

            // Must run before the CMS callbacks below call into the same LoadingManagerNEW
            // instance.
            LoadingManagerNEW.getInstance().onCreate(this);


            ImageView calculationsI = (ImageView) findViewById(R.id.calculationsI);
            ImageView themesI = (ImageView) findViewById(R.id.themesI);
            ImageView infoI = (ImageView) findViewById(R.id.infoI);

            drawableResourceId = getResources().getIdentifier("calculations_btn", "drawable", getPackageName());
            calculationsI.setImageResource(drawableResourceId);
            calculationsI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            });

            drawableResourceId = getResources().getIdentifier("themes_btn", "drawable", getPackageName());
            themesI.setImageResource(drawableResourceId);
            themesI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomeActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            });

            drawableResourceId = getResources().getIdentifier("info", "drawable", getPackageName());
            infoI.setImageResource(drawableResourceId);
            infoI.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInfoDialog = new InfoDialog(HomeActivity.this);
                    mInfoDialog.show();

                    if(mInfoDialog.getWindow() != null) {
                        // Styling is applied after show(), the point at which the window is set
                        // up. The null check skips styling if there is no window.
                        mInfoDialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
                        mInfoDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        // The flag is passed as both value and mask, so only the fullscreen bit
                        // changes.
                        mInfoDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    }
                }

            });

            ConstraintLayout containerC = (ConstraintLayout) findViewById(R.id.containerC);
            drawableResourceId = getResources().getIdentifier("home_bg", "drawable", getPackageName());
            containerC.setBackgroundResource(drawableResourceId);

        }
        else {
            // Without a home screen the activity only forwards to MainActivity and then finishes,
            // which removes it from the back stack.
            Intent intent = new Intent(HomeActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(hasHome) {
            // Only called when the home screen is shown. This matches the guarded pause call in
            // onPause.
            CMSMain.resume(this, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(hasHome) {
            CMSMain.pause(this);
            LoadingManagerNEW.getInstance().onPause(this);
        }

        // This check sits outside the hasHome guard because the dialog only exists after the info
        // button was tapped.
        if(mInfoDialog != null && mInfoDialog.isShowing()) {
            mInfoDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // If the exit interstitial is not shown, the activity finishes now. If it is shown,
        // finishing waits for takeoverADhiddenForActionID to receive the appExit action ID.
        if(!CMSMain.showExitInterstitialForActionID(this, getString(R.string.appExit))){
            finish();
        }
    }

    @Override
    public void cmsStarted() {
        if(hasHome) {
            LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingAfterCMSRestart), getString(R.string.cms_start));
        }
    }

    @Override
    public void onNeedConsent() {
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }

    @Override
    public void optionsReady() {
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        if(hasHome) {
            LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
        }
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        if(hasHome) {
            LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {

    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        // The comparison ignores case. Any other action ID leaves the activity open.
        if(actionID.equalsIgnoreCase(getString(R.string.appExit))) {
            finish();
        }
    }

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        // The homeAD resource turns home native ads off entirely. The nativeShowed check makes
        // repeated availability callbacks no-ops while an ad is on screen.
        if(getResources().getBoolean(R.bool.homeAD)) {
            if (!nativeShowed) {
                // The ad is requested with the cms_native action ID, not the actionID passed into
                // this callback.
                CMSAd ad = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
                showNativeAd(ad);
            }
        }
    }

    @Override
    public void nativeDidClick(String actionID) {
        // Clearing the ad also resets nativeShowed, so the next availability callback can show a
        // fresh ad.
        removeNativeAd();
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedForActionID(String actionID) {

    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // Old views are removed before the new banner is added, so only one banner is ever in
        // bannerR. When the home screen was bypassed, bannerR is null and nothing happens.
        ViewGroup banner = CMSMain.bannerViewForActionID(this, actionID);
        if(banner != null && bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.VISIBLE);
            bannerR.addView(banner);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        if(bannerR != null) {
            bannerR.removeAllViews();
            bannerR.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // The ad is not removed while the activity is finishing. Otherwise removal depends on what
        // CMSMain.shouldRemoveNativeAd returns.
        if(!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            removeNativeAd();
        }
    }

    /**
     * Builds the native ad view inside a container type that matches the ad's class, styles it
     * from colour and boolean resources, then lets the ad bind its own content. A null ad does
     * nothing.
     */
    private void showNativeAd(CMSAd ad) {
        if(ad != null) {
            nativeAd.removeAllViews();
            logo.setVisibility(View.GONE);

            final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            if (inflater != null) {
                // Set before inflating, so a failure further down still leaves the flag set until
                // removeNativeAd runs.
                nativeShowed = true;

                // Inflated without a parent, then attached to adHolder below. The views inside are
                // found through adHolder.
                View adView = inflater.inflate(R.layout.native_ad_item, null);
                ViewGroup adHolder = null;

                // Each ad network needs its own container type
                if(ad instanceof CMSAdFacebook) {
                    adHolder = new NativeAdLayout(HomeActivity.this);
                }
                else if(ad instanceof  CMSAdAdmob) {
                    adHolder = new UnifiedNativeAdView(HomeActivity.this);
                }
                else {
                    // Any other ad type gets a plain RelativeLayout container.
                    adHolder = new RelativeLayout(HomeActivity.this);
                }

                adHolder.addView(adView);

                RelativeLayout mediaContainer = (RelativeLayout) adHolder.findViewById(R.id.mediaContainer);
                TextView nativeTitle = (TextView) adHolder.findViewById(R.id.nativeTitle);
                TextView nativeCTA = (TextView) adHolder.findViewById(R.id.nativeCTA);

                RelativeLayout adLabelContainer = (RelativeLayout) adHolder.findViewById(R.id.nativeAdLabelContainer);
                RelativeLayout mustIncludeContainer = (RelativeLayout) adHolder.findViewById(R.id.nativeMustIncludeContainer);


                GradientDrawable shape =  new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                if(getResources().getBoolean(R.bool.homeADCtaRadius)) {
                    float radius = CMSHelperFunctions.convertDpToPixel(5f, HomeActivity.this);
                    // Eight values, an x/y radius pair for each of the four corners. Using the
                    // same value everywhere rounds all corners evenly by 5dp.
                    shape.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius});
                }
                shape.setColor(ContextCompat.getColor(HomeActivity.this, R.color.homeADCtaBgdColor));
                if(getResources().getBoolean(R.bool.homeADCtaStroke)) {
                    // The 3dp stroke width is converted to pixels and truncated to an int by the
                    // cast.
                    shape.setStroke((int)CMSHelperFunctions.convertDpToPixel(3f, HomeActivity.this), ContextCompat.getColor(HomeActivity.this, R.color.homeADCtaStrokeColor));
                }
                nativeCTA.setBackground(shape);
                nativeCTA.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.homeADCtaTextColor));
                nativeTitle.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.homeADTitleColor));
                adHolder.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.homeADBgdColor));


                // Only the title, call-to-action and media container are handed over as clickable.
                // The label containers are not in this list.
                List<View> listForClickableViews = new ArrayList<>();
                listForClickableViews.add(nativeTitle);
                listForClickableViews.add(nativeCTA);
                listForClickableViews.add(mediaContainer);

                // The ad binds its content into the views before adHolder is attached to the
                // screen container.
                ad.prepareNativeAdView(this, adHolder, null, mediaContainer, nativeTitle, nativeCTA, adLabelContainer, mustIncludeContainer, listForClickableViews);
                nativeAd.addView(adHolder);
            }

            // Usage is reported with the ad's ID whenever the ad is non-null, even when no
            // inflater was available.
            CMSMain.nativeAdUsed(HomeActivity.this, ad.getAdID());
        }
    }

    /**
     * Undoes showNativeAd: it clears the container, shows the logo again and lets the next native
     * availability callback show a new ad.
     */
    private void removeNativeAd() {
        nativeShowed = false;
        nativeAd.removeAllViews();
        logo.setVisibility(View.VISIBLE);
    }
}
