/*
 * Renders one card for either a fundraiser or a program, picked by cardType, and routes taps to
 * the matching screen. The caller sets the public fields before the card is bound: header and
 * headerFont always, PRDetails for program cards, and EventInfo for every other card type. Both
 * the whole-card click listener added at construction and the info button wired in
 * setupInnerViewElements read cardType and PRDetails only when tapped. So those fields may be
 * filled after construction, as long as it happens before binding or clicking.
 */
package com.gallenex.mymohid.CustomCards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallenex.mymohid.FR.MainFRActivity;
import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.Utils.MyMV;

import it.gmariotti.cardslib.library.internal.Card;

/**
 * Card showing a fundraiser (cardType 1) or a program (cardType 2)
 */
public class EventsCard extends Card {
    /**
     * Title text, shown in the header TextView with headerFont.
     */
    public String header;
    /**
     * Compared with MyMV.CARD_TYPE_FR and MyMV.CARD_TYPE_PR; a value matching neither gets the
     * fundraiser layout but ignores taps.
     */
    public int cardType;
    /**
     * Fundraiser details: the part before the first '?' is split on ':', with field 4 shown as the
     * date and field 5 as the time.
     */
    public String EventInfo;
    /**
     * Program details, read only when cardType is the program type; prog_id is passed to
     * ProgramActivity.
     */
    public PRInfo PRDetails;
    public Typeface headerFont;
    private Context contxt;
    /**
     * Index-aligned with daysIconsArray, so daysArray[i] decides the colour of the view
     * daysIconsArray[i].
     */
    private String[] daysArray = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
    private int[] daysIconsArray = {R.id.sunTxt,R.id.monTxt,R.id.tuesTxt,R.id.wedTxt,R.id.thursTxt,R.id.friTxt,R.id.satTxt};

    /**
     * Constructor with an inner layout
     */
    public EventsCard(Context context, int innerLayout) {
        // Adds the click handler; the card type is not read yet, only later when the card is
        // tapped.
        super(context, innerLayout);
        init(context);
    }

    /**
     * Constructor
     */
    public EventsCard(Context context) {
        // Uses the default events layout and adds the shadow background, which the layout-taking
        // constructor does not set.
        this(context, R.layout.events_card_layout);
        setBackgroundResource(context.getResources().getDrawable(R.drawable.shadow_191541));
    }

    /**
     * Init
     */
    private void init(final Context cont) {

        setOnClickListener(new OnCardClickListener() {
            @Override
            public void onClick(Card card, View view) {
                // Fundraiser cards open the fundraiser screen with no extras.
                if (cardType == MyMV.CARD_TYPE_FR) {
                    Intent i = new Intent(cont, MainFRActivity.class);
                    cont.startActivity(i);
                } else if (cardType == MyMV.CARD_TYPE_PR) {
                    // Program cards pass their id as "event_id"; PRDetails must be non-null by the
                    // time of the tap.
                    String eventId = PRDetails.prog_id;
                    Intent i = new Intent(cont, ProgramActivity.class);
                    i.putExtra("event_id", eventId);
                    cont.startActivity(i);
                }
            }
        });

    }

    /**
     * This method builds inner view elements
     */
    @Override
    public void setupInnerViewElements(final ViewGroup parent, View view) {
        TextView headerTxt = (TextView) view.findViewById(R.id.eventsCardTitleText);
        TextView dateTimeText = (TextView) view.findViewById(R.id.frprDateTimeText);
        headerTxt.setTypeface(headerFont);
        headerTxt.setText(header);
        Button EventInfoB = (Button) view.findViewById(R.id.fr_info_btn);
        // The button repeats the whole-card navigation, so both entry points open the same screen.
        EventInfoB.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (cardType == MyMV.CARD_TYPE_FR) {
                    Intent i = new Intent(parent.getContext(), MainFRActivity.class);
                    parent.getContext().startActivity(i);
                } else if (cardType == MyMV.CARD_TYPE_PR) {
                        String eventId = PRDetails.prog_id;
                        Intent i = new Intent(parent.getContext(), ProgramActivity.class);
                        i.putExtra("event_id",eventId);
                        parent.getContext().startActivity(i);
                } }
        });
        FrameLayout frLabelFrame = (FrameLayout) view.findViewById(R.id.FRCardFrame);

        // Program cards: stored times use '-' as the separator and are shown with ':', e.g.
        // "09-30" to "11-00" becomes "09:30 to 11:00".
        if (cardType == MyMV.CARD_TYPE_PR) {
            frLabelFrame.setBackgroundColor(Color.parseColor("#009688"));
            String tempStartTime = PRDetails.start_time.replace("-", ":");
            String tempEndTime = PRDetails.end_time.replace("-", ":");
            String tempDaysOffered = PRDetails.pr_days;
            dateTimeText.setText(tempStartTime + " to " + tempEndTime);
            // Matching is by substring, e.g. pr_days "Monday,Friday" colours only the Monday and
            // Friday views with the highlight and the rest grey.
            for (int i=0;i<7;i++){
                if (tempDaysOffered.contains(daysArray[i])){
                    ((TextView) view.findViewById(daysIconsArray[i])).setTextColor(Color.parseColor("#FC4349"));
                } else
                {
                    ((TextView) view.findViewById(daysIconsArray[i])).setTextColor(Color.parseColor("#D7DADB"));
                }
            }
            ((Button) view.findViewById(R.id.fr_info_btn)).setText("REGISTER");
        } else {
            // E.g. EventInfo "a:b:c:d:Jan 5:18-00?x" gives date "Jan 5" and time "18:00"; fewer
            // than six ':' fields before '?' throws ArrayIndexOutOfBoundsException.
            String frDate = EventInfo.split("\\?")[0].split(":")[4];
            String frTime = EventInfo.split("\\?")[0].split(":")[5].replace("-", ":");
            // Day views are set to white here, so a recycled view never keeps program-day colours.
            frLabelFrame.setBackgroundColor(Color.parseColor("#78909C"));
            dateTimeText.setText(frDate + " " + frTime);
            ((Button) view.findViewById(R.id.fr_info_btn)).setText("BUY TICKET / DONATE");

            ((TextView) view.findViewById(R.id.sunTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) view.findViewById(R.id.monTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) view.findViewById(R.id.tuesTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) view.findViewById(R.id.wedTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) view.findViewById(R.id.thursTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) view.findViewById(R.id.friTxt)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) view.findViewById(R.id.satTxt)).setTextColor(Color.parseColor("#FFFFFF"));

        }
    }
}
