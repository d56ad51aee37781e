/*
 * Drives MainActivity's keypad by key labels and checks the input string, live total, memory and
 * converted result, with the toasts and popups keys raise. Most cases use eval, which clears with
 * a long press before typing, so each expression starts from an empty input. assertValue rounds to
 * ten places, so long fractions are compared in rounded form. A few cases set a field or spinner
 * by hand before checking what a key or popup does with it.
 */
package com.selvivel.AdlamKiimirgal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CalculatorTest extends AppTest {

    @Test
    public void typingShowsTheLiveTotalInAdlamDigits() {
        // Multiplication binds first: 12 + 3 × 4 is 12 + 12 = 24, and it shows as the total while
        // typing, with no equals key.
        keys("1 2 + 3 × 4");
        assertValue("24", activity.totalFloat);
        // The total and the input line are shown in the app's own digits, so they are compared
        // with fixed escaped strings rather than ASCII numbers.
        assertEquals("\u0664\u0662", activity.total.getText().toString());
        assertEquals("\u0662\u0661+\u0663\u00d7\u0664", activity.place.getText().toString());
    }

    @Test
    public void anOperatorFirstShowsErrorAndChangesNothing() {
        // An operator key with no number before it only shows the Error toast, and the input stays
        // empty.
        keys("×");
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.inputString);
    }

    @Test
    public void equalsPutsTheRoundedTotalInTheInput() {
        // 1 ÷ 3 is written back into the input to eleven decimal places, and typing on builds on
        // that rounded value: 0.33333333333 + 1 rounds to 1.3333333333 at ten places.
        keys("1 ÷ 3 =");
        assertEquals("0.33333333333", activity.inputString);
        keys("+ 1");
        assertValue("1.3333333333", activity.totalFloat);
    }

    @Test
    public void equalsOnAnIncompleteExpressionOnlyWarns() {
        // With an operator left hanging, equals only shows the toast, and the input keeps its
        // trailing plus.
        keys("1 + =");
        assertEquals("Incomplete Equation", ShadowToast.getTextOfLatestToast());
        assertEquals("1+", activity.inputString);
    }

    @Test
    public void aTotalWithAnExponentCanBeTypedOn() {
        // 1000000 × 1000000 = 10^12 is written back in exponent form, and that text still
        // evaluates, so adding 1 gives 1000000000001.
        keys("1 0 0 0 0 0 0 × 1 0 0 0 0 0 0 = + 1");
        assertEquals("1\u00d710^12+1", activity.inputString);
        assertValue("1000000000001", activity.totalFloat);
    }

    @Test
    public void deleteDropsTheLastKeyAndALongPressClears() {
        // Delete removes the last character and recomputes the total; deleting the only digit
        // leaves an empty input and a zero total.
        keys("9 8 ⌫");
        assertEquals("9", activity.inputString);
        assertValue("9", activity.totalFloat);
        keys("⌫");
        assertEquals("", activity.inputString);
        assertValue("0", activity.totalFloat);

        keys("4 2");
        // The converted value is set by hand so the test can show that the long-press clear resets
        // it and its text, as well as the total and the input line.
        activity.transformFloat = activity.totalFloat;
        activity.findViewById(R.id.dummy_button1).performLongClick();
        assertEquals("", activity.place.getText().toString());
        assertValue("0", activity.totalFloat);
        assertValue("0", activity.transformFloat);
        assertEquals("\u0660", activity.transform.getText().toString());
    }

    @Test
    public void signKeyFlipsTheLastNumber() {
        // On a lone number the sign key toggles a leading minus. After a plus it turns the plus
        // into a minus, so 5 + 3 becomes 5-3 = 2. After a times sign it negates the factor, so 5 ×
        // -3 = -15.
        keys("7 +/-");
        assertEquals("-7", activity.inputString);
        keys("+/-");
        assertEquals("7", activity.inputString);
        assertValue("2", eval("5 + 3 +/-"));
        assertEquals("5-3", activity.inputString);
        assertValue("-15", eval("5 × 3 +/-"));
    }

    @Test
    public void memoryKeysChangeTheMemoryAndNmRecallsIt() {
        // Recalling memory before anything is stored adds nothing to the input.
        keys("NM");
        assertEquals("", activity.inputString);
        // Each +M adds the total to memory, 5 + 5 = 10, and -M subtracts it again. NM after a plus
        // inserts the memory, so 5+5 = 10, and MM sets memory back to zero.
        keys("5 +M +M");
        assertValue("10", activity.memoryFloat);
        assertEquals("\u0660\u0661", activity.memory.getText().toString());
        keys("-M");
        assertValue("5", activity.memoryFloat);
        keys("+ NM");
        assertEquals("5+5", activity.inputString);
        assertValue("10", activity.totalFloat);
        keys("MM");
        assertValue("0", activity.memoryFloat);
    }

    @Test
    public void resultOptionsRecallAndChangeMemory() {
        // The total's popup acts on 42: plus then minus leaves memory at 0, and equals makes 42
        // the input. The converted result's popup acts on the converted value, which for the
        // second output unit is 42000, so minus from an empty memory gives -42000.
        keys("6 × 7");
        resultOption(R.id.total2, R.id.resultMemPlus);
        assertValue("42", activity.memoryFloat);
        resultOption(R.id.total2, R.id.resultMemMinus);
        assertValue("0", activity.memoryFloat);
        resultOption(R.id.total2, R.id.resultEqual);
        assertEquals("42", activity.inputString);

        keys("Convert");
        activity.spinnerout.setSelection(1);
        idle();
        resultOption(R.id.transform2, R.id.resultMemMinus);
        assertValue("-42000", activity.memoryFloat);
        resultOption(R.id.transform2, R.id.resultEqual);
        assertEquals("42000", activity.inputString);
    }

    /**
     * Clicks the anchor, takes the popup window it opened and clicks the given row in it, then
     * runs pending main-looper work.
     */
    private void resultOption(int anchor, int row) {
        activity.findViewById(anchor).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(row).performClick();
        idle();
    }

    @Test
    public void tabSlidesTheExtraPanelAndAKeyOrRetractClosesIt() {
        // The extra panel starts off screen to the left, and the tab key slides it to x 0. Every
        // key in its grid must end within the panel's width. Both an ordinary key and retract
        // bring the panel back to its closed x.
        View extra = activity.findViewById(R.id.extra);
        float closed = extra.getX();
        assertTrue(closed < 0);
        keys("›");
        assertEquals(0f, extra.getX(), 0f);
        ViewGroup grid = activity.findViewById(R.id.extra_grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            assertTrue(grid.getLeft() + grid.getChildAt(i).getRight() <= extra.getWidth());
        }
        keys("1");
        assertEquals(closed, extra.getX(), 0f);
        keys("›");
        activity.retract(extra);
        idle();
        assertEquals(closed, extra.getX(), 0f);
    }

    @Test
    public void precedenceAndBrackets() {
        // Powers bind before products and products before sums: 2 + 3^2 × 2 = 2 + 18 = 20.
        // Subtraction runs left to right, (10 - 2) - 3 = 5. A leading minus negates a whole
        // bracket, even after a times sign.
        assertValue("20", eval("2 + 3 ^ 2 × 2"));
        assertValue("5", eval("1 0 - 2 - 3"));
        assertValue("9", eval("( 1 + 2 ) × 3"));
        assertValue("28", eval("2 × ( 3 + 4 ) × 2"));
        assertValue("-5", eval("- ( 2 + 3 )"));
        assertValue("-6", eval("2 × - ( 3 )"));
    }

    @Test
    public void anUnclosedBracketCountsOnlyWhatIsClosed() {
        // Only closed groups count toward the live total: with the bracket still open, 2 + ( 3
        // evaluates as 2 and the expression is flagged incomplete.
        assertValue("2", eval("2 + ( 3"));
        assertFalse(activity.completeexpression);
    }

    @Test
    public void percentages() {
        // After a times sign a percent is a plain fraction, 50 × 0.1 = 5. After plus or minus it
        // is a share of the number just before the sign: 200 + 20 = 220, 100 - 10 = 90, and 2 + 3
        // - 0.3 = 4.7. A bracket followed by percent is divided by 100, so 50 gives 0.5.
        assertValue("5", eval("5 0 × 1 0 %"));
        assertValue("220", eval("2 0 0 + 1 0 %"));
        assertValue("90", eval("1 0 0 - 1 0 %"));
        assertValue("4.7", eval("2 + 3 - 1 0 %"));
        assertValue("0.5", eval("( 2 0 + 3 0 ) %"));
    }

    @Test
    public void roots() {
        // The root applies to the number or bracket after it, and a minus before it negates the
        // result: √16 = 4, so - √(7 + 9) = -4.
        assertValue("3", eval("√ 9"));
        assertValue("-6", eval("2 × - √ 9"));
        assertValue("4", eval("√ ( 7 + 9 )"));
        assertValue("-4", eval("- √ ( 7 + 9 )"));
    }

    @Test
    public void powers() {
        // A leading minus is applied after the power, so - 2^2 is -4 rather than 4. An exponent
        // may be a bracket: 2 × 3^(1 + 1) = 18.
        assertValue("8", eval("2 ^ 3"));
        assertValue("9", eval("( 1 + 2 ) ^ 2"));
        assertValue("-4", eval("- 2 ^ 2"));
        assertValue("-8", eval("- 2 ^ 3"));
        assertValue("18", eval("2 × 3 ^ ( 1 + 1 )"));
        assertValue("9", eval("( 1 + 2 ) ^ ( 1 + 1 )"));
    }

    @Test
    public void divisionByZeroShowsErrorAndKeepsTheTotal() {
        // Dividing by zero shows the Error toast and leaves the total at its value before the
        // division, 1.
        assertValue("1", eval("1 ÷ 0"));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}
