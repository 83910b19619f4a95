package com.torbedor.plugin.calendar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.calendarservice.CalendarService;
import com.torbedor.iReader.ui.activity.HostActivity;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.ui.fragment.CalendarFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Starts the calendar service on loopback, with today fixed, and shows the plug-in's pages in the
 * host activity the way the host does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CalendarTestBase {

    public static final String TODAY = "20260315";
    protected static CalendarService service;
    protected ActivityController<HostActivity> controller;
    protected HostActivity activity;

    @Before
    public void startService() throws IOException {
        System.setProperty("calendar.service.today", TODAY);
        if (service == null) {
            service = CalendarService.start(0);
            System.setProperty("calendar.service.url", service.getUrl());
        }
    }

    protected HostActivity openHost() {
        controller = Robolectric.buildActivity(HostActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /**
     * Shows the calendar page and waits for its cards.
     */
    protected CalendarFragment openCalendar() {
        openHost();
        final CalendarFragment fragment = CalendarFragment.newInstance(new Bundle());
        activity.startFragmentForResult(fragment, -1);
        waitUntil(() -> fragment.mViewPager.getAdapter().getCount() > 0);
        return fragment;
    }

    private static NetworkInfo network;

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * Runs the main looper, as the service's answers come in, until the condition holds.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets animations and posted work of the given length run.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /**
     * Draws the window frame by frame for the given time, as a device does, so that scrolls and
     * animations that advance on drawing run.
     */
    protected void frames(long millis) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                Bitmap.Config.ARGB_8888));
        for (long time = 0; time < millis; time += 16) {
            idleFor(16);
            decor.draw(canvas);
        }
    }

    /**
     * Drags the month list by dy, from its middle, as a finger does.
     */
    public static void drag(View fling, float dy) {
        long time = SystemClock.uptimeMillis();
        float y = fling.getHeight() / 2f;
        float[] path = {y, y + Math.signum(dy) * 20, y + dy / 2, y + dy, y + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < path.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 10, actions[i], 100, path[i], 0);
            fling.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Days of a month with entries, as the service sends them.
     */
    public static List<Calendar> days(int year, int month, int... days) {
        List<Calendar> list = new ArrayList<>();
        for (int day : days) {
            Calendar calendar = new Calendar();
            calendar.mSolar = new Calendar.Solar();
            calendar.mSolar.mYear = year;
            calendar.mSolar.mMonth = month;
            calendar.mSolar.mDay = day;
            calendar.mDate = String.valueOf(calendar.mSolar.getYearMonthDay());
            calendar.mDoing = "doing " + day;
            list.add(calendar);
        }
        return list;
    }

    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first text view under root whose text holds the given text, or null.
     */
    public static TextView findText(View root, String text) {
        return (TextView) find(root, view -> view instanceof TextView
                && ((TextView) view).getText().toString().contains(text));
    }

    /**
     * The first view under root of the given class, or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    private static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
