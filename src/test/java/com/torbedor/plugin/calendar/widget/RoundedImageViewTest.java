/*
 * Draws a RoundedImageView with a 10-pixel radius into a 40×20 bitmap, exactly twice the radius
 * high, and expects the middle to be the drawable's red while the corner stays transparent.
 */
package com.torbedor.plugin.calendar.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.torbedor.plugin.calendar.CalendarTestBase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class RoundedImageViewTest extends CalendarTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aViewJustAsHighAsItsRadiiIsStillRounded() {
        RoundedImageView image = new RoundedImageView(openHost());
        image.setRadius(10);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        image.layout(0, 0, 40, 20);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(20, 10));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
    }
}
