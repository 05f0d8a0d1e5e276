/*
 * Obtains a GCM registration token on a background worker, stores it under "GCM_TOKEN" and posts
 * it with the stored API key to the server's store_reg_id endpoint. "GCM_TOKEN_SENT" records
 * whether the whole sequence finished without an exception.
 */
package com.gallenex.mymohid.GCM;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.HttpPOSTHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GcmRegistrationIntentService extends IntentService {

    private static final String TAG = "MMHD";
    private static final String[] TOPICS = {"global"};

    public GcmRegistrationIntentService() {
        // The IntentService name argument names its worker thread, and TAG is reused for it.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String token = null;

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            //Store token
            sharedPreferences.edit().putString("GCM_TOKEN",token).apply();

            // The token is saved before sending, so it is kept even if the send step throws and
            // the flag ends up false.
            sendRegistrationToServer(token);

            // Remember that the token has been sent to the server.
            sharedPreferences.edit().putBoolean("GCM_TOKEN_SENT", true).apply();
        } catch (Exception e) {
            // Any exception from the token fetch or the send lands here; resetting the flag to
            // false keeps an earlier true value from lingering.
            Crashlytics.log("Failed to complete token refresh:" + e);
            sharedPreferences.edit().putBoolean("GCM_TOKEN_SENT", false).apply();
        }
    }

    private void sendRegistrationToServer(String token) {
        Log.i(TAG, "Sending to MOHID");
        String url = PreferenceManager.getDefaultSharedPreferences(this).getString("baseUrl","");
        // The endpoint name is appended with no separator, so the stored baseUrl must already end
        // where "store_reg_id" can follow directly.
        url += "store_reg_id";
        String postData = "";
        String key = PreferenceManager.getDefaultSharedPreferences(this).getString("key","");

        //Encode String to URL (UTF-8)
        try {
            // Each field is form-encoded in UTF-8 and ends with "&", giving
            // mmh_api_key=...&reg_id=...&platform=android&.
            postData+="mmh_api_key="+URLEncoder.encode(key,"UTF-8")+"&";
            postData+="reg_id="+URLEncoder.encode(token,"UTF-8")+"&";
            postData+="platform="+URLEncoder.encode("android","UTF-8")+"&";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        //Post data using our helper class
        HttpPOSTHelper postHelper = new HttpPOSTHelper(this,5);
        // Slot 0 holds the target URL and slot 1 the request body.
        String[] args = new String[2];
        args[0] = url;
        args[1] = postData;
        postHelper.execute(args);

    }

}
