// Stand-in for the cardslib expanded part of a card: a layout of its own, hidden until expanded.
package it.gmariotti.cardslib.library.internal;

import android.content.Context;

public class CardExpand extends Card {
    public CardExpand(Context context, int innerLayout) {
        super(context, innerLayout);
    }
}
