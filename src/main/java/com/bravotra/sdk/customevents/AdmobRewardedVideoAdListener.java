package com.bravotra.sdk.customevents;

/**
 * Listener that AdMobRewarded notifies when it cannot initialize.
 */
public interface AdmobRewardedVideoAdListener {

    void onRewardedVideoInitializationFailed();
}
