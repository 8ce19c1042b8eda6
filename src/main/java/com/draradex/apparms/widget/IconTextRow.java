/*
 * Builds a horizontal row in code. It holds an optional icon from android:src, a label from
 * android:text that takes the remaining width, and a sub text at the end that callers change with
 * setSubText. Every size is given in dp and turned into pixels through the display density.
 */
package com.draradex.apparms.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row: optional icon (android:src), label (android:text) and a right-aligned sub text.
 */
public class IconTextRow extends LinearLayout {

    // Sorted ascending by value, as obtainStyledAttributes requires: src 0x01010119 < text 0x0101014f.
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    /**
     * This is the only child kept after construction, and getSubText and setSubText both go
     * through it.
     */
    private final TextView subTextView;

    public IconTextRow(Context context) {
        this(context, null);
    }

    public IconTextRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        setPadding(pad, dp(12), pad, dp(12));
        setMinimumHeight(dp(48));

        // Indexes 0 and 1 below follow the order of ATTRS.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        Drawable icon = a.getDrawable(0);
        CharSequence label = a.getText(1);
        // The values are read before recycling, because the TypedArray must not be used after
        // recycle.
        a.recycle();

        if (icon != null) {
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            LayoutParams lp = new LayoutParams(dp(24), dp(24));
            lp.rightMargin = dp(12);
            addView(iconView, lp);
        }

        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        labelView.setTextColor(0xFF333333);
        // Width 0 with weight 1 lets the label fill whatever space the icon and the sub text
        // leave.
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        subTextView = new TextView(context);
        subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subTextView.setTextColor(0xFF888888);
        subTextView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(subTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public CharSequence getSubText() {
        return subTextView.getText();
    }

    public void setSubText(CharSequence text) {
        subTextView.setText(text);
    }

    /**
     * Multiplies by the density and rounds to whole pixels. At density 1.5, dp(16) gives 24 and
     * dp(12) gives 18.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
