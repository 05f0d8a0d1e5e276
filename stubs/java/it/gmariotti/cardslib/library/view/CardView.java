// Stand-in for cardslib's CardView: shows one card, its inner view with the expanded part below.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;

public class CardView extends LinearLayout {

    /**
     * Only a code-built constructor: unlike cardslib's CardView, this one cannot be inflated from
     * layout XML.
     */
    public CardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setCard(final Card card) {
        removeAllViews();
        View inner = card.getInnerView(this);
        addView(inner);
        if (card.getBackgroundResource() != null) {
            setBackground(card.getBackgroundResource());
        }
        if (card.getOnClickListener() != null) {
            setOnClickListener(v -> card.getOnClickListener().onClick(card, v));
        }
        if (card.getCardExpand() != null) {
            final View expand = card.getCardExpand().getInnerView(this);
            expand.setVisibility(GONE);
            addView(expand);
            View toggle = card.getViewToClickToExpand() != null ? card.getViewToClickToExpand().getView() : this;
            toggle.setOnClickListener(v -> expand.setVisibility(expand.getVisibility() == VISIBLE ? GONE : VISIBLE));
        }
    }
}
