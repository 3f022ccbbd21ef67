/*
 * Checks the rules CalculatorHelper applies, both by replaying keys through checkString as the
 * calculator screen does and by evaluating strings with calculate.
 */
package com.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calculator.helpers.CalculatorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CalculatorHelper's rules; it logs through android.util.Log, so it runs under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorHelperTest {

    /**
     * Starts from an empty expression and feeds one character at a time, so each key sees the
     * result of the one before.
     */
    private static String type(String keys) {
        String expression = "";
        for (char key : keys.toCharArray())
            expression = CalculatorHelper.checkString(expression, key);
        return expression;
    }

    @Test
    public void percentTakesItsBaseFromTheLeft() {
        assertEquals(220, CalculatorHelper.calculate("200+10%"), 1e-9);
        assertEquals(90, CalculatorHelper.calculate("100-10%"), 1e-9);
        assertEquals(5, CalculatorHelper.calculate("50x10%"), 1e-9);
        // Here 10% counts as 0.1, not as 10% of 200: 200 + 0.1 × 3 gives 200.3.
        assertEquals(200.3, CalculatorHelper.calculate("200+10%x3"), 1e-9);
        // A negative percent reduces the base: -5% of 200 is -10, which gives 190.
        assertEquals(190, CalculatorHelper.calculate("200+-5%"), 1e-9);
        assertEquals("10%", type("10%%"));
        assertEquals("5+", type("5+%"));
    }

    @Test
    public void signTogglesTheLastNumber() {
        assertEquals("-5", type("5p"));
        assertEquals("5", type("5pp"));
        assertEquals("3--5", type("3-5p"));
        assertEquals("3x5", type("3x5pp"));
        // 3--5 evaluates as 3 minus -5, which is 8.
        assertEquals(8, CalculatorHelper.calculate(type("3-5p")), 1e-9);
    }

    @Test
    public void parenthesesAreClosedOrWrappedAndDigitsAfterThemMultiply() {
        assertEquals("(5+3)", type("5+3)"));
        // The trailing operator is dropped before wrapping, and a lone operator leaves nothing to
        // wrap.
        assertEquals("(5)", type("5+)"));
        assertEquals("2x(3", type("2(3"));
        assertEquals("(2)x3", type("2)3"));
        assertEquals("", type("+)"));
        // An unclosed bracket is closed at the end, while a closing bracket with no opening one
        // gives NaN.
        assertEquals(8, CalculatorHelper.calculate("(5+3"), 1e-9);
        assertTrue(Double.isNaN(CalculatorHelper.calculate("5)")));
    }

    @Test
    public void aNumberTakesOnePointAndLeadingZerosGo() {
        assertEquals("0.5", type(".5"));
        assertEquals("5.32", type("5.3.2"));
        assertEquals("3+0.", type("3+."));
        assertEquals("7", type("007"));
        assertEquals("105", type("105"));
    }

    @Test
    public void exponentValuesBecomeProductsOrQuotients() {
        assertEquals("(1.5x1000)", CalculatorHelper.procesMemoryE("1.5E3"));
        assertEquals("(1.5÷1000)", CalculatorHelper.procesMemoryE("1.5E-3"));
        // An exponent with no digits yields (0).
        assertEquals("(0)", CalculatorHelper.procesMemoryE("2E"));
        assertEquals("12.5", CalculatorHelper.procesMemoryE("12.5"));
        assertEquals(1.5e10, CalculatorHelper.calculate(CalculatorHelper.procesMemoryE("1.5E10")), 1e-3);
    }
}
