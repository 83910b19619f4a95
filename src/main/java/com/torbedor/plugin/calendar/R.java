package com.torbedor.plugin.calendar;

public final class R {

	public static final class styleable {
		public static final int AudioCardView_audioCardStyle = 0;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int RoundImageView_borderRadius = 0;
		public static final int RoundImageView_type = 1;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
		public static final int[] AudioCardView = { 0x6A010000 };
		public static final int[] PullToRefresh = { 0x6A010001, 0x6A010002, 0x6A010003, 0x6A010004, 0x6A010005,
				0x6A010006, 0x6A010007, 0x6A010008, 0x6A010009, 0x6A01000A, 0x6A01000B, 0x6A01000C, 0x6A01000D,
				0x6A01000E, 0x6A01000F, 0x6A010010, 0x6A010011, 0x6A010012, 0x6A010013 };
		public static final int[] RoundImageView = { 0x6A010014, 0x6A010015 };
		public static final int[] ViewPagerIndicator = { 0x6A010016 };
	}

	public static final class layout {
		public static final int fragment_calendar = 0x6A030000;// 日历主页面
		public static final int fragment_calendar_list = 0x6A030001;// 日历竖版列表
		public static final int frament_calendar_list_slide = 0x6A030002;// 日历横版滑动列表
		public static final int item_calendar = 0x6A030003;// 日历item
		public static final int item_calendar_list = 0x6A030004;// 日历列表
		public static final int layout_calendar = 0x6A030005;// 日历主页
		public static final int layout_calendar_month_list = 0x6A030006;// 日历月份列表
		public static final int layout_calendar_share = 0x6A030007;// 日历分享layout
		public static final int layout_calendar_share_view = 0x6A030008;// 日历分享view
		public static final int layout_calendar_view = 0x6A030009;// 日历View
		public static final int layout_loading_error_page = 0x6A03000A;// 显示异常页面的公共布局
		public static final int layout_share = 0x6A03000B;// 分享
		public static final int pull_to_refresh_header_horizontal = 0x6A03000C;// 下拉刷新横屏头部
		public static final int pull_to_refresh_header_vertical = 0x6A03000D;// 下拉刷新竖屏头部
	}

	public static final class style {
		public static final int style_default_titlebar = 0x6A090000;// 默认标题栏样式
	}

	public static final class id {
		public static final int viewpager = 0x6A070000;
		public static final int viewpager_item_data = 0x6A070001;
		public static final int viewpager_item_pos = 0x6A070002;// position
		public static final int viewpager_item_status = 0x6A070003;

		public static final int belowCover = 0x6A070004;
		public static final int floatCover = 0x6A070005;
		public static final int manualOnly = 0x6A070008;
		public static final int pullDownFromTop = 0x6A070009;
		public static final int pullFromEnd = 0x6A07000A;
		public static final int pullFromStart = 0x6A07000B;
		public static final int pullUpFromBottom = 0x6A07000C;
		public static final int rotate = 0x6A07000E;
		public static final int flip = 0x6A07000D;
		public static final int both = 0x6A070006;
		public static final int disabled = 0x6A070007;

		public static final int recycler_view = 0x6A070027;
		public static final int loading_error_layout = 0x6A070028;

		public static final int public_title = 0x6A070015;
		public static final int share_layout = 0x6A070014;
		public static final int layer_today = 0x6A070013;
		public static final int pull_refresh_viewpager = 0x6A070012;
		public static final int pre_notice_tv = 0x6A070010;
		public static final int next_notice_tv = 0x6A070011;

