package com.gallenex.mymohid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On boot, starts SignInActivity with on_boot, which keeps itself in the background and syncs.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only boot completion starts the sign-in screen. Any other action is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent start = new Intent(context, SignInActivity.class);
            start.putExtra("on_boot", true);
            // A receiver's context is not an activity, so starting one from it needs a new task.
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(start);
        }
    }
}
