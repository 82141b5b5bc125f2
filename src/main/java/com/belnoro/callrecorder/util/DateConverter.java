/*
 * Converts Date values to and from text in year-month-day hour:minute:second form so Room can
 * store them as strings. Both directions use the same pattern, so milliseconds are dropped on
 * write.
 */
package com.belnoro.callrecorder.util;

import android.util.Log;

import androidx.room.TypeConverter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateConverter {

    @TypeConverter
    public static Date fromTimestamp(String value) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return value == null ? null : df.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            Log.e("tst: crash", "fromTimestamp: ",e );

        }
        // Reached only after a parse failure, which is logged, so unreadable text reads back as
        // null, the same as a null input.
        return  null;

    }

    @TypeConverter
    public static String dateToTimestamp(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return date == null ? null : df.format(date);
    }
}
