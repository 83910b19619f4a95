/*
 * A header image container: a rounded image stretched to fill its bounds, which is reset to a
 * shape drawable and then reloaded from a URL on each update. For type 3 card data it also adds an
 * audio card view, obtained through the UiLib proxy, pinned to the bottom edge over the image and
 * fed with an AudioInfo. CalendarCardView drives it through update, loadImage and updateImageSize.
 * It reads the current drawable back through getOriginSource when building a share image.
 */
package com.torbedor.plugin.calendar.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torbedor.iReader.module.idriver.uiLib.IAudioCardView;
import com.torbedor.iReader.module.idriver.uiLib.bean.AudioInfo;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.module.proxy.UiLibProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.model.CalendarCardData;
import com.torbedor.plugin.calendar.util.CommonUtils;

public class CalendarImageView extends RelativeLayout {

  /**
   * Date of the most recent update; it is package-visible, and the load listener receives the same
   * date on its own.
   */
  String imageDate;
  RoundedImageView roundImage;

  private View audioView;
  private IAudioCardView audioCard;

  public CalendarImageView(Context context) {
    this(context, null);
  }

  public CalendarImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    roundImage = new RoundedImageView(context);
    // The rounded image starts at the full width and the home_image_height resource height until
    // updateImageSize replaces both.
    roundImage.setRadius(CommonUtils.dipToPixel(context, 2), 0.0F);
    int height = getResources().getDimensionPixelSize(R.dimen.home_image_height);
    roundImage.setScaleType(ImageView.ScaleType.FIT_XY);
    LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
    roundImage.setBackgroundResource(R.color.white);
    addView(roundImage, layoutParams);
  }

  /**
   * The audio card is created on the first type 3 update and reused after that.
   */
  public void update(CalendarCardData calendarCardData, String url, String statusDoing, String date) {
    if (calendarCardData != null && calendarCardData.type == 3) {
      // audio
      AudioInfo info = new AudioInfo();
      info.mUrl = calendarCardData.audio;
      // The notification uses a fixed title, with the entry's status-and-activity text as the
      // message and a Bundle with type 1 as its extra data.
      info.mNotificationTitle = "书苑精选·日记";
      info.mNotificationMsg = statusDoing;
      Bundle bundle = new Bundle();
      bundle.putInt("type", 1);
      info.mExt = bundle;
      // If the proxy returns no card or no card view, audioView stays null and the next type 3
      // update tries again. Once added, the audio view stays in place on later updates of other
      // types.
      if (audioView == null) {
        // add audio
        addAudioCard();
      }
      if (audioCard != null) {
        audioCard.setData(info);
      }
    }
    this.imageDate = date;

    // Showing the shape drawable first means the previous entry's picture is not left on screen
    // while the new one loads.
    roundImage.setImageResource(R.drawable.shape_calendar_card);
    loadImage(url, date);
  }

  /**
   * An empty uri skips loading and leaves the current drawable in place. date is only handed to
   * the listener.
   */
  public void loadImage(String uri, final String date) {
    if (!TextUtils.isEmpty(uri)) {
      PluginRely.loadImage(uri, new ImageViewLoadListener(this, date), 0, 0, null);
    }
  }

  public void reset() {
  }

  private void addAudioCard() {
    // The card comes from a proxy created by ProxyFactory, with argument 1, and is added at full
    // width and wrap-content height aligned to the bottom.
    UiLibProxy uiLib = (UiLibProxy) ProxyFactory.createProxy(UiLibProxy.class);
    audioCard = uiLib.getAudioCardView(getContext(), 1);
    audioView = audioCard != null ? audioCard.getAudioCardView() : null;
    if (audioView != null) {
      LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      addView(audioView, layoutParams);
    }
  }

  public Bitmap getShareBitmap() {
    return CommonUtils.getPicture(roundImage);
  }

  /**
   * Falls back to the very same drawable when it has no constant state to copy from.
   */
  public Drawable getOriginSource() {
    return roundImage.getDrawable().getConstantState() != null ? roundImage.getDrawable().getConstantState().newDrawable(
            getResources()) : roundImage.getDrawable();
  }

  public void updateImageSize(int width, int height) {
    LayoutParams layoutParams = (LayoutParams) roundImage.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
    roundImage.setLayoutParams(layoutParams);
  }

}
