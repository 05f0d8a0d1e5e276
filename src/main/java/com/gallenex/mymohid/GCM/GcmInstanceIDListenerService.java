package com.gallenex.mymohid.GCM;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class GcmInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Fetch updated Instance ID token and notify our app's server.
        Intent intent = new Intent(this, GcmRegistrationIntentService.class);
        // A new token has to be fetched and re-sent, so registration is rerun from the start.
        startService(intent);
    }

}
