/*
 * Base class for Robolectric tests that run the app against a local Portal server started before
 * each test. Setup writes the portal's address and key into the baseUrl and key prefs. Tests start
 * screens through launch, so teardown can unregister them from the default EventBus. waitUntil
 * pumps the main looper while background HTTP work finishes, and sync runs a full
 * UpdateHelper.updateData and returns once its answers are stored.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import portal.Portal;

/** Runs the app in Robolectric against the stand-in portal, started on loopback for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Portal portal;
    protected Application app;
    protected SharedPreferences prefs;
    private final List<Activity> launched = new ArrayList<>();

    @Before
    public void startPortal() throws Exception {
        // The portal.data system property can select another data set; Portal.SAMPLE is the
        // default.
        portal = new Portal(System.getProperty("portal.data", Portal.SAMPLE));
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        pointAtPortal();
    }

    /** The baseUrl and key prefs, as createAddress keeps them, pointed at the stand-in portal. */
    protected void pointAtPortal() {
        // commit, so both values are stored before any request URL is built.
        prefs.edit().putString("baseUrl", portal.baseUrl()).putString("key", portal.key()).commit();
    }

    @After
    public void stopPortal() {
        // The default EventBus lives for the whole process, so an activity left registered would
        // receive events in later tests.
        for (Activity activity : launched) {
            if (EventBus.getDefault().isRegistered(activity)) {
                EventBus.getDefault().unregister(activity);
            }
        }
        portal.stop();
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup drives the activity through create, start, postCreate, resume and visible; idle
        // then runs work posted to the main looper.
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        launched.add(activity);
        idle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(app, activityClass));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background work answers. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A 15-second limit in nanoseconds; nanoTime is used because it does not jump with the
        // wall clock.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < end);
            // Sleeping gives the background thread time to run, and idle then delivers its
            // main-thread callbacks, such as onPostExecute.
            Thread.sleep(10);
            idle();
        }
    }

    /** A full sync, as the app starts it, finished. */
    protected void sync() throws InterruptedException {
        UpdateHelper.getInstance(app).updateData();
        // processInfo commits every pref in one go, so cat_details appearing means the whole sync
        // is stored. A failed sync never writes it, so the wait then ends in the timeout
        // assertion.
        waitUntil(() -> prefs.contains("cat_details"));
    }
}
