/*
 * Drives the home screen and the screens it opens, end to end. Most tests sync from the local
 * portal first, launch an activity, and then check view text, text colors and the Intent of the
 * next started activity. Some tests change portal data or prefs beforehand, to cover a missing
 * fundraiser, more announcements than are shown, or fixed salat times. Robolectric records started
 * activities in a queue, and each read removes one, so every click is checked against its own
 * start.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.SwitchPreference;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenex.mymohid.Announcements.AnnouncementActivity;
import com.gallenex.mymohid.Donation.DonationCategoriesActivity;
import com.gallenex.mymohid.FR.MainFRActivity;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.salat.MainSalatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Date;

@Config(qualifiers = "h800dp") // tall enough for every drawer row
public class HomeTest extends AppTestBase {

    /**
     * Reads a TextView's text by id within a card or row, so the same id can be looked up under
     * different cards.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when nothing was started, which lets tests assert that a click opened no
     * screen; reading also removes the recorded start.
     */
    private static String startedClass(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void homeShowsACardForTheFundraiserAndEachProgram() throws Exception {
        sync();
        HomeActivity home = launch(HomeActivity.class);
        ViewGroup cards = (ViewGroup) home.findViewById(R.id.cardsList);
        // The fundraiser card plus two program cards; the next test, without a fundraiser, expects
        // two.
        assertEquals(3, cards.getChildCount());
        assertEquals("Masjid Expansion Fund", text(cards.getChildAt(0), R.id.eventsCardTitleText));
        assertEquals("12/20/2026 06:30 PM", text(cards.getChildAt(0), R.id.frprDateTimeText));
        View quranSchool = cards.getChildAt(1);
        assertEquals("Weekend Quran School", text(quranSchool, R.id.eventsCardTitleText));
        assertEquals("10:00 AM to 12:00 PM", text(quranSchool, R.id.frprDateTimeText));
        assertEquals(Color.parseColor("#FC4349"), ((TextView) quranSchool.findViewById(R.id.satTxt)).getCurrentTextColor());
        assertEquals(Color.parseColor("#D7DADB"), ((TextView) quranSchool.findViewById(R.id.monTxt)).getCurrentTextColor());

        // Clicking a program card opens ProgramActivity with event_id set to that program's id, so
        // only that program is listed there.
        quranSchool.performClick();
        Intent program = shadowOf(home).getNextStartedActivity();
        assertEquals(ProgramActivity.class.getName(), program.getComponent().getClassName());
        assertEquals("101", program.getStringExtra("event_id"));
        // The fundraiser card's info button opens MainFRActivity; the program start was already
        // taken off the queue above.
        cards.getChildAt(0).findViewById(R.id.fr_info_btn).performClick();
        assertEquals(MainFRActivity.class.getName(), startedClass(home));
    }

    @Test
    public void noFundraiserCardForNoEvent() throws Exception {
        // With get_fr answering "No Event", HomeActivity skips the fundraiser card, so the first
        // card is a program.
        portal.data.setProperty("get_fr", "No Event");
        sync();
        ViewGroup cards = (ViewGroup) launch(HomeActivity.class).findViewById(R.id.cardsList);
        assertEquals(2, cards.getChildCount());
        assertEquals("Weekend Quran School", text(cards.getChildAt(0), R.id.eventsCardTitleText));
    }

    /**
     * A row that is not laid out has no view holder, so this lookup depends on every row fitting
     * on the screen.
     */
    private static View drawerRow(HomeActivity home, int position) {
        RecyclerView navList = (RecyclerView) home.findViewById(R.id.navRecycler);
        return navList.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theDrawerShowsTheMasjidAndOpensEachScreen() throws Exception {
        sync();
        HomeActivity home = launch(HomeActivity.class);
        // Clicking the home item calls onOptionsItemSelected, which opens the drawer.
        shadowOf(home).clickMenuItem(android.R.id.home);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The drawer opens by animation; advancing the clock a second and running one scroll step
        // lets it settle before isDrawerOpen is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // as the next frame drawn would
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Position 0 is the header, showing the masjid name and the contact prefs written by sync.
        View header = drawerRow(home, 0);
        assertEquals("Demo Masjid", text(header, R.id.m_name_slider));
        assertEquals("123 Main St, Chicago IL 60601", text(header, R.id.masjidAddress));
        // Each header click must start an Intent built from the synced details: the name and the
        // profile image open the site, email starts a mail Intent, phone dials, and address opens
        // a geo query with the address encoded.
        header.findViewById(R.id.m_name_slider).performClick();
        assertEquals("https://demo-masjid.example/", shadowOf(home).getNextStartedActivity().getDataString());
        header.findViewById(R.id.email).performClick();
        assertArrayEquals(new String[]{"info@demo-masjid.example"},
                shadowOf(home).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL));
        header.findViewById(R.id.masjidPhone).performClick();
        assertEquals("tel:(312) 555-0142", shadowOf(home).getNextStartedActivity().getDataString());
        header.findViewById(R.id.masjidAddress).performClick();
        assertEquals("geo:0,0?q=123%20Main%20St%2C%20Chicago%20IL%2060601", shadowOf(home).getNextStartedActivity().getDataString());
        header.findViewById(R.id.circleView).performClick();
        assertEquals("https://demo-masjid.example/", shadowOf(home).getNextStartedActivity().getDataString());

        // Drawer rows 1 to 7 in order; null marks the one row that starts nothing and shows a
        // toast instead.
        Class<?>[] screens = {DonationCategoriesActivity.class, ProgramActivity.class, MainFRActivity.class,
                MainSalatActivity.class, null, AnnouncementActivity.class, SettingsPref.class};
        // Each row's start is read right after its click, so a row that starts nothing yields null
        // rather than an earlier start.
        for (int row = 1; row <= screens.length; row++) {
            drawerRow(home, row).performClick();
            Class<?> screen = screens[row - 1];
            assertEquals(screen == null ? null : screen.getName(), startedClass(home));
        }
        // ShadowToast returns the latest toast, and the rows after the null row start screens
        // without toasting, so this sees that row's toast.
        assertEquals("COMING SOON ....", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFundraiserRowWithoutAFundraiser() throws Exception {
        // No sync is run here, so fr_details is absent when the row is first clicked.
        HomeActivity home = launch(HomeActivity.class);
        drawerRow(home, 3).performClick();
        assertEquals("No Fundraiser found !", ShadowToast.getTextOfLatestToast());
        // "No Event" is treated like no fundraiser, so the row must start no screen.
        prefs.edit().putString("fr_details", "No Event").commit();
        drawerRow(home, 3).performClick();
        assertNull(startedClass(home));
    }

    @Test
    public void salatShowsTheMainSalatAndKeepsTheMuteSwitches() throws Exception {
        sync();
        // Sleeps one second at a time until 23:58:59 has passed.
        while (LocalTime.now().isAfter(LocalTime.of(23, 58, 59))) {
            Thread.sleep(1000); // in the day's last minute no salat is ahead
        }
        // Fajr and Zuhr at midnight are behind now, Isha a minute before the next midnight ahead of it
        prefs.edit().putString("salat_info", "Fajr*12:00 AM|Zuhr*12:00 AM|Asr*After Zuhr|Maghrib*Sunset|Isha*11:59 PM").commit();
        // Built with a controller instead of launch, so this same activity can be paused, stopped
        // and destroyed below.
        ActivityController<MainSalatActivity> controller = Robolectric.buildActivity(MainSalatActivity.class).setup();
        // The root view reaches the fragment's views as well as the activity's.
        View salat = controller.get().findViewById(R.id.allMainMute).getRootView();
        assertEquals("Isha", text(salat, R.id.ishaTitle));
        // A slot whose time is words shows those words in place of a time.
        assertEquals("After Zuhr", text(salat, R.id.asrTime));
        assertEquals(new SimpleDateFormat("EEEE MMMM d yyyy").format(new Date()), text(salat, R.id.currentSalatDay));
        // Isha is the only salat still ahead, so its title is in colorAccent while Fajr's stays
        // black.
        int accent = app.getResources().getColor(R.color.colorAccent);
        assertEquals(accent, ((TextView) salat.findViewById(R.id.ishaTitle)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) salat.findViewById(R.id.fajrTitle)).getCurrentTextColor());
        assertEquals(View.INVISIBLE, salat.findViewById(R.id.maghribMute).getVisibility());

        // The switch states asserted after recreation depend on these three clicks and their
        // order.
        salat.findViewById(R.id.zuhrMute).performClick();
        salat.findViewById(R.id.allMainMute).performClick();
        salat.findViewById(R.id.fajarMute).performClick();
        // The first activity is torn down before a new one is built, so the switches asserted next
        // come from storage, not from live views.
        controller.pause().stop().destroy();
        View again = Robolectric.buildActivity(MainSalatActivity.class).setup().get().findViewById(R.id.allMainMute).getRootView();
        assertEquals(false, ((SwitchCompat) again.findViewById(R.id.allMainMute)).isChecked());
        assertEquals(false, ((SwitchCompat) again.findViewById(R.id.fajarMute)).isChecked());
        assertEquals(true, ((SwitchCompat) again.findViewById(R.id.zuhrMute)).isChecked());
        assertEquals(true, ((SwitchCompat) again.findViewById(R.id.ishaMute)).isChecked());
    }

    /**
     * The first child of android.R.id.content is the view each screen passed to setContentView.
     */
    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void announcementsDonationsAndTheFundraiserShowWhatWasSynced() throws Exception {
        // Twelve announcements, more than AnnouncementActivity lists; it must show the first ten,
        // ending with A10.
        portal.data.setProperty("get_ann", "A1*A2*A3*A4*A5*A6*A7*A8*A9*A10*A11*A12");
        sync();
        ListView announcements = (ListView) content(launch(AnnouncementActivity.class));
        assertEquals(10, announcements.getCount());
        assertEquals("A10", announcements.getItemAtPosition(9));
        ListView categories = (ListView) content(launch(DonationCategoriesActivity.class));
        assertEquals(4, categories.getCount());
        assertEquals("Zakat al-Fitr", categories.getItemAtPosition(3));
        TextView fundraiser = (TextView) content(launch(MainFRActivity.class));
        // Checks a value from the part before '?' and the description after it, both taken from
        // the synced fundraiser.
        assertTrue(fundraiser.getText().toString().contains("Raised: $132500"));
        assertTrue(fundraiser.getText().toString().contains("Help us build the new prayer hall"));
    }

    @Test
    public void settingsShowTheNotificationSwitchesOnByDefault() {
        // menu_type names the preferences xml that SettingsPref loads.
        SettingsPref settings = launch(SettingsPref.class, new Intent(app, SettingsPref.class).putExtra("menu_type", R.xml.prefs));
        SwitchPreference announcements = (SwitchPreference) settings.findPreference("announcementNotification");
        SwitchPreference salat = (SwitchPreference) settings.findPreference("salatTimeChangeNotification");
        // Neither switch has a stored value yet, so their checked state comes from the xml
        // defaults.
        assertTrue(announcements.isChecked() && salat.isChecked());
        ListView list = settings.getListView();
        // Clicking the second list row toggles the salat switch. The pref is read with a default
        // of true, so only a stored false passes.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        assertEquals(false, prefs.getBoolean("salatTimeChangeNotification", true));
    }
}
