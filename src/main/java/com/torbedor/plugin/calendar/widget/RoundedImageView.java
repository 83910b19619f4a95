/*
 * Clips the image's drawing to a rectangle whose four corners each have their own radius. The
 * setRadius overloads store the radii and request a redraw through postInvalidate, and onDraw
 * rebuilds the clip path from them on every draw, before the image is painted. Below API 18 the
 * view is switched to a software layer, because canvas clipPath is not supported under hardware
 * acceleration on those versions.
 */
package com.torbedor.plugin.calendar.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.torbedor.plugin.calendar.library.CalendarViewUtil;

public class RoundedImageView extends ImageView
{

    private float radiusTopLeft;
    private float radiusTopRight;
    private float radiusBottomLeft;
    private float radiusBottomRight;

    public RoundedImageView(Context context)
    {
        super(context);
        initLayerType();
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        initLayerType();
    }

    public RoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initLayerType();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundedImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayerType();
    }

    private void initLayerType()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            CalendarViewUtil.setLayerType(this, LAYER_TYPE_SOFTWARE);//关闭硬件加速
        }
    }

    public void setRadius(float eachRadius)
    {
        radiusTopLeft = eachRadius;
        radiusTopRight = eachRadius;
        radiusBottomLeft = eachRadius;
        radiusBottomRight = eachRadius;
        postInvalidate();
    }

    /**
     * Gives both top corners one radius and both bottom corners another.
     */
    public void setRadius(float top,float bottom)
    {
        radiusTopLeft = top;
        radiusTopRight = top;
        radiusBottomLeft = bottom;
        radiusBottomRight = bottom;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // This is the space the corners need on each axis. For example, radii of 20 on top and 10
        // at the bottom need 40 px of width and 30 px of height.
        float totalWidth = Math.max(radiusTopLeft, radiusBottomLeft) + Math.max(radiusTopRight, radiusBottomRight);
        float totalHeight = Math.max(radiusTopLeft, radiusTopRight) + Math.max(radiusBottomLeft, radiusBottomRight);
        int w = getWidth();
        int h = getHeight();
        // A view smaller than that on either axis is drawn unclipped, with square corners.
        if (w >= totalWidth && h >= totalHeight)
        {
            Path clipPath = new Path();
            clipPath.moveTo(radiusTopLeft, 0);
            clipPath.lineTo(w - radiusTopRight, 0);
            // Each corner is a quadratic curve that uses the view's corner point as its control
            // point, so a radius of 0 leaves a sharp corner.
            clipPath.quadTo(w, 0, w, radiusTopRight);
            clipPath.lineTo(w, h - radiusBottomRight);
            clipPath.quadTo(w, h, w - radiusBottomRight, h);
            clipPath.lineTo(radiusBottomLeft, h);
            clipPath.quadTo(0, h, 0, h - radiusBottomLeft);
            clipPath.lineTo(0, radiusTopLeft);
            clipPath.quadTo(0, 0, radiusTopLeft, 0);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
