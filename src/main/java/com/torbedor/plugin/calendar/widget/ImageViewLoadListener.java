package com.torbedor.plugin.calendar.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;

class ImageViewLoadListener implements ZyImageLoaderListener
{
    final CalendarImageView imageView;
    final String            imageDate;

    ImageViewLoadListener(CalendarImageView imageView, String imageDate)
    {
        super();
        this.imageView = imageView;
        this.imageDate = imageDate;
    }

    @Override
    public void onResponse(Bitmap bmp, String url, boolean isFromMemoryCache)
    {
        // A view may be rebound to another day before this load finishes, so the bitmap is applied
        // only if it still shows this one.
        if (imageDate != null && imageDate.equals(imageView.imageDate))
        {
            imageView.roundImage.setImageBitmap(bmp);
        }
    }

    @Override
    public void onError(Exception e, String msg, Drawable errorDrawable)
    {
    }
}
