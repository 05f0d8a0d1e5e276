/*
 * Renders an expandable card for one program, showing its title, start and end times and fee. The
 * caller must set progInfo, pHeader and headerFont before the card is bound.
 */
package com.gallenex.mymohid.CustomCards;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallenex.mymohid.PR.PRInfo;
import com.gallenex.mymohid.R;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;

/**
 * Expandable card showing a program's title, time and fee
 */
public class ProgramCard extends Card {

  /**
   * Title text shown with headerFont.
   */
  public String pHeader;
  public PRInfo progInfo;
  public Typeface headerFont;
  /**
   * Recomputed from progInfo on every bind, so any value set from outside is overwritten.
   */
  public String prFee;
  private  Context contxt;

  /**
   * Constructor
   */
  public ProgramCard(Context context) {
    this(context, R.layout.program_card_layout);
  }

  /**
   * Constructor with an inner layout
   */
  public ProgramCard(Context context, int innerLayout) {
    super(context, innerLayout);

  }

  /**
   * This method builds inner view elements
   */
  @Override
  public void setupInnerViewElements(ViewGroup parent, View view) {
    // Makes the whole inner view the tap target that expands the card.
    ViewToClickToExpand viewToClickToExpand =
            ViewToClickToExpand.builder()
                    .setupView(view);

    setViewToClickToExpand(viewToClickToExpand);

    this.prFee = progInfo.pr_fee;
    // An empty or "0" fee shows "Free"; any other value is prefixed, e.g. "15" becomes "$15".
    if(!prFee.equals("") && !prFee.equals("0"))
    {this.prFee = "$"+ prFee;}
    else{
      this.prFee = "Free";
    }

    TextView ht = (TextView) view.findViewById(R.id.prgTitleText);
    TextView dtt = (TextView) view.findViewById(R.id.prgDateTimeTxt);
    ht.setTypeface(headerFont);
    ht.setText(pHeader);
    // Times are shown as stored, without the '-' to ':' change EventsCard applies.
    String tempStartTime = progInfo.start_time;
    String tempEndTime = progInfo.end_time;
    dtt.setText(tempStartTime + " to " + tempEndTime);
    ((TextView) view.findViewById(R.id.prFeeText)).setText(prFee);

  }

}
