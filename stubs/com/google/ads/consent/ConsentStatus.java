// Stand-in for the Consent SDK's ConsentStatus (no consent service here).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