		public static final int content_layout = 0x6A07000F;
		public static final int pre_ib = 0x6A070016;
		public static final int cur_month_tv = 0x6A070017;
		public static final int next_ib = 0x6A070018;
		public static final int fling_layout = 0x6A070019;
		public static final int next_calendar_layout = 0x6A07001B;
		public static final int pre_calendar_layout = 0x6A07001A;
		public static final int cur_calendar_layout = 0x6A07001C;
		public static final int calendar_card_view = 0x6A07001D;
		public static final int day_tv = 0x6A07001E;
		public static final int doing_tv = 0x6A07001F;
		public static final int day_frame_ll = 0x6A070020;
		public static final int year_month_tv = 0x6A070021;
		public static final int weather_tv = 0x6A070022;
		public static final int holiday_tv = 0x6A070023;
		public static final int lunar_tv = 0x6A070025;
		public static final int week_tv = 0x6A070024;
		public static final int animal_tv = 0x6A070026;
		public static final int brief_tv = 0x6A07002F;
		public static final int calendar_view = 0x6A070029;
		public static final int iv_header = 0x6A07002A;
		public static final int layer_date = 0x6A07002B;
		public static final int tv_date = 0x6A07002C;
		public static final int tv_status = 0x6A07002D;
		public static final int tv_doing = 0x6A07002E;
		public static final int extent_ll = 0x6A070030;
		public static final int extend_tv = 0x6A070031;
		public static final int view_placeholder = 0x6A070032;
		public static final int qr_iv = 0x6A070033;
		public static final int share_title = 0x6A070034;
		public static final int share_desc = 0x6A070035;
		public static final int calendar_imageview = 0x6A070036;
		public static final int extend_content = 0x6A070037;
		public static final int extend_icon_tv = 0x6A070038;
		public static final int error_layout = 0x6A070039;
		public static final int loading_layout = 0x6A07003A;
		public static final int share_wechat = 0x6A07003B;
		public static final int share_friend_group = 0x6A07003C;
		public static final int share_download = 0x6A07003D;
		public static final int fl_inner = 0x6A07003E;
		public static final int pull_to_refresh_image = 0x6A07003F;
		public static final int pull_to_refresh_progress = 0x6A070040;
		public static final int pull_to_refresh_text = 0x6A070041;
		public static final int pull_to_refresh_sub_text = 0x6A070042;
	}

	public static final class drawable {
		public static final int alarm = 0x6A020000;
		public static final int alarm_selected = 0x6A020001;
		public static final int bg_dash_line_shape = 0x6A020002;
		public static final int bg_today = 0x6A020003;
		public static final int book = 0x6A020004;
		public static final int calendar_bg = 0x6A020005;
		public static final int down = 0x6A020006;
		public static final int empty_nonet = 0x6A020007;
		public static final int friend_group = 0x6A020008;
		public static final int icon_today = 0x6A020009;
		public static final int next = 0x6A02000A;
		public static final int pre = 0x6A02000B;
		public static final int right_triangle = 0x6A02000C;
		public static final int selector_alarm = 0x6A02000D;
		public static final int selector_calendar_day = 0x6A02000E;
		public static final int selector_today = 0x6A02000F;
		public static final int shape_calendar_card = 0x6A020010;
		public static final int shape_calendar_day = 0x6A020011;
		public static final int shape_calendar_day_pressed = 0x6A020012;
		public static final int shape_calendar_day_selected = 0x6A020013;
		public static final int shape_date_frame = 0x6A020014;
		public static final int shape_divider = 0x6A020015;
		public static final int shape_ting = 0x6A020016;
		public static final int shape_today_bg = 0x6A020017;
		public static final int shape_today_bg_selected = 0x6A020018;
		public static final int ting = 0x6A020019;
		public static final int titlebar_bg = 0x6A02001A;
		public static final int wecat = 0x6A02001B;
	}
 
	public static final class dimen {
		public static final int back_to_today_half_size = 0x6A060000;
		public static final int back_to_today_size = 0x6A060001;
		public static final int brief_margin_top = 0x6A060002;
		public static final int calendar_bg_shawdow_size = 0x6A060003;
		public static final int calendar_imageview_margin_top = 0x6A060004;
		public static final int calendar_list_item_width = 0x6A060005;
		public static final int date_frame_day_textsize = 0x6A060006;
		public static final int date_frame_year_month_textsize = 0x6A060007;
		public static final int doing_margin_top = 0x6A060008;
		public static final int drawable_left_padding = 0x6A060009;
		public static final int general_titlebar_height = 0x6A06000A;
		public static final int header_footer_left_right_padding = 0x6A06000B;
		public static final int header_footer_top_bottom_padding = 0x6A06000C;
		public static final int home_image_height = 0x6A06000D;
		public static final int home_margin = 0x6A06000E;
		public static final int item_calendar_container_padding = 0x6A06000F;
		public static final int item_calendar_padding = 0x6A060010;
		public static final int radius_common = 0x6A060011;
		public static final int share_height = 0x6A060012;
		public static final int share_item_margin = 0x6A060013;
		public static final int share_layout_margin_top = 0x6A060014;
		public static final int share_qr_height = 0x6A060015;
		public static final int share_qr_width = 0x6A060016;
		public static final int today_textsize = 0x6A060017;
		public static final int viewpager_height = 0x6A060018;
	}

