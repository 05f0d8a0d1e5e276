package com.gallenex.mymohid.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.gallenex.mymohid.GCM.GcmBroadcastReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AlarmHelper {

    /**
     * Sets an alarm at a program's registration end (reg_end, MM/dd/yyyy), one for each program
     * index. When it fires the program data is fetched again, as for an UPDATE_PR push message.
     * Returns null, and sets nothing, for a reg_end that can't be read.
     */
    public PendingIntent addPrExpiryAlarm(Context ctx, String regEnd, int idx, String title, String id) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        // Not lenient, so an out-of-range month or day is rejected instead of rolling over into a
        // later date.
        format.setLenient(false);
        Date end;
        try {
            // With no time in the pattern, the alarm is set for local midnight at the start of the
            // reg_end day.
            end = format.parse(regEnd);
        } catch (ParseException e) {
            Log.d("MMHD", "No expiry alarm for " + title + ": reg_end " + regEnd);
            return null;
        }
        Intent intent = new Intent(ctx, GcmBroadcastReceiver.class);
        intent.putExtra("message", "UPDATE_PR");
        // Request code idx gives one PendingIntent per index. Setting the same index again
        // replaces that alarm's time.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, idx, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device. A time already past fires at once.
        alarmManager.set(AlarmManager.RTC_WAKEUP, end.getTime(), pendingIntent);
        return pendingIntent;
    }
}
