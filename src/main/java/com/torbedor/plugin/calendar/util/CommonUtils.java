/*
 * Static helpers: reflective field lookup, dip and sp to pixel conversion, a quick-click guard,
 * URL query appending, view snapshots and JPEG saving, month length and day-by-day filling of a
 * month's calendar list, pressed-state drawables, navigation bar detection, host version lookup
 * and tablet detection. Most methods stand alone. getFullCalendar builds on convert2CalendarMap
 * and getDayOfMonth, isThan10600 and handleAudioPlayEntry on getVersionCode, and
 * getNavigationBarHeight on hasNavBar and getMainKeysProperty. Three static fields hold
 * process-wide state: the last click time and the cached navigation bar height and version code.
 */
package com.torbedor.plugin.calendar.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.plugin.calendar.model.Calendar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：工具类
 */

public class CommonUtils {

    /**
     * Walks from the runtime class up through its superclasses and returns the first declared
     * field with that name, made accessible. Returns null for a null object or when no class in
     * the chain declares the field.
     */
    public static Field getClassField(Object obj, String strField) {
        if (obj == null)
            return null;

        Field field = null;
        Class<?> cls = obj.getClass();
        while (field == null && cls != null) {
            try {
                // getDeclaredField throws rather than returning null when the name is absent; the
                // empty catch is what moves the search on to the superclass.
                field = cls.getDeclaredField(strField);

                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Exception e) {
            }

            if (field == null) {
                cls = cls.getSuperclass();
            }
        }

        return field;
    }

    /**
     * Density falls back to 0 when resources or metrics are null, so the result is then 0.
     * Otherwise it rounds half up: 3 dip at density 1.5 gives 4.5 + 0.5, which is 5.
     */
    public static final int dipToPixel2(Context pContext, int pDipValue) {
        float scale = pContext.getResources() != null
                && pContext.getResources().getDisplayMetrics() != null ? pContext
                .getResources().getDisplayMetrics().density : 0.0f;
        return (int) (pDipValue * scale + 0.5f);
    }

    public static int dipToPx(float dipValue) {
        // Uses the system display metrics rather than a context and truncates without rounding: 3
        // dip at density 1.5 gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
    }

