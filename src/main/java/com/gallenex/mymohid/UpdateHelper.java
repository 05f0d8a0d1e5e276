/*
 * Syncs the masjid's data from the portal whose base URL and key are kept in the default
 * SharedPreferences, and parses the stored strings back into objects. Each update method builds
 * one GET URL per endpoint and hands the URLs to an HttpGETHelper. The helper calls back the
 * AsyncResponse method for the request's type, and those callbacks commit the answers to prefs. A
 * full sync also rebuilds the program list and posts a GCMEvent on the default EventBus for
 * success or failure. getPrList and getSalatList parse the prefs on demand, and getSalatList also
 * stores next_salat_idx.
 */
package com.gallenex.mymohid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;

import com.gallenex.mymohid.GCM.GCMEvent;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.Utils.AsyncResponse;
import com.gallenex.mymohid.Utils.HttpGETHelper;
import com.gallenex.mymohid.Utils.MyMV;
import com.gallenex.mymohid.salat.SalatInfo;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Syncs the masjid's data from its portal into the default SharedPreferences and reads it back.
 * It holds nothing but the application context, so getInstance hands out a new one each time.
 */
public class UpdateHelper implements AsyncResponse {

    /**
     * Order matters because processInfo reads results by position: 0 info, 1 salat, 2
     * announcements, 3 programs, 4 fundraiser, 5 categories.
     */
    private static final String[] ENDPOINTS = {"get_info", "get_salat", "get_ann", "get_pr", "get_fr", "get_cat"};
    /**
     * Always the application context, set by getInstance, so a pending request does not hold on to
     * an activity.
     */
    private Context context;

    private UpdateHelper(Context context) {
        this.context = context;
    }

