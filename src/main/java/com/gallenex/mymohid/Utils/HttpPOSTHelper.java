/*
 * Sends one form-encoded POST off the main thread. args[0] is the URL and args[1] is the
 * already-encoded body, written as UTF-8. doInBackground returns the HTTP status, or -1 on any
 * exception, and onPostExecute only logs it with the type, so nothing is reported back to the
 * caller.
 */
package com.gallenex.mymohid.Utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a form body (execute(url, body)) in the background and logs the answer's status.
 */
public class HttpPOSTHelper extends AsyncTask<String, Void, Integer> {

    private int type;

    public HttpPOSTHelper(Context context, int type) {
        this.type = type;
    }

    @Override
    protected Integer doInBackground(String... args) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(args[0]).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // setDoOutput makes HttpURLConnection send the request as a POST with a body.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(args[1].getBytes("UTF-8"));
            out.close();
            // getResponseCode sends the request and waits for the status. Error statuses come back
            // as the code rather than being thrown.
            int code = conn.getResponseCode();
            conn.disconnect();
            return code;
        } catch (Exception e) {
            Log.d("MMHD", "POST failed: " + e);
            // -1 marks a failure before any status was read, so it cannot be mistaken for an HTTP
            // code.
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer code) {
        Log.d("MMHD", "POST type " + type + " answered " + code);
    }
}
