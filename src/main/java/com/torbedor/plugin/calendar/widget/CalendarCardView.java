/*
 * A card that shows one Calendar entry: a header image (with an optional audio card), the month
 * and day, status, activity and description texts, and an optional row that links to related
 * content. update() fills the on-screen views and passes the image data and URL on to
 * CalendarImageView. getShareBitmap() lazily inflates a separate, detached share layout and fills
 * it from the same Calendar. It lays that layout out by hand, pads it with a placeholder when it
 * is short and captures it as a Bitmap. The header drawable for the share copy comes from the
 * on-screen image, so sharing reflects whatever image has loaded by then.
 */
package com.torbedor.plugin.calendar.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.CalendarCardData;
import com.torbedor.plugin.calendar.util.CommonUtils;

public class CalendarCardView extends LinearLayout {

  private ImageView headerImage;
  private TextView dateText;
  private TextView statusText;
  private TextView doingText;
  private TextView briefText;
  private View extentLayout;
  private View extendContent;
  private TextView extendText;
  private TextView extendIcon;

  private TextView shareDate;
  private TextView shareStatus;
  private TextView shareDoing;
  private TextView shareBrief;
  private ViewGroup shareExtentLayout;
  private TextView shareExtendText;
  private View placeholderView;
  private ImageView qrImage;
  private TextView shareTitle;
  private TextView shareDesc;

  private Drawable bookIcon, tingIcon;

  private View shareView;

  private CalendarImageView calendarImage;

  private Calendar calendar;

  /**
   * Minimum height of the captured share card, converted from dp once when the class loads;
   * shorter cards are padded up to it by the placeholder in getShareBitmap.
   */
  private static final int maxCardHeight = CommonUtils.dipToPx(455.0F);

  public CalendarCardView(Context context) {
    this(context, null);
  }

  public CalendarCardView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    setOrientation(VERTICAL);
    LayoutInflater.from(context).inflate(R.layout.layout_calendar_view, this);

    calendarImage = (CalendarImageView) findViewById(R.id.calendar_imageview);
    briefText = (TextView) findViewById(R.id.brief_tv);
    dateText = (TextView) findViewById(R.id.tv_date);
    statusText = (TextView) findViewById(R.id.tv_status);
    doingText = (TextView) findViewById(R.id.tv_doing);
    extentLayout = findViewById(R.id.extent_ll);

    extendContent = findViewById(R.id.extend_content);
    extendIcon = (TextView) findViewById(R.id.extend_icon_tv);
    extendText = (TextView) findViewById(R.id.extend_tv);

    // Bounds are set by hand because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
    // draws a drawable only at the bounds it already has.
    bookIcon = getResources().getDrawable(R.drawable.book);
    tingIcon = getResources().getDrawable(R.drawable.ting);
    bookIcon.setBounds(0, 0, bookIcon.getIntrinsicWidth(), bookIcon.getIntrinsicHeight());
    tingIcon.setBounds(0, 0, tingIcon.getIntrinsicWidth(), tingIcon.getIntrinsicHeight());

