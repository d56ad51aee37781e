/*
 * Checks the first-start chain of disclaimer, consent form and banner ad, reading each request the
 * banner view loaded. The disclaimer is an androidx dialog. Accepting it opens the consent form, a
 * platform AlertDialog whose positive button picks personalized and negative button
 * non-personalized ads. Preferences in MyAPP persist across startApp calls within a test, so a
 * restart shows what was stored.
 */
package com.selvivel.AdlamKiimirgal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ConsentTest extends AppTest {

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("MyAPP", Context.MODE_PRIVATE);
    }

    /**
     * The request the banner view last loaded, or null if none was loaded.
     */
    private AdRequest banner() {
        return ((AdView) activity.findViewById(R.id.adView)).getRequest();
    }

    /** Accepts the first-start disclaimer and returns the consent form that follows. */
    private android.app.AlertDialog acceptDisclaimer() {
        // Takes the latest dialog as the disclaimer, so this must run before any other dialog
        // opens.
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The consent form is a platform AlertDialog, not the androidx one, hence the different
        // cast.
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theDisclaimerShowsUntilAccepted() {
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(disclaimer.isShowing());
        TextView eula = disclaimer.findViewById(R.id.eula);
        assertEquals(activity.getString(R.string.eula), eula.getText().toString());
        android.app.AlertDialog form = acceptDisclaimer();
        assertTrue(form.isShowing());
        // Accepting stores build number 11. The zone flag ends true, as ConsentInformation reports
        // EEA-or-unknown once an info update has run.
        assertEquals(11, prefs().getInt("app_build", 0));
        assertTrue(prefs().getBoolean("euzone", false));

        // The reset drops the dialogs recorded so far. With those preferences stored, a second
        // start opens no dialog at all.
        ShadowDialog.reset();
        startApp();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nonPersonalizedConsentReloadsTheBannerWithNpaAndIsKept() {
        // The first request carries no npa extras. After the non-personalized pick the choice is
        // stored and the banner loads again with npa set to 1. A restart reads the stored choice
        // and loads with npa from the start.
        assertNull(banner().getNetworkExtrasBundle(AdMobAdapter.class));
        acceptDisclaimer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("NON_PERSONALIZED", prefs().getString("adPref", ""));
        assertEquals("1", banner().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        startApp();
        assertEquals("1", banner().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }

    @Test
    public void personalizedConsentReloadsTheBannerWithoutNpa() {
        // Storing non-personalized before a restart makes the start-up request differ from the one
        // after the personalized pick, which must be a new request without extras.
        prefs().edit().putString("adPref", "NON_PERSONALIZED").commit();
        startApp();
        AdRequest first = banner();
        acceptDisclaimer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("PERSONALIZED", prefs().getString("adPref", ""));
        assertNotSame(first, banner());
        assertNull(banner().getNetworkExtrasBundle(AdMobAdapter.class));
    }

    @Test
    public void infoOffersGdprSettingsOnlyInsideTheZone() {
        // Outside the zone the info dialog hides its negative button. Once euzone is stored, the
        // next Info press labels it GDPR Settings, and clicking it opens the consent form.
        keys("Info");
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, info.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, info.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        prefs().edit().putBoolean("euzone", true).commit();
        keys("Info");
        info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GDPR Settings", info.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        info.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        android.app.AlertDialog form = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
    }
}
