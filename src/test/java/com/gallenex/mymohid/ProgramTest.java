/*
 * Drives the program screens through Robolectric: listing program cards, expanding one to its
 * details and register button, filling the attendee form until the payment form opens, and
 * checking each program's expiry alarm. The helpers chain together. programCards launches
 * ProgramActivity and digs out the card container, text reads a TextView by id, and register uses
 * both to produce the Intent the attendee form is launched with. Tests share the base class's app,
 * prefs and portal data, and every test except the last reaches sync() before any screen is built.
 */
package com.gallenex.mymohid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallenex.mymohid.GCM.GcmMsgListenerService;
import com.gallenex.mymohid.PR.PRAttendeeActivity;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.PR.ProgramActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;

public class ProgramTest extends AppTestBase {

    /**
     * Launches ProgramActivity and returns the view holding one child per program card. It relies
     * on the content view's first child being a scrolling container whose first child is that
     * list, so a layout change there breaks every card lookup. A null eventId leaves the extra out
     * and lists all programs, while "102" narrows the list to a single card.
     */
    private ViewGroup programCards(String eventId) {
        Intent intent = new Intent(app, ProgramActivity.class);
        if (eventId != null) {
            intent.putExtra("event_id", eventId);
        }
        ViewGroup scroll = (ViewGroup) ((ViewGroup) launch(ProgramActivity.class, intent).findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }

    /**
     * A missing id gives a NullPointerException here and a non-TextView gives a
     * ClassCastException, rather than an assertion message.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the first program's card and taps REGISTER; gives the registration form's Intent. */
    private Intent register() throws InterruptedException {
        // Runs first so the cards come from synced data; with no cards getChildAt(0) returns null
        // and the click below fails.
        sync();
        ViewGroup card = (ViewGroup) programCards(null).getChildAt(0);
        // The card's header is child 0, and clicking it reveals the details panel that holds the
        // register button.
        card.getChildAt(0).performClick();
        card.findViewById(R.id.prgRegisterBtn).performClick();
        // The card's startActivity is recorded on the application's shadow, so the form's Intent
        // is read from there.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void programCardsExpandToTheirDetailsAndRegister() throws Exception {
        sync();
        ViewGroup cards = programCards(null);
        // The synced data is expected to hold two programs, the first priced $300 and the second
        // free.
        assertEquals(2, cards.getChildCount());
        assertEquals("$300", text(cards.getChildAt(0), R.id.prFeeText));
        assertEquals("Free", text(cards.getChildAt(1), R.id.prFeeText));
        // With event id "102" there is only one card, so its title and time range can be read
        // straight from the list container.
        ViewGroup one = programCards("102");
        assertEquals(1, one.getChildCount());
        assertEquals("Arabic for Adults", text(one, R.id.prgTitleText));
        assertEquals("07:00 PM to 08:30 PM", text(one, R.id.prgDateTimeTxt));

        ViewGroup card = (ViewGroup) cards.getChildAt(0);
        View details = card.getChildAt(1);
        // The same details view is checked before and after the click, so expanding toggles its
        // visibility rather than replacing it.
        assertEquals(View.GONE, details.getVisibility());
        card.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(text(details, R.id.prgDetailsText).contains("Instructor: Sr. Amina"));
        details.findViewById(R.id.prgRegisterBtn).performClick();
        // The register click hands the program to PRAttendeeActivity as string extras: id, start
        // time, one-time and monthly fee, whether recurring payment is allowed, and the number of
        // months. The payment summary later shows 300 and 6 payments of 50 from these.
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(PRAttendeeActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("101", form.getStringExtra("prog_id"));
        assertEquals("10:00 AM", form.getStringExtra("start_time"));
        assertEquals("300", form.getStringExtra("prog_fee_one_time"));
        assertEquals("50", form.getStringExtra("prog_fee_monthly"));
        assertEquals("Y", form.getStringExtra("rec_allowed"));
        assertEquals("6", form.getStringExtra("num_months"));
    }

    @Test
    public void registrationAsksForWhatIsMissingThenOpensThePaymentForm() throws Exception {
        PRAttendeeActivity form = launch(PRAttendeeActivity.class, register());
        // Submitting the empty form shows one toast that lists every missing item on its own line.
        form.findViewById(R.id.prgRegBtn).performClick();
        assertEquals("Student Name is missing\nPhone Number or Email Address missing\nSelect One-Time or Recurring Payment",
                ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.programStudentNameTxt)).setText("Yusuf Khan");
        ((EditText) form.findViewById(R.id.programRegEmailTxt)).setText("amina@example.com");
        // Choosing recurring payment reveals the row with the number of recurring payments.
        form.findViewById(R.id.prog_rec_btn).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.prog_recNumRow).getVisibility());
        // With student and contact filled in, submitting asks for the payer's name in a dialog.
        // Confirming it without typing a name raises a fresh dialog instead of continuing.
        form.findViewById(R.id.prgRegBtn).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog askedAgain = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(askedAgain != nameDialog && askedAgain.isShowing());
        // No activity may start until a name has been accepted.
        assertNull(shadowOf(form).getNextStartedActivity());
        ((EditText) askedAgain.findViewById(R.id.nameEntry)).setText("Amina Khan");
        askedAgain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The amount is the one-time fee, and type 2 marks the recurring choice. The accepted name
        // and the typed email are both stored in prefs.
        Intent payment = shadowOf(form).getNextStartedActivity();
        assertEquals(MainPaymentFormActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("300", payment.getStringExtra("payment_amount"));
        assertEquals(2, payment.getIntExtra("payment_type", 0));
        assertEquals("Amina Khan", prefs.getString("user_name", ""));
        assertEquals("amina@example.com", prefs.getString("user_email", ""));

        // The payment form's first content view is a TextView that summarises payer, program,
        // student and schedule.
        String shown = ((TextView) ((ViewGroup) launch(MainPaymentFormActivity.class, payment)
                .findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertTrue(shown, shown.startsWith("Amina Khan\namina@example.com"));
        assertTrue(shown, shown.contains("For: Weekend Quran School\nStudent: Yusuf Khan"));
        assertTrue(shown, shown.contains("Amount: $300\n6 monthly payments of $50"));
    }

    @Test
    public void aOneTimePaymentIsTheFee() throws Exception {
        // With a name and phone already stored, the test expects no name dialog, and the submit
        // click goes straight to the payment form.
        prefs.edit().putString("user_name", "Amina Khan").putString("user_phone", "312 555 0199").commit();
        ActivityController<PRAttendeeActivity> controller = Robolectric.buildActivity(PRAttendeeActivity.class, register()).setup();
        PRAttendeeActivity form = controller.get();
        ((EditText) form.findViewById(R.id.programStudentNameTxt)).setText("Yusuf Khan");
        ((EditText) form.findViewById(R.id.programRegPhoneTxt)).setText("312 555 0100");
        // Cycling the activity through pause, stop, restart and resume checks that the typed
        // fields survive the cycle.
        controller.pause().stop().restart().start().resume();
        form.findViewById(R.id.prog_one_time_btn).performClick();
        form.findViewById(R.id.prgRegBtn).performClick();
        Intent payment = shadowOf(form).getNextStartedActivity();
        // The phone typed in the form wins over the one stored in prefs.
        assertEquals("312 555 0100", payment.getStringExtra("payment_phone"));
        assertEquals("300", payment.getStringExtra("payment_amount"));
        // Type 1 marks a one-time payment, and the summary then ends with the one-time line
        // instead of a monthly schedule.
        assertEquals(1, payment.getIntExtra("payment_type", 0));
        assertTrue(((TextView) ((ViewGroup) launch(MainPaymentFormActivity.class, payment)
                .findViewById(android.R.id.content)).getChildAt(0)).getText().toString().endsWith("One-time payment"));
    }

    @Test
    public void eachProgramHasAnExpiryAlarmThatFetchesTheProgramsAgain() throws Exception {
        sync();
        // One alarm is expected per synced program. One of them fires at local midnight of
        // 12/31/2030, parsed with the default time zone to match the alarm's trigger time.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        long regEnd = new SimpleDateFormat("MM/dd/yyyy").parse("12/31/2030").getTime();
        assertTrue(scheduled.stream().anyMatch(alarm -> alarm.triggerAtTime == regEnd));

        // Replacing the portal's program data before firing shows whether the alarm really
        // refetches, because the new entry begins with "Youth Halaqa".
        portal.data.setProperty("get_pr", "Youth Halaqa:103?12/31/2031:0:N:0:0:Br. Ali:Hall:Friday:Snacks:01/01/2027:12/31/2027:07-00 PM:08-00 PM");
        // Robolectric records started services without running them, so the test builds and starts
        // GcmMsgListenerService itself.
        alarms.fireAlarm(scheduled.get(0));
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmMsgListenerService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GcmMsgListenerService.class, started).create().startCommand(0, 1);
        waitUntil(() -> prefs.getString("pr_details", "").startsWith("Youth Halaqa"));
    }

    @Test
    public void anUnreadableRegistrationEndSetsNoAlarm() {
        // The test name marks this entry's registration end as unreadable. Construction must still
        // succeed, with no expiry intent and no alarm scheduled.
        PRInfo program = new PRInfo(app, "Open Class:9?ongoing:0:N:0:0:Br. Ali:Hall:Friday:-:-:-:7-00 PM:8-00 PM", 0);
        assertNull(program.getExpiryIntent());
        assertTrue(shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }
}
