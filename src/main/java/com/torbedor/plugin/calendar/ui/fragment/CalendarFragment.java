/*
 * Shows calendar cards in a ViewPager whose data comes from CalendarPresenter. onFetchSuccess
 * replaces the data and jumps to the last card, and onFetchMoreSuccess adds data while keeping the
 * same card selected. Each page change goes through showPage, which loads the card image, sets the
 * month title, records the shown date with PluginRely, and sets the today layer and the edge
 * notice arrows. The toolbar title opens a side calendar list with request code 10, and its result
 * moves the pager to the chosen card. Share buttons render the current card to a bitmap, and pager
 * data, server date and the presenter's month map survive through instance state.
 */
package com.torbedor.plugin.calendar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Share.ShareHelper;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.OverallRefreshView;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.plugin.calendar.R;
import com.torbedor.plugin.calendar.adapter.CalendarPagerAdapter;
import com.torbedor.plugin.calendar.helper.CalendarListHelper;
import com.torbedor.plugin.calendar.library.PullToRefreshViewPager;
import com.torbedor.plugin.calendar.model.Calendar;
import com.torbedor.plugin.calendar.model.CalendarInfo;
import com.torbedor.plugin.calendar.model.SerializableMap;
import com.torbedor.plugin.calendar.model.ServerDate;
import com.torbedor.plugin.calendar.presenter.CalendarPresenter;
import com.torbedor.plugin.calendar.util.CommonUtils;
import com.torbedor.plugin.calendar.util.EventReporter;
import com.torbedor.plugin.calendar.widget.CalendarCardView;
import com.torbedor.plugin.calendar.widget.SideGestureWindow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The presenter is created in the constructor, so it exists before onCreateView builds the adapter
 * with it, and the fragment itself handles clicks on the today layer and the share buttons.
 */
public class CalendarFragment extends BaseFragment<CalendarPresenter> implements View.OnClickListener {

    /**
     * When the pager settles on a page with an index below this count, the month of that card is
     * fetched.
     */
    public static final int DEFAULT_PRELOAD_COUNT = 4;
    /**
     * Passed unchanged to ShareHelper.share by shareScreenshot; the share button pressed decides
     * which mode is used.
     */
    public static final int MODE_WX = 1;
    public static final int MODE_WXF = 2;

    CalendarPagerAdapter adapter;
    FrameLayout contentLayout;
    PullToRefreshViewPager pullRefreshViewPager;

    /**
     * Solar date of the last card shown by updateTitle; openCalendarList passes its year, month
     * and day to the list.
     */
    private Calendar.Solar currentSolar;
    /**
     * Kept from onFetchSuccess or restored state; refreshToTargetPage needs it to rebuild the full
     * list, and it is saved in onSaveInstanceState.
     */
    private CalendarInfo calendarInfo;
    public ViewPager mViewPager;
    /**
     * Set from a fetch result; captureShareBitmap takes share text from it, and openCalendarList
     * does nothing while it is null.
     */
    ServerDate serverDate;
    View preNoticeView, nextNoticeView;
    private LinearLayout shareLayout;
    private LinearLayout titleLayout;
    private TextView titleText;
    private ViewGroup todayLayer;
    /**
     * Non-null only between openCalendarList and the side window closing, so onBackPress routes
     * back presses to the list only while it exists.
     */
    CalendarListHelper calendarListHelper;
    private PlayTrendsView playTrendsView;
    public OverallRefreshView mRootView;
    private SideGestureWindow.SideWindowCallback sideWindowCallback = new SideGestureWindow.
            SideWindowCallback() {
        @Override
        public void onOpen() {

        }

        @Override
        public void onClose(boolean fromDrag) {
            // Clearing the field stops onBackPress from sending back presses to a list that is
            // already closed.
            calendarListHelper = null;
        }
    };

    public CalendarFragment() {
        setPresenter(new CalendarPresenter(this));
    }

