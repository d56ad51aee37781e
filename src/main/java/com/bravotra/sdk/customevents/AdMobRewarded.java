/*
 * Keeps rewarded video setup in static fields shared across the process; initialize stores the
 * listener and activity and calls loadAd once, on the first call with a non-empty ad unit ID.
 */
package com.bravotra.sdk.customevents;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;

public class AdMobRewarded {

    private static Context context;
    private static boolean sIsInitialized;
    private static WeakReference<Activity> sWeakActivity;
    private static String adUnitId;
    private static AdmobRewardedVideoAdListener sListener;
    private AdMobRewarded() {
    }

    public static AdmobRewardedVideoAdListener getListener(){
        return sListener;
    }

    public static void initialize(Activity activity, String rewardedAdUnitId, AdmobRewardedVideoAdListener listener) {
        context = activity.getApplicationContext();
        adUnitId = rewardedAdUnitId;
        // The context and ad unit ID above are replaced on every call, even when this early return
        // keeps the listener and activity from the first call.
        if (sIsInitialized) {
            Log.d("SampleSDK", "Sample rewarded video is already initialized.");
            return;
        }

        // A null or empty ID reports failure to the listener, if one is given, and leaves the
        // class uninitialized, so a later call can try again.
        if (TextUtils.isEmpty(rewardedAdUnitId)) {
            if (listener != null) {
                listener.onRewardedVideoInitializationFailed();
            }

            Log.w("SampleSDK", "Rewarded video failed to initialize. Ad Unit ID is null");
            return;
        }
        setListener(listener);
        setCurrentActivity(activity);
        loadAd();
        sIsInitialized = true;
    }

    private static void loadAd() {

    }

    public static void setCurrentActivity(Activity activity) {
        sWeakActivity = new WeakReference<>(activity);
    }


    public static void setListener(AdmobRewardedVideoAdListener listener) {
        sListener = listener;
    }
}
