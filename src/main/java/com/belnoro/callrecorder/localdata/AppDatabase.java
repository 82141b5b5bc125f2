package com.belnoro.callrecorder.localdata;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.belnoro.callrecorder.App;
import com.belnoro.callrecorder.util.DateConverter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's Room database, one per process, built on App.getInstance(). Writes go through
 * writeExecutor, a single thread, so they run off the main thread and in the order made.
 */
@Database(entities = {Record.class}, version = 1, exportSchema = false)
@TypeConverters({DateConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "call_records.db";
    private static AppDatabase instance;

    static final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    public abstract RecordDao recordDao();

    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = Room.databaseBuilder(App.getInstance(), AppDatabase.class, DATABASE_NAME)
                    .build();
        }
        return instance;
    }

    /**
     * Closes and drops the instance, so the next getInstance builds one on the current App (a
     * test creates a fresh App each time).
     */
    public static synchronized void destroyInstance() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }
}
