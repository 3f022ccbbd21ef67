/*
 * Stand-in for CMSMain of the maker's ad-mediation SDK (com.cms), which is not to be had. It
 * serves no real ads: a plain banner view and a native ad labelled as stand-ins, no interstitials,
 * and a consent answer kept in the app's shared preferences.
 */
package com.cms;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cms.models.ads.CMSAd;

import java.util.HashSet;
import java.util.Set;

public class CMSMain {

    /** Callbacks that the CMS reports to the resumed activity. */
    public interface CMSMainInterface {
        void cmsStarted();
        void onNeedConsent();
        void optionsReady();
        void startInterstitialAvaiableForActionID(String actionID);
        void startInterstitialUnavaiableForActionID(String actionID);
        void takeoverADdisplayedForActionID(String actionID);
        void takeoverADhiddenForActionID(String actionID);
        void nativeAvaiableForActionID(String actionID);
        void nativeDidClick(String actionID);
        void nativeUnavaiableForActionID(String actionID);
        void videoRewardedAvaiableForActionID(String actionID);
        void videoRewardedUnavaiableForActionID(String actionID);
        void videoRewardedForActionID(String actionID);
        void bannerAvaiableForActionID(String actionID);
        void bannerUnavaibleForActionID(String actionID);
    }

    private static final String BANNER_ACTION_ID = "banner";
    private static final String NATIVE_ACTION_ID = "native";
    private static final String CONSENT = "cmsConsent";

    private static boolean sessionStarted = false;
    private static CMSMainInterface listener;
    private static SharedPreferences preferences;
    private static int nativeAdCount = 0;
    private static final Set<String> usedNativeAds = new HashSet<>();

    /** Starts a new session; its first resume reports cmsStarted. */
    public static void startCMS(boolean fromServer, boolean crossPromotion) {
        sessionStarted = true;
    }

    public static void resume(Activity activity, CMSMainInterface cmsListener) {
        listener = cmsListener;
        preferences = consentPreferences(activity);
        if (sessionStarted) {
            sessionStarted = false;
            listener.cmsStarted();
        }
        if (!preferences.contains(CONSENT)) {
            listener.onNeedConsent();
        }
        listener.bannerAvaiableForActionID(BANNER_ACTION_ID);
        listener.nativeAvaiableForActionID(NATIVE_ACTION_ID);
    }

    public static void pause(Activity activity) {
        if (listener == activity) {
            listener = null;
        }
    }

    /** Stores the user's consent answer. */
    public static void setConsent(Activity activity, boolean agreed) {
        consentPreferences(activity).edit().putBoolean(CONSENT, agreed).apply();
    }

    /** Clears the stored answer and asks the listener for consent again. */
    public static void withdrawConsent(Activity activity, CMSMainInterface cmsListener) {
        consentPreferences(activity).edit().remove(CONSENT).apply();
        cmsListener.onNeedConsent();
    }

    private static SharedPreferences consentPreferences(Activity activity) {
        return activity.getApplicationContext().getSharedPreferences("cms", Context.MODE_PRIVATE);
    }

    public static boolean shouldShowWithdraw() {
        return preferences != null && preferences.contains(CONSENT);
    }

    /** The stand-in has no start interstitial, so the request is answered as unavailable. */
    public static void showStartInterstitialForActionID(Activity activity, String actionID) {
        if (listener != null) {
            listener.startInterstitialUnavaiableForActionID(actionID);
        }
    }

    /** The stand-in has no exit interstitial. */
    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        RelativeLayout banner = new RelativeLayout(activity);
        TextView label = new TextView(activity);
        label.setText("Stand-in banner ad");
        banner.addView(label);
        return banner;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        nativeAdCount++;
        return new CMSAd("Stand-in native ad " + nativeAdCount, actionID);
    }

    public static void nativeAdUsed(Activity activity, String adID) {
        usedNativeAds.add(adID);
    }

    /** Called by a clicked native ad: it is no longer out, and the resumed activity is told. */
    public static void nativeAdClicked(String adID, String actionID) {
        usedNativeAds.remove(adID);
        if (listener != null) {
            listener.nativeDidClick(actionID);
        }
    }

    /** True while a used native ad is still out. */
    public static boolean shouldRemoveNativeAd() {
        return !usedNativeAds.isEmpty();
    }
}
