/*
 * A ViewPager that sets the superclass's private mFirstLayout field to false through reflection
 * each time it is attached to a window. The looked-up Field is cached across attaches.
 */
package com.torbedor.plugin.calendar.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.torbedor.plugin.calendar.util.CommonUtils;

import java.lang.reflect.Field;

public class FirstLayoutViewPager extends ViewPager
{
    private Field firstLayoutField = null;

    public FirstLayoutViewPager(Context context)
    {
        super(context);
    }

    public FirstLayoutViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The lookup runs at most once per instance. A null result leaves the cache empty, so the
        // next attach tries again.
        if (firstLayoutField == null)
        {
            firstLayoutField = CommonUtils.getClassField(this, "mFirstLayout");
        }
        if (firstLayoutField != null)
        {
            try
            {
                firstLayoutField.set(this, false);
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
    }

}
