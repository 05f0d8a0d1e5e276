/*
 * Exercises push-message handling end to end. deliver plays a message through the receive
 * broadcast, checks that the listener service was requested and then runs it. The assertions read
 * back the notification, the sticky GCMEvent on the EventBus and the prefs the message caused to
 * be synced. Registration tests check that a token reaches the portal and when the sign-in screen
 * asks for registration. Notifications are read under id 0 and sticky events persist, so tests
 * cancel notifications or clear sticky events between deliveries, and each check sees only the
 * latest message.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.gallenex.mymohid.GCM.GCMEvent;
import com.gallenex.mymohid.GCM.GcmInstanceIDListenerService;
import com.gallenex.mymohid.GCM.GcmMsgListenerService;
import com.gallenex.mymohid.GCM.GcmRegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import de.greenrobot.event.EventBus;

public class PushTest extends AppTestBase {

    /** A push message as the device hands it over: a broadcast that GcmBroadcastReceiver takes. */
    private void deliver(String message) {
        // Clearing sticky events first makes stickyMessage reflect only this delivery, so a
        // message that posts no event reads as null.
        EventBus.getDefault().removeAllStickyEvents();
        // The from extra carries the configured sender id, and the message extra carries the push
        // text.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", app.getString(R.string.gcm_defaultSenderId)).putExtra("message", message));
        idle();
        // The broadcast only requests the service. Robolectric records that start without running
        // it, so the service is built and started by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmMsgListenerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmMsgListenerService.class, started).create().startCommand(0, 1);
    }

    private Notification notification() {
        // The tests expect each message's notification under id 0, so a later message replaces an
        // earlier one.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private String notificationText() {
        Notification notification = notification();
        // Returns null when nothing was posted, which lets tests assert that a message stayed
        // silent.
        return notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private static String stickyMessage() {
        GCMEvent event = EventBus.getDefault().getStickyEvent(GCMEvent.class);
        return event == null ? null : event.getData();
    }

    @Test
    public void registrationSendsThisInstancesTokenToThePortal() throws Exception {
        // handleIntent runs the registration work synchronously. The saved token must then appear
        // among the portal's registered ids, and the sent flag must be set.
        Robolectric.buildIntentService(GcmRegistrationIntentService.class).create().handleIntent();
        String token = prefs.getString("GCM_TOKEN", "");
        waitUntil(() -> portal.regIds.contains(token));
        assertTrue(prefs.getBoolean("GCM_TOKEN_SENT", false));

        // A token refresh only restarts the registration service, checked through the next started
        // service.
        Robolectric.buildService(GcmInstanceIDListenerService.class).create().startCommand(0, 1);
        assertEquals(GcmRegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theFirstStartRegistersOnlyWhileNoTokenWasSent() {
        // Empty prefs mean no token was sent, so the first launch requests registration.
        prefs.edit().clear().commit();
        launch(SignInActivity.class);
        assertEquals(GcmRegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // With the sent flag set, the second launch requests no service.
        prefs.edit().remove("baseUrl").putBoolean("GCM_TOKEN_SENT", true).commit();
        launch(SignInActivity.class);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void updateMessagesSyncEverything() throws Exception {
        // UPDATE is shown refetching donation categories, and UPDATE_PORTAL is shown picking up a
        // changed announcement.
        deliver("UPDATE");
        waitUntil(() -> prefs.contains("cat_details"));
        portal.data.setProperty("get_ann", "Jumuah moves to 1-30 PM");
        deliver("UPDATE_PORTAL");
        waitUntil(() -> prefs.getString("announcements", "").equals("Jumuah moves to 1-30 PM"));
    }

    @Test
    public void anIqamahChangeNotifiesTheChangedMainSalatButNeverSlot3() throws Exception {
        sync();
        // Only Fajr is notified, with the dash in its time turned into a colon. The Maghrib entry
        // sits in slot 3, counting from 0, and is not notified.
        String change = "Iqamah Time Change?Fajr*06-00 AM|Zuhr*01:30 PM|*|Maghrib*07-00 PM|*";
        deliver(change);
        assertEquals("Iqamah time Update:\nFajr:06:00 AM\n", notificationText());
        assertEquals(change, stickyMessage());

        app.getSystemService(NotificationManager.class).cancelAll();
        // A message naming only Fajr at 05:45 AM and slot 3 posts neither a notification nor a
        // sticky event.
        deliver("Iqamah Time Change?Fajr*05:45 AM|*|*|Maghrib*07-00 PM");
        assertNull(notification());
        assertNull(stickyMessage());

        // Turning the setting off suppresses the notification, but the sticky event is still
        // posted.
        prefs.edit().putBoolean("salatTimeChangeNotification", false).commit();
        deliver(change);
        assertNull(notification());
        assertEquals(change, stickyMessage());
    }

    @Test
    public void anAnnouncementNotifiesItsTextUnlessTurnedOff() {
        deliver("ANNOUNCEMENT:Eid prayer at 8-30 AM");
        // The text after "ANNOUNCEMENT:" is notified, with the dash in the time shown as a colon.
        assertEquals("Eid prayer at 8:30 AM", notificationText());
        assertEquals("ANNOUNCEMENT:Eid prayer at 8-30 AM", stickyMessage());

        app.getSystemService(NotificationManager.class).cancelAll();
        prefs.edit().putBoolean("announcementNotification", false).commit();
        deliver("ANNOUNCEMENT:Parking lot closed");
        assertNull(notification());
        assertEquals("ANNOUNCEMENT:Parking lot closed", stickyMessage());
    }

    @Test
    public void newClassesAndEventsAreFetchedAndNotified() throws Exception {
        // New Class and New Event messages are notified verbatim and also fetch programs or events
        // respectively.
        deliver("New Class: Youth Halaqa");
        assertEquals("New Class: Youth Halaqa", notificationText());
        waitUntil(() -> prefs.getString("pr_details", "").equals(portal.data.getProperty("get_pr")));
        deliver("New Event: Fundraising Dinner");
        assertEquals("New Event: Fundraising Dinner", notificationText());
        waitUntil(() -> prefs.getString("fr_details", "").equals(portal.data.getProperty("get_fr")));
    }

    @Test
    public void dataUpdateMessagesFetchThatDataAgain() throws Exception {
        deliver("UPDATE_PR");
        waitUntil(() -> prefs.contains("pr_details"));
        deliver("UPDATE_FR");
        waitUntil(() -> prefs.contains("fr_details"));
        // No notification is cancelled between these three deliveries, so none of them posted one.
        deliver("UPDATE_DONATION");
        waitUntil(() -> prefs.getString("cat_details", "").equals(portal.data.getProperty("get_cat")));
        assertNull(notification());
    }

    @Test
    public void tappingANotificationOpensSignInOrTheRunningHome() {
        deliver("ANNOUNCEMENT:Welcome");
        // With no running task the notification opens SignInActivity. Once a task whose base is
        // HomeActivity is reported, it opens HomeActivity instead.
        assertEquals(SignInActivity.class.getName(),
                shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());

        ActivityManager.RunningTaskInfo home = new ActivityManager.RunningTaskInfo();
        home.baseActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(home));
        deliver("ANNOUNCEMENT:Welcome back");
        assertEquals(HomeActivity.class.getName(),
                shadowOf(notification().contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
