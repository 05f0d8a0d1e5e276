/*
 * Receives push messages and routes each one by its "message" text: update commands make
 * UpdateHelper refresh cached data, and iqamah changes, announcements, new classes and new events
 * may also raise a system notification. Iqamah and announcement messages are also posted as sticky
 * GCMEvent objects on the default EventBus, so subscribers that register later still get the
 * latest one. processIqamahChangeNotification compares the times in the message with
 * UpdateHelper's salat list and counts the differences. sendNotification uses isAppRunning to
 * choose HomeActivity or SignInActivity as the tap target, then shows one notification under a
 * fixed ID.
 */
package com.gallenex.mymohid.GCM;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.gallenex.mymohid.HomeActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.SignInActivity;
import com.gallenex.mymohid.UpdateHelper;
import com.gallenex.mymohid.salat.SalatInfo;
import com.google.android.gms.gcm.GcmListenerService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GcmMsgListenerService extends GcmListenerService {

    private static final String TAG = "MMHD";
    GCMEvent notification;
    private EventBus eb = EventBus.getDefault();
    private Handler handler;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value
     *              pairs.
     *
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Every branch below calls equals or contains on this value, so the bundle must carry a
        // "message" string.
        String message = data.getString("message");

        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);

        GCMEvent notification = new GCMEvent(message);

        // Only the first matching test runs, so order matters: a text containing both "New Class:"
        // and "UPDATE_PR" refreshes PR data and notifies, and never reaches the UPDATE_PR-only
        // branch.
        if(message.equals("UPDATE")||message.contains("UPDATE_PORTAL")){
           UpdateHelper.getInstance(this).updateData();
        }else if(message.contains("Iqamah Time Change")){
            // notification
            int numMatches = processIqamahChangeNotification(message);
            // Event bus
            if(numMatches>0)EventBus.getDefault().postSticky(notification);
        }else if(message.contains("ANNOUNCEMENT:")){
            // The preference defaults to true; when it is false the notification is skipped, but
            // the sticky event is still posted.
            boolean sendNotification = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("announcementNotification", true);
            // notification
            if(sendNotification)sendNotification(message);
            // announcement update
            EventBus.getDefault().postSticky(notification);

        }else if(message.contains("New Class:")){
            // pr update
            UpdateHelper.getInstance(this).updatePrData();
            // notification
            sendNotification(message);
        }else if(message.contains("UPDATE_PR")){
            //Just pr updates
            UpdateHelper.getInstance(this).updatePrData();

        }else if(message.contains("UPDATE_FR")){
            //Just fr updates
            UpdateHelper.getInstance(this).updateFrData();

        }else if(message.contains("New Event:")){

            // fr update
            UpdateHelper.getInstance(this).updateFrData();
            // notification
            sendNotification(message);

        }else if(message.contains("UPDATE_DONATION")){
            // Donation updates refresh only category data and show no notification; a text
            // matching none of the tests is ignored.
            UpdateHelper.getInstance(this).updateCatData();

        }
    }

    /**
     * Expects "<prefix>?T*time|T*time|..." where entry i lines up with entry i of the salat list;
     * for example "Iqamah Time Change?A*6-00|*|C*4-30" checks positions 0 and 2 only, and the
     * return value is the number of differing times.
     */
    private int processIqamahChangeNotification(String message){
        boolean sendNotification = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("salatTimeChangeNotification", true);
        ArrayList<SalatInfo> tempSalatList = UpdateHelper.getInstance(this).getSalatList();

        String notificationMsg = "Iqamah time Update:\n";
        int iqamahChangeCount = 0;

        // Takes the part after the first "?" and splits it on "|", one entry per salat slot.
        String tempNewSalatArray[] = message.split("\\?")[1].split("\\|");

        for(int i=0; i<tempNewSalatArray.length; i++){
            // An empty entry or a lone "*" marks an unchanged slot and is skipped, but it still
            // holds its index, so later entries stay aligned with the salat list.
            if(!tempNewSalatArray[i].equals("*") && !tempNewSalatArray[i].equals("")){

                String newTitle = tempNewSalatArray[i].split("\\*")[0];
                String newTime = tempNewSalatArray[i].split("\\*")[1];
                String currentTime = tempSalatList.get(i).getSalat_time();
                //Check if the salat is not jumuah
                if(i==3){

                } else if(!newTime.equals(currentTime)){
                    //notification msg
                    notificationMsg += newTitle + ":" + newTime + "\n";
                    // Index 3 is excluded above, so a change there is neither listed nor counted,
                    // and on its own it cannot trigger the notification or the sticky event.
                    iqamahChangeCount++;
                }
            }
        }

        // Notification
        if(sendNotification && iqamahChangeCount > 0)sendNotification(notificationMsg);

        // The caller posts the sticky event only when this count is above zero.
        return iqamahChangeCount;

    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message) {

        // For announcements only the text after the first "ANNOUNCEMENT:" marker is shown, e.g.
        // "ANNOUNCEMENT:Hall closed" becomes "Hall closed".
        String notificationMsg = message;
        if(message.contains("ANNOUNCEMENT:")){
            notificationMsg = message.split("ANNOUNCEMENT:")[1];
        }

        Intent intent;

        // A tap opens HomeActivity when a task rooted at it exists, otherwise SignInActivity.
        Boolean isHomeActivityRunning = isAppRunning();
        if(isHomeActivityRunning){
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, SignInActivity.class);
        }

        String notificationName;
        if("com.gallenex.mymohid.dsf".equals("com.gallenex.mymohid.masjidconnect")){
            //GET Masjid Short NAME
            notificationName = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("m_short_name",getString(R.string.app_name));
        }else{
            notificationName = getString(R.string.app_name);
        }

        GcmBroadcastReceiver.completeWakefulIntent(intent);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Dashes become colons, so an iqamah line "A:6-00" displays as "A:6:00".
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(notificationName)
                .setContentText(notificationMsg.replace("-", ":"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed ID 0, each new notification replaces the one still shown instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    public boolean isAppRunning() {
        //Get the instance of ActivityManager
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every task the system reports; because the match uses contains on the base
        // activity's class name, any class whose name includes "HomeActivity" counts.
        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(Integer.MAX_VALUE);
        boolean returned = false;

        //Check if app is running
        for (ActivityManager.RunningTaskInfo task : list) {
            if(task.baseActivity.getClassName().contains("HomeActivity")){
                returned = true;
                break;
            }
        }
        return returned;
    }
}
