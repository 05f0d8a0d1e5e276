// Stand-in for the SwipeNumberPicker widget: shows its value; it draws no arrows and offers no swipe.
package com.vi.swipenumberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SwipeNumberPicker extends TextView {

    public SwipeNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value, boolean notifyListener) {
        setText(String.valueOf(value));
    }

    public void setArrowColor(int color) {
        // no arrows are drawn
    }
}
