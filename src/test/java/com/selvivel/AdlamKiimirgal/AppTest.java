package com.selvivel.AdlamKiimirgal;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Starts MainActivity as Robolectric sets it up and presses its keys by their labels.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the keys whose labels are given, separated by spaces. */
    protected void keys(String labels) {
        for (String label : labels.split(" ")) {
            Button key = find(activity.getWindow().getDecorView(), label);
            if (key == null) {
                throw new AssertionError("no key " + label);
            }
            key.performClick();
            idle();
        }
    }

    /** Clears with a long press on the delete key, then types the keys and returns the total. */
    protected BigDecimal eval(String labels) {
        activity.findViewById(R.id.dummy_button1).performLongClick();
        keys(labels);
        return activity.totalFloat;
    }

    /** Rates are parsed through double, so values are compared to ten decimal places. */
    protected static void assertValue(String expected, BigDecimal actual) {
        String rounded = actual.setScale(10, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        assertEquals(expected, rounded);
    }

    private static Button find(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
