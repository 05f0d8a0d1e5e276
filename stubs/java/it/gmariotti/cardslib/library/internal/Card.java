// Stand-in for the cardslib card: an inner layout that the card's own code fills in
// (setupInnerViewElements), a background, a click listener and an optional expanded part
// (CardExpand) that a click on ViewToClickToExpand's view shows and hides. view/CardView shows it.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Card {
    protected Context mContext;
    private final int innerLayout;
    private Drawable background;
    private OnCardClickListener onClickListener;
    private ViewToClickToExpand viewToClickToExpand;
    private CardExpand cardExpand;

    public Card(Context context, int innerLayout) {
        this.mContext = context;
        this.innerLayout = innerLayout;
    }

    public interface OnCardClickListener {
        void onClick(Card card, View view);
    }

    /** Inflates the inner layout into parent's context and lets the card fill it in. */
    public View getInnerView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(innerLayout, parent, false);
        setupInnerViewElements(parent, view);
        return view;
    }

    public void setupInnerViewElements(ViewGroup parent, View view) {
    }

    public void setBackgroundResource(Drawable drawable) {
        background = drawable;
    }

    public Drawable getBackgroundResource() {
        return background;
    }

    public void setOnClickListener(OnCardClickListener listener) {
        onClickListener = listener;
    }

    public OnCardClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setViewToClickToExpand(ViewToClickToExpand view) {
        viewToClickToExpand = view;
    }

    public ViewToClickToExpand getViewToClickToExpand() {
        return viewToClickToExpand;
    }

    public void addCardExpand(CardExpand expand) {
        cardExpand = expand;
    }

    public CardExpand getCardExpand() {
        return cardExpand;
    }
}
