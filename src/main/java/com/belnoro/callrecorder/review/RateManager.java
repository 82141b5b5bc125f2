package com.belnoro.callrecorder.review;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnoro.callrecorder.App;

/**
 * Decides when back on home may show the rate dialog. Its data lives in the "RATE_MANAGER_DATA"
 * preferences: "sessionCount" counts app sessions, and "isRated" reads true ("may still ask")
 * until MainActivity stores false there after a 4 or 5 star rating.
 */
public class RateManager {

    private static final String PREFS = "RATE_MANAGER_DATA";
    private static final String SESSION_COUNT = "sessionCount";
    private static final String MAY_ASK = "isRated";
    private static final int MIN_SESSIONS = 3;

    private final SharedPreferences prefs;

    public RateManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Counts one more app session.
     */
    public void setSessionCount() {
        prefs.edit().putInt(SESSION_COUNT, prefs.getInt(SESSION_COUNT, 0) + 1).apply();
    }

    /**
     * True from the third session on, unless the app was already rated 4 or 5 stars or the
     * dialog was already offered in this process (App.rateDialog); a true answer sets
     * App.rateDialog.
     */
    public boolean canShowReview() {
        if (App.rateDialog || !prefs.getBoolean(MAY_ASK, true) || prefs.getInt(SESSION_COUNT, 0) < MIN_SESSIONS) {
            return false;
        }
        App.rateDialog = true;
        return true;
    }
}
