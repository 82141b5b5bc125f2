package com.belnoro.callrecorder;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.belnoro.callrecorder.localdata.AppDatabase;
import com.belnoro.callrecorder.localdata.Record;
import com.belnoro.callrecorder.localdata.RoomRepository;
import com.belnoro.callrecorder.util.HelperClass;
import com.belnoro.callrecorder.util.MediaPlayerSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import landarix.ads.AdManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in a fresh process state: Robolectric makes a new App per test, while the app's
 * singletons are static, so they are dropped here as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String[] ALL_PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.RECORD_AUDIO};

    protected Application app;
    protected ActivityController<MainActivity> controller;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setStatic(App.class, "instance", app);
        setStatic(AdManager.class, "instance", null);
        setStatic(Class.forName("com.belnoro.callrecorder.util.SharedPreferenceisUtil"), "singleton", null);
        HelperClass.singleton = null;
        App.onCreatedShowed = false;
        App.rateDialog = false;
        App.onResumeFlag = false;
        MainActivity.firstOnResume = true;
        MainActivity.showedPermission = false;
        MainActivity.showedAdd = false;
    }

    @After
    public void closeProcess() {
        MediaPlayerSingleton.deleteInstance();
        // Lets a first open still under way end first, so close cannot deadlock with it.
        AppDatabase.getInstance().getOpenHelper().getWritableDatabase();
        AppDatabase.destroyInstance();
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected void grantAll() {
        shadowOf(app).grantPermissions(ALL_PERMISSIONS);
    }

    /** Starts MainActivity as the launcher does and lets the given time pass on the main looper. */
    protected MainActivity start(long millis) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(millis);
        return controller.get();
    }

    /** Starts with every permission granted and moves straight to the home screen. */
    protected MainActivity home() {
        grantAll();
        MainActivity activity = start(100);
        nav(activity).navigate(R.id.nav_home);
        idle(500);
        return activity;
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected static NavController nav(MainActivity activity) {
        return Navigation.findNavController(activity, R.id.nav_host_fragment);
    }

    protected static int destination(MainActivity activity) {
        return nav(activity).getCurrentDestination().getId();
    }

    /** Waits (5 s at most) until the LiveData holds a value that matches, running Room's work. */
    protected static <T> T await(LiveData<T> data, Predicate<T> test) throws InterruptedException {
        final Object[] last = new Object[1];
        Observer<T> observer = value -> last[0] = value;
        data.observeForever(observer);
        try {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                @SuppressWarnings("unchecked") T value = (T) last[0];
                if (value != null && test.test(value)) return value;
                Thread.sleep(10);
            }
            throw new AssertionError("LiveData never matched; last value: " + last[0]);
        } finally {
            data.removeObserver(observer);
        }
    }

    /** Waits for Room's background work and the main looper until the condition holds. */
    protected static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition never held");
    }

    /** Saves a record through the app's repository and returns it as stored, with its id. */
    protected static Record saveRecord(Date date, String contact, String number, boolean income) throws InterruptedException {
        RoomRepository repository = new RoomRepository();
        Record record = new Record();
        record.setDate(date);
        record.setContact(contact);
        record.setNumber(number);
        record.setIncome(income);
        record.setDuration(65000);
        record.setFilePath("/sdcard/Documents/CallRecTest/" + number + ".mpeg4");
        int before = await(repository.getRecordsList(), list -> true).size();
        repository.addRecord(record);
        List<Record> list = await(repository.getRecordsList(), l -> l.size() > before);
        for (Record stored : list) {
            if (number.equals(stored.getNumber()) && stored.getDate().getTime() / 1000 == date.getTime() / 1000) return stored;
        }
        throw new AssertionError("record not stored");
    }

    /** The shown texts under a view, in layout order. */
    protected static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