    public static CalendarFragment newInstance(Bundle args) {
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        // The inflated layout is wrapped in OverallRefreshView, whose loadDataDone and loadError
        // drive the loading and error states; pull refresh on it is turned off.
        mRootView = new OverallRefreshView(getActivity());
        View content = inflater.inflate(R.layout.fragment_calendar, container, false);
        mRootView.initView(getIsImmersive(), isUseToolbar(), content);
        mRootView.setEnableRefresh(false);
        // Running initViews here means the adapter, pager and notice views exist before
        // onViewCreated and before any presenter callback uses them.
        initViews(mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbarTitle();
        // The play trends entry is added only when CommonUtils.isThan10600() returns true.
        if (CommonUtils.isThan10600()) {
            addPlayTrendsView();
        }
        // adjustCardTopMargin posts its work, so the measuring happens after this layout pass.
        adjustCardTopMargin();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages with what 920032 are reported as handled and never reach the base class; all
        // others go to super.
        switch (msg.what) {
            // consumed here without passing it on
            case 920032:
                return true;
            default:
                break;
        }

        return super.handleMessage(msg);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.home_title);
    }

    private void initViews(View view) {
        contentLayout = (FrameLayout) view.findViewById(R.id.content_layout);
        pullRefreshViewPager = (PullToRefreshViewPager) view.findViewById(R.id
                .pull_refresh_viewpager);
        // On tablets the pager is made a square as wide as the display.
        if (CommonUtils.isTablet(getActivity())) {
            ViewGroup.LayoutParams params = pullRefreshViewPager.getLayoutParams();
            params.width = PluginRely.getDisplayWidth();
            params.height = PluginRely.getDisplayWidth();
            pullRefreshViewPager.setLayoutParams(params);
        }
        mViewPager = pullRefreshViewPager.getRefreshableView();
        // A negative page margin pulls neighbouring pages 6dp closer, inside a 15dp horizontal
        // padding.
        mViewPager.setPageMargin(-CommonUtils.dipToPixel(getActivity(), 6));
        final int padding = CommonUtils.dipToPixel(getActivity(), 15);
        mViewPager.setPadding(padding, 0, padding, 0);
        preNoticeView = view.findViewById(R.id.pre_notice_tv);
        nextNoticeView = view.findViewById(R.id.next_notice_tv);
        todayLayer = (ViewGroup) view.findViewById(R.id.layer_today);
        todayLayer.setOnClickListener(this);
        // Stays hidden until showPage reaches a page other than the last one.
        todayLayer.setVisibility(View.GONE);
        adapter = new CalendarPagerAdapter(getActivity(), mPresenter);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes pass fromUi false, so the next arrow is left to onPageScrollStateChanged,
                // which sets both arrows once the pager is idle.
                showPage(position,false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (adapter != null&&state == ViewPager.SCROLL_STATE_IDLE) {
                    nextNoticeView.setVisibility(mViewPager.getCurrentItem() ==
                            adapter.getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
                    preNoticeView.setVisibility(mViewPager.getCurrentItem() == 0 ? View.VISIBLE:View.INVISIBLE);
                }
                // The month is passed zero-based, so settling on page 2 whose card is in March
                // calls fetchMonthData(2).
                if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager.getCurrentItem() <
                        DEFAULT_PRELOAD_COUNT) {
                    Calendar calendar = adapter.getCalendar(mViewPager.getCurrentItem());
                    if (calendar != null && calendar.mSolar != null) {
                        int currentIndex = calendar.mSolar.mMonth - 1;
                        mPresenter.fetchMonthData(currentIndex);
                        // On the first page, when the card's zero-based month is above
                        // serverDate.mMinMonth and the network is down, a toast reports the error.
                        if (serverDate != null && currentIndex > serverDate.mMinMonth &&
                                mViewPager
                                        .getCurrentItem() == 0) {
                            if (PluginRely.isNetInvalid()) {
                                PluginRely.showToast(R.string.tips_net_error);
                            }
                        }
                    }
                }
            }
        });

        // Arrows start hidden; onFetchSuccess and restored state make them visible.
        initShareViews(view);
        updateNoticeArrows(false);
    }

    /**
     * Each share icon gets a selector drawable from CommonUtils and sends its click to onClick,
     * which dispatches by view id.
     */
    private void initShareViews(View rootView) {
        shareLayout = (LinearLayout) rootView.findViewById(R.id.share_layout);
        final ImageView shareWechat = (ImageView) rootView.findViewById(R.id.share_wechat);
        final ImageView shareFriendGroup = (ImageView) rootView.findViewById(R.id.share_friend_group);
        final ImageView shareDownload = (ImageView) rootView.findViewById(R.id.share_download);
        shareWechat.setImageDrawable(CommonUtils.getSelectorDrawable(getActivity(), R
                .drawable.wecat));
        shareFriendGroup.setImageDrawable(CommonUtils.getSelectorDrawable(getActivity(), R
                .drawable.friend_group));
        shareDownload.setImageDrawable(CommonUtils.getSelectorDrawable(getActivity(), R
                .drawable.down));
        shareWechat.setOnClickListener(this);
        shareFriendGroup.setOnClickListener(this);
        shareDownload.setOnClickListener(this);
    }

    /**
     * Needs the base class toolbar; without it nothing is added and playTrendsView stays null.
     */
    private void addPlayTrendsView() {
        if (mToolbar != null) {
            final int padding = CommonUtils.dipToPixel(getActivity(), 8);
            playTrendsView = new PlayTrendsView(getActivity());
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.RIGHT;
            params.rightMargin = padding;
            mToolbar.addCustomView(playTrendsView, params);
            // Called with false here and with true in onDestroy for the same view.
            CommonUtils.handleAudioPlayEntry(false, playTrendsView, this);
        }
    }

    /**
     * Builds a clickable month label followed by a small triangle icon, docks it at the right of
     * the toolbar, and opens the calendar list on click.
     */
    private void initToolbarTitle() {
        mToolbar.setCoverColor(ContextCompat.getColor(getActivity(), R.color.colorBg));
        mToolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBg));
        titleLayout = new LinearLayout(getActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleText = new TextView(getActivity());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(getResources().getColor(R.color.colorTextBody));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // The text sits 4dp left of the 6dp triangle, which is aligned to the bottom and raised
        // 4dp.
        lp.rightMargin = CommonUtils.dipToPixel(getActivity(), 4);
        titleLayout.addView(titleText, lp);
        final ImageView imageView = new ImageView(getActivity());
        imageView.setImageResource(R.drawable.right_triangle);
        final int imgSize = CommonUtils.dipToPixel(getActivity(), 6);
        lp = new LinearLayout.LayoutParams(imgSize, imgSize);
        lp.gravity = Gravity.BOTTOM;
        lp.bottomMargin = CommonUtils.dipToPixel(getActivity(), 4);
        titleLayout.addView(imageView, lp);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams
                .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.home_margin);
        if (mToolbar != null) {
            mToolbar.addCustomView(titleLayout, params);
        }
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCalendarList();
            }
        });
    }

    /**
     * Used after setCurrentItem calls; fromUi true makes showPage also set the next arrow, which
     * swipes only update once scrolling settles.
     */
    private void selectPage(int index) {
        showPage(index,true);
    }

    /**
     * 选中指定的cardView
     *
     * @param index
     */
    final void showPage(int index,boolean fromUi) {
        // Nothing happens before initViews creates the adapter; a card view that does not exist
        // yet is skipped, but title and today layer still update.
        if (adapter != null) {
            Calendar calendar = adapter.getCalendar(index);
            CalendarCardView cardView = adapter.getCalendarCardView(index);
            if (cardView != null) {
                cardView.loadImage();
            }
            updateTitle(calendar);
            if (calendar != null && calendar.mSolar != null) {
                // The shown date is recorded as the string form of getYearMonthDay().
                PluginRely.setCalendarShown(String.valueOf(calendar.mSolar.getYearMonthDay()));
            }
            int maxIndex = adapter.getCount();
            // The today layer appears on every page except the last, the page that scrollToToday
            // moves to.
            updateTodayLayer(index);
            if (fromUi) {
                nextNoticeView.setVisibility(index == maxIndex - 1 ? View.VISIBLE :
                        View.INVISIBLE);
            }
            preNoticeView.setVisibility(index == 0 ? View.VISIBLE: View.INVISIBLE);
        }
    }

    public void onFetchSuccess(CalendarInfo result) {
        updateNoticeArrows(true);
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        // The loading state ends even when the result has no cards, and the adapter then keeps
        // whatever data it had.
        mRootView.loadDataDone(false);
        calendarInfo = result;
        if (adapter != null && calendarInfo != null && calendarInfo.mCalendarList != null &&
                !calendarInfo.mCalendarList.isEmpty()) {
            serverDate = result.mServerDate;
            List<Calendar> calendarList = calendarInfo.mCalendarList;
            adapter.setData(calendarList);
            // Example: five cards give maxIndex 4; the pager is set to page 4 without animation,
            // and selectPage(4) updates title, arrows and today layer.
            final int maxIndex = calendarList.size() -1;
            LOG.D("calendar2", "onFetchSuccess index: " + maxIndex + " size: " + calendarList.size());
            mViewPager.setCurrentItem(maxIndex,false);
            selectPage(maxIndex);
            // With a single card its month is fetched at once, since otherwise fetching only
            // happens when a scroll settles.
            if (calendarInfo.mCalendarList.size() == 1) {
                int monthData = calendarInfo.mCalendarList.get(0).mSolar.mMonth - 1;
                mPresenter.fetchMonthData(monthData);
            }
        }
    }

    public void onFetchMoreSuccess(CalendarInfo result) {
        mRootView.loadDataDone(false);
        if (adapter != null && result != null) {
            // The selected card is taken before addPreData changes the list and is then looked up
            // again, so the user stays on the same card even when its index moves.
            int oldIndex = mViewPager.getCurrentItem();
            Calendar selectedCalendar = adapter.getCalendar(oldIndex);
            adapter.addPreData(result.mCalendarList);
            int newIndex = mPresenter.findCalendarIndex(adapter.getDataList(),
                    selectedCalendar);
            LOG.D("calendar2", "onFetchMoreSuccess index: " + oldIndex + " newIndex: " + newIndex);
            // -1 means the card was not found, and the pager is left where it is.
            if (newIndex != -1) {
                mViewPager.setCurrentItem(newIndex,false);
                selectPage(newIndex);
            }
        }
    }

    /**
     * 更新title
     * @param calendar
     */
    private void updateTitle(Calendar calendar) {
        // A null calendar or solar leaves both the title and currentSolar unchanged.
        if (calendar != null && calendar.mSolar != null) {
            currentSolar = calendar.mSolar;
            titleText.setText(calendar.mSolar.mMonth + "月");
        }
    }

    public void onFetchError(int errorCode, String msg) {
        // The error page only replaces the content when nothing is loaded yet; with cards present
        // the failure is only logged and the cards stay.
        if (adapter != null && adapter.getCount() == 0) {
            mRootView.loadError(errorCode, msg);
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
        }
        LOG.E("calendar2", "code: " + errorCode + " msg: " + msg);
    }

    @Override
    public void onClick(View v) {
        // Only the two share buttons report a click event; the download button and the today layer
        // report none.
        switch (v.getId()) {
            case R.id.layer_today:
                scrollToToday();
                break;
            case R.id.share_wechat:
                shareScreenshot(MODE_WX);
                EventReporter.clickSection(getEventPageName(), "a_wechat_friend",
                        "分享给微信好友");
                break;
            case R.id.share_friend_group:
                shareScreenshot(MODE_WXF);
                EventReporter.clickSection(getEventPageName(), "a_wechat_moment",
                        "分享到微信朋友圈");
                break;
            case R.id.share_download:
                saveScreenshot();
                break;
            default:
                break;
        }
    }

    private void scrollToToday() {
        // The last page is treated as today; the pager animates there, and the layer is hidden at
        // once rather than waiting for showPage.
        final int maxIndex = adapter.getCount();
        mViewPager.setCurrentItem(maxIndex - 1, true);
        todayLayer.setVisibility(View.GONE);
    }

    private void updateTodayLayer(int index) {
        final int maxIndex = adapter.getCount();
        todayLayer.setVisibility(index == maxIndex - 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 保存屏幕截图
     */
    private void saveScreenshot() {
        Bitmap bitmap = captureShareBitmap();
        // Nothing is saved when no bitmap could be captured, for example when the current page has
        // no view.
        if (bitmap != null) {
            PluginRely.saveImageToSysAlbum(bitmap);
        }
    }

    /**
     * 截屏分享
     */
    private void shareScreenshot(int mode) {
        Bitmap bitmap = captureShareBitmap();
        if (bitmap != null) {
            String dir = PluginRely.getCacheDir();
            // The timestamp gives each share its own file, and the name is appended directly, so
            // the cache dir string needs a trailing separator.
            String path = dir + "screen_" + System.currentTimeMillis() + ".png";
            CommonUtils.saveImage(bitmap, path);
            // Only the image path is passed; the three text fields are empty strings.
            ShareHelper.share(mode, "", "", "", path);
        }
    }

    private Bitmap captureShareBitmap() {
        Bitmap bitmap = null;
        if (mViewPager != null) {
            // Share text starts from the slogan strings, and each non-empty server field replaces
            // its own default; url stays null when the server gives none.
            String title = getResources().getString(R.string.slogon_pre);
            String desc = getResources().getString(R.string.slogon_after);
            String url = null;
            if (serverDate != null) {
                if (!TextUtils.isEmpty(serverDate.mShareTitle)) {
                    title = serverDate.mShareTitle;
                }
                if (!TextUtils.isEmpty(serverDate.mShareDesc)) {
                    desc = serverDate.mShareDesc;
                }
                if (!TextUtils.isEmpty(serverDate.mShareUrl)) {
                    url = serverDate.mShareUrl;
                }
            }
            int currentPos = mViewPager.getCurrentItem();
            View view = adapter.getView(currentPos);
            // The bitmap comes from the CalendarCardView inside the current page's view, and null
            // is returned when the pager or page view is missing.
            if (view != null) {
                CalendarCardView cardView = (CalendarCardView) view.findViewById(R.id.calendar_card_view);
                bitmap = cardView.getShareBitmap(title, desc, url);
            }
        }
        return bitmap;
    }

    final void openCalendarList() {
        // Does nothing until a fetch has set serverDate; the date keys are added only once a card
        // has been shown.
        if (serverDate != null) {
            SerializableMap serializableMap = mPresenter.getSerializableMap();
            Bundle bundle = new Bundle();
            bundle.putSerializable("KEY_CALENDAR_LIST_MAP", serializableMap);
            bundle.putSerializable("KEY_SERVER_DATE", serverDate);
            if (currentSolar != null) {
                bundle.putInt("KEY_YEAR", currentSolar.mYear);
                bundle.putInt("KEY_MONTH", currentSolar.mMonth);
                bundle.putInt("KEY_DAY", currentSolar.mDay);
            }
            // A new helper is made on each open and kept so onBackPress can close it; the callback
            // clears the field when the window closes.
            calendarListHelper = new CalendarListHelper();
            calendarListHelper.setSideWindowCallback(sideWindowCallback);
            // Request code 10 must match the check in onFragmentResult for the chosen card to be
            // applied.
            calendarListHelper.startCalendarList(getActivity(), this, bundle, 10);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only results for request code 10 are handled, and the chosen Calendar is read from the
        // extras under KEY_CALENDAR.
        if (requestCode == 10 && resultCode == Activity
                .RESULT_OK && data != null && data.getExtras() != null) {
            Calendar calendar = (Calendar) data.getExtras().getSerializable("KEY_CALENDAR");
            refreshToTargetPage(calendar);
        }
    }

    /**
     * 根据Calendar刷新ViewPager到指定位置
     *
     * @param calendar
     */
    private void refreshToTargetPage(Calendar calendar) {
        LOG.D("calendar2", "refresh2TargetPage calendar: " + calendar);
        // Rebuilds the full list from calendarInfo through the presenter and sets the adapter on
        // the pager again so every page is recreated, then jumps to the chosen card without
        // animation.
        if (calendar != null && adapter != null && calendarInfo != null) {
            List<Calendar> calendarList = mPresenter.getAllCalendarList(calendarInfo);
            adapter.setData(calendarList);
            mViewPager.setAdapter(adapter);
            int index = mPresenter.findCalendarIndex(calendarList, calendar);
            LOG.D("calendar2", "refresh2TargetPage index: " + index + " size: " + calendarList.size());
            // When the card is not found (-1), the pager stays wherever setAdapter left it.
            if (index != -1 && mViewPager != null) {
                mViewPager.setCurrentItem(index,false);
                selectPage(index);
            }
        }
    }

    @Override
    protected boolean enableGesture() {
        // Returning false turns off the base fragment's gesture handling for this screen.
        return false;
    }

    @Override
    public boolean onBackPress() {
        boolean ret;
        // A back press first closes an open side list and is consumed; only otherwise does the
        // base class handle it.
        if (calendarListHelper != null && calendarListHelper.isFilterRootShow()) {
            calendarListHelper.close();
            ret = true;
        } else {
            ret = super.onBackPress();
        }
        return ret;
    }

    private void adjustCardTopMargin() {
        if (mToolbar != null) {
            // Posted so measured heights exist. Example: screen 1920, toolbar 150, card 1000,
            // share 200 gives surplus 570 and topMargin (int)(920 × 0.4117647 − 150) = 228; the
            // margin is applied only when both values are positive.
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    final int height = metrics.heightPixels;
                    final int shareHeight = getResources().getDimensionPixelSize(R.dimen
                            .share_height);
                    final int cardHeight = pullRefreshViewPager.getMeasuredHeight();
                    final int surplusHeight = height - mToolbar.getMeasuredHeight() - cardHeight -
                            shareHeight;
                    final int topMargin = (int) ((height - cardHeight) *
                            0.4117647F
                            - mToolbar.getMeasuredHeight());
                    if (surplusHeight > 0 && topMargin > 0) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                                contentLayout.getLayoutParams();
                        params.topMargin = topMargin;
                        contentLayout.setLayoutParams(params);
                    }
                }
            });
        }
    }

    @Override
    protected boolean isUseToolbar() {
        return true;
    }

    private void updateNoticeArrows(boolean isVisible) {
        // Sets both arrows together; showPage and the scroll listener later set them page by page.
        nextNoticeView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        preNoticeView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mViewPager != null) {
            // The adapter list is cast to Serializable, so its runtime type must be serializable;
            // onViewStateRestored reads back the same keys.
            outState.putInt("KEY_INDEX", mViewPager.getCurrentItem());
        }
        outState.putSerializable("serverDate", mPresenter.getServerDate());
        outState.putSerializable("calendarListMap", mPresenter.getCalendarListMap());
        if (adapter != null) {
            outState.putSerializable("adapterData", (Serializable) adapter.getDataList());
        }
        outState.putSerializable("calendarInfo", calendarInfo);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A fresh start has no saved state, and the page loads through the presenter instead.
        if (savedInstanceState == null) {
            return;
        }

        // -1 when no index was saved. Restoring repeats the onFetchSuccess steps (arrows, title,
        // adapter data, selected page) without a new fetch.
        int selectIndex = savedInstanceState.getInt("KEY_INDEX", -1);
        mPresenter.setServerDate((ServerDate) savedInstanceState.getSerializable
                ("serverDate"));
        mPresenter.setCalendarListMap((HashMap) savedInstanceState.getSerializable
                ("calendarListMap"));
        List calendars = (List) savedInstanceState.getSerializable("adapterData");
        calendarInfo = (CalendarInfo) savedInstanceState.getSerializable("calendarInfo");
        mRootView.loadDataDone(false);
        updateNoticeArrows(true);
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        if (adapter != null && calendars != null) {
            adapter.setData(calendars);
            mViewPager.setCurrentItem(selectIndex,false);
            selectPage(selectIndex);
        }
        if (calendarInfo != null) {
            serverDate = calendarInfo.mServerDate;
            // Same single-card month fetch as in onFetchSuccess.
            if (calendarInfo.mCalendarList != null && calendarInfo.mCalendarList.size() == 1) {
                int monthData = calendarInfo.mCalendarList.get(0).mSolar.mMonth - 1;
                mPresenter.fetchMonthData(monthData);
            }
        }
    }

    @Override
    public String getEventPageName() {
        // Page name sent with the click events reported in onClick.
        return "日记页";
    }

    @Override
    public String getEventPageKey() {
        return EventReporter.getPluginInfo();
    }

    @Override
    public void onDestroy() {
        // Passes true for the same view given false in addPlayTrendsView, before the base class is
        // destroyed.
        CommonUtils.handleAudioPlayEntry(true, playTrendsView, this);
        super.onDestroy();
    }
}
