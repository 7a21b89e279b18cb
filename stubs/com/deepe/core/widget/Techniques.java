// Stand-in for the engine runtime's text view helpers: plain, called members only.
package com.deepe.core.widget;

import android.util.TypedValue;
import android.widget.TextView;

public class Techniques {

    public static void setFont(TextView view, float sizeDp, boolean bold) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.getPaint().setFakeBoldText(bold);
    }

    public static void setText(TextView view, String text) {
        view.setText(text);
    }

    // gap between letters, in ems
    public static void setTextGap(TextView view, float gap) {
        view.setLetterSpacing(gap);
    }
}
