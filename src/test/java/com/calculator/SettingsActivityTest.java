/*
 * Each test stores a skin id, builds SettingsActivity and inspects or taps the rows its
 * RecyclerView has laid out. Theme index i is skin id i + 1. Positions 0 to 3 hold skins 1 to 4,
 * position 4 is an ad slot, and every later skin sits one position further on. Native graphics
 * mode decodes real bitmap pixels. The ad tests rely on the stub CMS, whose native ad reports
 * clicks back through CMSMain.
 */
package com.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calculator.customComponents.InfoDialog;
import com.calculator.helpers.Constants;
import com.calculator.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h3000dp") // tall enough for every row once the previews are in
public class SettingsActivityTest {

    private static SettingsActivity open(int savedSkinId) {
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setIntValue(Constants.CURRENT_SKIN_ID, savedSkinId);
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static View row(SettingsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. Asking for
        // a row off screen therefore fails with a NullPointerException, not an assertion.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Glide loads the previews on its own threads; the rows take their full height then. */
    private static void waitForPreviews() throws InterruptedException {
        // This gives about one second of real time in 50 rounds. Each round runs what other
        // threads have posted to the main looper, then sleeps 20 ms so they can post more. Slower
        // loads make the preview checks fail.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsEverySkinWithItsPreviewAndTheSavedOneChecked() throws Exception {
        // Saved skin 2 is theme index 1, the only row expected to carry the check mark.
        SettingsActivity activity = open(2);
        waitForPreviews();
        String[] themes = activity.getResources().getStringArray(R.array.themes);
        int position = 0;
        // position runs one ahead of i once the ad slot is passed: theme index 4, skin 5, sits at
        // position 5.
        for (int i = 0; i < themes.length; i++, position++) {
            if (i == 4) {
                assertEquals("an empty ad slot after the fourth skin", 0, row(activity, position++).getHeight());
            }
            View row = row(activity, position);
            assertEquals(themes[i], ((TextView) row.findViewById(R.id.skinNameT)).getText().toString());
            BitmapDrawable preview = (BitmapDrawable) ((ImageView) row.findViewById(R.id.skinImageI)).getDrawable();
            int previewId = activity.getResources().getIdentifier("skin_" + (i + 1) + "_preview", "drawable", activity.getPackageName());
            int expected = BitmapFactory.decodeResource(activity.getResources(), previewId).getPixel(0, 0);
            int shown = preview.getBitmap().getPixel(0, 0);
            for (int shift = 0; shift < 32; shift += 8) { // Glide's decoding may shift a channel by one
                // >>> binds tighter than &, so each pass isolates one byte of the ARGB int (blue,
                // green, red, then alpha) and allows a difference of 1. For example, 0x30 against
                // 0x2F passes, but 0x30 against 0x2E fails.
                assertEquals(expected >>> shift & 0xFF, shown >>> shift & 0xFF, 1);
            }
            int select = shadowOf(((ImageView) row.findViewById(R.id.selectI)).getDrawable()).getCreatedFromResId();
            assertEquals(i == 1 ? R.drawable.check : R.drawable.select, select);
        }
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void theListIsScrolledToTheSavedSkin() throws Exception {
        // Skin 6 sits at position 6, behind the ad slot. On this short layout it can be laid out
        // only if the list was scrolled toward it.
        SettingsActivity activity = open(6);
        waitForPreviews();
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        assertNotNull(list.findViewHolderForAdapterPosition(6));
    }

    @Test
    public void tappingAnotherSkinSavesItAndCloses() {
        SettingsActivity activity = open(1);
        row(activity, 0).findViewById(R.id.selectI).performClick();
        assertFalse(activity.isFinishing());

        row(activity, 1).findViewById(R.id.skinImageI).performClick();
        // The default 1 differs from the expected 2, so a missing value cannot pass.
        assertEquals(2, PreferencesManager.getInstance(activity).getIntValue(Constants.CURRENT_SKIN_ID, 1));
        assertTrue(activity.isFinishing());

        // The finishing activity is not destroyed, so its rows still take clicks. The default 2
        // again differs from the expected 1.
        row(activity, 0).findViewById(R.id.selectI).performClick();
        assertEquals(1, PreferencesManager.getInstance(activity).getIntValue(Constants.CURRENT_SKIN_ID, 2));
    }

    @Test
    public void backClosesAndInfoOpensTheInfoDialog() {
        SettingsActivity activity = open(1);
        activity.findViewById(R.id.infoI).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        activity.findViewById(R.id.backI).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aBannerIsShownAndHidden() {
        SettingsActivity activity = open(1);
        HomeActivityTest.assertBannerShownAndHidden(activity, activity);
    }

    @Test
    public void nativeAdsFillTheSlotsAfter250msAndGoOnAClick() {
        SettingsActivity activity = open(5);
        assertEquals(0, ((ViewGroup) row(activity, 4)).getChildCount());
        // idleFor advances the main looper's clock by 250 ms and runs what falls due; only then
        // does slot 4 hold an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ViewGroup adHolder = (ViewGroup) ((ViewGroup) row(activity, 4)).getChildAt(0);
        HomeActivityTest.assertNativeAdStyled(adHolder, R.color.themeADBgdColor, R.color.themeADTitleColor, R.color.themeADCtaTextColor, R.color.themeADCtaBgdColor, R.color.themeADCtaStrokeColor);

        // The stub ad's click listener calls CMSMain.nativeAdClicked, which reports nativeDidClick
        // to the current CMS listener. Idling runs whatever that posts, after which the slot must
        // be empty again.
        adHolder.findViewById(R.id.nativeTitle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) row(activity, 4)).getChildCount());
    }
}