    public static int dipToPixel(Context pContext, int pDipValue) {
        Resources r = pContext.getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDipValue, r.getDisplayMetrics()) + 0.5f);
    }

    public static final int dipToPixel(Context pContext, float pDipValue) {
        Resources r = pContext.getResources();
        // Adds 1 before truncating instead of 0.5, so 2 dip at density 1.5 gives 4 while the int
        // overload gives 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pDipValue, r.getDisplayMetrics()) + 1.0f);
    }

    public static int spToPixel(Context pContext, int pSpValue) {
        // COMPLEX_UNIT_SP scales by scaledDensity, so the result follows the user's font size
        // setting; it is rounded like dipToPixel.
        Resources r = pContext.getResources();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pSpValue, r.getDisplayMetrics()) + 0.5f);
    }

    public static int spToPixel(Context pContext, float pSpValue) {
        Resources r = pContext.getResources();
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pSpValue, r.getDisplayMetrics()) + 0.5f);
    }

    /**
     * 图片是否被回收
     */
    public static boolean isRecycle(Bitmap bitmap) {
        // A null bitmap is reported as recycled too.
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shared by every caller of inQuickClick; -1 means no click has been seen yet.
     */
    private static long lastClickTime = -1;

    /**
     * 快速点击
     */
    public static boolean inQuickClick() {
        return inQuickClick(500);
    }

    public static boolean inQuickClick(long timeInMillis) {
        boolean inQuickClick = false;
        // True only when the gap since the last call is between 1 and timeInMillis - 1 ms, so the
        // first call is never quick. Every call updates the time, even a quick one: with a 500 ms
        // window, taps at 0, 300 and 700 ms give false, true, true.
        if (System.currentTimeMillis() - lastClickTime > 0
                && System.currentTimeMillis() - lastClickTime < timeInMillis) {
            inQuickClick = true;
        }
        lastClickTime = System.currentTimeMillis();
        return inQuickClick;
    }

    public static String pinUrlParam(String url, String param) {
        if (TextUtils.isEmpty(url))
            return null;

        // Any '?' already in the URL means a query exists, so the param is joined with '&':
        // "a?x=1" plus "y=2" gives "a?x=1&y=2", and "a" gives "a?y=2". An empty or null URL
        // returns null.
        int index = url.indexOf('?');
        if (index >= 0) {
            url += "&" + param;
        } else {
            url += "?" + param;
        }

        return url;
    }

    public static boolean isEmpty(String str) {
        if (str == null) {
            return true;
        } else {
            // Unlike TextUtils.isEmpty, a string of only whitespace also counts as empty.
            return str.trim().length() == 0;
        }
    }

    /**
     * 截图
     */
    public static Bitmap getPicture(View view) {
        Bitmap bmp = null;
        if (view == null) {
            return bmp;
        }
        try {
            // An unmeasured view gets MATCH_PARENT by WRAP_CONTENT params, replacing its own, and
            // is then measured at exactly the display width with unbounded height and laid out at
            // the origin.
            if (view.getMeasuredWidth() == 0 || view.getMeasuredHeight() == 0) {
                // 宽度或高度为0时，先手动测量和布局一次
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                view.measure(View.MeasureSpec.makeMeasureSpec(PluginRely.getDisplayWidth(),
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                        0, View.MeasureSpec.UNSPECIFIED));
                view.layout(0, 0, view.getMeasuredWidth(),
                        view.getMeasuredHeight());
            }
            // If the view still measures to 0 in either dimension, createBitmap throws, the outer
            // catch logs it, and null is returned.
            bmp = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            // A failure while drawing is only logged; the bitmap, possibly partly drawn, is still
            // returned.
            try {
                Drawable bg = view.getBackground();
                if (bg != null) {
                    bg.draw(canvas);
                }
                view.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error returns null after asking for a garbage collection.
            e.printStackTrace();
            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * 保存bitmap到本地路径
     */
    public static final boolean saveImage(Bitmap bitmap, String path) {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(path);
            // Always writes JPEG at quality 100, whatever the path's extension.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            return true;
        } catch (Exception e) {
            LOG.E("spy", e.toString());
            // On a failed write the partial file is deleted and false is returned.
            File file = new File(path);
            if (file.exists() && file.isFile())
                file.delete();
        } finally {
            // Flush and close run after the return of true; an error there is only logged and the
            // result stays true.
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (IOException e) {
                    LOG.E("spy", e.toString());
                }
            }
        }
        return false;
    }

    public static int getDayOfMonth(int year, int month) {
        // month is zero-based, as in java.util.Calendar, so getFullCalendar passes month - 1.
        // Setting day 1 first keeps a current day such as the 31st from rolling a shorter month
        // into the next one.
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.DAY_OF_MONTH, 1);
        cal.set(java.util.Calendar.YEAR, year);
        cal.set(java.util.Calendar.MONTH, month);
        int day = cal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        return day;
    }

    /**
     * 获取某个月的日历
     */
    public static List<Calendar> getFullCalendar(List<Calendar> srcCalendarList, int currentYear, int currentMonth, int currentDay) {
        // Returns one entry per day of the month of the first source entry, from day 1 to the last
        // day, or to currentDay in the current month. Source entries are reused by day and missing
        // days get new entries holding only the solar date. A null or empty source, or a first
        // entry without a solar date, is returned unchanged.
        HashMap<Integer, Calendar> map = CommonUtils.convert2CalendarMap(srcCalendarList);
        List<Calendar> desCalendarList = srcCalendarList;
        if (map != null) {
            Calendar firstCalendar = srcCalendarList.get(0);
            if (firstCalendar != null && firstCalendar.mSolar != null) {

                desCalendarList = new ArrayList<Calendar>();
                int year = firstCalendar.mSolar.mYear;
                int month = firstCalendar.mSolar.mMonth;
                int day = CommonUtils.getDayOfMonth(year, month - 1);

                //如果是当月当天，只显示到当前日期的打卡情况
                if (year == currentYear && month == currentMonth && currentDay < day) {
                    day = currentDay;
                }

                for (int i = 1; i <= day; i++) {
                    // Key is year * 10000 + month * 100 + day, so month 3 day 7 ends in 0307. A
                    // lookup only hits when getYearMonthDay builds keys the same way.
                    int yearMonthDay = year * 10000 + month * 100 + i;
                    Calendar calendar = map.get(yearMonthDay);
                    if (calendar == null) {
                        Calendar.Solar solar = new Calendar.Solar();
                        solar.mYear = year;
                        solar.mMonth = month;
                        solar.mDay = i;
                        calendar = new Calendar();
                        calendar.mSolar = solar;
                    }

                    LOG.D("hello3", "getFullCalendar year: " + calendar.mSolar.getYearMonthDay()
                            + " doing:" + calendar.getStatusDoing());

                    desCalendarList.add(calendar);
                }

            }
        }
        return desCalendarList;
    }

    /**
     * Returns null for a null or empty list. Entries that are null or have no solar date are
     * skipped, and a later entry for the same day replaces an earlier one.
     */
    public static HashMap<Integer, Calendar> convert2CalendarMap(List<Calendar> serverCalendarList) {
        HashMap<Integer, Calendar> calendarMap = null;
        if (serverCalendarList != null && !serverCalendarList.isEmpty()) {
            calendarMap = new HashMap<>();
            int size = serverCalendarList.size();
            for (int i = 0; i < size; i++) {
                Calendar calendar = serverCalendarList.get(i);
                if (calendar != null && calendar.mSolar != null) {
                    calendarMap.put(calendar.mSolar.getYearMonthDay(), calendar);
                }
            }
        }
        return calendarMap;
    }

    public static Drawable getSelectorDrawable(Context context, int drawableId) {
        // A null context gives null, and so does any drawable without a constant state.
        if (context == null) {
            return null;
        }
        return getSelectorDrawable(ContextCompat.getDrawable(context, drawableId));
    }

    public static Drawable getSelectorDrawable(Drawable drawable) {
        if (drawable != null && drawable.getConstantState() != null) {
            Drawable.ConstantState state = drawable.getConstantState();
            // A new drawable from the shared constant state is mutated before its alpha changes,
            // so the dimming stays off the normal drawable. 153 of 255 is 60 percent opacity.
            Drawable press = state.newDrawable();
            press.mutate();
            press.setAlpha(153);
            return getStateDrawable(drawable, press);
        }
        return null;
    }

    public static StateListDrawable getStateDrawable(Drawable nor, Drawable press) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable takes the first state that matches, so the empty catch-all set must
        // come after the pressed state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, press);
        drawable.addState(new int[]{}, nor);
        return drawable;
    }


    /**
     * -1 means unknown; only a positive height is trusted as cached.
     */
    private static int cachedNavBarHeight = -1;

    public static int getNavigationBarHeight(Context context) {
        int result;
        // A result of 0 is stored but fails the positive check, so devices without a navigation
        // bar repeat the lookup on every call.
        if (cachedNavBarHeight > 0) {
            result = cachedNavBarHeight;
        } else {
            result = 0;
            if (hasNavBar(context)) {
                Resources res = context.getResources();
                int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    result = res.getDimensionPixelSize(resourceId);
                }
            }
            cachedNavBarHeight = result;
        }
        return result;
    }

    /**
     * @return
     *   true 显示
     *   false 不显示
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // The platform boolean resource is the base value; the property "1" forces false and "0"
        // forces true. Without that resource, the answer is whether the device lacks a permanent
        // menu key.
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // 系统属性可覆盖配置值
            String sNavBarOverride = getMainKeysProperty();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else {
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * 读取系统属性 qemu.hw.mainkeys
     */
    private static String getMainKeysProperty() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Read through reflection on the hidden SystemProperties.get. Any failure, or an
                // API level below KitKat, gives null, which leaves the platform value in force.
                Class c = Class.forName("android.os.SystemProperties");
                Method method = c.getDeclaredMethod("get", String.class);
                method.setAccessible(true);
                sNavBarOverride = (String) method.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable ignored) { }
        }
        return sNavBarOverride;
    }


    /**
     * 0 means not yet found; only a positive value skips the lookup.
     */
    private static int cachedVersionCode = 0;

    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        if (cachedVersionCode > 0) {
            // already got
        } else {
            try {
                // The host API version is tried first, then the package versionCode. If both fail,
                // 0 is returned and the lookup is retried on the next call.
                cachedVersionCode = PluginRely.getAPIVersion();
            } catch (Exception e) {
                LOG.E("iReader_log", "Could not get versionCode:" + e);
            }
            if (cachedVersionCode <= 0) {
                Context context = PluginRely.getAppContext();
                try {
                    cachedVersionCode = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(),
                                    0).versionCode;
                } catch (Exception e) {
                    LOG.E("iReader_log", "Could not get versionCode:" + e);
                }
            }
        }

        return cachedVersionCode;
    }

    public static boolean isThan10600() {
        // True when getVersionCode reaches 10600; a failed lookup gives 0 and so false.
        return CommonUtils.getVersionCode() >= 10600;
    }

    public static void handleAudioPlayEntry(boolean isRemoveAudioPlayEntry, PlayTrendsView playTrendsView, BaseFragment fragment) {
        // Does nothing below that version or with a null view; otherwise the entry is removed, or
        // added for the given fragment.
        if (CommonUtils.isThan10600()) {
            if (playTrendsView == null) {
                return;
            }
            if (isRemoveAudioPlayEntry) {
                PluginRely.removeViewAudioPlayEntry(playTrendsView);
            } else {
                PluginRely.addViewAudioPlayEntry(playTrendsView, fragment);
            }
        }
    }


    /**
     * 是否为平板
     *
     * @param context Context
     * @return true if device layout size is large or xlarge
     */
    public static boolean isTablet(Context context) {
        // SCREENLAYOUT_SIZE_MASK isolates the size bits, and the size constants increase with
        // size, so both large and xlarge pass the comparison.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
