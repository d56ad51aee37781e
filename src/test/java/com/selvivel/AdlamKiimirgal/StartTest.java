package com.selvivel.AdlamKiimirgal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;

import org.junit.Test;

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
}
