/*
 * Runs GET requests off the main thread as an AsyncTask. doInBackground fetches the URLs one after
 * another on a background thread and keeps only the first line of each successful body.
 * onPostExecute then runs on the main thread and passes the whole list to the delegate method
 * chosen by the type given at construction. The first timeout or other exception ends the loop, so
 * later URLs are never requested.
 */
package com.gallenex.mymohid.Utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

/**
 * GETs each URL in the background and hands the bodies, in order, to the AsyncResponse method
 * for its type. A URL answering an HTTP error adds nothing; a timeout makes the list just
 * "TIMEOUT", any other exception just "EXCEPTION".
 */
public class HttpGETHelper extends AsyncTask<String, Void, ArrayList<String>> {

    /**
     * Applied to both the connect and the read phase of each request.
     */
    private static final int TIMEOUT_MS = 15000;
    private AsyncResponse delegate;
    private int type;

    public HttpGETHelper(AsyncResponse delegate, int type) {
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    protected ArrayList<String> doInBackground(String... urls) {
        ArrayList<String> results = new ArrayList<>();
        // The try wraps the whole loop, so one failure stops every remaining URL as well.
        try {
            for (String url : urls) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                try {
                    // Only 200 counts. Any other code adds nothing and shifts later answers down,
                    // which is why callers detect failure by the count.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        // Only the first line is kept, and an empty body is stored as "".
                        String line = reader.readLine();
                        results.add(line == null ? "" : line);
                    } else {
                        Log.d("MMHD", "HTTP " + conn.getResponseCode() + " for " + url);
                    }
                } finally {
                    // disconnect runs whether the body was read, skipped or failed.
                    conn.disconnect();
                }
            }
        } catch (SocketTimeoutException e) {
            // Partial answers are dropped, so the caller gets the marker alone, never a mix of
            // bodies and a marker.
            results.clear();
            results.add("TIMEOUT");
        } catch (Exception e) {
            Log.d("MMHD", "GET failed: " + e);
            results.clear();
            results.add("EXCEPTION");
        }
        return results;
    }

    @Override
    protected void onPostExecute(ArrayList<String> results) {
        // UPDATE_TYPE_ANNOUNCEMENT shares processInfo with a full sync; a type matching no case
        // calls nothing.
        switch (type) {
            case MyMV.UPDATE_TYPE_ANNOUNCEMENT:
            case MyMV.UPDATE_TYPE_ALL:
                delegate.processInfo(results);
                break;
            case MyMV.UPDATE_TYPE_FR:
                delegate.processFrInfo(results);
                break;
            case MyMV.UPDATE_TYPE_PR:
                delegate.processPrInfo(results);
                break;
            case MyMV.UPDATE_TYPE_CAT:
                delegate.processCatInfo(results);
                break;
            case MyMV.FETCH_TYPE_DEMO:
                delegate.processDemoList(results);
                break;
            case MyMV.FETCH_TYPE_SUBSCRIBE:
                delegate.processSubscribeList(results);
                break;
        }
    }
}
