/*
 * Owns one loading view and one consent dialog through a single process-wide instance, which works
 * on whichever activity calls it. onCreate adds the loading view over the activity and cmsStarted
 * asks the CMS for the start interstitial; either interstitial callback, or onPause, then removes
 * the view. showConsent builds the consent dialog, which only its two buttons or onPause close,
 * and its answer goes straight to the CMS.
 */
package com.calculator.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calculator.R;
import com.cms.CMSMain;

/**
 * Shows the loading screen while the CMS starts and asks for the start interstitial, and the
 * consent dialog when the CMS needs an answer.
 */
public class LoadingManagerNEW {
    private static LoadingManagerNEW instance;
    private View mLoadingView;
    private Dialog mConsentDialog;
    /**
     * Set by the first cmsStarted and never cleared, so every later call counts as a restart.
     */
    private boolean mCmsStartedBefore = false;

    public static LoadingManagerNEW getInstance() {
        if (instance == null) {
            instance = new LoadingManagerNEW();
        }
        return instance;
    }

    /** Covers the activity with the loading screen. */
    public void onCreate(Activity activity) {
        // Removes any loading view left from an earlier call, so at most one is shown.
        hideLoading();
        mLoadingView = activity.getLayoutInflater().inflate(R.layout.loading, null);
        // addContentView lays the full-screen view above the activity's existing content.
        activity.addContentView(mLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Asks the CMS for the start interstitial, which hides the loading screen once it is reported.
     * After a restart of the CMS that happens only when showLoadingAfterCMSRestart is set;
     * otherwise the loading screen goes at once.
     */
    public void cmsStarted(Activity activity, boolean showLoadingAfterCMSRestart, String startActionID) {
        if (mCmsStartedBefore && !showLoadingAfterCMSRestart) {
            hideLoading();
            return;
        }
        mCmsStartedBefore = true;
        // The loading screen stays until one of the two callbacks below runs.
        CMSMain.showStartInterstitialForActionID(activity, startActionID);
    }

    public void startInterstitialAvaiableForActionID(Activity activity) {
        hideLoading();
    }

    public void startInterstitialUnavaiableForActionID(Activity activity) {
        hideLoading();
    }

    /** Hides the loading screen, and the consent dialog, which the CMS asks for again on resume. */
    public void onPause(Activity activity) {
        hideLoading();
        if (mConsentDialog != null) {
            mConsentDialog.dismiss();
        }
    }

    private void hideLoading() {
        // Repeated calls do nothing once the field is null or the view has left its parent.
        if (mLoadingView != null && mLoadingView.getParent() != null) {
            ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
        }
        mLoadingView = null;
    }

    /** Asks for consent with a link to the privacy policy and hands the answer to the CMS. */
    public void showConsent(final Activity activity, final String privacyPolicyUrl) {
        // Each call builds a new dialog and replaces the field, so onPause dismisses only the
        // newest one.
        mConsentDialog = new Dialog(activity, R.style.Dialog);
        mConsentDialog.setContentView(R.layout.dialog_consent);
        // Not cancelable, so back or a tap outside leave it open until one of the buttons gives an
        // answer.
        mConsentDialog.setCancelable(false);

        TextView privacyPolicyT = (TextView) mConsentDialog.findViewById(R.id.privacyPolicyT);
        privacyPolicyT.setText(privacyPolicyUrl);
        privacyPolicyT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                } catch (Exception e) {
                }
            }
        });
        mConsentDialog.findViewById(R.id.agreeT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer is passed on before the dialog closes.
                CMSMain.setConsent(activity, true);
                mConsentDialog.dismiss();
            }
        });
        mConsentDialog.findViewById(R.id.disagreeT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CMSMain.setConsent(activity, false);
                mConsentDialog.dismiss();
            }
        });
        mConsentDialog.show();
    }

    /** Clears the consent answer with the CMS, which then asks the listener again. */
    public void withdrawConcent(Activity activity, CMSMain.CMSMainInterface listener) {
        CMSMain.withdrawConsent(activity, listener);
    }
}
