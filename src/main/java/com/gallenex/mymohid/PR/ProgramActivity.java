/*
 * Builds a scrolling vertical list of cards from UpdateHelper.getPrList; each ProgramCard gets the
 * program's title and PRInfo plus its own ProgramExpand. When an event_id extra is present, only
 * programs whose prog_id equals it get a card; home's program cards launch this screen that way.
 * The expand fills a details text from the PRInfo and wires the REGISTER button to start
 * PRAttendeeActivity with that program's times, fees, recurring terms, title and id.
 */
package com.gallenex.mymohid.PR;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gallenex.mymohid.CustomCards.ProgramCard;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.UpdateHelper;

import it.gmariotti.cardslib.library.internal.CardExpand;
import it.gmariotti.cardslib.library.view.CardView;

/**
 * A ProgramCard for each kept program, or only for the one named by the event_id extra. A card
 * expands to the program's details and a REGISTER button.
 */
public class ProgramActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the intent has no event_id, for example when opened from the drawer; then
        // every kept program gets a card.
        String eventId = getIntent().getStringExtra("event_id");
        LinearLayout cardsList = new LinearLayout(this);
        cardsList.setOrientation(LinearLayout.VERTICAL);
        for (PRInfo program : UpdateHelper.getInstance(this).getPrList()) {
            // Matching is by string equality on prog_id: an id that matches nothing leaves the
            // screen empty, and programs sharing an id all appear.
            if (eventId != null && !eventId.equals(program.prog_id)) {
                continue;
            }
            ProgramCard card = new ProgramCard(this);
            card.pHeader = program.prog_title;
            card.progInfo = program;
            // Each card gets its own ProgramExpand bound to its PRInfo, so the expanded details
            // and the register extras belong to that card's program.
            card.addCardExpand(new ProgramExpand(program));
            CardView cardView = new CardView(this);
            cardView.setCard(card);
            cardsList.addView(cardView);
        }
        // The LinearLayout has no scrolling of its own; wrapping it in the ScrollView is what lets
        // a long program list scroll.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(cardsList);
        setContentView(scroll);
    }

    /**
     * An inner class rather than a static one, so it can use ProgramActivity.this as the context
     * for the layout and for the register intent.
     */
    private class ProgramExpand extends CardExpand {
        private final PRInfo program;

        ProgramExpand(PRInfo program) {
            super(ProgramActivity.this, R.layout.program_expand_layout);
            this.program = program;
        }

        /**
         * Runs each time the expand's view is set up. It sets the text and the click listener
         * afresh, so repeating it just overwrites both.
         */
        @Override
        public void setupInnerViewElements(ViewGroup parent, View view) {
            ((TextView) view.findViewById(R.id.prgDetailsText)).setText("Instructor: " + program.pr_instr
                    + "\nVenue: " + program.pr_venue + "\nDays: " + program.pr_days
                    + "\nFrom " + program.start_date + " to " + program.end_date
                    + "\nRegister by " + program.reg_end + "\n" + program.pr_adl_info);
            view.findViewById(R.id.prgRegisterBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The program's fields are sent one by one as extras instead of the PRInfo
                    // itself, so the next screen sees only these keys.
                    Intent i = new Intent(ProgramActivity.this, PRAttendeeActivity.class);
                    i.putExtra("start_time", program.start_time);
                    i.putExtra("end_time", program.end_time);
                    i.putExtra("prog_fee_one_time", program.pr_fee);
                    i.putExtra("prog_fee_monthly", program.rec_amount);
                    i.putExtra("rec_allowed", program.is_rec);
                    i.putExtra("num_months", program.rec_months);
                    i.putExtra("prog_title", program.prog_title);
                    i.putExtra("prog_id", program.prog_id);
                    startActivity(i);
                }
            });
        }
    }
}
