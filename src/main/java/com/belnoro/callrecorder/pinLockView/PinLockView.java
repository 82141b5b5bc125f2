/*
 * mPin holds the digits entered so far. Key clicks reach onDigit or onDelete, which change mPin,
 * refresh the attached IndicatorDots and only then call the listener, so the dots already match
 * when listener code runs. A listener may call clearPin, for example from onComplete, to start
 * over; the PIN and dots then go empty without onPinChange. KeyAdapter builds the keys and
 * LTRGridLayoutManager lays them out 3 per row.
 */
package com.belnoro.callrecorder.pinLockView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Keypad for a 4-digit PIN: the digits 1 to 9 in three rows, then a blank cell, 0 and a delete
 * key, in a 3-column grid. Each key that changes the PIN reports onPinChange; the 4th digit also
 * reports onComplete, and deleting the last digit reports onEmpty. Further digits are ignored
 * until the PIN is shortened or cleared.
 */
public class PinLockView extends RecyclerView {

    static final int PIN_LENGTH = 4;

    private static final int COLUMNS = 3;
    /**
     * Adapter positions 0 to 8 are the digits 1 to 9, 9 is blank, 10 is 0 and 11 is delete, so the
     * 12 keys fill four rows of 3.
     */
    private static final int KEY_COUNT = 12;
    private static final int BLANK_POSITION = 9;
    private static final int ZERO_POSITION = 10;
    private static final int DELETE_POSITION = 11;
    private static final String DELETE_TEXT = "\u232B";

    /**
     * Never null; onDigit and onDelete keep its length between 0 and PIN_LENGTH.
     */
    private String mPin = "";
    /**
     * May stay null; key presses still change the PIN and the dots.
     */
    private PinLockListener mPinLockListener;
    private IndicatorDots mIndicatorDots;

    public PinLockView(@NonNull Context context) {
        super(context);
        init();
    }

    public PinLockView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinLockView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setLayoutManager(new LTRGridLayoutManager(getContext(), COLUMNS));
        setAdapter(new KeyAdapter());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        mPinLockListener = pinLockListener;
    }

    /**
     * The dots show the PIN's length from now on.
     */
    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        mIndicatorDots = indicatorDots;
        // Syncs the new dots at once, so dots attached after some digits were entered show them.
        updateDots();
    }

    /**
     * Empties the PIN without calling the listener.
     */
    public void clearPin() {
        mPin = "";
        updateDots();
    }

    private void updateDots() {
        if (mIndicatorDots != null) {
            mIndicatorDots.updateDot(mPin.length());
        }
    }

    private void onDigit(int digit) {
        // A 5th tap is dropped without calling the listener, so onComplete fires only once per
        // fill unless a digit is deleted and entered again.
        if (mPin.length() >= PIN_LENGTH) {
            return;
        }
        mPin = mPin + digit;
        updateDots();
        if (mPinLockListener != null) {
            // Local copy: the listener may call clearPin, which replaces mPin, and the onComplete
            // check must test the PIN that was just reported.
            String pin = mPin;
            mPinLockListener.onPinChange(pin.length(), pin);
            if (pin.length() == PIN_LENGTH) {
                mPinLockListener.onComplete(pin);
            }
        }
    }

    private void onDelete() {
        if (mPin.isEmpty()) {
            return;
        }
        // Drops the last digit, so "123" becomes "12".
        mPin = mPin.substring(0, mPin.length() - 1);
        updateDots();
        if (mPinLockListener != null) {
            String pin = mPin;
            mPinLockListener.onPinChange(pin.length(), pin);
            // onEmpty fires only when a delete empties the PIN; a delete on an empty PIN returns
            // above, and clearPin never reports it.
            if (pin.isEmpty()) {
                mPinLockListener.onEmpty();
            }
        }
    }

    /**
     * Builds the 12 key cells in code: TextViews showing "1" to "9", "0" and the delete sign
     * (content description "Delete"); the blank cell is an empty, disabled TextView.
     */
    private class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyHolder> {

        class KeyHolder extends RecyclerView.ViewHolder {
            final TextView key;

            KeyHolder(TextView key) {
                super(key);
                this.key = key;
            }
        }

        @NonNull
        @Override
        public KeyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            TextView key = new TextView(context);
            // Each key is 64dp tall and fills the width of its grid cell.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                    context.getResources().getDisplayMetrics());
            key.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            key.setGravity(Gravity.CENTER);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            TypedValue ripple = new TypedValue();
            // Uses the theme's selectable background when it resolves; otherwise the key shows no
            // pressed feedback.
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true)) {
                key.setBackgroundResource(ripple.resourceId);
            }
            return new KeyHolder(key);
        }

        @Override
        public void onBindViewHolder(@NonNull KeyHolder holder, int position) {
            TextView key = holder.key;
            // Holders are recycled, so each bind resets the description, enabled state and click
            // listener another position may have left. setOnClickListener also makes the key
            // clickable again after a blank bind.
            key.setContentDescription(null);
            if (position == BLANK_POSITION) {
                key.setText("");
                key.setOnClickListener(null);
                key.setEnabled(false);
                key.setClickable(false);
                return;
            }
            key.setEnabled(true);
            if (position == DELETE_POSITION) {
                key.setText(DELETE_TEXT);
                key.setContentDescription("Delete");
                key.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onDelete();
                    }
                });
                return;
            }
            // Position 10 maps to 0, and positions 0 to 8 add one, so position 4 shows and enters
            // 5.
            final int digit = position == ZERO_POSITION ? 0 : position + 1;
            key.setText(String.valueOf(digit));
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDigit(digit);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A fixed count, so only positions 0 to 11 are ever bound.
            return KEY_COUNT;
        }
    }
}
