/*
 * Runs HomeActivity under Robolectric, whose shadows record started intents, shown dialogs and the
 * resource each drawable came from, and checks what the home screen shows and how it reacts to
 * clicks and CMS callbacks. Most tests use setup(), which takes the activity through create, start
 * and resume. One test stops after create, to see the loading screen before the CMS reports. The
 * two static helpers are shared checks for the banner and the native ad's styling; they take the
 * screen and the listener to test.
 */
package com.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calculator.customComponents.InfoDialog;
import com.cms.CMSMain;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGradientDrawable;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startsWithTheHomeScreen() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // getCreatedFromResId tells which drawable resource built each image, so every image is
        // checked by its source.
        assertEquals(R.drawable.home_bg, shadowOf(activity.findViewById(R.id.containerC).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.calculations_btn, shadowOf(((ImageView) activity.findViewById(R.id.calculationsI)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.themes_btn, shadowOf(((ImageView) activity.findViewById(R.id.themesI)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.info, shadowOf(((ImageView) activity.findViewById(R.id.infoI)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.logo, shadowOf(((ImageView) activity.findViewById(R.id.logoI)).getDrawable()).getCreatedFromResId());
        // The image loader must already be set up by the time the screen is shown.
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void buttonsOpenTheCalculatorTheSkinsAndTheInfoDialog() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(R.id.calculationsI).performClick();
        // getNextStartedActivity takes the oldest recorded intent off the queue, so each click is
        // checked against its own start.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.themesI).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.infoI).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InfoDialog && dialog.isShowing());
        // The info dialog's window is stretched to the full width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
    }

    @Test
    public void backFinishesWithoutAnExitInterstitial() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Back finishes the activity at once, with no interstitial in between.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLoadingScreenGoesOnceTheStartInterstitialIsReported() {
        // Only create runs, so the check sees the screen before resume.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
        assertNotNull(controller.get().findViewById(R.id.loadingR));
        // Reporting the start interstitial unavailable for the start action id is enough to remove
        // the loading view.
        controller.get().startInterstitialUnavaiableForActionID(controller.get().getString(R.string.cms_start));
        assertNull(controller.get().findViewById(R.id.loadingR));
    }

    /** The CMS's banner is in bannerR until the CMS reports it unavailable. */
    static void assertBannerShownAndHidden(Activity activity, CMSMain.CMSMainInterface cmsListener) {
        ViewGroup bannerR = activity.findViewById(R.id.bannerR);
        assertEquals(View.VISIBLE, bannerR.getVisibility());
        assertEquals(1, bannerR.getChildCount());
        // A hidden banner is both gone and emptied, so no ad view stays attached.
        cmsListener.bannerUnavaibleForActionID("banner");
        assertEquals(View.GONE, bannerR.getVisibility());
        assertEquals(0, bannerR.getChildCount());
    }

    /** The native ad's holder, title and call-to-action have the given colours, a 5dp radius and a 3dp stroke. */
    static void assertNativeAdStyled(ViewGroup adHolder, int bgdColor, int titleColor, int ctaTextColor, int ctaBgdColor, int ctaStrokeColor) {
        // Colour resources are resolved through the holder's context, then compared with the
        // packed ARGB values actually set.
        assertEquals(adHolder.getContext().getColor(bgdColor), ((ColorDrawable) adHolder.getBackground()).getColor());
        TextView nativeCTA = adHolder.findViewById(R.id.nativeCTA);
        assertEquals(adHolder.getContext().getColor(titleColor), ((TextView) adHolder.findViewById(R.id.nativeTitle)).getCurrentTextColor());
        assertEquals(adHolder.getContext().getColor(ctaTextColor), nativeCTA.getCurrentTextColor());
        GradientDrawable shape = (GradientDrawable) nativeCTA.getBackground();
        // The shadow records the last fill colour and the stroke, which GradientDrawable itself
        // does not expose for reading.
        ShadowGradientDrawable shadowShape = (ShadowGradientDrawable) shadowOf(shape);
        assertEquals(adHolder.getContext().getColor(ctaBgdColor), shadowShape.getLastSetColor());
        assertEquals(adHolder.getContext().getColor(ctaStrokeColor), shadowShape.getStrokeColor());
        float density = adHolder.getResources().getDisplayMetrics().density;
        // At density 2, for example, the stroke must be 6 pixels, truncated as the adapter does,
        // and the first corner radius must be 10 pixels.
        assertEquals((int) (3 * density), shadowShape.getStrokeWidth());
        assertEquals(5 * density, shape.getCornerRadii()[0], 1e-3);
    }

    @Test
    public void aBannerIsShownAndHidden() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HomeActivity is its own CMS listener, so it is passed twice.
        assertBannerShownAndHidden(activity, activity);
    }

    @Test
    public void theNativeAdTakesThePlaceOfTheLogoUntilItIsClicked() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup nativeAd = activity.findViewById(R.id.nativeAd);
        View logo = activity.findViewById(R.id.logoI);
        // While the ad is shown the logo is hidden, and the ad holder is the first child of
        // nativeAd.
        assertEquals(View.GONE, logo.getVisibility());
        ViewGroup adHolder = (ViewGroup) nativeAd.getChildAt(0);
        assertNativeAdStyled(adHolder, R.color.homeADBgdColor, R.color.homeADTitleColor, R.color.homeADCtaTextColor, R.color.homeADCtaBgdColor, R.color.homeADCtaStrokeColor);

        // A click on the title removes the ad and brings the logo back.
        adHolder.findViewById(R.id.nativeTitle).performClick();
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(0, nativeAd.getChildCount());
    }

    @Test
    public void consentIsAskedAndCanBeWithdrawn() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no answer given yet, the latest dialog after setup is the consent dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.privacyPolicyUrl), ((TextView) consent.findViewById(R.id.privacyPolicyT)).getText().toString());
        consent.findViewById(R.id.agreeT).performClick();
        assertFalse(consent.isShowing());

        activity.findViewById(R.id.infoI).performClick();
        Dialog info = ShadowDialog.getLatestDialog();
        View withdrawI = info.findViewById(R.id.withdrawI);
        // Once consent is answered, the info dialog offers to withdraw it.
        assertEquals(View.VISIBLE, withdrawI.getVisibility());
        withdrawI.performClick();
        assertFalse(info.isShowing());
        // Withdrawing closes the info dialog and brings the consent dialog back.
        Dialog askedAgain = ShadowDialog.getLatestDialog();
        assertTrue(askedAgain.isShowing());
        assertNotNull(askedAgain.findViewById(R.id.agreeT));
    }
}
