/*
 * Checks the state right after start-up: one keypad page, a key reporting script 2, a zero total,
 * the from-spinner on km and a banner request already loaded. It also checks how the custom script
 * views pick their script.
 */
package com.selvivel.AdlamKiimirgal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.AttributeSet;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void opensWithAdlamKeypadAndZeroTotal() {
        assertEquals(1, activity.mViewPager.getAdapter().getCount());
        CalcFrag page = (CalcFrag) activity.getSupportFragmentManager().getFragments().get(0);
        MyButton seven = page.getView().findViewById(R.id.dummy_button5);
        assertEquals(2, seven.getScript());
        assertEquals("\u0660", activity.total.getText().toString());
        Spinner from = activity.findViewById(R.id.currencyin);
        assertEquals("km", from.getSelectedItem());
        assertNotNull(((com.google.android.gms.ads.AdView) activity.findViewById(R.id.adView)).getRequest());
    }

    @Test
    public void scriptViewsBuiltInCodeTakeTheDefaultOrTheirAttribute() {
        // Built without attributes, each of the four view classes reports script 0; built with
        // this attribute set, each reports 2.
        AttributeSet adlam = Robolectric.buildAttributeSet().addAttribute(R.attr.script, "2").build();
        assertEquals(0, new Equation(activity).getScript());
        assertEquals(2, new Equation(activity, adlam, 0).getScript());
        assertEquals(0, new Conversion(activity).getScript());
        assertEquals(2, new Conversion(activity, adlam, 0).getScript());
        assertEquals(0, new MyButton(activity).getScript());
        assertEquals(2, new MyButton(activity, adlam, 0).getScript());
        assertEquals(0, new extraButton(activity).getScript());
        assertEquals(2, new extraButton(activity, adlam, 0).getScript());
    }
}
