/*
 * Builds its dots in code, and PinLockView drives them through updateDot with the current PIN
 * length after attachIndicatorDots and on each change. Each dot's look comes from a state list
 * keyed on the activated state, so updateDot only has to toggle setActivated.
 */
package com.belnoro.callrecorder.pinLockView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.belnoro.callrecorder.R;

/**
 * A row of 4 dots, one per PIN digit: a dot is filled (and activated) while its digit is entered,
 * else light grey.
 */
public class IndicatorDots extends LinearLayout {

    public IndicatorDots(Context context) {
        super(context);
        init();
    }

    public IndicatorDots(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorDots(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Each dot is 14dp with an 8dp margin on every side, so the row needs 30dp per dot: 120dp
        // for 4 dots.
        int size = dp(14);
        int margin = dp(8);
        int filled = ContextCompat.getColor(getContext(), R.color.colorPrimary);
        // The dot count follows PinLockView.PIN_LENGTH, so the dots and the keypad agree on the
        // PIN length.
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            dot.setLayoutParams(params);
            StateListDrawable background = new StateListDrawable();
            // A state list uses the first entry that matches. The activated oval must come before
            // the empty state set, which matches every state.
            background.addState(new int[]{android.R.attr.state_activated}, oval(filled));
            background.addState(new int[]{}, oval(Color.LTGRAY));
            dot.setBackground(background);
            addView(dot);
        }
    }

    private GradientDrawable oval(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private int dp(int value) {
        // The cast truncates toward zero: 14dp at density 2.625 gives 36.75, so 36px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Fills the first pinLength dots.
     */
    void updateDot(int pinLength) {
        // A pinLength of 0 clears every dot, and any value at or above the child count fills them
        // all.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setActivated(i < pinLength);
        }
    }
}
