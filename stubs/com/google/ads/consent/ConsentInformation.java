// Stand-in for the Consent SDK's ConsentInformation (no consent service here), one for each
// application. With no location server the request location is unknown, which counts as inside
// the EEA once an info update has answered; before that it reads false. An info update answers
// the status held here: UNKNOWN until a consent form records the person's pick.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static ConsentInformation instance;
    private Context application;
    private boolean updated;
    ConsentStatus status = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new ConsentInformation();
            instance.application = context.getApplicationContext();
        }
        return instance;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return updated;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        updated = true;
        listener.onConsentInfoUpdated(status);
    }
}