    if (calendar != null) {
      update(calendar);
    }
    // The header keeps a 1.77:1 ratio inside the horizontal margins; for example, if dipToPixel
    // returns 96 for 32 dp, a 1080-pixel-wide display gives 1080 - 192 = 888 wide and (int)(888 /
    // 1.77) = 501 tall.
    int width = getResources().getDisplayMetrics().widthPixels
            - CommonUtils.dipToPixel(getContext(), 16 * 2) * 2;
    int height = (int) (width / 1.77f);
    LinearLayout.LayoutParams layoutParams =
            (LinearLayout.LayoutParams) calendarImage.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
    calendarImage.setLayoutParams(layoutParams);
    // The layout params alone only size the container; updateImageSize gives the inner rounded
    // image the same size, which replaces the height it was first given from a dimension resource.
    calendarImage.updateImageSize(width, height);
  }

  /**
   * The Calendar is kept even when it is null, so a later loadImage or getShareBitmap then does
   * nothing. A non-null Calendar must have a non-null mSolar here, because its month and day are
   * read without a check.
   */
  public void update(Calendar calendar) {
    this.calendar = calendar;
    if (calendar != null) {
      calendarImage.update(calendar.mRes, calendar.mBgImg, calendar.getStatusDoing(), calendar.mDate);
      briefText.setText(calendar.mDesc);

      dateText.setText(getContext().getResources().getString(R.string.date_month_day,
              calendar.mSolar.mMonth, calendar.mSolar.mDay));
      statusText.setText(calendar.mStatus);
      doingText.setText(calendar.mDoing);
      bindExtend(calendar.mRes);
    }
  }

  /**
   * Reloads only the background image, using the stored Calendar; it does nothing before the first
   * non-null update.
   */
  public void loadImage() {
    if (calendar != null && calendarImage != null) {
      calendarImage.loadImage(calendar.mBgImg, calendar.mDate);
    }
  }

  /**
   * Type 1 shows the row with the book icon and type 2 with the listening icon, with the text
   * being the prefix and name run together. Null data, type 3 or a missing extend hides the row.
   * Any other type leaves both the row's visibility and its text as they were.
   */
  private void bindExtend(CalendarCardData calendarCardData) {
    if (calendarCardData == null || calendarCardData.type == 3 || calendarCardData.extend == null) {
      extentLayout.setVisibility(GONE);
    } else if (calendarCardData.type == 1) {
      String text = calendarCardData.extend.prefix + calendarCardData.extend.name;
      extendText.setText(text);
      extendIcon.setCompoundDrawables(bookIcon, null, null, null);
      extentLayout.setVisibility(VISIBLE);
    } else if (calendarCardData.type == 2) {
      String text = calendarCardData.extend.prefix + calendarCardData.extend.name;
      extendText.setText(text);
      extendIcon.setCompoundDrawables(tingIcon, null, null, null);
      extentLayout.setVisibility(VISIBLE);
    }

    if (calendarCardData == null || calendarCardData.type == 3 || calendarCardData.extend == null) {
      extentLayout.setVisibility(GONE);
    } else if (calendarCardData.type == 1) {
      String text = calendarCardData.extend.prefix + calendarCardData.extend.name;
      extendText.setText(text);
      extendIcon.setCompoundDrawables(bookIcon, null, null, null);
    } else if (calendarCardData.type == 2) {
      String text = calendarCardData.extend.prefix + calendarCardData.extend.name;
      extendText.setText(text);
      extendIcon.setCompoundDrawables(tingIcon, null, null, null);
    }

    // The click listener is replaced on every bind and receives the current data, which may be
    // null.
    extendContent.setOnClickListener(new CardClickListener(this, calendarCardData));
  }

  /**
   * Opens the extend URL through the host plugin framework, and only when there is one. The view's
   * Context must be an Activity, or the cast throws ClassCastException.
   */
  final void startExtendActivity(CalendarCardData cardData) {
    if (cardData != null && cardData.extend != null && !TextUtils.isEmpty(cardData.extend.url)) {
      PluginRely.startActivityOrFragment((Activity) getContext(), cardData.extend.url, null);
    }
  }

  /**
   * The value from getYearMonthDay is appended in decimal with no separator. -1 marks a missing
   * Calendar or solar date, and in that case the URL is returned unchanged.
   */
  private String appendYearMonthDay(String url) {
    int day = calendar != null && calendar.mSolar != null ? calendar.mSolar.getYearMonthDay() : -1;
    if (day != -1) {
      url = url + day;
    }
    return url;
  }

  public Bitmap getShareBitmap(String title, String desc, String qrContent) {
    // The share layout is inflated with no parent and is reused by later calls, so all the lookups
    // and the full-width 1.77:1 header sizing happen only once.
    if (shareView == null) {
      shareView = LayoutInflater.from(getContext()).inflate(R.layout.layout_calendar_share_view,
              null);
      headerImage = (ImageView) shareView.findViewById(R.id.iv_header);
      shareDate = (TextView) shareView.findViewById(R.id.tv_date);
      shareStatus = (TextView) shareView.findViewById(R.id.tv_status);
      shareDoing = (TextView) shareView.findViewById(R.id.tv_doing);
      shareBrief = (TextView) shareView.findViewById(R.id.brief_tv);
      shareExtentLayout = (ViewGroup) shareView.findViewById(R.id.extent_ll);
      shareExtendText = (TextView) shareView.findViewById(R.id.extend_tv);
      placeholderView = shareView.findViewById(R.id.view_placeholder);
      qrImage = (ImageView) shareView.findViewById(R.id.qr_iv);
      shareTitle = (TextView) shareView.findViewById(R.id.share_title);
      shareDesc = (TextView) shareView.findViewById(R.id.share_desc);
      int width = getResources().getDisplayMetrics().widthPixels;
      int height = (int) (width / 1.77f);
      LinearLayout.LayoutParams layoutParams = (LayoutParams) headerImage.getLayoutParams();
      layoutParams.width = width;
      layoutParams.height = height;
      headerImage.setLayoutParams(layoutParams);
    }
    // Stays null when there is no Calendar, so callers get null instead of a blank card.
    Bitmap shareBitmap = null;
    {
      // capture image
      if (calendar != null) {

        // getOriginSource hands back a new drawable instance built from the image's constant state
        // when one exists, so the share header gets its own drawable rather than the one shown on
        // screen.
        headerImage.setBackgroundDrawable(calendarImage.getOriginSource());
        shareDate.setText(getContext().getResources().getString(R.string.date_month_day,
                calendar.mSolar.mMonth, calendar.mSolar.mDay));
        shareStatus.setText(calendar.mStatus);
        shareDoing.setText(calendar.mDoing);
        shareBrief.setText(calendar.mDesc);
        CalendarCardData cardData = calendar.mRes;
        String extendString = "";
        // Unlike the on-screen row, the share text puts a space between prefix and name, and the
        // row is shown only when that text is non-empty.
        if (cardData != null && cardData.type != 3 && cardData.extend != null) {
          if (cardData.type == 1) {
            extendString = cardData.extend.prefix + " " + cardData.extend.name;
          } else if (cardData.type == 2) {
            extendString = cardData.extend.prefix + " " + cardData.extend.name;
          }
        }
        if (!TextUtils.isEmpty(extendString)) {
          shareExtentLayout.setVisibility(View.VISIBLE);
          shareExtendText.setText(extendString);
        } else {
          shareExtentLayout.setVisibility(View.GONE);
        }
        Bitmap bitmap = PluginRely.generateQRImage(appendYearMonthDay(qrContent),
                getResources().getDimensionPixelSize(R.dimen.share_qr_width),
                getResources().getDimensionPixelSize(R.dimen.share_qr_height));
        // Alpha 128 of 255 draws the QR code at about half opacity. setImageAlpha exists only from
        // API 16 on, so older systems fall back to ImageView.setAlpha(int).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          qrImage.setImageAlpha(128);
        } else {
          qrImage.setAlpha(128);
        }
        qrImage.setImageBitmap(bitmap);
        shareTitle.setText(title);
        shareDesc.setText(desc);
        // The detached view has no size until it is measured by hand: exactly the display width,
        // with unbounded height so it wraps its content. It is measured on every call, without
        // the placeholder, because the texts and the extend row change with the card.
        placeholderView.setVisibility(GONE);
        // force layout if not have attached window
        shareView.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        shareView.measure(MeasureSpec.makeMeasureSpec(PluginRely.getDisplayWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());

        // Padding happens only when the extend row is hidden. For example, with a 455 dp limit of
        // 1365 px and a first pass of 1200 px, the placeholder gets 165 px, and the second pass
        // must measure again so the bitmap includes it.
        if (shareView.getMeasuredHeight() < maxCardHeight && shareExtentLayout.getVisibility() != View.VISIBLE) {
          // add placeholder
          placeholderView.setVisibility(VISIBLE);
          setViewHeight(placeholderView, maxCardHeight - shareView.getMeasuredHeight());
          // remeasure
          shareView.measure(MeasureSpec.makeMeasureSpec(PluginRely.getDisplayWidth(), MeasureSpec.EXACTLY),
                  MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
          shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        }

        shareBitmap = CommonUtils.getPicture(shareView);
      }
    }
    return shareBitmap;
  }

  /**
   * The view must already have layout params; this is used for the placeholder, whose params come
   * from the inflated share layout.
   */
  private void setViewHeight(View v, int height) {
    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
    layoutParams.height = height;
    v.setLayoutParams(layoutParams);
  }

  public void reset() {
    if (calendarImage != null) {
      calendarImage.reset();
    }
  }
}
