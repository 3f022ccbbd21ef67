/*
 * Opens InfoDialog over a real HomeActivity and checks where each of its entries leads, reading
 * the started intents from Robolectric's activity shadow. Store links only start when the package
 * manager knows an app for them, so addStore registers one. A subclass of HomeActivity with an
 * empty feedback address shows which entries hide.
 */
package com.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;

import com.calculator.customComponents.InfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoDialogTest {

    /** The home screen of an app whose feedbackMail string is empty. */
    public static class NoFeedbackMailActivity extends HomeActivity {
        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            // A fresh Resources over the same assets, metrics and configuration, so everything but
            // the overridden string is looked up as usual.
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String getString(int id) {
                    // Only the feedback address differs; every other id falls through to the real
                    // resources.
                    return id == R.string.feedbackMail ? "" : super.getString(id);
                }
            };
        }
    }

    private static InfoDialog openInfo(Activity activity) {
        // Built and shown directly rather than through the info button, so the test holds the
        // dialog object.
        InfoDialog dialog = new InfoDialog(activity);
        dialog.show();
        return dialog;
    }

    private static void addStore(Activity activity, String uri) {
        // Registers a made-up activity as able to view the URI, so the dialog finds a handler for
        // that exact link; the intent must match the one the dialog builds.
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), store);
    }

    @Test
    public void linksOpenThePrivacyPolicyAndTheStore() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadowActivity = shadowOf(activity);
        addStore(activity, "market://details?id=com.calculator");
        addStore(activity, "market://search?q=pub:" + activity.getString(R.string.moreAppsDeveloperID));
        InfoDialog dialog = openInfo(activity);

        dialog.findViewById(R.id.privacyPolicyI).performClick();
        // Each click's intent carries the link as its data string, so the URI is compared exactly.
        assertEquals(activity.getString(R.string.privacyPolicyUrl), shadowActivity.getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.rateI).performClick();
        assertEquals("market://details?id=com.calculator", shadowActivity.getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.moreAppsI).performClick();
        assertEquals("market://search?q=pub:" + activity.getString(R.string.moreAppsDeveloperID), shadowActivity.getNextStartedActivity().getDataString());
    }

    @Test
    public void storeLinksDoNothingWithoutAStore() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        InfoDialog dialog = openInfo(activity);
        dialog.findViewById(R.id.rateI).performClick();
        dialog.findViewById(R.id.moreAppsI).performClick();
        // Without a registered store nothing starts, and the clicks do not throw.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shareAndFeedbackGoThroughAChooser() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        InfoDialog dialog = openInfo(activity);

        dialog.findViewById(R.id.shareI).performClick();
        // Share and feedback start a chooser, so the real intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("\nCheck Out This App\n\nhttps://play.google.com/store/apps/details?id=com.calculator\n\n", share.getStringExtra(Intent.EXTRA_TEXT));

        dialog.findViewById(R.id.feedbackI).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The mail type lets mail apps answer, and the feedback address is the first recipient.
        assertEquals("message/rfc822", mail.getType());
        assertEquals(activity.getString(R.string.feedbackMail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void feedbackAndWithdrawHideWhenTheyHaveNothingToDo() {
        // No consent answer is stored yet, and this activity has no feedback address
        InfoDialog dialog = openInfo(Robolectric.buildActivity(NoFeedbackMailActivity.class).setup().get());
        assertEquals(View.GONE, dialog.findViewById(R.id.feedbackI).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.withdrawI).getVisibility());
    }
}
