/*
 * Holds app-wide constants and one helper for parsing times. The constants are status strings for
 * update results and integer codes for update kinds, payment kinds, field kinds, activity request
 * codes, card kinds, alarm kinds and fetch kinds. It also gives fixed slot indexes into a list of
 * SALAT_COUNT prayer entries. HOME_ACTIVITY_DESTROYED is the only mutable member. isText reports
 * whether a string fails to parse as a 12-hour clock time.
 */
package com.gallenex.mymohid.Utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MyMV {
    /**
     * Mutable static flag that lives for the whole process and starts as false; it is a boxed
     * Boolean, so comparing it with == against another Boolean can give the wrong result.
     */
    public static Boolean HOME_ACTIVITY_DESTROYED = false;


    /**
     * Each status string equals its own constant name, so compare with equals rather than ==.
     */
    public static  final String UPDATE_SUCCESS = "UPDATE_SUCCESS";
    public static  final String UPDATE_FAILURE = "UPDATE_FAILURE";
    public static  final String UPDATE_FAILURE_INCOMPLETE = "UPDATE_FAILURE_INCOMPLETE";
    public static  final String UPDATE_FAILURE_TIMEOUT = "UPDATE_FAILURE_TIMEOUT";
    public static  final String UPDATE_FAILURE_EMPTY = "UPDATE_FAILURE_EMPTY";
    public static final int UPDATE_TYPE_ANNOUNCEMENT = 1;
    public static final int UPDATE_TYPE_FR = 2;
    public static final int UPDATE_TYPE_ALL = 3 ;
    public static final int UPDATE_TYPE_PR = 4 ;
    public static final int UPDATE_TYPE_CAT = 5 ;

    //  Payment type
    public static final int SINGLE_PAYMENT = 1 ;
    public static final int MULTIPLE_PAYMENT = 2 ;

    //  FG field type
    public static final int FG_TYPE_DONATION    = 1;
    public static final int FG_TYPE_FR_DONATION = 2;
    public static final int FG_TYPE_FR_TICKET   = 3;
    public static final int FG_TYPE_PR_FEE      = 4;


    //  Activity request codes
    public final static int MY_SCAN_REQUEST_CODE = 1;
    public final static int REQUEST_CODE_BRAINTREE = 2;

    //  Announcement limit
    public final static int ANNOUNCEMENT_LIMIT = 10;

    //Main Salat Card type
    public static final int CARD_TYPE_FR = 1;
    public static final int CARD_TYPE_PR = 2;

    // Salat indexes
    public static final int SALAT_COUNT = 14;

    /**
     * The five daily prayers take slots 0 to 4, in the same order that MainSalatFragment uses for
     * its rows.
     */
    public static final int FAJAR = 0;
    public static final int ZUHR = 1;
    public static final int ASR = 2;
    public static final int MAGHRIB = 3;
    public static final int ISHA = 4;


    /**
     * Friday slots come in title/time pairs, so each time index is its title index plus one, for
     * example 5 and 6; with the three extra slots this gives indexes 0 to 13, which matches
     * SALAT_COUNT = 14.
     */
    public static final int FRIDAY_1_TITLE = 5;
    public static final int FRIDAY_1_TIME = 6;
    public static final int FRIDAY_2_TITLE = 7;
    public static final int FRIDAY_2_TIME = 8;
    public static final int FRIDAY_3_TITLE = 9;
    public static final int FRIDAY_3_TIME = 10;

    public static final int OTHER_SALAT_1 = 11;
    public static final int OTHER_SALAT_2 = 12;
    public static final int OTHER_SALAT_3 = 13;

    // Alarm type

    public static final int ALARM_TYPE_MUTE = 1 ;
    public static final int ALARM_TYPE_ALERT= 2;
    public static final int ALARM_TYPE_PR_EXPIRY= 3;

    // Fetch type

    public static final int FETCH_TYPE_DEMO= 6;
    public static final int FETCH_TYPE_SUBSCRIBE= 7;



    // Returns true when the given value is not a "hh:mm aa" time
    public static Boolean isText(String m_salat_time) {
        // The pattern is hh (12-hour clock hour), mm (minutes) and aa (AM/PM marker), using the
        // default locale; the formatter is lenient, and parse only needs a matching prefix, so
        // "05:30 PM" and "05:30 PM late" both parse and return false.
        String pattern = "hh:mm aa";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            simpleDateFormat.parse(m_salat_time);
        } catch (ParseException e) {
            // Parsing failed, for example on "Jumuah", so the value is treated as text and the
            // method returns true.
            Log.d("MMHD", "Time is not formated !!!!");
            return true;
        }
        return false;
    }
}
