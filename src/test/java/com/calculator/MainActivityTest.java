/*
 * Drives MainActivity under Robolectric only through its on-screen keys and checks the exact text
 * of the expression and result views. Each test builds a fresh activity with setup(), which runs
 * it through to resumed. The memory test writes PreferencesManager between presses. The
 * persistence test builds a second activity after destroying the first.
 */
package com.calculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.calculator.helpers.Constants;
import com.calculator.helpers.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Presses the keys named by their texts. */
    private static void press(MainActivity activity, String... keys) {
        // Only the direct children of keysG are scanned, so each must be a TextView or the cast
        // throws. A label that matches no child is skipped without failing, and a label shared by
        // two children clicks both.
        ViewGroup keysG = activity.findViewById(R.id.keysG);
        for (String key : keys) {
            for (int i = 0; i < keysG.getChildCount(); i++) {
                if (((TextView) keysG.getChildAt(i)).getText().toString().equals(key)) {
                    keysG.getChildAt(i).performClick();
                }
            }
        }
    }

    private static String expression(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.expressionT)).getText().toString();
    }

    private static String result(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.resultT)).getText().toString();
    }

    @Test
    public void keysBuildTheExpressionAndEqualsPutsTheResultInItsPlace() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ⌫ deletes the 4 just typed, and the 5 takes its place. The result is shown live before
        // any = and follows precedence: 12 + 3×5 = 27.
        press(activity, "1", "2", "+", "3", "x", "4", "⌫", "5");
        assertEquals("12+3x5", expression(activity));
        assertEquals("27", result(activity));

        // = moves the result into the expression: 12+3x5÷2 evaluates as 12 + 7.5 = 19.5.
        press(activity, "÷", "2", "=");
        assertEquals("19.5", expression(activity));
        press(activity, "±", "C", "7");
        assertEquals("7", expression(activity));
    }

    @Test
    public void aResultThatIsNoNumberShowsAnErrorAndTheCalculatorGoesOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        press(activity, "0", "÷", "0", "=");
        // For 0÷0, = leaves the expression as typed instead of replacing it, and the result reads
        // Error.
        assertEquals("0÷0", expression(activity));
        assertEquals("Error", result(activity));

        // ± then ) on an empty display once threw
        press(activity, "C", "±", ")", "4", "+", "1");
        assertEquals("4+1", expression(activity));
        assertEquals("5", result(activity));
    }

    @Test
    public void memoryKeysAddSubtractRecallAndClear() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Memory holds 30 after M+, then 30 − 5 = 25 after M-. C clears only the display. MR
        // inserts the stored value as (25.0), so the result is 2 × 25 = 50.
        press(activity, "3", "0", "M+", "C", "5", "M-", "C", "2", "x", "MR");
        assertEquals("2x(25.0)", expression(activity));
        assertEquals("50", result(activity));

        // A large value is kept as 1.5E10 and recalled in a computable form
        PreferencesManager.getInstance(activity).setStringValue(Constants.MEMORY, "1.5E10");
        // 1.5E10 + 1 must show as 15000000001, in full, with no exponent or trailing .0.
        press(activity, "C", "MR", "+", "1");
        assertEquals("15000000001", result(activity));

        press(activity, "MC", "C", "MR");
        assertEquals("0", result(activity));
    }

    @Test
    public void theExpressionIsKeptWhenTheCalculatorIsLeft() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        press(controller.get(), "8", "-", "2");
        controller.pause().stop().destroy();

        // The second activity shows the 8-2 left in the destroyed one and computes its result
        // again, 6.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("8-2", expression(reopened));
        assertEquals("6", result(reopened));
    }

    @Test
    public void theChosenSkinIsShown() {
        PreferencesManager.getInstance(RuntimeEnvironment.getApplication()).setIntValue(Constants.CURRENT_SKIN_ID, 3);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // getCreatedFromResId gives the resource the background drawable was loaded from, which
        // must be skin_3_bg for skin id 3.
        assertEquals(R.drawable.skin_3_bg, shadowOf(activity.findViewById(R.id.containerR).getBackground()).getCreatedFromResId());
    }
}
