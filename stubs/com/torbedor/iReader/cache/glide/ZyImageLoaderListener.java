// Stand-in of the reader app (host): the callback of its image loader.
package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ZyImageLoaderListener {

    void onResponse(Bitmap bitmap, String url, boolean isFromMemoryCache);

    void onError(Exception e, String msg, Drawable errorDrawable);
}
