/*
 * Checks the conversion panel: sliding it in and out, the per-category rate arrays, and currency
 * rates fetched from a local RateServer and cached in the activity's preferences. Each test starts
 * the server on a free port and routes the app's HTTP through it with the JVM proxy properties. It
 * clears them afterwards so later tests reach no stale port. pick sets both unit spinners and
 * idles the looper, so their selection handlers run before the converted value is read.
 */
package com.selvivel.AdlamKiimirgal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

import rateserver.RateServer;

public class ConversionTest extends AppTest {

    private HttpServer server;

    @Before
    public void startRateServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back from the server's address.
        server = RateServer.start(0);
        useProxyPort(server.getAddress().getPort());
    }

    @After
    public void stopRateServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", Integer.toString(port));
    }

    /**
     * Stops the server and points the proxy at a port that was free. Nothing listens there once
     * the socket closes, so every rate request fails to connect.
     */
    private void noServer() throws IOException {
        server.stop(0);
        try (ServerSocket free = new ServerSocket(0)) {
            useProxyPort(free.getLocalPort());
        }
    }

    private void pick(int from, int to) {
        activity.spinnerin.setSelection(from);
        activity.spinnerout.setSelection(to);
        idle();
    }

    private SharedPreferences rates() {
        // These are the activity's own preferences, not the MyAPP file. They hold each rate under
        // FROM_TO and its fetch time under FROM_TO_TIME.
        return activity.getPreferences(MainActivity.MODE_PRIVATE);
    }

    @Test
    public void openSlidesThePanelInAndLockOrAnOperatorSlidesItOut() {
        // Convert slides the panel to x 0 and shows the result, 2 with the spinners at their
        // start. Close slides it away but keeps the result shown, and a second Convert slides it
        // back. Convert on the open panel hides the result, and an operator after Convert turns
        // toggle2 off.
        keys("2 Convert");
        assertEquals(View.VISIBLE, activity.butt.getVisibility());
        assertEquals(0f, activity.butt.getX(), 0f);
        assertEquals(View.VISIBLE, activity.transform2.getVisibility());
        assertValue("2", activity.transformFloat);
        keys("Close");
        assertTrue(activity.butt.getX() < 0);
        assertEquals(View.VISIBLE, activity.transform2.getVisibility());
        assertValue("2", activity.transformFloat);
        keys("Convert");
        assertEquals(0f, activity.butt.getX(), 0f);
        keys("Convert");
        assertEquals(View.GONE, activity.transform2.getVisibility());
        keys("Convert +");
        assertFalse(activity.toggle2);
    }

    @Test
    public void unitButtonsLoadTheirUnitsAndConvertByThePairFactor() {
        keys("2 Convert");
        // Distance units 0 to 1 have a factor of 1000, so 2 becomes 2000, shown with a group
        // separator.
        pick(0, 1);
        assertValue("2000", activity.transformFloat);
        assertEquals("\u0660\u0660\u0660,\u0662", activity.transform.getText().toString());

        View weight = activity.findViewById(R.id.weight);
        // The weight button selects itself, deselects distance and loads weight units. ⌫ 1
        // replaces the 2; then units 0 to 1 give 1000, and unit 2 to unit 0 gives 0.45359237.
        weight.performClick();
        idle();
        assertTrue(weight.isSelected());
        assertFalse(activity.findViewById(R.id.distance).isSelected());
        assertEquals("kg", activity.spinnerin.getSelectedItem());
        keys("⌫ 1");
        pick(0, 1);
        assertValue("1000", activity.transformFloat);
        pick(2, 0);
        assertValue("0.45359237", activity.transformFloat);
    }

    @Test
    public void everyPairHasATrueFactor() {
        Resources res = activity.getResources();
        // The pairs and rates arrays are laid out row by row: unit i to unit j sits at i × n + j
        // and is named units[i]_units[j]. With three units, 1 to 2 is at 5 and 2 to 1 at 7. Their
        // rates must multiply to 1 within 1e-12, so each self rate squares to 1.
        int[][] categories = {
                {R.array.distanceunits, R.array.distancepairs, R.array.distancerates},
                {R.array.areaunits, R.array.areapairs, R.array.arearates},
                {R.array.volumeunits, R.array.volumepairs, R.array.volumerates},
                {R.array.weightunits, R.array.weightpairs, R.array.weightrates}};
        for (int[] category : categories) {
            String[] units = res.getStringArray(category[0]);
            String[] pairs = res.getStringArray(category[1]);
            String[] rates = res.getStringArray(category[2]);
            assertEquals(units.length * units.length, pairs.length);
            assertEquals(pairs.length, rates.length);
            for (int i = 0; i < units.length; i++) {
                for (int j = 0; j < units.length; j++) {
                    assertEquals(units[i] + "_" + units[j], pairs[i * units.length + j]);
                    double there = Double.parseDouble(rates[i * units.length + j]);
                    double back = Double.parseDouble(rates[j * units.length + i]);
                    assertEquals(pairs[i * units.length + j], 1.0, there * back, 1e-12);
                }
            }
        }
    }

    @Test
    public void aPairNotInTheArrayUsesTheFirstRateAndAZeroTotalShowsZero() {
        keys("3 Convert");
        // A from id that forms no pair in the array falls back to the first rate, that of the
        // first unit to itself, so 3 stays 3. A zero total converts to 0 and shows a single digit.
        activity.from_id = "furlong";
        activity.convertUnit();
        assertValue("3", activity.transformFloat);

        keys("⌫");
        pick(0, 1);
        assertValue("0", activity.transformFloat);
        assertEquals("\u0660", activity.transform.getText().toString());
    }

    @Test
    public void currencyFetchesTheRateAndCachesItWithItsTime() {
        // The currency button loads currency names, with US Dollar first. Picking 0 to 1 sets
        // to_id to EUR, and the server's rate 0.92 gives 100 × 0.92 = 92. The rate is stored with
        // a fetch time less than a minute old.
        keys("1 0 0 Convert");
        activity.findViewById(R.id.currency).performClick();
        idle();
        assertEquals("US Dollar", activity.spinnerin.getSelectedItem());
        pick(0, 1);
        assertEquals("EUR", activity.to_id);
        assertValue("92", activity.transformFloat);
        assertEquals("\u0660\u0660\u066b\u0662\u0669", activity.transform.getText().toString());
        assertEquals("0.92", rates().getString("USD_EUR", "0"));
        assertTrue(System.currentTimeMillis() - rates().getLong("USD_EUR_TIME", 0) < 60_000);
    }

    @Test
    public void aFreshCachedRateIsUsedAndAStaleOneFetchedAgain() {
        long now = System.currentTimeMillis();
        // GBP is cached three hours ago with a rate of 100 that the server would not give, and EUR
        // four hours ago with 2. The GBP pick gives 100, so the three-hour entry is used. The EUR
        // pick gives the server's 0.92 and overwrites the cache, so the four-hour entry is fetched
        // again.
        rates().edit().putString("USD_GBP", "100").putLong("USD_GBP_TIME", now - 3 * 3600_000L)
                .putString("USD_EUR", "2").putLong("USD_EUR_TIME", now - 4 * 3600_000L).commit();
        keys("1 Convert");
        activity.findViewById(R.id.currency).performClick();
        idle();
        pick(0, 2);
        assertValue("100", activity.transformFloat);
        activity.findViewById(R.id.transform2).performClick();
        // The result popup's equals row puts the converted 100 in the input; ⌫ ⌫ ⌫ 1 then replaces
        // all three characters with 1.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.resultEqual).performClick();
        assertEquals("100", activity.inputString);

        keys("⌫ ⌫ ⌫ 1");
        pick(0, 1);
        assertValue("0.92", activity.transformFloat);
        assertEquals("0.92", rates().getString("USD_EUR", "0"));
    }

    @Test
    public void withoutAServerACachedRateIsUsedElseTheUserIsTold() throws IOException {
        // A cached rate stamped with time 0 is stale but still used when the fetch fails, 5 × 2 =
        // 10. For GBP, with nothing cached, the no-connection toast shows and the value is 0.
        rates().edit().putString("USD_EUR", "2").putLong("USD_EUR_TIME", 0).commit();
        noServer();
        keys("5 Convert");
        activity.findViewById(R.id.currency).performClick();
        idle();
        pick(0, 1);
        assertValue("10", activity.transformFloat);

        ShadowToast.reset();
        pick(0, 2);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertValue("0", activity.transformFloat);
    }
}
