/*
 * Covers the sign-in screen's paths to HomeActivity: skipping sign-in, picking an account, silent
 * sign-in on return, boot start and sign-out. It also covers sync failures, building the portal
 * address from its parts, and the subscribed-masjid and sandbox pickers. pickAccount stands in for
 * the account picker by answering its result, choose drives a spinner the way a tap would, and
 * assertOpensHome waits for the screen to finish and checks what it started. Tests share the base
 * class's prefs and portal, so later launches in a test see what earlier steps stored.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class SignInTest extends AppTestBase {

    /**
     * The activity finishes only after background work, so this waits for that before checking
     * which activity was started.
     */
    private void assertOpensHome(SignInActivity signIn) throws InterruptedException {
        waitUntil(signIn::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps "Sign in" and answers the account picker with an account, or with none. */
    private void pickAccount(SignInActivity signIn, String name, String email) {
        signIn.findViewById(R.id.sign_in_button).performClick();
        // The click must start the picker for a result. The answer comes back as RESULT_OK and
        // carries the name and email only when an email is given, so a null email models a picker
        // that returns no account.
        Intent picker = shadowOf(signIn).getNextStartedActivityForResult().intent;
        assertEquals(GoogleSignInApi.ACTION_PICK_ACCOUNT, picker.getAction());
        Intent answer = new Intent();
        if (email != null) {
            answer.putExtra(GoogleSignInApi.EXTRA_NAME, name).putExtra(GoogleSignInApi.EXTRA_EMAIL, email);
        }
        shadowOf(signIn).receiveResult(picker, Activity.RESULT_OK, answer);
        idle();
    }

    @Test
    public void skippingSignInSyncsEverythingAndOpensHome() throws Exception {
        // Empty prefs make this a first run. pointAtPortal runs after the launch and before the
        // skip click.
        prefs.edit().clear().commit();
        SignInActivity first = launch(SignInActivity.class);
        pointAtPortal();
        first.findViewById(R.id.skipText).performClick();
        assertTrue(prefs.getBoolean("skip_signin", false));
        assertOpensHome(first);
        // Skipping syncs salat times, donation categories and the masjid phone, which is stored
        // already formatted.
        assertEquals(portal.data.getProperty("get_salat"), prefs.getString("salat_info", ""));
        assertEquals(portal.data.getProperty("get_cat"), prefs.getString("cat_details", ""));
        assertEquals("(312) 555-0142", prefs.getString("m_phone", ""));

        // Removing one synced item and launching again shows that a returning skip user is
        // resynced before home opens.
        prefs.edit().remove("cat_details").commit();
        assertOpensHome(launch(SignInActivity.class));
        assertTrue(prefs.contains("cat_details"));
    }

    @Test
    public void anAccountFromThePickerIsKeptSyncedAndSignedInSilentlyNextTime() throws Exception {
        SignInActivity signIn = launch(SignInActivity.class);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.sign_in_button).getVisibility());
        pickAccount(signIn, "Amina Khan", "amina@example.com");
        assertEquals("Amina Khan", prefs.getString("user_name", ""));
        assertEquals("amina@example.com", prefs.getString("user_email", ""));
        assertOpensHome(signIn);

        // On the next launch the button is hidden and the stored account opens home without the
        // picker.
        SignInActivity next = launch(SignInActivity.class);
        assertFalse(next.findViewById(R.id.sign_in_button).isShown());
        assertOpensHome(next);
    }

    @Test
    public void aPickerWithoutAnAccountLeavesTheSignInButton() {
        SignInActivity signIn = launch(SignInActivity.class);
        pickAccount(signIn, null, null);
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.sign_in_button).getVisibility());
        assertFalse(prefs.contains("user_email"));
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void aFailedSyncSaysSoAndOpensNothing() throws Exception {
        // With this key the sync fails: the detail text reports it, nothing is started and no
        // salat data is stored.
        prefs.edit().putBoolean("skip_signin", true).putString("key", "USILCHICAGOOTHER").commit();
        SignInActivity wrongKey = launch(SignInActivity.class);
        TextView detail = (TextView) wrongKey.findViewById(R.id.detail);
        waitUntil(() -> detail.getText().toString().equals("Sync Failure ... Please re-sync"));
        assertNull(shadowOf(wrongKey).getNextStartedActivity());
        assertFalse(prefs.contains("salat_info"));

        // A stopped portal gives the same failure text.
        pointAtPortal();
        portal.stop();
        SignInActivity noPortal = launch(SignInActivity.class);
        TextView noPortalDetail = (TextView) noPortal.findViewById(R.id.detail);
        waitUntil(() -> noPortalDetail.getText().toString().equals("Sync Failure ... Please re-sync"));
        assertNull(shadowOf(noPortal).getNextStartedActivity());
    }

    @Test
    public void createAddressBuildsThePortalAddressAndKey() {
        SignInActivity signIn = launch(SignInActivity.class);
        // A true result stores a base URL built from a host taken from the first part, the other
        // parts as path and a fixed tail. The key joins all four parts upper-cased, so us, il,
        // chicago, demo gives USILCHICAGODEMO.
        assertTrue(signIn.createAddress("us", "il", "chicago", "demo"));
        assertEquals("https://us.mosque-portal.example/il/chicago/demo/masjid/plus/mymohid/", prefs.getString("baseUrl", ""));
        assertEquals("USILCHICAGODEMO", prefs.getString("key", ""));
        // A first part of mohidsb selects a plain-http host named by that part, and the other
        // three parts stay in the path.
        signIn.createAddress("mohidsb", "demo", "demorgn", "meq");
        assertEquals("http://mohidsb.vendor-labs.example/demo/demorgn/meq/masjid/plus/mymohid/", prefs.getString("baseUrl", ""));
        // A second part of mohidtest names the http host, and only the last two parts follow in
        // the path. The key still joins all four parts.
        signIn.createAddress("us", "mohidtest", "r1", "m1");
        assertEquals("http://mohidtest.vendor-labs.example/r1/m1/masjid/plus/mymohid/", prefs.getString("baseUrl", ""));
        assertEquals("USMOHIDTESTR1M1", prefs.getString("key", ""));

        // A NONE part fails: false is returned, a toast explains why, and the previously stored
        // key stays unchanged.
        assertFalse(signIn.createAddress("us", "il", "NONE", "demo"));
        assertEquals("INVALID URL Settings", ShadowToast.getTextOfLatestToast());
        assertEquals("USMOHIDTESTR1M1", prefs.getString("key", ""));
    }

    /** Picks an item as a tap would, with the dialog drawn before and after. */
    private static void choose(Spinner spinner, String item) {
        // Idling the main looper 100 ms before and after setSelection lets the dialog and the
        // selection listener run. An item that isn't offered fails the test with its name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        throw new AssertionError(item + " not offered");
    }

    @Test
    public void choosingASubscribedMasjidKeepsItsAddress() {
        SignInActivity signIn = launch(SignInActivity.class);
        // Entries are separated by * and have six colon-separated fields. The positive button
        // stays disabled until a masjid is chosen.
        signIn.processSubscribeList(new ArrayList<>(Arrays.asList(
                "us:il:chicago:demo:x:Demo Masjid*us:il:naperville:icn:x:Islamic Center*ca:on:toronto:tmc:x:Toronto Masjid")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Choosing a country reveals the state row, and the masjid is picked after the state.
        choose((Spinner) dialog.findViewById(R.id.countrySpinner), "USA");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.stateRL).getVisibility());
        choose((Spinner) dialog.findViewById(R.id.stateSpinner), "IL");
        choose((Spinner) dialog.findViewById(R.id.masjidSpinner), "Islamic Center");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The key joins the first four fields upper-cased, the short name is the fourth field
        // upper-cased, and the title shows the sixth field.
        assertEquals("USILNAPERVILLEICN", prefs.getString("key", ""));
        assertEquals("ICN", prefs.getString("m_short_name", ""));
        assertEquals("Islamic Center", ((TextView) signIn.findViewById(R.id.title_text)).getText().toString());

        // A lone * is treated as an empty list and TIMEOUT as a failed fetch, and each gives its
        // own toast.
        signIn.processSubscribeList(new ArrayList<>(Arrays.asList("*")));
        assertEquals("No Subscribed Masjid Found!", ShadowToast.getTextOfLatestToast());
        signIn.processSubscribeList(new ArrayList<>(Arrays.asList("TIMEOUT")));
        assertEquals("DATA SYNC EXCEPTION!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingASandboxAccountUsesTheOneChosen() {
        SignInActivity signIn = launch(SignInActivity.class);
        // Only the two sandbox entries are offered, so the us entry is left out. Each label is
        // derived from its entry, as "SANDBOX-MEA (CA)" is for the third entry.
        signIn.processDemoList(new ArrayList<>(Arrays.asList(
                "mohidsb:demo:demorgn:msa:x:MSA Demo*us:il:chicago:demo:x:Not a sandbox*mohidsbca:demo:demorgn:mea:x:MEA Demo")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.demoMasjidSpinner);
        assertEquals(2, spinner.getCount());
        choose(spinner, "SANDBOX-MEA (CA)");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The chosen entry's first field names the http host, and its sixth field becomes the
        // screen title.
        assertEquals("http://mohidsbca.vendor-labs.example/demo/demorgn/mea/masjid/plus/mymohid/", prefs.getString("baseUrl", ""));
        assertEquals("MEA Demo", ((TextView) signIn.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void onBootSignInStartsInTheBackgroundAndSyncs() throws Exception {
        // The boot receiver starts an activity with on_boot set. SignInActivity launched with that
        // intent moves its task to the back and still opens home.
        prefs.edit().putBoolean("skip_signin", true).commit();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("on_boot", false));
        SignInActivity signIn = launch(SignInActivity.class, started);
        assertTrue(shadowOf(signIn).isTaskMovedToBack());
        assertOpensHome(signIn);
    }

    @Test
    public void signingOutFromHomeForgetsTheAccount() throws Exception {
        SignInActivity signIn = launch(SignInActivity.class);
        pickAccount(signIn, "Amina Khan", "amina@example.com");
        assertOpensHome(signIn);
        HomeActivity home = launch(HomeActivity.class);
        // Signing out from the home menu finishes home and starts the intent that reopens sign-in.
        // Both that launch and a fresh one then show the sign-in button, and picking an account
        // again still opens home.
        assertTrue(shadowOf(home).clickMenuItem(R.id.sign_out));
        Intent logOut = shadowOf(home).getNextStartedActivity();
        assertTrue(home.isFinishing());
        SignInActivity out = launch(SignInActivity.class, logOut);
        assertEquals(View.VISIBLE, out.findViewById(R.id.sign_in_button).getVisibility());

        SignInActivity next = launch(SignInActivity.class);
        assertEquals(View.VISIBLE, next.findViewById(R.id.sign_in_button).getVisibility());
        assertFalse(next.isFinishing());
        pickAccount(out, "Amina Khan", "amina@example.com");
        assertOpensHome(out);
    }
}
