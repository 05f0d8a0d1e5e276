package com.gallenex.mymohid.GCM;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The full wake lock turns the screen on while the message is handed off; it is released
        // at the end of this method.
        PowerManager.WakeLock new_wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP |
                PowerManager.ON_AFTER_RELEASE, "WakeLock");

        //Acquire the lock
        new_wakeLock.acquire();
        // Explicitly specify that GcmMsgListenerService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmMsgListenerService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, intent.setComponent(comp));
        // The result is set after the service start so the broadcast reports success to the
        // sender.
        setResultCode(Activity.RESULT_OK);

        //Release the lock
        new_wakeLock.release();
    }

}
