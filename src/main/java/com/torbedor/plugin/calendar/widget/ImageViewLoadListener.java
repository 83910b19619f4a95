package com.torbedor.plugin.calendar.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;

class ImageViewLoadListener implements ZyImageLoaderListener
{
    final CalendarImageView imageView;
    final String            imageUrl;

    ImageViewLoadListener(CalendarImageView imageView, String imageUrl)
    {
        super();
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onResponse(Bitmap bmp, String url, boolean isFromMemoryCache)
    {
        // A view may be rebound to another URL before this load finishes, so the bitmap is applied
        // only if it still wants this one.
        if (imageUrl != null && imageUrl.equals(imageView.imageUrl))
        {
            imageView.roundImage.setImageBitmap(bmp);
        }
    }

    @Override
    public void onError(Exception e, String msg, Drawable errorDrawable)
    {
    }
}
