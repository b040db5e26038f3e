// Stand-in for the sequence layout library's step view (not served): only what the app calls.
// One step of a progress sequence: a dot and the step's title (from setTitle, or android:text in a layout).
package com.transferwise.sequencelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Takes its title from android:text in a layout, where the library's step reads its own title
 * attribute; it offers only setTitle, with no subtitle, anchor or active state.
 */
public class SequenceStep extends LinearLayout {

    private final TextView titleView;

    public SequenceStep(Context context) {
        this(context, null);
    }

    public SequenceStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        setPadding(pad, pad, pad, pad);

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.rgb(0, 121, 107));
        android.view.View dotView = new android.view.View(context);
        dotView.setBackground(dot);
        int size = (int) (12 * density);
        LayoutParams dotParams = new LayoutParams(size, size);
        dotParams.setMarginEnd(pad);
        addView(dotView, dotParams);

        titleView = new TextView(context);
        titleView.setTextColor(Color.rgb(33, 33, 33));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
            try {
                CharSequence text = a.getText(0);
                if (text != null) {
                    titleView.setText(text);
                }
            } finally {
                a.recycle();
            }
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