	public static final class color {
		public static final int black = 0x6A050000;
		public static final int colorAccent = 0x6A050001;
		public static final int colorBg = 0x6A050002;
		public static final int colorBody = 0x6A050003;
		public static final int colorBook = 0x6A050004;
		public static final int colorCalendarDayBg = 0x6A050005;
		public static final int colorContent = 0x6A050006;
		public static final int colorContentTertiary = 0x6A050007;
		public static final int colorContentTertiaryDisable = 0x6A050008;
		public static final int colorDivider = 0x6A050009;// 分割线
		public static final int colorLightTextDisable = 0x6A05000A;
		public static final int colorTextBody = 0x6A05000B;
		public static final int colorTextLight = 0x6A05000C;
		public static final int colorTextLightTertiary = 0x6A05000D;
		public static final int colorTextLightTertiarytDisable = 0x6A05000E;
		public static final int colorTransBg = 0x6A05000F;
		public static final int theme_color = 0x6A050010;// 主题色
		public static final int translucent = 0x6A050011;// 半透明
		public static final int transparent = 0x6A050012;
		public static final int white = 0x6A050013;
		public static final int selector_color_text_common = 0x6A050014;
		public static final int selector_color_today = 0x6A050015;
	}

	public static final class anim {
		public static final int interpolator_decelerate = 0x6A040000;// 减速
	}

	public static final class attr {
		public static final int borderRadius = 0x6A010014;
		public static final int type = 0x6A010015;
		public static final int ptrAdapterViewBackground = 0x6A010011;
		public static final int ptrAnimationStyle = 0x6A01000D;
		public static final int ptrDrawable = 0x6A010007;
		public static final int ptrDrawableBottom = 0x6A010013;
		public static final int ptrDrawableEnd = 0x6A010009;
		public static final int ptrDrawableStart = 0x6A010008;
		public static final int ptrDrawableTop = 0x6A010012;
		public static final int ptrHeaderBackground = 0x6A010002;
		public static final int ptrHeaderSubTextColor = 0x6A010004;
		public static final int ptrHeaderTextAppearance = 0x6A01000B;
		public static final int ptrHeaderTextColor = 0x6A010003;
		public static final int ptrListViewExtrasEnabled = 0x6A01000F;
		public static final int ptrMode = 0x6A010005;
		public static final int ptrOverScroll = 0x6A01000A;
		public static final int ptrRefreshableViewBackground = 0x6A010001;
		public static final int ptrRotateDrawableWhilePulling = 0x6A010010;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x6A01000E;
		public static final int ptrShowIndicator = 0x6A010006;
		public static final int ptrSubHeaderTextAppearance = 0x6A01000C;
		public static final int vpiCirclePageIndicatorStyle = 0x6A010016;
		public static final int audioCardStyle = 0x6A010000;
	}

	public static final class string {
		public static final int alarm_open = 0x6A080000; // 开启提醒
		public static final int alarm_opened = 0x6A080001; // 已开启提醒
		public static final int date_month_day = 0x6A080002;
		public static final int diary = 0x6A080003;
		public static final int error_notice = 0x6A080004;
		public static final int forecast = 0x6A080005; // 未来
		public static final int format_month = 0x6A080006;
		public static final int guide_scroll_down_to_pre = 0x6A080007;
		public static final int guide_scroll_up_to_next = 0x6A080008;
		public static final int home_title = 0x6A080009;
		public static final int precast = 0x6A08000A; // 过去
		public static final int pull_to_refresh_from_bottom_pull_label = 0x6A08000B;

		public static final int pull_to_refresh_from_bottom_refreshing_label = 0x6A08000C;

		public static final int pull_to_refresh_from_bottom_release_label = 0x6A08000D;

		public static final int pull_to_refresh_pull_label = 0x6A08000E;

		public static final int pull_to_refresh_refreshing_label = 0x6A08000F;

		public static final int pull_to_refresh_release_label = 0x6A080010;
		public static final int slogon_after = 0x6A080011;
		public static final int slogon_pre = 0x6A080012;
		public static final int tips_net_error = 0x6A080013; // 网络错误
		public static final int tips_open_push = 0x6A080014;
		public static final int today = 0x6A080015;// 今日
	}
};
