/*
 * Checks how AdMobRewarded.initialize treats the id it is given. An empty or null id calls the
 * given listener's failure method and keeps no listener. An id in the ad unit form keeps the
 * listener and reports no failure.
 */
package com.selvivel.AdlamKiimirgal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.bravotra.sdk.customevents.AdMobRewarded;
import com.bravotra.sdk.customevents.AdmobRewardedVideoAdListener;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

public class AdMobRewardedTest extends AppTest {

    @Test
    public void anEmptyIdFailsToTheGivenListenerAndARealIdKeepsIt() {
        AtomicInteger failures = new AtomicInteger();
        // Each failure callback bumps the shared counter, so its value tells how many times
        // initialization failed.
        AdmobRewardedVideoAdListener other = failures::incrementAndGet;
        AdMobRewarded.initialize(activity, "", other);
        AdMobRewarded.initialize(activity, null, other);
        assertEquals(2, failures.get());
        assertNull(AdMobRewarded.getListener());

        AdmobRewardedVideoAdListener kept = failures::incrementAndGet;
        AdMobRewarded.initialize(activity, "ca-app-pub-0000000000000000/0000000000", kept);
        assertSame(kept, AdMobRewarded.getListener());
        assertEquals(2, failures.get());
    }
}
