/*
 * Runs the calculator screen: every key in keysG sends its text to onKey, which edits the
 * expression string, and showExpression then shows that string with its evaluated result or an
 * error. The expression is the only state the screen keeps; onCreate reads it from the preferences
 * and onPause writes it back, so it survives the activity being closed. The memory lives only in
 * the preferences, read on each key and written by MC, M+ and M-. The skin is applied again on
 * every resume, so a change made on another screen shows on return.
 */
package com.calculator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calculator.helpers.CalculatorHelper;
import com.calculator.helpers.Constants;
import com.calculator.helpers.PreferencesManager;

import java.math.BigDecimal;

/**
 * The calculator. Keys build the expression through CalculatorHelper.checkString, the result below
 * it is CalculatorHelper.calculate of the expression, and the memory and the expression are kept in
 * the preferences.
 */
public class MainActivity extends Activity {
    RelativeLayout containerR;
    TextView expressionT;
    TextView resultT;
    String expression;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        containerR = (RelativeLayout) findViewById(R.id.containerR);
        expressionT = (TextView) findViewById(R.id.expressionT);
        resultT = (TextView) findViewById(R.id.resultT);
        expression = PreferencesManager.getInstance(this).getStringValue(Constants.CURRENTR, "");

        // Every key is a TextView whose text names it.
        ViewGroup keysG = (ViewGroup) findViewById(R.id.keysG);
        View.OnClickListener keyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(((TextView) v).getText().toString());
            }
        };
        for (int i = 0; i < keysG.getChildCount(); i++) {
            // Every child of keysG must be a TextView, because onClick casts the clicked view to
            // one.
            keysG.getChildAt(i).setOnClickListener(keyListener);
        }
        // Shows the restored expression and its result before any key is pressed.
        showExpression();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same key and default as SettingsActivity; the skin's background is skin_<id>_bg.
        int skinId = PreferencesManager.getInstance(this).getIntValue(Constants.CURRENT_SKIN_ID, 1);
        containerR.setBackgroundResource(getResources().getIdentifier("skin_" + skinId + "_bg", "drawable", getPackageName()));
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferencesManager.getInstance(this).setStringValue(Constants.CURRENTR, expression);
    }

    private void onKey(String key) {
        PreferencesManager preferences = PreferencesManager.getInstance(this);
        // Evaluated from the expression as it stands before this key, so = and M+/M- use the value
        // that was on screen when the key was pressed.
        double result = CalculatorHelper.calculate(expression);
        // The memory is kept as Double.toString gives it, so a large value reads like 1.5E10.
        double memory = Double.parseDouble(preferences.getStringValue(Constants.MEMORY, "0"));
        switch (key) {
            case "C":
                expression = "";
                break;
            case "⌫":
                if (!expression.isEmpty())
                    expression = expression.substring(0, expression.length() - 1);
                break;
            case "=":
                // An invalid expression leaves = doing nothing, so the error stays on screen and
                // the expression can still be edited.
                if (isNumber(result))
                    expression = plain(result);
                break;
            case "MC":
                preferences.setStringValue(Constants.MEMORY, "0");
                break;
            case "M+":
            case "M-":
                if (isNumber(result))
                    preferences.setStringValue(Constants.MEMORY, String.valueOf(key.equals("M+") ? memory + result : memory - result));
                break;
            case "MR":
                // procesMemoryE turns an E value into a bracketed product or quotient; a plain
                // value gets brackets too, so that it never joins the number before it.
                String value = CalculatorHelper.procesMemoryE(String.valueOf(memory));
                if (!value.startsWith("("))
                    value = "(" + value + ")";
                // Each character goes through checkString, so the value obeys the same rules as
                // typed keys; after a number the opening bracket becomes a multiplication, as 2(
                // turns into 2x(.
                for (char c : value.toCharArray())
                    expression = CalculatorHelper.checkString(expression, c);
                break;
            case "±":
                // p is checkString's code for the sign key, which toggles the sign of the last
                // number.
                expression = CalculatorHelper.checkString(expression, 'p');
                break;
            default:
                // Only the first character of the key's text is sent, so every other key's label
                // must start with the character checkString expects.
                expression = CalculatorHelper.checkString(expression, key.charAt(0));
        }
        showExpression();
    }

    private void showExpression() {
        expressionT.setText(expression);
        double result = CalculatorHelper.calculate(expression);
        if (isNumber(result))
            resultT.setText(plain(result));
        else
            resultT.setText(R.string.error);
    }

    /** NaN, and the infinity of a division by zero, are no result that the calculator can show. */
    private static boolean isNumber(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /** The number without exponent or trailing zeros, so that it stays computable. */
    private static String plain(double value) {
        // valueOf goes through Double.toString, and toPlainString writes out any exponent: 1.5E10
        // becomes 15000000000 and 2.50 becomes 2.5, both of which checkString and calculate can
        // read back.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