    public static UpdateHelper getInstance(Context context) {
        // Callbacks of a request go to the instance that started it; instances share nothing but
        // the prefs.
        return new UpdateHelper(context.getApplicationContext());
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** SHA-512 of the key pref, Base64 (URL-safe, no wrap); null when it can't be made. */
    public String get_SHA_512_SecurePassword() {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            // The key is hashed as UTF-8 bytes. URL_SAFE swaps '+' and '/' for '-' and '_' so the
            // hash can sit in a URL path, and NO_WRAP keeps it on one line.
            byte[] digest = md.digest(prefs().getString("key", "").getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d("MMHD", "No key hash: " + e);
            return null;
        }
    }

    private void fetch(int type, String... endpoints) {
        String baseUrl = prefs().getString("baseUrl", "");
        // fetch relies on the hash being non-null. A 64-byte SHA-512 digest encodes to 88
        // characters ending in "==", and stripping the padding leaves 86.
        String m_key = get_SHA_512_SecurePassword().replace("=", "");
        String[] urls = new String[endpoints.length];
        for (int i = 0; i < endpoints.length; i++) {
            // baseUrl is used as is, so it must end with '/'; for example, a base ending in "api/"
            // and get_pr give ".../api/get_pr/" followed by the hash.
            urls[i] = baseUrl + endpoints[i] + "/" + m_key;
        }
        // One task fetches all the URLs in sequence, and its answers come back in endpoint order
        // to the callback chosen by type.
        new HttpGETHelper(this, type).execute(urls);
    }

    public void updateData() {
        // Requests all six endpoints; processInfo then expects exactly six answers.
        fetch(MyMV.UPDATE_TYPE_ALL, ENDPOINTS);
    }

    public void updatePrData() {
        fetch(MyMV.UPDATE_TYPE_PR, "get_pr");
    }

    public void updateFrData() {
        fetch(MyMV.UPDATE_TYPE_FR, "get_fr");
    }

    public void updateCatData() {
        fetch(MyMV.UPDATE_TYPE_CAT, "get_cat");
    }

    private static boolean isAnswer(ArrayList<String> results) {
        // Single-endpoint answers are accepted only when exactly one body came back and it is
        // neither failure marker. An HTTP error adds no body, so size 0 is rejected too.
        return results.size() == 1 && !results.get(0).equals("TIMEOUT") && !results.get(0).equals("EXCEPTION");
    }

    @Override
    public void processInfo(ArrayList<String> results) {
        // HTTP errors drop bodies, and timeouts or exceptions leave one marker, so a count other
        // than six is the failure test. For example, five answers out of six write nothing and
        // keep all the old prefs.
        if (results.size() != ENDPOINTS.length) {
            EventBus.getDefault().post(new GCMEvent(MyMV.UPDATE_FAILURE));
            return;
        }
        // email:phone:address:site
        String[] info = results.get(0).split(":", 4);
        // The split above uses limit 4, so any ':' in the site (such as after a URL scheme) stays
        // in the fourth field. Shorter answers store empty strings for the missing fields.
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("m_email", info[0]);
        editor.putString("m_phone", info.length > 1 ? info[1] : "");
        editor.putString("m_address", info.length > 2 ? info[2] : "");
        editor.putString("m_site", info.length > 3 ? info[3] : "");
        // These five answers are stored raw and parsed only when read, by the screens or by
        // getPrList and getSalatList.
        editor.putString("salat_info", results.get(1));
        editor.putString("announcements", results.get(2));
        editor.putString("pr_details", results.get(3));
        editor.putString("fr_details", results.get(4));
        editor.putString("cat_details", results.get(5));
        // commit writes synchronously, so the new prefs are in place before the success event
        // reaches any listener.
        editor.commit();
        // The returned list is discarded; the call runs the per-program work done while each
        // PRInfo is built, right after the new programs are stored.
        getPrList();
        EventBus.getDefault().post(new GCMEvent(MyMV.UPDATE_SUCCESS));
    }

    @Override
    public void processPrInfo(ArrayList<String> results) {
        if (isAnswer(results)) {
            // A failed single-endpoint fetch leaves the stored value unchanged and posts no event,
            // unlike the full sync.
            prefs().edit().putString("pr_details", results.get(0)).commit();
            getPrList();
        }
    }

    @Override
    public void processCatInfo(ArrayList<String> results) {
        if (isAnswer(results)) {
            prefs().edit().putString("cat_details", results.get(0)).commit();
        }
    }

    @Override
    public void processFrInfo(ArrayList<String> results) {
        if (isAnswer(results)) {
            prefs().edit().putString("fr_details", results.get(0)).commit();
        }
    }

    @Override
    public void processDemoList(ArrayList<String> results) {
    }

    @Override
    public void processSubscribeList(ArrayList<String> results) {
    }

    /** The kept programs; building each one schedules its expiry alarm. */
    public ArrayList<PRInfo> getPrList() {
        ArrayList<PRInfo> list = new ArrayList<>();
        // Programs are separated by '*', and empty pieces are skipped, whether from an empty pref
        // or doubled separators. The index passed is the count kept so far, so "A**B" gives
        // indexes 0 and 1.
        String[] programs = prefs().getString("pr_details", "").split("\\*");
        for (String program : programs) {
            if (!program.equals("")) {
                list.add(new PRInfo(context, program, list.size()));
            }
        }
        return list;
    }

    /**
     * Always MyMV.SALAT_COUNT entries from the kept salat_info, a missing slot an empty one. Also
     * keeps next_salat_idx: the first main salat whose time today is still ahead, else 0.
     */
    public ArrayList<SalatInfo> getSalatList() {
        ArrayList<SalatInfo> list = new ArrayList<>();
        // Slots are separated by '|', and each slot is "name*time". A fifth slot "Isha*11:59 PM"
        // becomes a SalatInfo with time "11:59 PM", name "Isha" and index 4.
        String[] slots = prefs().getString("salat_info", "").split("\\|");
        // A slot without a '*', such as a bare name, also becomes an empty entry; slots past
        // SALAT_COUNT are ignored.
        for (int i = 0; i < MyMV.SALAT_COUNT; i++) {
            String[] slot = i < slots.length ? slots[i].split("\\*") : new String[0];
            if (slot.length < 2) {
                list.add(new SalatInfo());
            } else {
                SalatInfo salat = new SalatInfo(slot[1], slot[0], i);
                // The isText flag makes nextSalatIdx skip this slot.
                salat.setIsText(MyMV.isText(slot[1]));
                list.add(salat);
            }
        }
        // Written on every read, so next_salat_idx reflects the clock at the last getSalatList
        // call.
        prefs().edit().putInt("next_salat_idx", nextSalatIdx(list)).commit();
        return list;
    }

    private static int nextSalatIdx(ArrayList<SalatInfo> list) {
        // hh with aa parses 12-hour times: "12:00 AM" becomes hour 0, and "11:59 PM" becomes
        // 23:59, which is minute 1439.
        SimpleDateFormat format = new SimpleDateFormat("hh:mm aa");
        Calendar now = Calendar.getInstance();
        // Only the hour and minute are compared, as minutes since midnight. The parsed times carry
        // a default date, so comparing whole Calendars would not work.
        int minutesNow = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Scans FAJAR through ISHA in order and returns the first time strictly after now. At
        // 13:00 (minute 780), with Fajr and Zuhr at 0 and Isha at 1439, Isha's index is returned.
        for (int i = MyMV.FAJAR; i <= MyMV.ISHA; i++) {
            SalatInfo salat = list.get(i);
            if (salat.getSalat_time().equals("") || salat.getIsText()) {
                continue;
            }
            try {
                Calendar time = Calendar.getInstance();
                time.setTime(format.parse(salat.getSalat_time()));
                if (time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE) > minutesNow) {
                    return i;
                }
            } catch (ParseException e) {
                // An unreadable time is logged and skipped, the same as an empty one.
                Log.d("MMHD", "Unreadable salat time " + salat.getSalat_time());
            }
        }
        return 0;
    }
}
