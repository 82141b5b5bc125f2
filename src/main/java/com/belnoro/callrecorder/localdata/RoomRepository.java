package com.belnoro.callrecorder.localdata;

import androidx.lifecycle.LiveData;

import com.belnoro.callrecorder.util.DateConverter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes records in AppDatabase. Reads return LiveData that Room refreshes after each
 * write; writes run on AppDatabase.writeExecutor. Lists are newest first, so today's records come
 * before yesterday's and those before older ones.
 */
public class RoomRepository {

    public RoomRepository() {
    }

    private RecordDao dao() {
        return AppDatabase.getInstance().recordDao();
    }

    public LiveData<List<Record>> getRecordsList() {
        return dao().getAll();
    }

    public LiveData<Record> loadRecordById(long id) {
        return dao().getById(id);
    }

    public LiveData<List<Record>> getHistoryRecords(String number) {
        return dao().getByNumber(number);
    }

    public void addRecord(final Record record) {
        AppDatabase.writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dao().insert(record);
            }
        });
    }

    public void deleteRecord(final long id) {
        AppDatabase.writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dao().delete(id);
            }
        });
    }

    public void deleteAllRecords() {
        AppDatabase.writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dao().deleteAll();
            }
        });
    }

    /**
     * Sets the record's number, contact name and photo URI together.
     */
    public void updateContact(final String number, final String name, final String photo, final long id) {
        AppDatabase.writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dao().updateContact(number, name, photo, id);
            }
        });
    }

    public void updateSubject(final String text, final long id) {
        AppDatabase.writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dao().updateSubject(text, id);
            }
        });
    }

    public void updateNotes(final String text, final long id) {
        AppDatabase.writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dao().updateNotes(text, id);
            }
        });
    }

    public void updateFavorite(final boolean state, final long id) {
        AppDatabase.writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dao().updateFavorite(state, id);
            }
        });
    }

    public LiveData<List<Record>> getTodayList() {
        Date now = new Date();
        return dao().getBetween(startOfDay(now, 0), startOfDay(now, 1));
    }

    public LiveData<List<Record>> getYesterdayList() {
        Date now = new Date();
        return dao().getBetween(startOfDay(now, -1), startOfDay(now, 0));
    }

    public LiveData<List<Record>> getolderList() {
        return dao().getBefore(startOfDay(new Date(), -1));
    }

    /**
     * The number of records on the day of timestamp, a DateConverter "yyyy-MM-dd HH:mm:ss" string.
     */
    public LiveData<Integer> recordsCount(String timestamp) {
        Date day = DateConverter.fromTimestamp(timestamp);
        return dao().countBetween(startOfDay(day, 0), startOfDay(day, 1));
    }

    /**
     * This moment one day ago.
     */
    public static Date getYesterdayDateString() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTime();
    }

    /**
     * The records whose contact or number contains phrase, newest first.
     */
    public LiveData<List<Record>> searchedRecords(String phrase) {
        return dao().search(phrase);
    }

    /**
     * Midnight starting the day that lies days after date's day (negative for earlier days).
     */
    private static Date startOfDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
