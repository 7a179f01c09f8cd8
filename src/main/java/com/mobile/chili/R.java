package com.mobile.chili;

/**
 * Resource id constants.
 */
public final class R {
	public static final class anim {
		public static final int camera_loading_set = 0x7f040000;
		public static final int dialog_enter = 0x7f040001;
		public static final int dialog_exit = 0x7f040002;
		public static final int dialog_top_enter = 0x7f040003;
		public static final int dialog_top_exit = 0x7f040004;
		public static final int loading_animation = 0x7f040005;
		public static final int push_up_in = 0x7f040006;
		public static final int push_up_out = 0x7f040007;
		public static final int run_step = 0x7f040008;
		public static final int slide_in_from_bottom = 0x7f040009;
		public static final int slide_in_from_top = 0x7f04000a;
		public static final int slide_out_to_bottom = 0x7f04000b;
		public static final int slide_out_to_top = 0x7f04000c;
	}
	public static final class array {
		public static final int best_week = 0x7f0d0034;
		public static final int community_status_type_list = 0x7f0d003d;
		public static final int expresion_man = 0x7f0d003f;
		public static final int expresion_monkey = 0x7f0d003e;
		public static final int flash_entries = 0x7f0d0001;
		public static final int flash_icons = 0x7f0d0000;
		public static final int flash_values = 0x7f0d0002;
		public static final int focus_mode_entries = 0x7f0d0004;
		public static final int focus_mode_icons = 0x7f0d0003;
		public static final int focus_mode_values = 0x7f0d0005;
		public static final int friend_hero_best_list = 0x7f0d002c;
		public static final int friend_hero_current_list = 0x7f0d002d;
		public static final int friend_list_age = 0x7f0d002f;
		public static final int friend_list_level = 0x7f0d002b;
		public static final int friend_list_near = 0x7f0d0030;
		public static final int friend_list_sex = 0x7f0d002e;
		public static final int friend_list_sort = 0x7f0d002a;
		public static final int health_report_menu = 0x7f0d0049;
		public static final int health_sleep_gram_label = 0x7f0d004a;
		public static final int health_sport_gram_label = 0x7f0d004b;
		public static final int honour_award_level = 0x7f0d003a;
		public static final int hot_run_list_sort = 0x7f0d0041;
		public static final int idle_alarm_intervel_strings = 0x7f0d0036;
		public static final int idle_alarm_intervel_values = 0x7f0d0035;
		public static final int king_award_level = 0x7f0d003c;
		public static final int level_award_level = 0x7f0d003b;
		public static final int mode_browse = 0x7f0d004d;
		public static final int mode_real_time = 0x7f0d004c;
		public static final int my_run_list_sort = 0x7f0d0042;
		public static final int my_run_rank_sort = 0x7f0d0043;
		public static final int personal_award = 0x7f0d0039;
		public static final int preference_burst_interval_entries = 0x7f0d000c;
		public static final int preference_burst_interval_values = 0x7f0d000d;
		public static final int preference_burst_mode_entries = 0x7f0d000a;
		public static final int preference_burst_mode_values = 0x7f0d000b;
		public static final int preference_crop_guide_entries = 0x7f0d0018;
		public static final int preference_crop_guide_values = 0x7f0d0019;
		public static final int preference_grid_entries = 0x7f0d0016;
		public static final int preference_grid_values = 0x7f0d0017;
		public static final int preference_lock_orientation_entries = 0x7f0d0006;
		public static final int preference_lock_orientation_values = 0x7f0d0007;
		public static final int preference_preview_size_entries = 0x7f0d000e;
		public static final int preference_preview_size_values = 0x7f0d000f;
		public static final int preference_record_audio_src_entries = 0x7f0d0024;
		public static final int preference_record_audio_src_values = 0x7f0d0025;
		public static final int preference_rotate_preview_entries = 0x7f0d0012;
		public static final int preference_rotate_preview_values = 0x7f0d0013;
		public static final int preference_stamp_entries = 0x7f0d001a;
		public static final int preference_stamp_values = 0x7f0d001b;
		public static final int preference_timer_entries = 0x7f0d0008;
		public static final int preference_timer_values = 0x7f0d0009;
		public static final int preference_ui_placement_entries = 0x7f0d0014;
		public static final int preference_ui_placement_values = 0x7f0d0015;
		public static final int preference_video_bitrate_entries = 0x7f0d001c;
		public static final int preference_video_bitrate_values = 0x7f0d001d;
		public static final int preference_video_fps_entries = 0x7f0d001e;
		public static final int preference_video_fps_values = 0x7f0d001f;
		public static final int preference_video_max_duration_entries = 0x7f0d0020;
		public static final int preference_video_max_duration_values = 0x7f0d0021;
		public static final int preference_video_restart_entries = 0x7f0d0022;
		public static final int preference_video_restart_values = 0x7f0d0023;
		public static final int preference_volume_keys_entries = 0x7f0d0010;
		public static final int preference_volume_keys_values = 0x7f0d0011;
		public static final int province = 0x7f0d004e;
		public static final int run_invite_share = 0x7f0d0047;
		public static final int run_invite_state = 0x7f0d0048;
		public static final int run_list_sort = 0x7f0d0040;
		public static final int run_number_list = 0x7f0d0044;
		public static final int run_status_list = 0x7f0d0046;
		public static final int run_status_type_list = 0x7f0d0045;
		public static final int sleep_quality = 0x7f0d0027;
		public static final int smart_alarm_intervel_strings = 0x7f0d0033;
		public static final int smart_alarm_intervel_values = 0x7f0d0032;
		public static final int sport_award_level = 0x7f0d0038;
		public static final int sync_io_way = 0x7f0d0026;
		public static final int title_strings = 0x7f0d0031;
		public static final int trend_option_array = 0x7f0d0028;
		public static final int trend_option_array2 = 0x7f0d0029;
		public static final int week = 0x7f0d0037;
	}
	public static final class attr {
		public static final int absListViewStyle = 0x7f01008d;
		public static final int accessibilityFocusable = 0x7f0100d3;
		public static final int adSize = 0x7f010000;
		public static final int adSizes = 0x7f010001;
		public static final int adUnitId = 0x7f010002;
		public static final int addStatesFromChildren = 0x7f0100db;
		public static final int alpha = 0x7f0100c3;
		public static final int alwaysDrawnWithCache = 0x7f0100da;
		public static final int animateLayoutChanges = 0x7f0100d4;
		public static final int animationCache = 0x7f0100d8;
		public static final int average = 0x7f010041;
		public static final int background_color = 0x7f010075;
		public static final int background_stroke_width = 0x7f010074;
		public static final int border_color = 0x7f010040;
		public static final int border_width = 0x7f01003f;
		public static final int buyButtonAppearance = 0x7f010018;
		public static final int buyButtonHeight = 0x7f010015;
		public static final int buyButtonText = 0x7f010017;
		public static final int buyButtonWidth = 0x7f010016;
		public static final int cacheColorHint = 0x7f0100e4;
		public static final int cameraBearing = 0x7f010004;
		public static final int cameraTargetLat = 0x7f010005;
		public static final int cameraTargetLng = 0x7f010006;
		public static final int cameraTilt = 0x7f010007;
		public static final int cameraZoom = 0x7f010008;
		public static final int choiceMode = 0x7f0100e7;
		public static final int circle_color = 0x7f01006b;
		public static final int circle_fill = 0x7f010073;
		public static final int circle_progress_color = 0x7f01006c;
		public static final int circle_stroke_width = 0x7f010067;
		public static final int circle_x_radius = 0x7f010065;
		public static final int circle_y_radius = 0x7f010066;
		public static final int clickable = 0x7f0100b5;
		public static final int clipChildren = 0x7f0100d5;
		public static final int clipToPadding = 0x7f0100d6;
		public static final int confirm_logout = 0x7f01002c;
		public static final int contentDescription = 0x7f0100c0;
		public static final int descendantFocusability = 0x7f0100dc;
		public static final int dividerHeight = 0x7f0100e9;
		public static final int done_button_background = 0x7f010026;
		public static final int done_button_text = 0x7f010024;
		public static final int drawSelectorOnTop = 0x7f0100df;
		public static final int drawingCacheQuality = 0x7f0100b9;
		public static final int duplicateParentState = 0x7f0100bb;
		public static final int end_angle = 0x7f010072;
		public static final int environment = 0x7f010012;
		public static final int extra_fields = 0x7f010021;
		public static final int fadeScrollbars = 0x7f0100a3;
		public static final int fadingEdge = 0x7f0100ad;
		public static final int fadingEdgeLength = 0x7f0100af;
		public static final int fastScrollAlwaysVisible = 0x7f0100e8;
		public static final int fastScrollEnabled = 0x7f0100e5;
		public static final int fetch_user_info = 0x7f01002d;
		public static final int filterTouchesWhenObscured = 0x7f0100b8;
		public static final int fitsSystemWindows = 0x7f01009f;
		public static final int focusable = 0x7f01009c;
		public static final int focusableInTouchMode = 0x7f01009d;
		public static final int footerDividersEnabled = 0x7f0100eb;
		public static final int fragmentMode = 0x7f010014;
		public static final int fragmentStyle = 0x7f010013;
		public static final int hapticFeedbackEnabled = 0x7f0100bf;
		public static final int headerDividersEnabled = 0x7f0100ea;
		public static final int id = 0x7f010093;
		public static final int importantForAccessibility = 0x7f0100d2;
		public static final int indicator_color = 0x7f010079;
		public static final int indicator_color1 = 0x7f01007c;
		public static final int indicator_color2 = 0x7f01007f;
		public static final int indicator_gap1 = 0x7f01007d;
		public static final int indicator_gap2 = 0x7f010080;
		public static final int indicator_radius = 0x7f01007a;
		public static final int indicator_stroke_width = 0x7f010078;
		public static final int indicator_stroke_width1 = 0x7f01007b;
		public static final int indicator_stroke_width2 = 0x7f01007e;
		public static final int isScrollContainer = 0x7f0100a2;
		public static final int is_cropped = 0x7f010031;
		public static final int keepScreenOn = 0x7f0100ba;
		public static final int layerType = 0x7f0100ce;
		public static final int layoutAnimation = 0x7f0100d7;
		public static final int layoutDirection = 0x7f0100cf;
		public static final int leftText = 0x7f010035;
		public static final int leftTextColor = 0x7f010037;
		public static final int leftTextSize = 0x7f010036;
		public static final int leftTextVisible = 0x7f010038;
		public static final int listSelector = 0x7f0100de;
		public static final int listViewStyle = 0x7f01008e;
		public static final int login_text = 0x7f01002e;
		public static final int logout_text = 0x7f01002f;
		public static final int longClickable = 0x7f0100b6;
		public static final int maintain_equal_circle = 0x7f010063;
		public static final int mapType = 0x7f010003;
		public static final int maskedWalletDetailsBackground = 0x7f01001b;
		public static final int maskedWalletDetailsButtonBackground = 0x7f01001d;
		public static final int maskedWalletDetailsButtonTextAppearance = 0x7f01001c;
		public static final int maskedWalletDetailsHeaderTextAppearance = 0x7f01001a;
		public static final int maskedWalletDetailsLogoImageType = 0x7f01001f;
		public static final int maskedWalletDetailsLogoTextColor = 0x7f01001e;
		public static final int maskedWalletDetailsTextAppearance = 0x7f010019;
		public static final int max = 0x7f010061;
		public static final int maxValue = 0x7f01008a;
		public static final int maxstep = 0x7f010043;
		public static final int minHeight = 0x7f0100bc;
		public static final int minWidth = 0x7f0100bd;
		public static final int moreVisible = 0x7f01003e;
		public static final int move_outside_circle = 0x7f010062;
		public static final int multi_select = 0x7f010027;
		public static final int nextFocusDown = 0x7f0100b3;
		public static final int nextFocusForward = 0x7f0100b4;
		public static final int nextFocusLeft = 0x7f0100b0;
		public static final int nextFocusRight = 0x7f0100b1;
		public static final int nextFocusUp = 0x7f0100b2;
		public static final int old_height = 0x7f010045;
		public static final int old_height_window = 0x7f010047;
		public static final int old_width = 0x7f010044;
		public static final int old_width_window = 0x7f010046;
		public static final int onClick = 0x7f0100c1;
		public static final int overScrollFooter = 0x7f0100ed;
		public static final int overScrollHeader = 0x7f0100ec;
		public static final int overScrollMode = 0x7f0100c2;
		public static final int padding = 0x7f010097;
		public static final int paddingBottom = 0x7f01009b;
		public static final int paddingLeft = 0x7f010098;
		public static final int paddingRight = 0x7f01009a;
		public static final int paddingTop = 0x7f010099;
		public static final int persistentDrawingCache = 0x7f0100d9;
		public static final int plaColumnNumber = 0x7f01008f;
		public static final int plaColumnPaddingLeft = 0x7f010091;
		public static final int plaColumnPaddingRight = 0x7f010092;
		public static final int plaLandscapeColumnNumber = 0x7f010090;
		public static final int pointer_alpha_ontouch = 0x7f010070;
		public static final int pointer_color = 0x7f01006d;
		public static final int pointer_halo_border_width = 0x7f01006a;
		public static final int pointer_halo_color = 0x7f01006e;
		public static final int pointer_halo_color_ontouch = 0x7f01006f;
		public static final int pointer_halo_width = 0x7f010069;
		public static final int pointer_radius = 0x7f010068;
		public static final int preset_size = 0x7f010030;
		public static final int progress = 0x7f010060;
		public static final int progress_color = 0x7f010077;
		public static final int progress_stroke_width = 0x7f010076;
		public static final int ptrAdapterViewBackground = 0x7f01005d;
		public static final int ptrAnimationStyle = 0x7f010059;
		public static final int ptrDrawable = 0x7f010053;
		public static final int ptrDrawableBottom = 0x7f01005f;
		public static final int ptrDrawableEnd = 0x7f010055;
		public static final int ptrDrawableStart = 0x7f010054;
		public static final int ptrDrawableTop = 0x7f01005e;
		public static final int ptrHeaderBackground = 0x7f01004e;
		public static final int ptrHeaderSubTextColor = 0x7f010050;
		public static final int ptrHeaderTextAppearance = 0x7f010057;
		public static final int ptrHeaderTextColor = 0x7f01004f;
		public static final int ptrListViewExtrasEnabled = 0x7f01005b;
		public static final int ptrMode = 0x7f010051;
		public static final int ptrOverScroll = 0x7f010056;
		public static final int ptrRefreshableViewBackground = 0x7f01004d;
		public static final int ptrRotateDrawableWhilePulling = 0x7f01005c;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01005a;
		public static final int ptrShowIndicator = 0x7f010052;
		public static final int ptrSubHeaderTextAppearance = 0x7f010058;
		public static final int radius_in_meters = 0x7f010028;
		public static final int recomend = 0x7f010042;
		public static final int requiresFadingEdge = 0x7f0100ae;
		public static final int results_limit = 0x7f010029;
		public static final int rightText = 0x7f01003a;
		public static final int rightTextColor = 0x7f01003c;
		public static final int rightTextSize = 0x7f01003b;
		public static final int rightTextVisible = 0x7f01003d;
		public static final int roate = 0x7f010048;
		public static final int rotation = 0x7f0100c8;
		public static final int rotationX = 0x7f0100c9;
		public static final int rotationY = 0x7f0100ca;
		public static final int roundColor = 0x7f010085;
		public static final int roundProgressColor = 0x7f010086;
		public static final int roundWidth = 0x7f010087;
		public static final int saveEnabled = 0x7f0100b7;
		public static final int scaleX = 0x7f0100cb;
		public static final int scaleY = 0x7f0100cc;
		public static final int scrollX = 0x7f010095;
		public static final int scrollY = 0x7f010096;
		public static final int scrollbarAlwaysDrawHorizontalTrack = 0x7f0100ab;
		public static final int scrollbarAlwaysDrawVerticalTrack = 0x7f0100ac;
		public static final int scrollbarDefaultDelayBeforeFade = 0x7f0100a5;
		public static final int scrollbarFadeDuration = 0x7f0100a4;
		public static final int scrollbarSize = 0x7f0100a6;
		public static final int scrollbarStyle = 0x7f0100a1;
		public static final int scrollbarThumbHorizontal = 0x7f0100a7;
		public static final int scrollbarThumbVertical = 0x7f0100a8;
		public static final int scrollbarTrackHorizontal = 0x7f0100a9;
		public static final int scrollbarTrackVertical = 0x7f0100aa;
		public static final int scrollbars = 0x7f0100a0;
		public static final int scrollingCache = 0x7f0100e1;
		public static final int search_text = 0x7f01002a;
		public static final int show_pictures = 0x7f010020;
		public static final int show_search_box = 0x7f01002b;
		public static final int show_title_bar = 0x7f010022;
		public static final int small = 0x7f010032;
		public static final int smoothScrollbar = 0x7f0100e6;
		public static final int soundEffectsEnabled = 0x7f0100be;
		public static final int splitMotionEvents = 0x7f0100dd;
		public static final int srv_average = 0x7f010049;
		public static final int srv_maxstep = 0x7f01004c;
		public static final int srv_recomendmax = 0x7f01004b;
		public static final int srv_recomendmin = 0x7f01004a;
		public static final int stackFromBottom = 0x7f0100e0;
		public static final int start_angle = 0x7f010071;
		public static final int style = 0x7f01008c;
		public static final int sub_text_color = 0x7f010084;
		public static final int sub_text_size = 0x7f010083;
		public static final int tag = 0x7f010094;
		public static final int text = 0x7f010034;
		public static final int textAlignment = 0x7f0100d1;
		public static final int textColor = 0x7f010088;
		public static final int textDirection = 0x7f0100d0;
		public static final int textFilterEnabled = 0x7f0100e2;
		public static final int textIsDisplayable = 0x7f01008b;
		public static final int textSize = 0x7f010089;
		public static final int theme = 0x7f010011;
		public static final int title_bar_background = 0x7f010025;
		public static final int title_text = 0x7f010023;
		public static final int title_text_color = 0x7f010082;
		public static final int title_text_size = 0x7f010081;
		public static final int topBackground = 0x7f010039;
		public static final int transcriptMode = 0x7f0100e3;
		public static final int transformPivotX = 0x7f0100c6;
		public static final int transformPivotY = 0x7f0100c7;
		public static final int translationX = 0x7f0100c4;
		public static final int translationY = 0x7f0100c5;
		public static final int type = 0x7f010033;
		public static final int uiCompass = 0x7f010009;
		public static final int uiRotateGestures = 0x7f01000a;
		public static final int uiScrollGestures = 0x7f01000b;
		public static final int uiTiltGestures = 0x7f01000c;
		public static final int uiZoomControls = 0x7f01000d;
		public static final int uiZoomGestures = 0x7f01000e;
		public static final int useViewLifecycle = 0x7f01000f;
		public static final int use_custom_radii = 0x7f010064;
		public static final int verticalScrollbarPosition = 0x7f0100cd;
		public static final int visibility = 0x7f01009e;
		public static final int zOrderOnTop = 0x7f010010;
	}
	/* 自定义的APP颜色值 */
	public static final class color {
		public static final int red = 0x7f08002b;
		public static final int blue = 0x7f08002c;
		public static final int white = 0x7f08002d;
		public static final int TabBlue = 0x7f080022;
		public static final int TabGary = 0x7f080023;
		public static final int dash_line_gray = 0x7f080036;
		public static final int gray_color = 0x7f080037;
		public static final int gray_color1 = 0x7f080038;
		public static final int user_title_color = 0x7f080031;
		public static final int user_set_value_color = 0x7f080032;
		public static final int day_color = 0x7f080054;

		public static final int index_frame_color2 = 0x7f08007b;// 小块框颜色

		public static final int sleep_pre_color = 0x7f080061;
		public static final int sport_c_one_color = 0x7f080067;
		public static final int sport_c_two_color = 0x7f080068;
		public static final int sport_large_color2 = 0x7f080079;
		public static final int sport_mid_color2 = 0x7f080078;
		public static final int sport_small_color2 = 0x7f080077;
		public static final int sleep_wake_color2 = 0x7f080073;
		public static final int sleep_light_color2 = 0x7f080074;
		public static final int sleep_deep_color2 = 0x7f080075;

		
		public static final int dialog_divider = 0x7f080030;

		public static final int commonReminder = 0x7f080050;

		public static final int roundprogressbar_bg_color = 0x7f08006f;
		public static final int roundprogressbar_yellow_color = 0x7f080071;
		public static final int roundprogressbar_bule_color = 0x7f080070;
		public static final int roundprogressbar_red_color = 0x7f080072;
		public static final int sleep_deep_color = 0x7f08006e;
		public static final int sleep_light_color = 0x7f08006d;
		public static final int sleep_wake_color = 0x7f08006c;
		public static final int sleep_info_line = 0x7f08006b;
		public static final int sleep_info_bg = 0x7f08006a;
		public static final int sleep_top_bg_color = 0x7f080069;
		public static final int sleep_one_color = 0x7f080065;
		public static final int sleep_two_color = 0x7f080066;

		public static final int bar_color = 0x7f080089;
		public static final int coor_color = 0x7f08008a;
		public static final int mark_new_color = 0x7f08008e;

		public static final int award_info_lightBlack = 0x7f0800c1;
		public static final int speed_time_color = 0x7f0800c2;

		public static final int recordremindtext_color = 0x7f080058;

		public static final int clock_color = 0x7f0800be;

		public static final int current_day_color = 0x7f080059;

		public static final int isHoliday_BgColor = 0x7f08004b;
		
		public static final int alarm_label_enable_color = 0x7f0800b1;

		public static final int alarm_label_disable_color = 0x7f0800b2;

		public static final int alarm_text_enable_color = 0x7f0800b3;

		public static final int alarm_text_disable_color = 0x7f0800b4;

		public static final int alarm_summary_color = 0x7f0800b5;

		public static final int picker_normal_color = 0x7f0800b6;
		
		public static final int sl_line_color=0x7f08009a;
		
		public static final int sl_pre_color=0x7f08009c;
		
		public static final int wake_color=0x7f080044;

		public static final int BmiBlue = 0x7f080020;
		public static final int BmiGreen = 0x7f080021;
		public static final int BmiRed = 0x7f08001e;
		public static final int BmiYellow = 0x7f08001f;
		public static final int Calendar_DayBgColor = 0x7f08004a;
		public static final int Calendar_WeekBgColor = 0x7f080048;
		public static final int Calendar_WeekFontColor = 0x7f080049;
		public static final int LightSteelBlue = 0x7f080025;
		public static final int RoyalBlue = 0x7f080024;
		public static final int alarm_label_color = 0x7f0800e1;
		public static final int alarm_text_color = 0x7f0800e2;
		public static final int black = 0x7f08002e;
		public static final int blue_title_color = 0x7f080039;
		public static final int border_color = 0x7f080052;
		public static final int bs01_home_blue_color = 0x7f0800d0;
		public static final int bs01_home_gray_color = 0x7f0800cf;
		public static final int bs01_home_index_color = 0x7f0800d3;
		public static final int bs01_home_index_unit_color = 0x7f0800d4;
		public static final int bs01_home_index_value_color = 0x7f0800d2;
		public static final int bs01_home_red_color = 0x7f0800d1;
		public static final int bs01_home_unit_color = 0x7f0800d5;
		public static final int calendar_background = 0x7f080047;
		public static final int com_facebook_blue = 0x7f080019;
		public static final int com_facebook_loginview_text_color = 0x7f08001d;
		public static final int com_facebook_picker_search_bar_background = 0x7f080017;
		public static final int com_facebook_picker_search_bar_text = 0x7f080018;
		public static final int com_facebook_usersettingsfragment_connected_shadow_color = 0x7f08001b;
		public static final int com_facebook_usersettingsfragment_connected_text_color = 0x7f08001a;
		public static final int com_facebook_usersettingsfragment_not_connected_text_color = 0x7f08001c;
		public static final int common_action_bar_splitter = 0x7f080009;
		public static final int common_signin_btn_dark_text_default = 0x7f080000;
		public static final int common_signin_btn_dark_text_disabled = 0x7f080002;
		public static final int common_signin_btn_dark_text_focused = 0x7f080003;
		public static final int common_signin_btn_dark_text_pressed = 0x7f080001;
		public static final int common_signin_btn_default_background = 0x7f080008;
		public static final int common_signin_btn_light_text_default = 0x7f080004;
		public static final int common_signin_btn_light_text_disabled = 0x7f080006;
		public static final int common_signin_btn_light_text_focused = 0x7f080007;
		public static final int common_signin_btn_light_text_pressed = 0x7f080005;
		public static final int common_signin_btn_text_dark = 0x7f0800e3;
		public static final int common_signin_btn_text_light = 0x7f0800e4;
		public static final int contact_already_add = 0x7f0800de;
		public static final int dark_gray = 0x7f08002a;
		public static final int dark_orange_color = 0x7f080040;
		public static final int deep_sleep_color = 0x7f080045;
		public static final int default_bg = 0x7f080084;
		public static final int distance_color = 0x7f0800b9;
		public static final int family_caring_add = 0x7f0800e0;
		public static final int family_member_add = 0x7f0800df;
		public static final int friend_avg = 0x7f08002f;
		public static final int friend_line = 0x7f0800dd;
		public static final int gray = 0x7f080035;
		public static final int hero_item_deep = 0x7f08003c;
		public static final int hero_item_shallow = 0x7f08003d;
		public static final int home_bg_color = 0x7f080062;
		public static final int home_blue_color = 0x7f0800cc;
		public static final int home_gray_color = 0x7f0800cb;
		public static final int home_index_color = 0x7f0800ce;
		public static final int home_index_value_color = 0x7f0800cd;
		public static final int hpb_sl_bg = 0x7f08009d;
		public static final int hpb_sl_progress = 0x7f08009e;
		public static final int hpb_sp_bg = 0x7f08009f;
		public static final int hpb_sp_progress = 0x7f0800a0;
		public static final int inner_grid_color = 0x7f080055;
		public static final int isPresentMonth_FontColor = 0x7f08004d;
		public static final int isToday_BgColor = 0x7f08004e;
		public static final int light_sleep_color = 0x7f080046;
		public static final int me_color = 0x7f08003a;
		public static final int me_color_change = 0x7f08003b;
		public static final int pair_device_radio_text_color = 0x7f0800e5;
		public static final int pray_user_color = 0x7f0800ca;
		public static final int prev_next_month_day_color = 0x7f080056;
		public static final int progress_bg_color = 0x7f0800b7;
		public static final int progress_second_color = 0x7f0800b8;
		public static final int reach_mark_bg_color = 0x7f080087;
		public static final int reach_mark_color = 0x7f080088;
		public static final int recordremind_background = 0x7f080051;
		public static final int register_hint = 0x7f0800bc;
		public static final int register_tab_mail = 0x7f0800ba;
		public static final int register_text_color = 0x7f0800bb;
		public static final int repeat_button_color = 0x7f0800e6;
		public static final int run_apply_color = 0x7f0800c4;
		public static final int run_end_color = 0x7f0800c5;
		public static final int run_ing_color = 0x7f0800c3;
		public static final int run_permison_blue = 0x7f0800c9;
		public static final int run_permison_ok = 0x7f0800c8;
		public static final int run_reply_auther = 0x7f0800c6;
		public static final int run_reply_else = 0x7f0800c7;
		public static final int s_info_bg = 0x7f08007c;
		public static final int s_line_color = 0x7f08007d;
		public static final int simple_blue_color = 0x7f080042;
		public static final int simple_gray_color = 0x7f080043;
		public static final int simple_orange_color = 0x7f080041;
		public static final int sleep_bar_bg = 0x7f080076;
		public static final int sleep_bar_bg_color = 0x7f080096;
		public static final int sleep_clock_time = 0x7f0800bf;
		public static final int sleep_recommended_value = 0x7f08003e;
		public static final int solid_blue = 0x7f080027;
		public static final int solid_green = 0x7f080028;
		public static final int solid_red = 0x7f080026;
		public static final int solid_yellow = 0x7f080029;
		public static final int sp_line_color = 0x7f080099;
		public static final int sp_pre_color = 0x7f08009b;
		public static final int sp_six_line = 0x7f08007e;
		public static final int sp_two_line = 0x7f08007f;
		public static final int specialReminder = 0x7f08004f;
		public static final int speed_color = 0x7f0800bd;
		public static final int sport_bar_bg_color = 0x7f080097;
		public static final int sport_frame_color = 0x7f080083;
		public static final int sport_frame_color2 = 0x7f08007a;
		public static final int sport_large_color = 0x7f080082;
		public static final int sport_line_one = 0x7f08008b;
		public static final int sport_line_two = 0x7f08008c;
		public static final int sport_mid_color = 0x7f080081;
		public static final int sport_one_color = 0x7f080063;
		public static final int sport_pre_color = 0x7f080060;
		public static final int sport_small_color = 0x7f080080;
		public static final int sport_two_color = 0x7f080064;
		public static final int step_poly_line = 0x7f0800dc;
		public static final int sunday_saturday_color = 0x7f08005c;
		public static final int sunday_saturday_prev_next_month_day_color = 0x7f08005d;
		public static final int sync_dialog_text_color = 0x7f080094;
		public static final int tab_color_selector = 0x7f0800e7;
		public static final int text_color = 0x7f080057;
		public static final int today_background_color = 0x7f08005a;
		public static final int today_color = 0x7f08005b;
		public static final int top_bar_bg = 0x7f08008d;
		public static final int transparent = 0x7f08005e;
		public static final int transparent_all = 0x7f080085;
		public static final int transparent_blue = 0x7f080086;
		public static final int transparent_more = 0x7f08005f;
		public static final int transple = 0x7f0800c0;
		public static final int trend_markline_bg = 0x7f0800aa;
		public static final int trend_option_item_textbackground = 0x7f0800b0;
		public static final int trend_option_item_textcolor = 0x7f0800af;
		public static final int trend_sleep_average_color = 0x7f0800da;
		public static final int trend_sleep_font_press = 0x7f0800a2;
		public static final int trend_sleep_item_normal = 0x7f0800ad;
		public static final int trend_sleep_item_pressed = 0x7f0800ae;
		public static final int trend_sleep_title_bg = 0x7f0800a9;
		public static final int trend_sleep_top_title_bg = 0x7f0800a6;
		public static final int trend_sport_font_press = 0x7f0800a1;
		public static final int trend_sport_item_normal = 0x7f0800ab;
		public static final int trend_sport_item_pressed = 0x7f0800ac;
		public static final int trend_sport_title_bg = 0x7f0800a8;
		public static final int trend_sport_top_title_bg = 0x7f0800a5;
		public static final int trend_title_normal = 0x7f0800a3;
		public static final int trend_title_pressed = 0x7f0800a4;
		public static final int trend_top_title_bg = 0x7f0800a7;
		public static final int trend_type_gray = 0x7f0800d9;
		public static final int trend_type_measure_pre_color = 0x7f0800db;
		public static final int trend_type_orange = 0x7f0800d8;
		public static final int trend_type_yellow = 0x7f0800d6;
		public static final int trend_type_yellow1 = 0x7f0800d7;
		public static final int ui_default_bg = 0x7f08008f;
		public static final int ui_text_color_gray = 0x7f080091;
		public static final int ui_text_color_gray_label = 0x7f080093;
		public static final int ui_text_color_gray_light = 0x7f080092;
		public static final int ui_text_color_orage = 0x7f080090;
		public static final int ui_text_normal = 0x7f080095;
		public static final int unPresentMonth_FontColor = 0x7f08004c;
		public static final int user_bar_bg_color = 0x7f080098;
		public static final int user_nickname_title = 0x7f080033;
		public static final int user_normal_title = 0x7f080034;
		public static final int wallet_bright_foreground_disabled_holo_light = 0x7f08000f;
		public static final int wallet_bright_foreground_holo_dark = 0x7f08000a;
		public static final int wallet_bright_foreground_holo_light = 0x7f080010;
		public static final int wallet_dim_foreground_disabled_holo_dark = 0x7f08000c;
		public static final int wallet_dim_foreground_holo_dark = 0x7f08000b;
		public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 0x7f08000e;
		public static final int wallet_dim_foreground_inverse_holo_dark = 0x7f08000d;
		public static final int wallet_highlighted_text_holo_dark = 0x7f080014;
		public static final int wallet_highlighted_text_holo_light = 0x7f080013;
		public static final int wallet_hint_foreground_holo_dark = 0x7f080012;
		public static final int wallet_hint_foreground_holo_light = 0x7f080011;
		public static final int wallet_holo_blue_light = 0x7f080015;
		public static final int wallet_link_text_light = 0x7f080016;
		public static final int wallet_primary_text_holo_light = 0x7f0800e8;
		public static final int wallet_secondary_text_holo_dark = 0x7f0800e9;
		public static final int weekname_color = 0x7f080053;
		public static final int weight_recommended_value = 0x7f08003f;

	}
	/* 自定义的可调整的字体大小的ID */
	public static final class dimen {

		public static final int com_facebook_picker_place_image_size = 0x7f0c0000;
		public static final int com_facebook_picker_divider_width = 0x7f0c0001;
		public static final int com_facebook_usersettingsfragment_profile_picture_width = 0x7f0c0002;
		public static final int com_facebook_usersettingsfragment_profile_picture_height = 0x7f0c0003;

		public static final int com_facebook_loginview_padding_left = 0x7f0c0004;
		public static final int com_facebook_loginview_padding_right = 0x7f0c0005;
		public static final int com_facebook_loginview_padding_top = 0x7f0c0006;
		public static final int com_facebook_loginview_padding_bottom = 0x7f0c0007;
		public static final int com_facebook_loginview_compound_drawable_padding = 0x7f0c0008;
		public static final int com_facebook_loginview_text_size = 0x7f0c0009;

		public static final int com_facebook_profilepictureview_preset_size_small = 0x7f0c000a;
		public static final int com_facebook_profilepictureview_preset_size_normal = 0x7f0c000b;
		public static final int com_facebook_profilepictureview_preset_size_large = 0x7f0c000c;

		public static final int com_facebook_tooltip_horizontal_padding = 0x7f0c000d;

		public static final int activity_horizontal_margin = 0x7f0c000e;
		public static final int activity_vertical_margin = 0x7f0c000f;

		public static final int title_size = 0x7f0c0010; // 标题字体大小
		public static final int title_sub_size = 0x7f0c0011; // 标题字体大小
		public static final int content_size = 0x7f0c0012; // 内容字体大小

		public static final int content_size_22 = 0x7f0c0013; // 内容字体大小
		public static final int content_size_20 = 0x7f0c0014; // 内容字体大小
		public static final int content_size_18 = 0x7f0c0015; // 内容字体大小
		public static final int content_size_16 = 0x7f0c0016; // 内容字体大小
		public static final int content_size_14 = 0x7f0c0017; // 内容字体大小
		public static final int content_size_12 = 0x7f0c0018; // 内容字体大小
		public static final int content_size_10 = 0x7f0c0019; // 内容字体大小
		public static final int content_size_8 = 0x7f0c001a; // 内容字体大小

		public static final int indicator_right_padding = 0x7f0c001b; // 间隔

		public static final int indicator_corner_radius = 0x7f0c001c;
		public static final int indicator_internal_padding = 0x7f0c001d;
		
		public static final int header_footer_left_right_padding = 0x7f0c001e;
		public static final int header_footer_top_bottom_padding = 0x7f0c001f;
		
		public static final int alarm_repeat_button_width = 0x7f0c0020;//闹钟重复日期按钮宽度
		public static final int alarm_repeat_button_height = 0x7f0c0021;//闹钟重复日期按钮高度
		

		// 更多界面	
		public static final int more_content_size = 0x7f0c0022; // 内容字体大小

		// 加好友	
		public static final int add_friend_content_size = 0x7f0c0023; // 内容字体大小
		// 个人主页
		public static final int personal_home_date_size = 0x7f0c0024;
		public static final int personal_home_content_size = 0x7f0c0025;

	}
	/* 自定义的drawable图片 */
	public static final class drawable {
		public static final int abnormal_warning = 0x7f020000;
		public static final int abnormal_warning_bg = 0x7f020001;
		public static final int aboutous = 0x7f020002;
		public static final int aboutus_chili_logo = 0x7f020003;
		public static final int active_days_icon = 0x7f020004;
		public static final int active_warning = 0x7f020005;
		public static final int activity_remind = 0x7f020006;
		public static final int add_contacts = 0x7f020007;
		public static final int add_dynamic_pic = 0x7f020008;
		public static final int add_family_check = 0x7f020009;
		public static final int add_family_member = 0x7f02000a;
		public static final int add_friend_icon_normal = 0x7f02000b;
		public static final int add_friend_icon_press = 0x7f02000c;
		public static final int add_friend_selector = 0x7f02000d;
		public static final int add_sleep_record = 0x7f02000e;
		public static final int add_sport_record = 0x7f02000f;
		public static final int alarm_punctually_logo = 0x7f020010;
		public static final int alarm_repeat_off_bg = 0x7f020011;
		public static final int alarm_repeat_off_bg_1 = 0x7f020012;
		public static final int alarm_repeat_off_bg_2 = 0x7f020013;
		public static final int alarm_repeat_on_bg_1 = 0x7f020014;
		public static final int alarm_repeat_on_bg_2 = 0x7f020015;
		public static final int alarm_repeat_toggle_button_1 = 0x7f020016;
		public static final int alarm_set = 0x7f020017;
		public static final int alarm_set_idle_end_time_logo = 0x7f020018;
		public static final int alarm_set_idle_intervel_logo = 0x7f020019;
		public static final int alarm_set_idle_start_time_logo = 0x7f02001a;
		public static final int alarm_set_off = 0x7f02001b;
		public static final int alarm_set_on = 0x7f02001c;
		public static final int alarm_set_on_off = 0x7f02001d;
		public static final int alarm_set_on_off_logo = 0x7f02001e;
		public static final int alarm_set_repeat_logo = 0x7f02001f;
		public static final int alarm_set_time_logo = 0x7f020020;
		public static final int albums_bg = 0x7f020021;
		public static final int albums_icon_bg = 0x7f020022;
		public static final int auto_download_background = 0x7f020023;
		public static final int auto_download_button = 0x7f020024;
		public static final int auto_download_del = 0x7f020025;
		public static final int auto_run_background = 0x7f020026;
		public static final int auto_run_button = 0x7f020027;
		public static final int auto_run_del = 0x7f020028;
		public static final int avatar_icon_bg = 0x7f020029;
		public static final int back_icon = 0x7f02002a;
		public static final int back_normal = 0x7f02002b;
		public static final int back_normal_new = 0x7f02002c;
		public static final int back_selector = 0x7f02002d;
		public static final int bar_bottom_bg = 0x7f02002e;
		public static final int bar_sleep_bottom_bg = 0x7f02002f;
		public static final int bar_sleep_top_bg = 0x7f020030;
		public static final int bar_sport_bottom_bg = 0x7f020031;
		public static final int bar_sport_top_bg = 0x7f020032;
		public static final int bar_top_bg = 0x7f020033;
		public static final int bar_user_bottom_bg = 0x7f020034;
		public static final int bar_user_top_bg = 0x7f020035;
		public static final int bbs_thread_title_line = 0x7f020036;
		public static final int beauty_i1 = 0x7f020037;
		public static final int beauty_i2 = 0x7f020038;
		public static final int beauty_i3 = 0x7f020039;
		public static final int best_grade_daily = 0x7f02003a;
		public static final int best_grade_monty = 0x7f02003b;
		public static final int best_grade_personal_home_2 = 0x7f02003c;
		public static final int best_grade_week = 0x7f02003d;
		public static final int best_run = 0x7f02003e;
		public static final int best_sleep = 0x7f02003f;
		public static final int beyond_self_personal_home_2 = 0x7f020040;
		public static final int bg_black = 0x7f020041;
		public static final int bg_choose_mark = 0x7f020042;
		public static final int bg_clock_white = 0x7f020043;
		public static final int bg_contact_orange = 0x7f020044;
		public static final int bg_contact_white = 0x7f020045;
		public static final int bg_edit = 0x7f020046;
		public static final int bg_edit_shape = 0x7f020047;
		public static final int bg_manage = 0x7f020048;
		public static final int bg_mark_checked = 0x7f020049;
		public static final int bg_mark_uncheck = 0x7f02004a;
		public static final int bg_message_count = 0x7f02004b;
		public static final int bg_more_icon = 0x7f02004c;
		public static final int bg_person_kuang = 0x7f02004d;
		public static final int bg_rating = 0x7f02004e;
		public static final int bg_register_edittext = 0x7f02004f;
		public static final int bg_run_white = 0x7f020050;
		public static final int bg_speed_top = 0x7f020051;
		public static final int bg_start_speed = 0x7f020052;
		public static final int bg_step_slector = 0x7f020053;
		public static final int bg_tab_black = 0x7f020054;
		public static final int bg_tab_red = 0x7f020055;
		public static final int bg_trace_black = 0x7f020056;
		public static final int bg_trace_buttom = 0x7f020057;
		public static final int bind_new_device = 0x7f020058;
		public static final int black_bg = 0x7f020059;
		public static final int black_dot = 0x7f02005a;
		public static final int black_trans_bg = 0x7f02005b;
		public static final int blank_bg = 0x7f02005c;
		public static final int blue_progress = 0x7f02005d;
		public static final int bmi_bg = 0x7f02005e;
		public static final int body_weight = 0x7f02005f;
		public static final int bracelet = 0x7f020060;
		public static final int bracelet_icon = 0x7f020061;
		public static final int bs01_blue_bubble = 0x7f020062;
		public static final int bs01_bodyfit_scale_icon = 0x7f020063;
		public static final int bs01_btn_edit_icon_defalut = 0x7f020064;
		public static final int bs01_btn_next_time_defalut = 0x7f020065;
		public static final int bs01_icon_astonished = 0x7f020066;
		public static final int bs01_icon_edit = 0x7f020067;
		public static final int bs01_icon_healthruler = 0x7f020068;
		public static final int bs01_icon_laughing = 0x7f020069;
		public static final int bs01_icon_left = 0x7f02006a;
		public static final int bs01_icon_next_down_normal = 0x7f02006b;
		public static final int bs01_icon_next_down_pressed = 0x7f02006c;
		public static final int bs01_icon_right = 0x7f02006d;
		public static final int bs01_icon_sad = 0x7f02006e;
		public static final int bs01_icon_sad_eyebrows = 0x7f02006f;
		public static final int bs01_icon_user_switch_down = 0x7f020070;
		public static final int bs01_icon_user_switch_up = 0x7f020071;
		public static final int bs01_red_bubble = 0x7f020072;
		public static final int bs01_yellow_bubble = 0x7f020073;
		public static final int btn_black_normal = 0x7f020074;
		public static final int btn_black_selector = 0x7f020075;
		public static final int btn_blue_normal = 0x7f020076;
		public static final int btn_cacanl_normal = 0x7f020077;
		public static final int btn_club_message_top = 0x7f020078;
		public static final int btn_delete_defalut = 0x7f020079;
		public static final int btn_delete_normal = 0x7f02007a;
		public static final int btn_delete_pressed = 0x7f02007b;
		public static final int btn_dialog_defalut = 0x7f02007c;
		public static final int btn_dialog_normal = 0x7f02007d;
		public static final int btn_dialog_pressed = 0x7f02007e;
		public static final int btn_disable = 0x7f02007f;
		public static final int btn_edit_home = 0x7f020080;
	          public static final int btn_edit_normal=0x7f020081;
	          public static final int btn_edit_pressed=0x7f020082;
	          public static final int btn_green_disablel=0x7f020083;
	          public static final int btn_green_normal=0x7f020084;
	          public static final int btn_green_press=0x7f020085;
	          public static final int btn_green_selector=0x7f020086;
	          public static final int btn_guide_bottom_background=0x7f020087;
	          public static final int btn_mail_defalut=0x7f020088;
	          public static final int btn_mail_normal=0x7f020089;
	          public static final int btn_mail_pressed=0x7f02008a;
	          public static final int btn_next_defalut=0x7f02008b;
	          public static final int btn_next_defalut1=0x7f02008c;
	          public static final int btn_next_defalut_enable=0x7f02008d;
	          public static final int btn_next_normal=0x7f02008e;
	          public static final int btn_next_pressed=0x7f02008f;
	          public static final int btn_next_time_defalut=0x7f020090;
	          public static final int btn_pre_defalut=0x7f020091;
	          public static final int btn_pre_defalut1=0x7f020092;
	          public static final int btn_pre_normal=0x7f020093;
	          public static final int btn_pre_pressed=0x7f020094;
	          public static final int btn_read_more_down=0x7f020095;
	          public static final int btn_read_more_up=0x7f020096;
	          public static final int btn_red_bg_login=0x7f020097;
	          public static final int btn_save_normal=0x7f020098;
	          public static final int btn_save_pressed=0x7f020099;
	          public static final int btn_save_selector=0x7f02009a;
	          public static final int btn_share_home=0x7f02009b;
	          public static final int btn_share_icon_defalut=0x7f02009c;
	          public static final int btn_share_normal=0x7f02009d;
	          public static final int btn_share_pressed=0x7f02009e;
	          public static final int btn_sleep_day_edit=0x7f02009f;
	          public static final int btn_speed=0x7f0200a0;
	          public static final int btn_speed_black=0x7f0200a1;
	          public static final int btn_speed_end=0x7f0200a2;
	          public static final int btn_start_pair=0x7f0200a3;
	          public static final int btn_start_pair_normal=0x7f0200a4;
	          public static final int btn_start_pair_pressed=0x7f0200a5;
	          public static final int btn_step=0x7f0200a6;
	          public static final int btn_sync_collapse=0x7f0200a7;
	          public static final int btn_sync_defalut=0x7f0200a8;
	          public static final int btn_sync_normal=0x7f0200a9;
	          public static final int btn_sync_pressed=0x7f0200aa;
	          public static final int btn_timepicker_down_selector=0x7f0200ab;
	          public static final int btn_timepicker_up_selector=0x7f0200ac;
	          public static final int btn_trace_next_end=0x7f0200ad;
	          public static final int btn_trace_next_go=0x7f0200ae;
	          public static final int btn_trace_pre_end=0x7f0200af;
	          public static final int btn_trace_pre_go=0x7f0200b0;
	          public static final int btn_trend_column_normal=0x7f0200b1;
	          public static final int btn_trend_column_pressed=0x7f0200b2;
	          public static final int btn_trend_normal=0x7f0200b3;
	          public static final int btn_trend_ok_defalut=0x7f0200b4;
	          public static final int btn_trend_ok_normal=0x7f0200b5;
	          public static final int btn_trend_ok_pressed=0x7f0200b6;
	          public static final int btn_trend_ploy_normal=0x7f0200b7;
	          public static final int btn_trend_ploy_pressed=0x7f0200b8;
	          public static final int btn_trend_poly_defalut=0x7f0200b9;
	          public static final int btn_trend_pressed=0x7f0200ba;
	          public static final int btn_write_normal=0x7f0200bb;
	          public static final int calorie=0x7f0200bc;
	          public static final int care_family_member_add=0x7f0200bd;
	          public static final int care_family_member_remove=0x7f0200be;
	          public static final int caring_add_user=0x7f0200bf;
	          public static final int caring_family_btn_gray=0x7f0200c0;
	          public static final int caring_family_icon=0x7f0200c1;
	          public static final int caring_item_bg=0x7f0200c2;
	          public static final int caring_mode_content=0x7f0200c3;
	          public static final int check=0x7f0200c4;
	          public static final int check_run_selector=0x7f0200c5;
	          public static final int checkbox_selected=0x7f0200c6;
	          public static final int checkbox_unselected=0x7f0200c7;
	          public static final int checked=0x7f0200c8;
	          public static final int chili_logo=0x7f0200c9;
	          public static final int chili_logo_white=0x7f0200ca;
	          public static final int click_binding=0x7f0200cb;
	          public static final int click_to_login_page=0x7f0200cc;
	          public static final int club_blue=0x7f0200cd;
	          public static final int club_community_comment_small=0x7f0200ce;
	          public static final int club_community_comment_small_press=0x7f0200cf;
	          public static final int club_community_praise_small=0x7f0200d0;
	          public static final int club_community_praise_small_press=0x7f0200d1;
	          public static final int club_community_uncollect=0x7f0200d2;
	          public static final int club_community_uncollect_press=0x7f0200d3;
	          public static final int club_green=0x7f0200d4;
	          public static final int club_icon=0x7f0200d5;
	          public static final int club_liuyan=0x7f0200d6;
	          public static final int club_member=0x7f0200d7;
	          public static final int club_menu=0x7f0200d8;
	          public static final int club_orgen=0x7f0200d9;
	          public static final int club_purple=0x7f0200da;
	          public static final int club_welcome_bg=0x7f0200db;
	          public static final int com_facebook_button_blue=0x7f0200dc;
	          public static final int com_facebook_button_blue_focused=0x7f0200dd;
	          public static final int com_facebook_button_blue_normal=0x7f0200de;
	          public static final int com_facebook_button_blue_pressed=0x7f0200df;
	          public static final int com_facebook_button_check=0x7f0200e0;
	          public static final int com_facebook_button_check_off=0x7f0200e1;
	          public static final int com_facebook_button_check_on=0x7f0200e2;
	          public static final int com_facebook_button_grey_focused=0x7f0200e3;
	          public static final int com_facebook_button_grey_normal=0x7f0200e4;
	          public static final int com_facebook_button_grey_pressed=0x7f0200e5;
	          public static final int com_facebook_close=0x7f0200e6;
	          public static final int com_facebook_inverse_icon=0x7f0200e7;
	          public static final int com_facebook_list_divider=0x7f0200e8;
	          public static final int com_facebook_list_section_header_background=0x7f0200e9;
	          public static final int com_facebook_loginbutton_silver=0x7f0200ea;
	          public static final int com_facebook_logo=0x7f0200eb;
	          public static final int com_facebook_picker_default_separator_color=0x7f02048b;
	          public static final int com_facebook_picker_item_background=0x7f0200ec;
	          public static final int com_facebook_picker_list_focused=0x7f0200ed;
	          public static final int com_facebook_picker_list_longpressed=0x7f0200ee;
	          public static final int com_facebook_picker_list_pressed=0x7f0200ef;
	          public static final int com_facebook_picker_list_selector=0x7f0200f0;
	          public static final int com_facebook_picker_list_selector_background_transition=0x7f0200f1;
	          public static final int com_facebook_picker_list_selector_disabled=0x7f0200f2;
	          public static final int com_facebook_picker_magnifier=0x7f0200f3;
	          public static final int com_facebook_picker_top_button=0x7f0200f4;
	          public static final int com_facebook_place_default_icon=0x7f0200f5;
	          public static final int com_facebook_profile_default_icon=0x7f0200f6;
	          public static final int com_facebook_profile_picture_blank_portrait=0x7f0200f7;
	          public static final int com_facebook_profile_picture_blank_square=0x7f0200f8;
	          public static final int com_facebook_tooltip_black_background=0x7f0200f9;
	          public static final int com_facebook_tooltip_black_bottomnub=0x7f0200fa;
	          public static final int com_facebook_tooltip_black_topnub=0x7f0200fb;
	          public static final int com_facebook_tooltip_black_xout=0x7f0200fc;
	          public static final int com_facebook_tooltip_blue_background=0x7f0200fd;
	          public static final int com_facebook_tooltip_blue_bottomnub=0x7f0200fe;
	          public static final int com_facebook_tooltip_blue_topnub=0x7f0200ff;
	          public static final int com_facebook_tooltip_blue_xout=0x7f020100;
	          public static final int com_facebook_top_background=0x7f020101;
	          public static final int com_facebook_top_button=0x7f020102;
	          public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020103;
	          public static final int comment_edit_input=0x7f020104;
	          public static final int comments_personal_home_2=0x7f020105;
	          public static final int common_signin_btn_icon_dark=0x7f020106;
	          public static final int common_signin_btn_icon_disabled_dark=0x7f020107;
	          public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020108;
	          public static final int common_signin_btn_icon_disabled_focus_light=0x7f020109;
	          public static final int common_signin_btn_icon_disabled_light=0x7f02010a;
	          public static final int common_signin_btn_icon_focus_dark=0x7f02010b;
	          public static final int common_signin_btn_icon_focus_light=0x7f02010c;
	          public static final int common_signin_btn_icon_light=0x7f02010d;
	          public static final int common_signin_btn_icon_normal_dark=0x7f02010e;
	          public static final int common_signin_btn_icon_normal_light=0x7f02010f;
	          public static final int common_signin_btn_icon_pressed_dark=0x7f020110;
	          public static final int common_signin_btn_icon_pressed_light=0x7f020111;
	          public static final int common_signin_btn_text_dark=0x7f020112;
	          public static final int common_signin_btn_text_disabled_dark=0x7f020113;
	          public static final int common_signin_btn_text_disabled_focus_dark=0x7f020114;
	          public static final int common_signin_btn_text_disabled_focus_light=0x7f020115;
	          public static final int common_signin_btn_text_disabled_light=0x7f020116;
	          public static final int common_signin_btn_text_focus_dark=0x7f020117;
	          public static final int common_signin_btn_text_focus_light=0x7f020118;
	          public static final int common_signin_btn_text_light=0x7f020119;
	          public static final int common_signin_btn_text_normal_dark=0x7f02011a;
	          public static final int common_signin_btn_text_normal_light=0x7f02011b;
	          public static final int common_signin_btn_text_pressed_dark=0x7f02011c;
	          public static final int common_signin_btn_text_pressed_light=0x7f02011d;
	          public static final int community_collect=0x7f02011e;
	          public static final int community_comment_small=0x7f02011f;
	          public static final int community_comment_small_pressed=0x7f020120;
	          public static final int community_commment=0x7f020121;
	          public static final int community_normal=0x7f020122;
	          public static final int community_praise=0x7f020123;
	          public static final int community_praise_small=0x7f020124;
	          public static final int community_praise_small_pressed=0x7f020125;
	          public static final int community_press=0x7f020126;
	          public static final int community_tab_blue=0x7f020127;
	          public static final int community_tab_gray=0x7f020128;
	          public static final int community_uncollect=0x7f020129;
	          public static final int community_unkown_image=0x7f02012a;
	          public static final int comunity_comment_logo=0x7f02012b;
	          public static final int comuntity_down_black_icon=0x7f02012c;
	          public static final int continue_button_background=0x7f02012d;
	          public static final int corner_white_bg=0x7f02012e;
	          public static final int cover=0x7f02012f;
	          public static final int cover_haha=0x7f020130;
	          public static final int cover_zone_bg=0x7f020131;
	          public static final int cursor=0x7f020132;
	          public static final int cursor2=0x7f020133;
	          public static final int cursor3=0x7f020134;
	          public static final int custom_radio_btn=0x7f020135;
	          public static final int default_bg=0x7f020136;
	          public static final int default_bg_black=0x7f020137;
	          public static final int default_ptr_flip=0x7f020138;
	          public static final int default_ptr_rotate=0x7f020139;
	          public static final int delete_comment_normal=0x7f02013a;
	          public static final int delete_comment_pressed=0x7f02013b;
	          public static final int device_battery=0x7f02013c;
	          public static final int device_battery_10=0x7f02013d;
	          public static final int device_battery_100=0x7f02013e;
	          public static final int device_battery_20=0x7f02013f;
	          public static final int device_battery_40=0x7f020140;
	          public static final int device_battery_60=0x7f020141;
	          public static final int device_battery_80=0x7f020142;
	          public static final int device_icon=0x7f020143;
	          public static final int device_icon_3=0x7f020144;
	          public static final int device_icon_4=0x7f020145;
	          public static final int device_info_battery_icon=0x7f020146;
	          public static final int device_info_mode_icon=0x7f020147;
	          public static final int device_info_sleep_icon=0x7f020148;
	          public static final int device_info_sport_icon=0x7f020149;
	          public static final int device_pair_bs02_bind_success=0x7f02014a;
	          public static final int device_pair_bs02_found=0x7f02014b;
	          public static final int device_pair_bs02_not_found=0x7f02014c;
	          public static final int device_pair_light_radio=0x7f02014d;
	          public static final int device_pair_light_radio_1=0x7f02014e;
	          public static final int device_pair_light_radio_2=0x7f02014f;
	          public static final int device_pair_light_radio_3=0x7f020150;
	          public static final int device_pair_light_radio_4=0x7f020151;
	          public static final int device_pair_light_radio_5=0x7f020152;
	          public static final int device_pair_nfc=0x7f020153;
	          public static final int device_pair_page_1_1=0x7f020154;
	          public static final int device_pair_page_1_2=0x7f020155;
	          public static final int device_pair_radio_checked=0x7f020156;
	          public static final int device_pair_radio_checked_1=0x7f020157;
	          public static final int device_pair_radio_checked_2=0x7f020158;
	          public static final int device_pair_radio_checked_3=0x7f020159;
	          public static final int device_pair_radio_checked_4=0x7f02015a;
	          public static final int device_pair_radio_checked_5=0x7f02015b;
	          public static final int device_pair_radio_unchecked=0x7f02015c;
	          public static final int device_pair_radio_unchecked_1=0x7f02015d;
	          public static final int device_pair_radio_unchecked_2=0x7f02015e;
	          public static final int device_pair_radio_unchecked_3=0x7f02015f;
	          public static final int device_pair_radio_unchecked_4=0x7f020160;
	          public static final int device_pair_radio_unchecked_5=0x7f020161;
	          public static final int device_pair_usb_otg=0x7f020162;
	          public static final int dialog_bg=0x7f020163;
	          public static final int dialog_icon=0x7f020164;
	          public static final int dialog_pick_bg=0x7f020165;
	          public static final int dialog_pick_left_normal=0x7f020166;
	          public static final int dialog_pick_left_press=0x7f020167;
	          public static final int dialog_pick_left_selector=0x7f020168;
	          public static final int dialog_pick_right_normal=0x7f020169;
	          public static final int dialog_pick_right_press=0x7f02016a;
	          public static final int dialog_pick_right_selector=0x7f02016b;
	          public static final int distance=0x7f02016c;
	          public static final int dot_blur=0x7f02016d;
	          public static final int dot_focus=0x7f02016e;
	          public static final int dot_normal=0x7f02016f;
	          public static final int dot_pressed=0x7f020170;
	          public static final int down_arrow=0x7f020171;
	          public static final int earth=0x7f020172;
	          public static final int earth_off=0x7f020173;
	          public static final int edit_icon=0x7f020174;
	          public static final int edit_my_group_empty=0x7f020175;
	          public static final int edit_your_group=0x7f020176;
	          public static final int editicon=0x7f020177;
	          public static final int email=0x7f020178;
	          public static final int emoji_icon=0x7f020179;
	          public static final int empty_photo=0x7f02017a;
	          public static final int exit_camera_selector=0x7f02017b;
	          public static final int exposure=0x7f02017c;
	          public static final int face1=0x7f02017d;
	          public static final int face2=0x7f02017e;
	          public static final int face3=0x7f02017f;
	          public static final int face4=0x7f020180;
	          public static final int factory_reset_logo=0x7f020181;
	          public static final int fb_share_icon=0x7f020182;
	          public static final int feedback_to_us=0x7f020183;
	          public static final int female_select=0x7f020184;
	          public static final int female_unselect=0x7f020185;
	          public static final int find_blance=0x7f020186;
	          public static final int flash_auto=0x7f020187;
	          public static final int flash_off=0x7f020188;
	          public static final int flash_on=0x7f020189;
	          public static final int flash_red_eye=0x7f02018a;
	          public static final int flash_torch=0x7f02018b;
	          public static final int focus_mode_auto=0x7f02018c;
	          public static final int focus_mode_continuous_video=0x7f02018d;
	          public static final int focus_mode_edof=0x7f02018e;
	          public static final int focus_mode_fixed=0x7f02018f;
	          public static final int focus_mode_infinity=0x7f020190;
	          public static final int focus_mode_macro=0x7f020191;
	          public static final int focus_mode_manual=0x7f020192;
	          public static final int frame_black=0x7f020193;
	          public static final int friend_normal=0x7f020194;
	          public static final int friend_press=0x7f020195;
	          public static final int friend_sort_popup_bg=0x7f020196;
	          public static final int friend_spinner_right=0x7f020197;
	          public static final int friend_spinner_up=0x7f020198;
	          public static final int friendhandle=0x7f020199;
	          public static final int friendhandle2=0x7f02019a;
	          public static final int friends_sends_pictures_no=0x7f02019b;
	          public static final int friends_sends_pictures_select_icon_selected=0x7f02019c;
	          public static final int friends_sends_pictures_select_icon_unselected=0x7f02019d;
	          public static final int gallery=0x7f02019e;
	          public static final int game=0x7f02019f;
	          public static final int gendar_tips_image=0x7f0201a0;
	          public static final int gift_icon=0x7f0201a1;
	          public static final int global_button_background_black=0x7f0201a2;
	          public static final int global_button_background_orange=0x7f0201a3;
	          public static final int goal_setting_run_image=0x7f0201a4;
	          public static final int goal_setting_run_progress_image=0x7f0201a5;
	          public static final int goal_setting_run_thumb=0x7f0201a6;
	          public static final int goal_setting_seekbar_progress_background=0x7f0201a7;
	          public static final int goal_setting_sleep_image=0x7f0201a8;
	          public static final int goal_setting_sleep_progress_image=0x7f0201a9;
	          public static final int goal_setting_weight_image=0x7f0201aa;
	          public static final int gray_frame_bg=0x7f0201ab;
	          public static final int guide_page_1=0x7f0201ac;
	          public static final int guide_page_2=0x7f0201ad;
	          public static final int guide_page_3=0x7f0201ae;
	          public static final int guide_page_4=0x7f0201af;
	          public static final int guide_page_5=0x7f0201b0;
	          public static final int guide_page_6=0x7f0201b1;
	          public static final int guide_page_7=0x7f0201b2;
	          public static final int guide_page_8=0x7f0201b3;
	          public static final int guide_page_full_1=0x7f0201b4;
	          public static final int guide_page_full_2=0x7f0201b5;
	          public static final int guide_page_full_3=0x7f0201b6;
	          public static final int guide_page_full_4=0x7f0201b7;
	          public static final int guide_page_full_5=0x7f0201b8;
	          public static final int guide_page_full_6=0x7f0201b9;
	          public static final int guide_page_full_7=0x7f0201ba;
	          public static final int guide_page_full_8=0x7f0201bb;
	          public static final int health_report_collect1=0x7f0201bc;
	          public static final int health_report_collect_icon=0x7f0201bd;
	          public static final int health_report_icon_fav=0x7f0201be;
	          public static final int health_report_icon_share=0x7f0201bf;
	          public static final int health_report_out_share=0x7f0201c0;
	          public static final int health_report_share=0x7f0201c1;
	          public static final int height_tips_image=0x7f0201c2;
	          public static final int help=0x7f0201c3;
	          public static final int help_dengji=0x7f0201c4;
	          public static final int help_device_choose_1=0x7f0201c5;
	          public static final int help_device_choose_2=0x7f0201c6;
	          public static final int help_device_choose_3=0x7f0201c7;
	          public static final int help_info=0x7f0201c8;
	          public static final int help_xunzhang=0x7f0201c9;
	          public static final int hero_list_help=0x7f0201ca;
	          public static final int home_menu_icon=0x7f0201cb;
	          public static final int home_menu_icon_click=0x7f0201cc;
	          public static final int home_message=0x7f0201cd;
	          public static final int home_normal=0x7f0201ce;
	          public static final int home_press=0x7f0201cf;
	          public static final int home_title_logo=0x7f0201d0;
	          public static final int home_up=0x7f0201d1;
	          public static final int honour_award_10_normal=0x7f0201d2;
	          public static final int honour_award_10_press=0x7f0201d3;
	          public static final int honour_award_11_normal=0x7f0201d4;
	          public static final int honour_award_11_press=0x7f0201d5;
	          public static final int honour_award_12_normal=0x7f0201d6;
	          public static final int honour_award_12_press=0x7f0201d7;
	          public static final int honour_award_1_normal=0x7f0201d8;
	          public static final int honour_award_1_press=0x7f0201d9;
	          public static final int honour_award_2_normal=0x7f0201da;
	          public static final int honour_award_2_press=0x7f0201db;
	          public static final int honour_award_3_normal=0x7f0201dc;
	          public static final int honour_award_3_press=0x7f0201dd;
	          public static final int honour_award_4_normal=0x7f0201de;
	          public static final int honour_award_4_press=0x7f0201df;
	          public static final int honour_award_5_normal=0x7f0201e0;
	          public static final int honour_award_5_press=0x7f0201e1;
	          public static final int honour_award_6_normal=0x7f0201e2;
	          public static final int honour_award_6_press=0x7f0201e3;
	          public static final int honour_award_7_normal=0x7f0201e4;
	          public static final int honour_award_7_press=0x7f0201e5;
	          public static final int honour_award_8_normal=0x7f0201e6;
	          public static final int honour_award_8_press=0x7f0201e7;
	          public static final int honour_award_9_normal=0x7f0201e8;
	          public static final int honour_award_9_press=0x7f0201e9;
	          public static final int honour_award_count_icon=0x7f0201ea;
	          public static final int ic_launcher=0x7f0201eb;
	          public static final int ic_launcher2=0x7f0201ec;
	          public static final int ic_launcher_take_photo=0x7f0201ed;
	          public static final int ic_plusone_medium_off_client=0x7f0201ee;
	          public static final int ic_plusone_small_off_client=0x7f0201ef;
	          public static final int ic_plusone_standard_off_client=0x7f0201f0;
	          public static final int ic_plusone_tall_off_client=0x7f0201f1;
	          public static final int ic_pulltorefresh_arrow=0x7f0201f2;
	          public static final int ic_pulltorefresh_bottom_choose=0x7f0201f3;
	          public static final int ic_pulltorefresh_bottom_normal=0x7f0201f4;
	          public static final int icon_arrow_down=0x7f0201f5;
	          public static final int icon_arrow_down_press=0x7f0201f6;
	          public static final int icon_arrow_down_write=0x7f0201f7;
	          public static final int icon_arrow_up=0x7f0201f8;
	          public static final int icon_arrow_up_press=0x7f0201f9;
	          public static final int icon_arrow_up_write=0x7f0201fa;
	          public static final int icon_attention=0x7f0201fb;
	          public static final int icon_batter=0x7f0201fc;
	          public static final int icon_blance_bind=0x7f0201fd;
	          public static final int icon_blance_camera=0x7f0201fe;
	          public static final int icon_blance_card=0x7f0201ff;
	          public static final int icon_blance_clock=0x7f020200;
	          public static final int icon_blance_contact=0x7f020201;
	          public static final int icon_blance_nfc=0x7f020202;
	          public static final int icon_blance_reset=0x7f020203;
	          public static final int icon_blance_setting=0x7f020204;
	          public static final int icon_blance_sleep=0x7f020205;
	          public static final int icon_blance_smart=0x7f020206;
	          public static final int icon_blance_sync=0x7f020207;
	          public static final int icon_blance_waring=0x7f020208;
	          public static final int icon_check=0x7f020209;
	          public static final int icon_cheng_bind=0x7f02020a;
	          public static final int icon_cheng_reset=0x7f02020b;
        public static final int icon_cheng_user = 0x7f02020c;
        public static final int icon_chk_active = 0x7f02020d;
        public static final int icon_chk_normal = 0x7f02020e;
        public static final int icon_club_apply = 0x7f02020f;
        public static final int icon_club_message = 0x7f020210;
        public static final int icon_contact_search = 0x7f020211;
        public static final int icon_dot_normal = 0x7f020212;
        public static final int icon_dot_select = 0x7f020213;
        public static final int icon_health_report = 0x7f020214;
        public static final int icon_history_end = 0x7f020215;
        public static final int icon_history_start = 0x7f020216;
        public static final int icon_home_step = 0x7f020217;
        public static final int icon_home_step1 = 0x7f020218;
        public static final int icon_home_step2 = 0x7f020219;
        public static final int icon_invite_fiend = 0x7f02021a;
        public static final int icon_key = 0x7f02021b;
        public static final int icon_location = 0x7f02021c;
        public static final int icon_lock = 0x7f02021d;
        public static final int icon_mark_checked = 0x7f02021e;
        public static final int icon_moer_friend = 0x7f02021f;
        public static final int icon_more_cheng = 0x7f020220;
        public static final int icon_more_down = 0x7f020221;
        public static final int icon_more_edit = 0x7f020222;
        public static final int icon_more_guanhuai = 0x7f020223;
        public static final int icon_more_mubiao = 0x7f020224;
        public static final int icon_more_setting = 0x7f020225;
        public static final int icon_more_shouhuan = 0x7f020226;
        public static final int icon_more_up = 0x7f020227;
        public static final int icon_next_down_disable = 0x7f020228;
        public static final int icon_next_down_pressed = 0x7f020229;
        public static final int icon_notify = 0x7f02022a;
        public static final int icon_phone = 0x7f02022b;
        public static final int icon_profile = 0x7f02022c;
        public static final int icon_publis_club = 0x7f02022d;
        public static final int icon_run_apply = 0x7f02022e;
        public static final int icon_run_base = 0x7f02022f;
        public static final int icon_run_blue = 0x7f020230;
        public static final int icon_run_checked = 0x7f020231;
        public static final int icon_run_clock = 0x7f020232;
        public static final int icon_run_daren = 0x7f020233;
        public static final int icon_run_end = 0x7f020234;
        public static final int icon_run_fail = 0x7f020235;
        public static final int icon_run_foword = 0x7f020236;
        public static final int icon_run_help = 0x7f020237;
        public static final int icon_run_ing = 0x7f020238;
        public static final int icon_run_jinyin = 0x7f020239;
        public static final int icon_run_no_coin = 0x7f02023a;
        public static final int icon_run_no_praise = 0x7f02023b;
        public static final int icon_run_no_secret = 0x7f02023c;
        public static final int icon_run_search = 0x7f02023d;
        public static final int icon_run_search1 = 0x7f02023e;
        public static final int icon_run_success = 0x7f02023f;
        public static final int icon_run_unchecked = 0x7f020240;
        public static final int icon_setting_feedback = 0x7f020241;
        public static final int icon_setting_save = 0x7f020242;
        public static final int icon_setting_step = 0x7f020243;
        public static final int icon_setting_update = 0x7f020244;
        public static final int icon_share = 0x7f020245;
        public static final int icon_share_copy = 0x7f020246;
        public static final int icon_speed = 0x7f020247;
        public static final int icon_speed_calorie = 0x7f020248;
        public static final int icon_speed_clock = 0x7f020249;
        public static final int icon_speed_distance = 0x7f02024a;
        public static final int icon_speed_down = 0x7f02024b;
        public static final int icon_speed_end = 0x7f02024c;
        public static final int icon_speed_end2 = 0x7f02024d;
        public static final int icon_speed_gps = 0x7f02024e;
        public static final int icon_speed_lock = 0x7f02024f;
        public static final int icon_speed_run = 0x7f020250;
        public static final int icon_speed_start = 0x7f020251;
        public static final int icon_speed_time = 0x7f020252;
        public static final int icon_speed_up = 0x7f020253;
        public static final int icon_step_close = 0x7f020254;
        public static final int icon_step_setting = 0x7f020255;
        public static final int icon_step_share = 0x7f020256;
        public static final int icon_trace_location = 0x7f020257;
        public static final int icon_upload = 0x7f020258;
        public static final int icon_yaoyiyao = 0x7f020259;
        public static final int image_pick = 0x7f02025a;
        public static final int incoming_call_warning = 0x7f02025b;
        public static final int indicater_line_off = 0x7f02025c;
        public static final int indicater_line_on = 0x7f02025d;
        public static final int indicator_arrow = 0x7f02025e;
        public static final int indicator_bg_bottom = 0x7f02025f;
        public static final int indicator_bg_top = 0x7f020260;
        public static final int input = 0x7f020261;
        public static final int input_bottom_line = 0x7f020262;
        public static final int input_gray_bg = 0x7f020263;
        public static final int input_gray_bg1 = 0x7f020264;
        public static final int input_gray_press = 0x7f020265;
        public static final int input_gray_selector = 0x7f020266;
        public static final int input_green_bg = 0x7f020267;
        public static final int input_number_selector = 0x7f020268;
        public static final int input_white_frame = 0x7f020269;
        public static final int invite_by_email = 0x7f02026a;
        public static final int invite_by_sms = 0x7f02026b;
        public static final int invite_friend_icon = 0x7f02026c;
        public static final int king_award_1_normal = 0x7f02026d;
        public static final int king_award_1_press = 0x7f02026e;
        public static final int king_award_2_normal = 0x7f02026f;
        public static final int king_award_2_press = 0x7f020270;
        public static final int king_award_3_normal = 0x7f020271;
        public static final int king_award_3_press = 0x7f020272;
        public static final int large_button_normal = 0x7f020273;
        public static final int large_button_pressed = 0x7f020274;
        public static final int large_button_selector = 0x7f020275;
        public static final int led_select = 0x7f020276;
        public static final int led_unselect = 0x7f020277;
        public static final int left_menu_gap_horizontal = 0x7f020278;
        public static final int left_menu_gap_vertical = 0x7f020279;
        public static final int level_award_1_normal = 0x7f02027a;
        public static final int level_award_1_press = 0x7f02027b;
        public static final int level_award_2_normal = 0x7f02027c;
        public static final int level_award_2_press = 0x7f02027d;
        public static final int level_award_3_normal = 0x7f02027e;
        public static final int level_award_3_press = 0x7f02027f;
        public static final int level_award_4_normal = 0x7f020280;
        public static final int level_award_4_press = 0x7f020281;
        public static final int level_award_5_normal = 0x7f020282;
        public static final int level_award_5_press = 0x7f020283;
        public static final int level_award_6_normal = 0x7f020284;
        public static final int level_award_6_press = 0x7f020285;
        public static final int level_award_7_junior_normal = 0x7f020286;
        public static final int level_award_7_junior_press = 0x7f020287;
        public static final int level_award_7_press = 0x7f020288;
        public static final int level_award_7_primary_normal = 0x7f020289;
        public static final int level_award_7_primary_press = 0x7f02028a;
        public static final int level_award_7_senior_normal = 0x7f02028b;
        public static final int level_award_7_senior_press = 0x7f02028c;
        public static final int level_award_8_junior_normal = 0x7f02028d;
        public static final int level_award_8_junior_press = 0x7f02028e;
        public static final int level_award_8_press = 0x7f02028f;
        public static final int level_award_8_primary_normal = 0x7f020290;
        public static final int level_award_8_primary_press = 0x7f020291;
        public static final int level_award_8_senior_normal = 0x7f020292;
        public static final int level_award_8_senior_press = 0x7f020293;
        public static final int level_award_9_junior_normal = 0x7f020294;
        public static final int level_award_9_junior_press = 0x7f020295;
        public static final int level_award_9_press = 0x7f020296;
        public static final int level_award_9_primary_normal = 0x7f020297;
        public static final int level_award_9_primary_press = 0x7f020298;
        public static final int level_award_9_senior_normal = 0x7f020299;
        public static final int level_award_9_senior_press = 0x7f02029a;
        public static final int level_rules_button_bg = 0x7f02029b;
        public static final int line_club = 0x7f02029c;
        public static final int line_friend = 0x7f02029d;
        public static final int line_v = 0x7f02029e;
        public static final int line_v_black = 0x7f02029f;
        public static final int line_v_orange = 0x7f0202a0;
        public static final int line_v_white = 0x7f0202a1;
        public static final int line_yellow = 0x7f0202a2;
        public static final int link_start_button_selector = 0x7f0202a3;
        public static final int listview_item_background_selector = 0x7f0202a4;
        public static final int loading_advertisment = 0x7f0202a5;
        public static final int loading_camera = 0x7f0202a6;
        public static final int loading_chiline = 0x7f0202a7;
        public static final int loading_new = 0x7f0202a8;
        public static final int location_marker = 0x7f0202a9;
        public static final int login_btn = 0x7f0202aa;
        public static final int logout = 0x7f0202ab;
        public static final int longest_sports_days_time = 0x7f0202ac;
        public static final int lost = 0x7f0202ad;
        public static final int lrf_join = 0x7f0202ae;
        public static final int lrf_join_transplant = 0x7f0202af;
        public static final int lrf_testing = 0x7f0202b0;
        public static final int mainacitivty_red_icon = 0x7f0202b1;
        public static final int mainview = 0x7f0202b2;
        public static final int male = 0x7f0202b3;
        public static final int male_select = 0x7f0202b4;
        public static final int male_unselect = 0x7f0202b5;
        public static final int map_setting = 0x7f0202b6;
        public static final int me_bar_move_icon = 0x7f0202b7;
        public static final int me_bar_sleep_icon = 0x7f0202b8;
        public static final int me_feed_bg_move_tilable = 0x7f0202b9;
        public static final int me_feed_bg_sleep_tilable = 0x7f0202ba;
        public static final int me_feed_bg_workout_tilable = 0x7f0202bb;
        public static final int me_goal_slider = 0x7f0202bc;
        public static final int me_goal_slider_eat = 0x7f0202bd;
        public static final int me_goal_slider_eat_knob = 0x7f0202be;
        public static final int me_goal_slider_move = 0x7f0202bf;
        public static final int me_goal_slider_move_bar = 0x7f0202c0;
        public static final int me_goal_slider_move_knob = 0x7f0202c1;
        public static final int me_goal_slider_recommended_knob = 0x7f0202c2;
        public static final int me_goal_slider_sleep = 0x7f0202c3;
        public static final int me_goal_slider_sleep_bar = 0x7f0202c4;
        public static final int me_goal_slider_sleep_knob = 0x7f0202c5;
        public static final int member_delete = 0x7f0202c6;
        public static final int menu_bg = 0x7f0202c7;
        public static final int menu_device_qt2_unbind = 0x7f0202c8;
        public static final int menu_icon_battery = 0x7f0202c9;
        public static final int menu_icon_battery_0 = 0x7f0202ca;
        public static final int menu_icon_battery_1 = 0x7f0202cb;
        public static final int menu_icon_battery_2 = 0x7f0202cc;
        public static final int menu_icon_battery_3 = 0x7f0202cd;
        public static final int menu_icon_battery_4 = 0x7f0202ce;
        public static final int menu_icon_battery_5 = 0x7f0202cf;
        public static final int menu_icon_cheng = 0x7f0202d0;
        public static final int menu_icon_cheng_binding = 0x7f0202d1;
        public static final int menu_icon_exchange = 0x7f0202d2;
        public static final int menu_icon_gap = 0x7f0202d3;
        public static final int menu_icon_gap_2 = 0x7f0202d4;
        public static final int menu_icon_message_center = 0x7f0202d5;
        public static final int menu_icon_message_num = 0x7f0202d6;
        public static final int menu_icon_phone = 0x7f0202d7;
        public static final int menu_icon_qt1 = 0x7f0202d8;
        public static final int menu_icon_qt1_binding = 0x7f0202d9;
        public static final int menu_icon_qt2 = 0x7f0202da;
        public static final int menu_icon_qt2_binding = 0x7f0202db;
        public static final int menu_icon_show_mode = 0x7f0202dc;
        public static final int menu_icon_sleep_mode = 0x7f0202dd;
        public static final int menu_icon_sport_mode = 0x7f0202de;
        public static final int menu_icon_step = 0x7f0202df;
        public static final int menu_icon_switch_mode = 0x7f0202e0;
        public static final int menu_icon_sync = 0x7f0202e1;
        public static final int menu_item_bg = 0x7f0202e2;
        public static final int message_arrow = 0x7f0202e3;
        public static final int message_bottom_focus = 0x7f0202e4;
        public static final int message_bottom_gray = 0x7f0202e5;
        public static final int message_bottom_unfocus = 0x7f0202e6;
        public static final int message_bottom_white = 0x7f0202e7;
        public static final int message_checkbox_focus = 0x7f0202e8;
        public static final int message_checkbox_unfocus = 0x7f0202e9;
        public static final int message_dot_pop = 0x7f0202ea;
        public static final int message_h_line = 0x7f0202eb;
        public static final int message_icon = 0x7f0202ec;
        public static final int message_num_bg = 0x7f0202ed;
        public static final int message_push_notify = 0x7f0202ee;
        public static final int message_push_notify_app_choose_off = 0x7f0202ef;
        public static final int message_push_notify_app_choose_on = 0x7f0202f0;
        public static final int message_push_notify_frequency_off = 0x7f0202f1;
        public static final int message_push_notify_frequency_on = 0x7f0202f2;
        public static final int message_push_notify_line = 0x7f0202f3;
        public static final int message_push_notify_mode_off = 0x7f0202f4;
        public static final int message_push_notify_mode_on = 0x7f0202f5;
        public static final int message_push_notify_set_on_off = 0x7f0202f6;
        public static final int message_right_button = 0x7f0202f7;
        public static final int message_right_button1 = 0x7f0202f8;
        public static final int modify_title = 0x7f0202f9;
        public static final int more_cheng_info_item = 0x7f0202fa;
        public static final int more_fittings = 0x7f0202fb;
        public static final int more_message = 0x7f0202fc;
        public static final int more_normal = 0x7f0202fd;
        public static final int more_press = 0x7f0202fe;
        public static final int more_top_bg = 0x7f0202ff;
        public static final int msg = 0x7f020300;
        public static final int msg_all_select = 0x7f020301;
        public static final int msg_community_message_black = 0x7f020302;
        public static final int msg_community_message_red = 0x7f020303;
        public static final int msg_count_icon_green = 0x7f020304;
        public static final int msg_delete = 0x7f020305;
        public static final int msg_family_service_black = 0x7f020306;
        public static final int msg_family_service_red = 0x7f020307;
        public static final int msg_friend_notify_black = 0x7f020308;
        public static final int msg_friend_notify_red = 0x7f020309;
        public static final int msg_menu_new = 0x7f02030a;
        public static final int msg_message_notify_red = 0x7f02030b;
        public static final int msg_message_notify_red_black = 0x7f02030c;
        public static final int msg_not_select = 0x7f02030d;
        public static final int msg_run_message_black = 0x7f02030e;
        public static final int msg_run_message_red = 0x7f02030f;
        public static final int msg_select = 0x7f020310;
        public static final int msg_system_message_black = 0x7f020311;
        public static final int msg_system_message_red = 0x7f020312;
        public static final int my_collect = 0x7f020313;
        public static final int mysterious_gift = 0x7f020314;
        public static final int nearby_friend_icon = 0x7f020315;
        public static final int news_item_bg = 0x7f020316;
        public static final int next_month = 0x7f020317;
        public static final int next_normal = 0x7f020318;
        public static final int next_press = 0x7f020319;
        public static final int nfc_contact = 0x7f02031a;
        public static final int nfc_start_settings_icon = 0x7f02031b;
        public static final int nickname = 0x7f02031c;
        public static final int nickname_btn_edit_icon_defalut = 0x7f02031d;
        public static final int nickname_icon_edit = 0x7f02031e;
        public static final int nodata = 0x7f02031f;
        public static final int number_default = 0x7f020320;
        public static final int number_selected = 0x7f020321;
        public static final int okwap = 0x7f020322;
        public static final int open_camera = 0x7f020323;
        public static final int operation_guid_info_1 = 0x7f020324;
        public static final int operation_guid_info_2 = 0x7f020325;
        public static final int operation_guid_info_3 = 0x7f020326;
        public static final int operation_guid_info_4 = 0x7f020327;
        public static final int operation_guid_jump = 0x7f020328;
        public static final int pair_success_flag = 0x7f020329;
        public static final int pay_ran_flag = 0x7f02032a;
        public static final int person_info_take_picture = 0x7f02032b;
        public static final int personal_avatar_bg = 0x7f02032c;
        public static final int personal_award_1_normal = 0x7f02032d;
        public static final int personal_award_1_press = 0x7f02032e;
        public static final int personal_award_2_normal = 0x7f02032f;
        public static final int personal_award_2_press = 0x7f020330;
        public static final int personal_award_3_normal = 0x7f020331;
        public static final int personal_award_3_press = 0x7f020332;
        public static final int personal_award_4_normal = 0x7f020333;
        public static final int personal_award_4_press = 0x7f020334;
        public static final int personal_award_5_normal = 0x7f020335;
        public static final int personal_award_5_press = 0x7f020336;
        public static final int personal_award_6_normal = 0x7f020337;
        public static final int personal_award_6_press = 0x7f020338;
        public static final int personal_commend_edittext = 0x7f020339;
        public static final int personal_commend_send = 0x7f02033a;
        public static final int personal_comment_logo = 0x7f02033b;
        public static final int personal_home_bg_down = 0x7f02033c;
        public static final int personal_home_bg_up = 0x7f02033d;
        public static final int personal_home_comment = 0x7f02033e;
        public static final int personal_home_dot = 0x7f02033f;
        public static final int personal_home_h_line = 0x7f020340;
        public static final int personal_home_levelrules = 0x7f020341;
        public static final int personal_home_praise = 0x7f020342;
        public static final int personal_image_tips_image = 0x7f020343;
        public static final int personal_info = 0x7f020344;
        public static final int personal_message = 0x7f020345;
        public static final int personal_message_num = 0x7f020346;
        public static final int phone = 0x7f020347;
        public static final int phone_step = 0x7f020348;
        public static final int phone_warning = 0x7f020349;
        public static final int photo_a = 0x7f02034a;
        public static final int photo_b = 0x7f02034b;
        public static final int pick_icon = 0x7f02034c;
        public static final int picture_delete = 0x7f02034d;
        public static final int pictures_select_icon = 0x7f02034e;
        public static final int po_picture_select_icon = 0x7f02034f;
        public static final int popup = 0x7f020350;
        public static final int popup_flash_auto = 0x7f020351;
        public static final int popup_flash_on = 0x7f020352;
        public static final int post_dynamic = 0x7f020353;
        public static final int powered_by_google_dark = 0x7f020354;
        public static final int powered_by_google_light = 0x7f020355;
        public static final int praise_personal_home_2 = 0x7f020356;
        public static final int preference_settings = 0x7f020357;
        public static final int presentinfo = 0x7f020358;
        public static final int presonal_announce_image = 0x7f020359;
        public static final int previou_normal = 0x7f02035a;
        public static final int previou_press = 0x7f02035b;
        public static final int previous_month = 0x7f02035c;
        public static final int product_introudction_back = 0x7f02035d;
        public static final int profile_cancel = 0x7f02035e;
        public static final int progress_bar_bg = 0x7f02035f;
        public static final int progress_bar_blue = 0x7f020360;
        public static final int progress_bar_coffee = 0x7f020361;
        public static final int progress_bar_oragne = 0x7f020362;
        public static final int prompt_icon = 0x7f020363;
        public static final int pull_to_refresh_bottom_background = 0x7f020364;
        public static final int pull_to_refresh_header_background = 0x7f020365;
        public static final int q2_setting = 0x7f020366;
        public static final int question_mark = 0x7f020367;
        public static final int radio_normal = 0x7f020368;
        public static final int radio_press = 0x7f020369;
        public static final int radiobutton_select = 0x7f02036a;
        public static final int radiobutton_unselect = 0x7f02036b;
        public static final int rating = 0x7f02036c;
        public static final int rating2 = 0x7f02036d;
        public static final int rating_n = 0x7f02036e;
        public static final int rating_p = 0x7f02036f;
        public static final int receive_message_push_notify = 0x7f020370;
        public static final int recommend_friend_icon = 0x7f020371;
        public static final int rectangle = 0x7f020372;
        public static final int red_line_view = 0x7f020373;
        public static final int register_left_selector = 0x7f020374;
        public static final int register_tab_left = 0x7f020375;
        public static final int register_tab_right = 0x7f020376;
        public static final int registet_right_selector = 0x7f020377;
        public static final int relation_my_friend = 0x7f020378;
        public static final int relation_my_friend_wait_reply = 0x7f020379;
        public static final int relation_not_my_friend = 0x7f02037a;
        public static final int right = 0x7f02037b;
        public static final int right_arrow = 0x7f02037c;
        public static final int right_arrow_normal = 0x7f02037d;
        public static final int right_arrow_press = 0x7f02037e;
        public static final int ring1 = 0x7f02037f;
        public static final int ring2 = 0x7f020380;
        public static final int rounded_corner_frame = 0x7f020381;
        public static final int run_add_button = 0x7f020382;
        public static final int run_cannt_add_button = 0x7f020383;
        public static final int run_cerificate_background = 0x7f020384;
        public static final int run_cerificate_bottom_logo = 0x7f020385;
        public static final int run_cerificate_top_background = 0x7f020386;
        public static final int run_certifition_qrcode1 = 0x7f020387;
        public static final int run_comment_button = 0x7f020388;
        public static final int run_comment_dialog = 0x7f020389;
        public static final int run_comment_local_upload = 0x7f02038a;
        public static final int run_comment_logo = 0x7f02038b;
        public static final int run_comunity_share = 0x7f02038c;
        public static final int run_details_share = 0x7f02038d;
        public static final int run_in_invite = 0x7f02038e;
        public static final int run_out_share = 0x7f02038f;
        public static final int run_photo = 0x7f020390;
        public static final int run_praise = 0x7f020391;
        public static final int run_ruler_form = 0x7f020392;
        public static final int run_send_pic = 0x7f020393;
        public static final int run_send_pic_delete = 0x7f020394;
        public static final int run_share = 0x7f020395;
        public static final int run_sort_popup_bg = 0x7f020396;
        public static final int runcvslogo = 0x7f020397;
        public static final int s_deep_time = 0x7f020398;
        public static final int s_go_time = 0x7f020399;
        public static final int s_light_time = 0x7f02039a;
        public static final int s_total_time = 0x7f02039b;
        public static final int s_wakeup_count = 0x7f02039c;
        public static final int s_wakeup_time = 0x7f02039d;
        public static final int save_data_local = 0x7f02039e;
        public static final int scale_date_bg = 0x7f02039f;
        public static final int scale_update_databg = 0x7f0203a0;
        public static final int scale_update_positive = 0x7f0203a1;
        public static final int scan_progress_1 = 0x7f0203a2;
        public static final int scan_progress_rotate = 0x7f0203a3;
        public static final int search_friend_icon = 0x7f0203a4;
        public static final int section_bg_personal_home_2 = 0x7f0203a5;
        public static final int security_and_privacy = 0x7f0203a6;
        public static final int selected = 0x7f0203a7;
        public static final int setting_emergency = 0x7f0203a8;
        public static final int setting_icon = 0x7f0203a9;
        public static final int settings = 0x7f0203aa;
        public static final int sex = 0x7f0203ab;
        public static final int share = 0x7f0203ac;
        public static final int share_cancel = 0x7f0203ad;
        public static final int share_contact = 0x7f0203ae;
        public static final int share_email = 0x7f0203af;
        public static final int share_evernote = 0x7f0203b0;
        public static final int share_icon_normal = 0x7f0203b1;
        public static final int share_icon_pressed = 0x7f0203b2;
        public static final int share_line = 0x7f0203b3;
        public static final int share_page_sport = 0x7f0203b4;
        public static final int sharelogo = 0x7f0203b5;
        public static final int sharemore = 0x7f0203b6;
        public static final int sl_point = 0x7f0203b7;
	}
	public static final class id {
		public final static int imageView1 = 2131362532;
		public final static int image_item_checked = 2131362586;
		public final static int imageview = 2131363155;
		public final static int imageview1 = 2131363144;
		public final static int imageview2 = 2131363148;
		public final static int imageview_avatar = 2131363386;
		public final static int imageview_community = 2131363162;
		public final static int imageview_cover = 2131363956;
		public final static int imageview_family_confirm = 2131362650;
		public final static int imageview_frequency_10_min = 2131363218;
		public final static int imageview_frequency_20_min = 2131363219;
		public final static int imageview_frequency_30_min = 2131363220;
		public final static int imageview_friend = 2131363161;
		public final static int imageview_home = 2131363159;
		public final static int imageview_icon = 2131362612;
		public final static int imageview_item_avatar = 2131362585;
		public final static int imageview_item_avatar_myself = 2131363039;
		public final static int imageview_item_avatar_personal_commend = 2131363061;
		public final static int imageview_item_avatar_personal_praise = 2131363071;
		public final static int imageview_item_avatar_top = 2131363640;
		public final static int imageview_item_award = 2131363017;
		public final static int imageview_item_click = 2131363365;
		public final static int imageview_item_expression = 2131363024;
		public final static int imageview_item_sort = 2131363058;
		public final static int imageview_jump = 2131363364;
		public final static int imageview_more = 2131363163;
		public final static int imageview_personal_home_comment = 2131363401;
		public final static int imageview_personal_home_praise = 2131363397;
		public final static int imageview_pic = 2131363495;
		public final static int imageview_pic1 = 2131363487;
		public final static int imageview_pic1_relativelayout = 2131363486;
		public final static int imageview_pic2 = 2131363490;
		public final static int imageview_pic2_relativelayout = 2131363489;
		public final static int imageview_pic3 = 2131363493;
		public final static int imageview_pic3_relativelayout = 2131363492;
		public final static int imageview_post_dynamic = 2131362458;
		public final static int imageview_post_dynamic_friend = 2131362686;
		public final static int imageview_progress = 2131362547;
		public final static int imageview_publish_thread = 2131362313;
		public final static int imageview_publish_thread1 = 2131362457;
		public final static int imageview_right = 2131362390;
		public final static int imageview_start_ask = 2131363355;
		public final static int imageview_start_camera = 2131363351;
		public final static int imageview_start_sync = 2131363353;
		public final static int imageview_sync_data = 2131363981;
		public final static int imageview_title = 2131362823;
		public final static int imageview_top = 2131364103;
		public final static int imageview_trend = 2131363160;
		public final static int img_add_member = 2131362645;
		public final static int img_dismiss = 2131364086;
		public final static int incoming_call_warning = 2131364134;
		public final static int incoming_call_warning_space = 2131364133;
		public final static int incoming_call_warning_when_sleep_label = 2131362967;
		public final static int incoming_msg_warning = 2131364136;
		public final static int incoming_msg_warning_space = 2131364135;
		public final static int info_save = 2131362583;
		public final static int inherit = 2131361851;
		public final static int injoin_club_button = 2131362424;
		public final static int input_Mail_state = 2131362098;
		public final static int input_certificate_state = 2131362104;
		public final static int input_phone_state = 2131362108;
		public final static int input_recommend_name1 = 2131362621;
		public final static int input_recommend_name2 = 2131362622;
		public final static int input_recommend_name3 = 2131362623;
		public final static int input_tips = 2131362620;
		public final static int insideInset = 2131361835;
		public final static int insideOverlay = 2131361834;
		public final static int intervel_wheel = 2131361996;
		public final static int introduction = 2131363524;
		public final static int invisible = 2131361830;
		public final static int invitation_club_button = 2131362383;
		public final static int inviteFriendView = 2131363250;
		public final static int inviteList = 2131362375;
		public final static int invite_friend = 2131363249;
		public final static int isofficial = 2131362336;
		public final static int ivAdd = 2131363550;
		public final static int ivArrow = 2131363988;
		public final static int ivAwardHelp = 2131361966;
		public final static int ivBMI = 2131362892;
		public final static int ivBack = 2131361926;
		public final static int ivBack1 = 2131362816;
		public final static int ivCheck = 2131362932;
		public final static int ivCheng = 2131363703;
		public final static int ivClose = 2131362940;
		public final static int ivDelete = 2131362386;
		public final static int ivEdit = 2131362061;
		public final static int ivFamilyCaring = 2131362647;
		public final static int ivForward = 2131363652;
		public final static int ivHealthResult = 2131362156;
		public final static int ivHomeMessage = 2131362819;
		public final static int ivIcon = 2131362219;
		public final static int ivLock = 2131362718;
		public final static int ivNumberHelp = 2131361960;
		public final static int ivPullUp = 2131363178;
		public final static int ivShare = 2131362775;
		public final static int ivSlPointLeftView = 2131363844;
		public final static int ivSlPointRightView = 2131363845;
		public final static int ivSleepDeep = 2131364095;
		public final static int ivSleepLight = 2131364097;
		public final static int ivSleepMark = 2131363838;
		public final static int ivSleepTotal = 2131364093;
		public final static int ivSpeedStart = 2131363928;
		public final static int ivSportCal = 2131364091;
		public final static int ivSportDistance = 2131364089;
		public final static int ivSportMark = 2131363939;
		public final static int ivSportStep = 2131364087;
		public final static int ivStatus = 2131363682;
		public final static int ivStep = 2131362820;
		public final static int ivSyncWaiting = 2131362825;
		public final static int ivUserSwitch = 2131362190;
		public final static int iv_award_info_cancel = 2131362078;
		public final static int iv_best_grade_icon = 2131363459;
		public final static int iv_beyond_icon = 2131363444;
		public final static int iv_beyond_right_arrow = 2131363445;
		public final static int iv_beyond_right_arrow2 = 2131363452;
		public final static int iv_beyond_right_arrow3 = 2131363460;
		public final static int iv_cheng_icon = 2131362919;
		public final static int iv_cheng_icon2 = 2131362853;
		public final static int iv_help_7_1 = 2131362801;
		public final static int iv_help_8_1 = 2131362805;
		public final static int iv_icon_bbs = 2131363793;
		public final static int iv_icon_copy = 2131363797;
		public final static int iv_icon_evernote = 2131363784;
		public final static int iv_icon_facebook = 2131363773;
		public final static int iv_icon_line = 2131363776;
		public final static int iv_icon_my = 2131363789;
		public final static int iv_icon_wechat = 2131363778;
		public final static int iv_icon_wechat_friend = 2131363780;
		public final static int iv_icon_weibo = 2131363782;
		public final static int iv_level_icon = 2131363390;
		public final static int iv_message_checkbox = 2131362251;
		public final static int iv_msglist_checkbox = 2131362242;
		public final static int iv_msglist_checkbox_relativelayout = 2131362241;
		public final static int iv_profile_cancel = 2131363527;
		public final static int iv_qt1_icon = 2131362916;
		public final static int iv_right = 2131363303;
		public final static int iv_step_phone_icon = 2131362828;
		public final static int iv_step_sport_icon = 2131362862;
		public final static int iv_switch_mode_icon = 2131362831;
		public final static int iv_syncall_icon = 2131362923;
		public final static int iv_total_grade_icon2 = 2131363451;
		public final static int kilo_decimal_wheel = 2131364152;
		public final static int kilo_hun_wheel = 2131364151;
		public final static int kilogram_wheel = 2131363006;
		public final static int label_weight = 2131362180;
		public final static int large = 2131361813;
		public final static int last_value = 2131363719;
		public final static int layout = 2131362230;
		public final static int layout1 = 2131363721;
		public final static int layout_getcentificate = 2131363462;
		public final static int layout_root = 2131361995;
		public final static int layout_sync = 2131362654;
		public final static int layout_title_fl = 2131362655;
		public final static int left = 2131361845;
		public final static int level_1 = 2131362087;
		public final static int level_2 = 2131362089;
		public final static int level_3 = 2131362093;
		public final static int level_4 = 2131362091;
		public final static int level_rule = 2131363437;
		public final static int level_sort = 2131362709;
		public final static int level_sort_relativelayout = 2131362708;
		public final static int lightup_onoff = 2131363767;
		public final static int lightup_onoff_checkBox = 2131363768;
		public final static int line_alarm_set = 2131363228;
		public final static int line_caring_mode = 2131362328;
		public final static int line_q2_device_set = 2131363238;
		public final static int line_smart_alarm_set = 2131363233;
		public final static int linearLayout1 = 2131363502;
		public final static int linearLayout2 = 2131363509;
		public final static int linearlayout_browse_view_mode = 2131363217;
		public final static int linearlayout_contain = 2131362331;
		public final static int linearlayout_data = 2131362627;
		public final static int linearlayout_data2 = 2131362636;
		public final static int linearlayout_device_1 = 2131362807;
		public final static int linearlayout_device_2 = 2131362808;
		public final static int linearlayout_device_3 = 2131362809;
		public final static int linearlayout_msg_progress = 2131362247;
		public final static int linearlayout_my_rank_body = 2131363037;
		public final static int linearlayout_need_valify = 2131363405;
		public final static int linearlayout_pic = 2131363484;
		public final static int linearlayout_rank = 2131362407;
		public final static int linearlayout_real_time_mode = 2131363213;
		public final static int linearlayout_sleep_mind = 2131362903;
		public final static int linearlayout_sport_mind = 2131362912;
		public final static int linearlayout_user_mind = 2131362929;
		public final static int list_linearlayout = 2131362389;
		public final static int listview = 2131363082;
		public final static int listview_msg_information = 2131362245;
		public final static int liuyan = 2131362288;
		public final static int llAddByPass = 2131361928;
		public final static int llAward = 2131361967;
		public final static int llBMI = 2131362143;
		public final static int llBack = 2131363338;
		public final static int llBmiBubble = 2131362129;
		public final static int llBodyage = 2131362150;
		public final static int llBodyageIndexName = 2131362132;
		public final static int llBodywater = 2131362146;
		public final static int llBodywaterIndexName = 2131362135;
		public final static int llBoneMassIndexName = 2131362140;
		public final static int llBonemass = 2131362147;
		public final static int llCilck = 2131363311;
		public final static int llContains = 2131362127;
		public final static int llContent = 2131362935;
		public final static int llEdit = 2131363549;
		public final static int llFat = 2131362144;
		public final static int llFatBubble = 2131362152;
		public final static int llFatIndexName = 2131362151;
		public final static int llInfo = 2131364119;
		public final static int llMain = 2131363158;
		public final static int llMap = 2131364022;
		public final static int llMapSet = 2131363244;
		public final static int llMetabolism = 2131362149;
		public final static int llMetabolismBubble = 2131362169;
		public final static int llMuscle = 2131362148;
		public final static int llMuscleIndexName = 2131362173;
		public final static int llNickName = 2131362200;
		public final static int llNickName1 = 2131362201;
		public final static int llNickName2 = 2131362203;
		public final static int llNickName3 = 2131362205;
		public final static int llNickName4 = 2131362207;
		public final static int llNickName5 = 2131362209;
		public final static int llNickName6 = 2131362211;
		public final static int llRecordArea = 2131362184;
		public final static int llSpeed = 2131363953;
		public final static int llTip = 2131364100;
		public final static int llTop = 2131363258;
		public final static int llUser1 = 2131362192;
		public final static int llUser2 = 2131362195;
		public final static int llUser3 = 2131362196;
		public final static int llUser4 = 2131362197;
		public final static int llUser5 = 2131362198;
		public final static int llUser6 = 2131362199;
		public final static int llUserArea = 2131362191;
		public final static int llUserBar = 2131362188;
		public final static int llVerInfo = 2131364123;
		public final static int llVfatBubble = 2131362214;
		public final static int llVisceralfat = 2131362145;
		public final static int llWaterBubble = 2131362136;
		public final static int ll_1 = 2131362181;
		public final static int ll_bottom = 2131363705;
		public final static int ll_evaluate_info = 2131362591;
		public final static int ll_evaluate_value = 2131362592;
		public final static int ll_family_member_bottom = 2131362476;
		public final static int ll_family_member_list = 2131362480;
		public final static int ll_longest_sport = 2131363461;
		public final static int ll_name_declaration = 2131363430;
		public final static int ll_praise_comments = 2131363436;
		public final static int ll_ram_member = 2131362633;
		public final static int ll_sleep_layout = 2131364050;
		public final static int ll_steps = 2131363433;
		public final static int ll_submit = 2131362599;
		public final static int ll_sync_device = 2131362914;
		public final static int llbmiLevel = 2131362163;
		public final static int llfatLevel = 2131362164;
		public final static int llhealthDescription = 2131362158;
		public final static int llhealthRuler = 2131362161;
		public final static int llhealthRulerArea = 2131362160;
		public final static int llmetabolismLevel = 2131362167;
		public final static int llsearch = 2131363344;
		public final static int llvcfatLevel = 2131362165;
		public final static int llwaterbodyLevel = 2131362166;
		public final static int load_image = 2131363084;
		public final static int load_image_center = 2131363085;
		public final static int locale = 2131361852;
		public final static int locker = 2131361921;
		public final static int login_fb = 2131363096;
		public final static int login_wx = 2131363097;
		public final static int lost_phone_warning = 2131364138;
		public final static int lost_phone_warning_space = 2131364137;
		public final static int low = 2131361839;
		public final static int low_light = 2131363717;
		public final static int lrf_mail = 2131363595;
		public final static int lrf_pay_flag = 2131363610;
		public final static int ltr = 2131361849;
		public final static int lyProtocol = 2131361936;
		public final static int lySpeed = 2131363932;
		public final static int mReplyTextView = 2131362692;
		public final static int mainView_All = 2131363165;
		public final static int mainView_Friend = 2131363166;
		public final static int mainView_Own = 2131363167;
		public final static int main_grid = 2131363478;
		public final static int main_radio = 2131363558;
		public final static int main_view_save = 2131363168;
		public final static int manage_family_add_member_icon = 2131363026;
		public final static int manager_club = 2131362423;
		public final static int manualOnly = 2131361818;
		public final static int map = 2131364023;
		public final static int markLineSleepView = 2131364057;
		public final static int markLineSportView = 2131364046;
		public final static int match_parent = 2131361804;
		public final static int me = 2131362123;
		public final static int member_pullToRefreshGridView = 2131362394;
		public final static int member_textview = 2131362316;
		public final static int menu = 2131363804;
		public final static int menu_device_cheng2_bind = 2131362852;
		public final static int menu_device_cheng2_public_use = 2131362856;
		public final static int menu_device_cheng2_unbind = 2131362849;
		public final static int menu_device_qt1_bind = 2131362836;
		public final static int menu_device_qt1_unbind = 2131362833;
		public final static int menu_device_qt2_bind = 2131362844;
		public final static int menu_device_qt2_unbind = 2131362841;
		public final static int menu_grid = 2131363805;
		public final static int menu_personal = 2131362870;
		public final static int menu_select_device_mode = 2131362863;
		public final static int menu_show_device_battery = 2131362877;
		public final static int menu_show_device_mode = 2131362873;
		public final static int menu_show_message_center = 2131362881;
		public final static int menu_show_step = 2131362884;
		public final static int menu_sleep = 2131362865;
		public final static int menu_sleep_one = 2131362867;
		public final static int menu_sleep_two = 2131362868;
		public final static int menu_sport = 2131362859;
		public final static int menu_step_by_phone = 2131362827;
		public final static int menu_switch_device_mode = 2131362830;
		public final static int menu_sync_textView = 2131362883;
		public final static int message_bottom_read_delete_framelayout = 2131362249;
		public final static int message_count = 2131362882;
		public final static int message_icon_imageview = 2131363164;
		public final static int message_listview = 2131363182;
		public final static int meter0_wheel = 2131364131;
		public final static int meter_wheel = 2131362779;
		public final static int middle_light = 2131363716;
		public final static int min_container = 2131364006;
		public final static int min_display = 2131364008;
		public final static int min_minus = 2131364009;
		public final static int min_plus = 2131364007;
		public final static int minute_wheel = 2131362054;
		public final static int minute_wheelview = 2131361989;
		public final static int mode_image = 2131362874;
		public final static int mode_label = 2131362875;
		public final static int mode_summary = 2131362876;
		public final static int monochrome = 2131361811;
		public final static int month_wheel = 2131362115;
		public final static int monthly_reach_rate = 2131363407;
		public final static int more_menu_layout = 2131364074;
		public final static int more_msg_info_context = 2131363270;
		public final static int more_msg_info_contextURL = 2131363271;
		public final static int more_msg_info_data = 2131363151;
		public final static int more_msg_info_framelayout = 2131363149;
		public final static int more_msg_info_image = 2131363269;
		public final static int more_msg_info_title = 2131363150;
		public final static int more_run_msg_info_data = 2131362416;
		public final static int more_run_msg_info_title = 2131362415;
		public final static int more_textview = 2131362367;
		public final static int more_user_dynamic_image = 2131362343;
		public final static int msg_bottom_all_select = 2131362250;
		public final static int msg_bottom_delete = 2131362252;
		public final static int msg_bottom_read = 2131363305;
		public final static int msg_community_message = 2131363200;
		public final static int msg_family_service = 2131363204;
		public final static int msg_friend_notify = 2131363188;
		public final static int msg_item_info_linearlayout = 2131363483;
		public final static int msg_run_notify = 2131363196;
		public final static int msg_system_message = 2131363192;
		public final static int msg_system_notify = 2131363184;
		public final static int multipleChoice = 2131361871;
		public final static int multipleChoiceModal = 2131361872;
		public final static int mune_relativelayout = 2131362380;
		public final static int muscle_unit = 2131362986;
		public final static int my_collect_PullListView = 2131363331;
		public final static int my_contact_list = 2131363346;
		public final static int my_group_layout = 2131362682;
		public final static int my_linearlayout_rank = 2131362399;
		public final static int my_near_firend_distance_linearlayout = 2131362405;
		public final static int my_rank_linearlayout = 2131362398;
		public final static int my_run_create_people_circleimageView_avatar = 2131362401;
		public final static int my_textview_item_level = 2131362403;
		public final static int my_textview_item_nickname = 2131362402;
		public final static int my_textview_item_no = 2131362400;
		public final static int my_textview_item_step = 2131362404;
		public final static int my_textview_near_friend_distance = 2131362406;
		public final static int my_title_textview = 2131362366;
		public final static int myseperator = 2131362473;
		public final static int mysterious_gift_imageview = 2131363688;
		public final static int name_layout = 2131362306;
		public final static int near_firend_distance_linearlayout = 2131362413;
		public final static int near_firend_distance_linearlayout_myself = 2131363043;
		public final static int near_sort = 2131362707;
		public final static int near_sort_relativelayout = 2131362706;
		public final static int never = 2131361843;
		public final static int never_sync = 2131363505;
		public final static int new_mail_certificate = 2131362105;
		public final static int new_phone_certificate = 2131362113;
		public final static int newfriend_nickname_view = 2131362340;
		public final static int news_list = 2131363020;
		public final static int news_pic = 2131363021;
		public final static int news_time = 2131363023;
		public final static int news_title = 2131363022;
		public final static int next = 2131363525;
		public final static int nfc_connected = 2131361923;
		public final static int nfc_connectting = 2131361925;
		public final static int nfc_disconnect = 2131361906;
		public final static int nick_name = 2131363277;
		public final static int nickname = 2131362121;
		public final static int nickname_edit = 2131362624;
		public final static int nickname_layout = 2131361933;
		public final static int nicknames_tips = 2131361934;
		public final static int nicknames_values = 2131363567;
		public final static int no = 2131361862;
		public final static int no_comment_ui_linearlayout = 2131362302;
		public final static int no_privacy = 2131363440;
		public final static int none = 2131361792;
		public final static int normal = 2131361793;
		public final static int not_added_club = 2131362278;
		public final static int not_added_club_scroll = 2131362332;
		public final static int notify_title = 2131363208;
		public final static int num1 = 2131362509;
		public final static int num2 = 2131362510;
		public final static int num3 = 2131362511;
		public final static int num4 = 2131362512;
		public final static int num_layout = 2131361878;
		public final static int old_mail = 2131362102;
		public final static int old_mobile = 2131362111;
		public final static int open_camera = 2131363251;
		public final static int os_ble_version_check_button = 2131361898;
		public final static int os_ble_version_check_button_h = 2131361894;
		public final static int oubi = 2131363439;
		public final static int oubi_layout = 2131363392;
		public final static int outsideInset = 2131361837;
		public final static int outsideOverlay = 2131361836;
		public final static int over_game_cerificate = 2131363275;
		public final static int pagetip0 = 2131361982;
		public final static int pagetip1 = 2131361983;
		public final static int pagetip2 = 2131361984;
		public final static int pair_button = 2131362543;
		public final static int pair_button_test = 2131363366;
		public final static int pair_cancel = 2131362544;
		public final static int pair_confirm_btn = 2131362534;
		public final static int pair_success_flag = 2131363081;
		public final static int pairing_flag = 2131363078;
		public final static int password_layout = 2131363568;
		public final static int password_tips = 2131363090;
		public final static int password_values = 2131363091;
		public final static int pbPrecent = 2131362642;
		public final static int pbShow = 2131362657;
		public final static int pbSleepPrecent = 2131362890;
		public final static int pbSportPrecent = 2131362887;
    public static final int vertical=2131361833;
    public static final int visible=2131361829;
    public static final int warning_tip=2131362666;
    public static final int weekly_reach_rate=2131363406;
    public static final int weekly_record_avg_data=2131363076;
    public static final int weekly_record_date=2131363073;
    public static final int weekly_record_hight_data=2131363074;
    public static final int weekly_record_week=2131363072;
    public static final int weight=2131362974;
    public static final int weight_recommend=2131362729;
    public static final int weight_seekbar=2131362730;
    public static final int weight_tips=2131363001;
    public static final int weight_unit=2131362973;
    public static final int weight_value=2131363002;
    public static final int widget_launch_open_camera=2131364153;
    public static final int widget_take_photo=2131364154;
    public static final int wrap_content=2131361805;
    public static final int xlistview_footer_content=2131364155;
    public static final int xlistview_footer_hint_textview=2131364157;
    public static final int xlistview_footer_progressbar=2131364156;
    public static final int tvCancel=2131361943;
    public static final int tvChangeMail=2131362103;
    public static final int tvChangeMobile=2131362112;
    public static final int tvCheng=2131363263;
    public static final int tvChengUser=2131363339;
    public static final int tvCity=2131362068;
    public static final int tvCityText=2131362067;
    public static final int tvClubCode=2131362579;
    public static final int tvClubId=2131362578;
    public static final int tvCollect=2131363261;
    public static final int tvContact=2131363321;
    public static final int tvContent=2131362221;
    public static final int tvDistance=2131362720;
    public static final int tvDistanceText=2131364028;
    public static final int tvDistanceView=2131362936;
    public static final int tvEdit=2131362582;
    public static final int tvEnd=2131363934;
    public static final int tvEndTime=2131361962;
    public static final int tvExit=2131362391;
    public static final int tvFamilyCaringTips=2131362648;
    public static final int tvFatBubble=2131362153;
    public static final int tvFatIndexName=2131363699;
    public static final int tvFatIndexUnit=2131362155;
    public static final int tvFatIndexValue=2131362154;
    public static final int tvFatItemName=2131362762;
    public static final int tvFatUnit=2131362763;
    public static final int tvFeedBack=2131363744;
    public static final int tvFriend=2131363653;
    public static final int tvGetCode=2131362100;
    public static final int tvGoSleepTime=2131363852;
    public static final int tvGpsInfo=2131362934;
    public static final int tvGpsInfo1=2131362933;
    public static final int tvGuanhuai=2131363265;
    public static final int tvHealthAdvice=2131362760;
    public static final int tvHealthCategory=2131362157;
    public static final int tvHealthDescription=2131362159;
    public static final int tvHelp=2131363743;
    public static final int tvInfo=2131363003;
    public static final int tvInfo1=2131364120;
    public static final int tvInfo2=2131364121;
    public static final int tvInvite=2131363008;
    public static final int tvItem=2131364061;
    public static final int tvLeft=2131363176;
    public static final int tvLength=2131361970;
    public static final int tvLevel=2131361959;
    public static final int tvLocation=2131363948;
    public static final int tvMail=2131364125;
    public static final int tvManage=2131362388;
    public static final int tvManager=2131361927;
    public static final int tvManagerName=2131362580;
    public static final int tvMap=2131363987;
    public static final int tvMark=2131362065;
    public static final int tvMarkText=2131362064;
    public static final int tvMessage=2131362321;
    public static final int tvMetabolismBubble=2131362170;
    public static final int tvMetabolismIndexName=2131362168;
    public static final int tvMetabolismIndexUnit=2131362172;
    public static final int tvMetabolismIndexValue=2131362171;
    public static final int tvMetabolismItemName=2131362767;
    public static final int tvMetabolismUnit=2131362768;
    public static final int tvMidTime=2131363954;
    public static final int tvMore=2131363618;
    public static final int tvMubiao=2131363264;
    public static final int tvMuscleIndexName=2131363701;
    public static final int tvMuscleIndexUnit=2131362175;
    public static final int tvMuscleItemName=2131362771;
    public static final int tvMuscleUnit=2131362772;
    public static final int tvMusclemass_level=2131362174;
    public static final int tvName=2131362220;
    public static final int tvNearby=2131363654;
    public static final int tvNext=2131362060;
    public static final int tvNfcCard=2131363317;
    public static final int tvNfcSetting=2131363319;
    public static final int tvNickName=2131362455;
    public static final int tvNickName1=2131362202;
    public static final int tvNickName2=2131362204;
    public static final int tvNickName3=2131362206;
    public static final int tvNickName4=2131362208;
    public static final int tvNickName5=2131362210;
    public static final int tvNickName6=2131362212;
    public static final int tvNickNameEdit=2131363115;
    public static final int tvNowPosition=2131364130;
    public static final int tvNull=2131362894;
    public static final int tvNumber=2131361942;
    public static final int tvOk=2131361944;
    public static final int tvOptions=2131364060;
    public static final int tvOr=2131361929;
    public static final int tvPause=2131363933;
    public static final int tvPhone=2131364124;
    public static final int tvPress=2131362361;
    public static final int tvPressNumber=2131362362;
    public static final int tvPro=2131361930;
    public static final int tvPublish=2131363551;
    public static final int tvQualification=2131361968;
    public static final int tvRealName=2131362378;
    public static final int tvReason=2131362379;
    public static final int tvRecord_str=2131362185;
    public static final int tvReset=2131363325;
    public static final int tvRetry=2131362107;
    public static final int tvRight=2131363179;
    public static final int tvSetScreen=2131363315;
    public static final int tvSetting=2131363266;
    public static final int tvShare=2131363935;
    public static final int tvShouhuan=2131363262;
    public static final int tvShowCalendar=2131362179;
    public static final int tvShowNextCalendar=2131363977;
    public static final int tvShowPreCalendar=2131363976;
    public static final int tvShowTime=2131364032;
    public static final int tvSleep=2131362888;
    public static final int tvSleep1=2131364051;
    public static final int tvSleepDeep=2131363853;
    public static final int tvSleepEndTime=2131363840;
    public static final int tvSleepItem=2131364062;
    public static final int tvSleepLight=2131363855;
    public static final int tvSleepMind=2131362904;
    public static final int tvSleepPrecent=2131362889;
    public static final int tvSleepPrecent2=2131363850;
    public static final int tvSleepStartTime=2131363839;
    public static final int tvSleepTotal=2131363851;
    public static final int tvSleepWakeTime=2131363856;
    public static final int tvSleepWakeUp=2131363854;
    public static final int tvSpeed=2131362721;
    public static final int tvSpeedView=2131362939;
    public static final int tvSport=2131362885;
    public static final int tvSportEndTime=2131363941;
    public static final int tvSportItem=2131364063;
    public static final int tvSportLenghtTime=2131363971;
    public static final int tvSportMaxIdel=2131363972;
    public static final int tvSportMaxTime=2131363970;
    public static final int tvSportMind=2131362913;
    public static final int tvSportPrecent=2131362886;
    public static final int tvSportPrecent2=2131363963;
    public static final int tvSportStartTime=2131363940;
    public static final int tvSportStepTime=2131363969;
    public static final int tvSportTotalCa=2131363973;
    public static final int tvSportTotalTime=2131363968;
    public static final int tvStart=2131363949;
    public static final int tvStartTime=2131361961;
    public static final int tvState=2131363651;
    public static final int tvStatus=2131363678;
    public static final int tvStatusType=2131363683;
    public static final int tvStep=2131364026;
    public static final int tvStepOn=2131363482;
    public static final int tvStepSeeting=2131363742;
    public static final int tvStepText=2131364025;
    public static final int tvStepWarning=2131363955;
    public static final int tvSuccess=2131362072;
    public static final int tvSure=2131362071;
    public static final int tvSync=2131363324;
    public static final int tvSyncWaitingMsg=2131362824;
    public static final int tvTackPicture=2131363314;
    public static final int tvTag=2131362942;
    public static final int tvTag_1=2131363887;
    public static final int tvTag_2=2131363893;
    public static final int tvTag_3=2131363899;
    public static final int tvTag_4=2131363905;
    public static final int tvTag_5=2131363911;
    public static final int tvTag_6=2131363917;
    public static final int tvTag_7=2131363923;
    public static final int tvTime=2131362377;
    public static final int tvTimeText=2131364027;
    public static final int tvTimer_str=2131362186;
    public static final int tvTips=2131363581;
    public static final int tvTired=2131362363;
    public static final int tvTiredNumber=2131362364;
    public static final int tvTitle=2131362395;
    public static final int tvTotalCalorie=2131363985;
    public static final int tvTotalDistance=2131363984;
    public static final int tvTraceHistory=2131363974;
    public static final int tvTrendSleepDeep=2131364096;
    public static final int tvTrendSleepLight=2131364098;
    public static final int tvTrendSleepTotal=2131364094;
    public static final int tvTrendSportCal=2131364092;
    public static final int tvTrendSportDistance=2131364090;
    public static final int tvTrendSportStep=2131364088;
    public static final int tvTurnOver=2131363857;
    public static final int tvType=2131362396;
    public static final int tvUnused=2131363858;
    public static final int tvUserBottomView=2131364111;
    public static final int tvUserId=2131362194;
    public static final int tvUserId1=2131363100;
    public static final int tvUserId2=2131363102;
    public static final int tvUserId3=2131363104;
    public static final int tvUserId4=2131363106;
    public static final int tvUserId5=2131363108;
    public static final int tvUserId6=2131363110;
    public static final int tvUserMind=2131362930;
    public static final int tvUserName=2131362193;
    public static final int tvUserName1=2131363099;
    public static final int tvUserName2=2131363101;
    public static final int tvUserName3=2131363103;
    public static final int tvUserName4=2131363105;
    public static final int tvUserName5=2131363107;
    public static final int tvUserName6=2131363109;
    public static final int tvUserSwitch=2131362189;
    public static final int tvValue=2131364101;
    public static final int tvVcfatIndexName=2131362213;
    public static final int tvVcfatIndexValue=2131362216;
    public static final int tvVcfatItemName=2131362764;
    public static final int tvVer=2131362059;
    public static final int tvVfatBubble=2131362215;
    public static final int tvVisceralfatIndexName=2131363706;
    public static final int tvWarning=2131363313;
    public static final int tvWaterBubble=2131362137;
    public static final int tvWeight=2131362182;
    public static final int tv_1=2131362601;
    public static final int tv_2=2131362603;
    public static final int tv_3=2131362604;
    public static final int tv_4=2131362602;
    public static final int tv_appName=2131361950;
    public static final int tv_award_info_content=2131362079;
    public static final int tv_award_info_title=2131362077;
    public static final int tv_award_info_url=2131363647;
    public static final int tv_back_levelrules=2131363475;
    public static final int tv_base_vs_muscle=2131364068;
    public static final int tv_cheng2_click_use=2131362855;
    public static final int tv_cheng_bind=2131362921;
    public static final int tv_cheng_bind2=2131362850;
    public static final int tv_cheng_click_user_public_mode=2131362857;
    public static final int tv_cheng_name=2131362920;
    public static final int tv_cheng_name2=2131362854;
    public static final int tv_evaluate_feedback=2131362610;
    public static final int tv_evaluate_info=2131362590;
    public static final int tv_evaluate_next_time=2131362611;
    public static final int tv_evaluate_share=2131362609;
    public static final int tv_familyId=2131363306;
    public static final int tv_family_caring_add=2131362628;
    public static final int tv_family_member=2131363308;
    public static final int tv_family_name=2131362626;
    public static final int tv_family_person=2131363309;
    public static final int tv_family_time=2131363310;
    public static final int tv_forget_password=2131363095;
    public static final int tv_help_1=2131362780;
    public static final int tv_help_1_1=2131362782;
    public static final int tv_help_2=2131362783;
    public static final int tv_help_2_1=2131362785;
    public static final int tv_help_3=2131362786;
    public static final int tv_help_3_1=2131362788;
    public static final int tv_help_4=2131362789;
    public static final int tv_help_4_1=2131362791;
    public static final int tv_help_5=2131362792;
    public static final int tv_help_5_1=2131362794;
    public static final int tv_help_6=2131362795;
    public static final int tv_help_6_1=2131362797;
    public static final int tv_help_7=2131362798;
    public static final int tv_help_7_1=2131362800;
    public static final int tv_help_8=2131362802;
    public static final int tv_help_8_1=2131362804;
    public static final int tv_item_basal_metabolism=2131364077;
    public static final int tv_item_bmi=2131364079;
    public static final int tv_item_bodyage=2131364078;
    public static final int tv_item_bodywater=2131364080;
    public static final int tv_item_bonemass=2131364083;
    public static final int tv_item_darktsleep_time=2131364085;
    public static final int tv_item_fatrate=2131364071;
    public static final int tv_item_lightsleep_time=2131364084;
    public static final int tv_item_muscle=2131364082;
    public static final int tv_item_sleep_time=2131364072;
    public static final int tv_item_sport_calory=2131364076;
    public static final int tv_item_sport_length=2131364075;
    public static final int tv_item_sport_step=2131364069;
    public static final int tv_item_time=2131362244;
    public static final int tv_item_title=2131362243;
    public static final int tv_item_visceralfat=2131364081;
    public static final int tv_item_weight=2131364070;
    public static final int tv_levelRules=2131363477;
    public static final int tv_level_label=2131363388;
    public static final int tv_msg_no_info=2131362248;
    public static final int tv_nickname=2131362992;
    public static final int tv_privacy_rules_birthday_label=2131363520;
    public static final int tv_privacy_rules_height_label=2131363514;
    public static final int tv_privacy_rules_realname_label=2131363512;
    public static final int tv_privacy_rules_sex_label=2131363518;
    public static final int tv_privacy_rules_weight_label=2131363516;
    public static final int tv_profile_age=2131363537;
    public static final int tv_profile_age_label=2131363536;
    public static final int tv_profile_cellphone=2131363539;
    public static final int tv_profile_height=2131363531;
    public static final int tv_profile_height_label=2131363530;
    public static final int tv_profile_name=2131363529;
    public static final int tv_profile_name_label=2131363528;
    public static final int tv_profile_sex=2131363535;
    public static final int tv_profile_sex_label=2131363534;
    public static final int tv_profile_title=2131363526;
    public static final int tv_profile_weight=2131363533;
    public static final int tv_profile_weight_label=2131363532;
    public static final int tv_qt1_battery=2131362838;
    public static final int tv_qt1_bind=2131362834;
    public static final int tv_qt1_charging=2131362839;
    public static final int tv_qt1_charging_level=2131362840;
    public static final int tv_qt1_mode=2131362837;
    public static final int tv_qt1_name=2131362917;
    public static final int tv_qt2_battery=2131362846;
    public static final int tv_qt2_bind=2131362842;
    public static final int tv_qt2_charging=2131362847;
    public static final int tv_qt2_charging_level=2131362848;
    public static final int tv_qt2_mode=2131362845;
    public static final int tv_register=2131363562;
    public static final int tv_select_mode_label=2131362864;
    public static final int tv_skip=2131362990;
    public static final int tv_sleep_click=2131362869;
    public static final int tv_sleep_label=2131362866;
    public static final int tv_sport_Type=2131361980;
    public static final int tv_sport_label=2131362860;
    public static final int tv_step_phone_label=2131362829;
    public static final int tv_step_sport_label=2131362861;
    public static final int tv_switch_mode_label=2131362832;
    public static final int tv_sync_time=2131362858;
    public static final int tv_syncall_name=2131362924;
    public static final int tv_syncall_sync=2131362925;
    public static final int tv_time=2131363304;
    public static final int tv_time1=2131362754;
    public static final int tv_time2=2131362755;
    public static final int tv_time3=2131362756;
    public static final int tv_time4=2131362757;
    public static final int tv_time5=2131362758;
    public static final int tv_time6=2131362759;
    public static final int tv_title=2131363479;
    public static final int tv_title_levelrules=2131363476;
    public static final int tv_titlt=2131363307;
    public static final int tv_total_steps=2131363434;
    public static final int tv_user_click=2131362872;
    public static final int tv_user_label=2131362871;
    public static final int tv_user_nickname=2131363432;
    public static final int tv_userindex=2131363140;
    public static final int tv_watch_profile=2131363387;
    public static final int tv_weight_vs_sportstep=2131364067;
    public static final int tvclub_people_name_textview=2131362319;
    public static final int tvdistance=2131363649;
    public static final int tvfamily_health_active_time=2131362639;
    public static final int tvfamily_health_label=2131362638;
    public static final int tvkilogram=2131362183;
    public static final int tvlevel=2131363648;
    public static final int uesr_comment_count=2131363403;
    public static final int unpair_title=2131362541;
    public static final int unread_icon1=2131363187;
    public static final int unread_icon2=2131363191;
    public static final int unread_icon3=2131363195;
    public static final int unread_icon4=2131363199;
    public static final int unread_icon5=2131363203;
    public static final int unread_icon6=2131363207;
    public static final int unreadmessage=2131363259;
    public static final int unreadmessage_not_text=2131363260;
    public static final int uploadBar=2131362717;
    public static final int usb_pair_back_button=2131362533;
    public static final int userIndex=2131362119;
    public static final int userList=2131362519;
    public static final int user_check_value=2131363120;
    public static final int user_check_value_blank=2131363119;
    public static final int user_collect_values=2131362355;
    public static final int user_comment=2131363402;
    public static final int user_comment_layout=2131362353;
    public static final int user_comment_values=2131362358;
    public static final int user_dynamic_from=2131362351;
    public static final int user_dynamic_image=2131362347;
    public static final int user_name=2131362694;
    public static final int user_praise_count=2131363399;
    public static final int user_praise_values=2131362357;
    public static final int user_sleep_sport_share=2131362337;
    public static final int user_tip=2131362518;
    public static final int user_tips=2131363088;
    public static final int user_values=2131363089;
    public static final int vPager=2131361876;
    public static final int v_devider=2131362640;
    public static final int v_dot1=2131363012;
    public static final int v_dot2=2131363013;
    public static final int v_help_1_1=2131362781;
    public static final int v_help_2_1=2131362784;
    public static final int v_help_3_1=2131362787;
    public static final int v_help_4_1=2131362790;
    public static final int v_help_5_1=2131362793;
    public static final int v_help_6_1=2131362796;
    public static final int v_help_7_1=2131362799;
    public static final int v_help_8_1=2131362803;
    public static final int view1=2131362267;
    public static final int view2=2131362268;
    public static final int view3=2131362269;
    public static final int view4=2131362270;
    public static final int view5=2131362271;
    public static final int view6=2131362272;
    public static final int view7=2131362273;
    public static final int view8=2131362274;
    public static final int view9=2131362275;
    public static final int viewClock=2131363312;
    public static final int viewContact=2131363322;
    public static final int viewEnd=2131361860;
    public static final int viewLv1=2131362088;
    public static final int viewLv2=2131362090;
    public static final int viewLv3=2131362094;
    public static final int viewLv4=2131362092;
    public static final int viewMap=2131363989;
    public static final int viewNfcCard=2131363318;
    public static final int viewNfcSetting=2131363320;
    public static final int viewPager=2131363010;
    public static final int viewReSet=2131363342;
    public static final int viewSetScreen=2131363316;
    public static final int viewStart=2131361859;
    public static final int view_device_3=2131362810;
    public static final int view_line=2131362417;
    public static final int view_share_to_bbs=2131363795;
    public static final int view_share_to_copy=2131363799;
    public static final int view_share_to_dontai=2131363791;
    public static final int visceralfat=2131362989;
    public static final int visible_to_auto_add_run_image=2131363732;
    public static final int visible_to_nearby_image=2131363730;
    public static final int wake_up_time_value=2131361978;
    public static final int warning_end_time=2131362966;
    public static final int warning_end_time_label=2131362965;
    public static final int warning_start_time=2131362964;
    public static final int warning_start_time_label=2131362963;
    public static final int webset_address=2131361880;
    public static final int webset_address_logo=2131361879;
    public static final int webview=2131361827;
    public static final int wvHealthReport=2131362360;
    public static final int wvInvite=2131362806;

		public static final int year_wheel = 0x7f0a0142;
		public static final int zoom = 0x7f0a0075;
		public static final int zoom_seekbar = 0x7f0a0076;
		public static final int yes = 0x7f0a0045;

		public static final int xlistview_header_content = 0x7f0a093e;

		public static final int xlistview_header_text = 0x7f0a093f;
		public static final int xlistview_header_hint_textview = 0x7f0a0940;
		public static final int xlistview_header_time = 0x7f0a0941;
		public static final int xlistview_header_arrow = 0x7f0a0942;
		public static final int xlistview_header_progressbar = 0x7f0a0943;
	}
	public static final class integer {
		public static final int google_play_services_version = 0x7f0b0000;
	}
	public static final class layout {

		public static final int abnormalsituation_info_activity = 0x7f030000;

		public static final int about_bracelet_activity = 0x7f030001;

		public static final int about_us_activity = 0x7f030002;

		public static final int activity_main_camera = 0x7f030003;

		public static final int add_club = 0x7f030004;

		public static final int add_club_dialog = 0x7f030005;

		public static final int add_family_member_layout = 0x7f030006;

		public static final int add_friend = 0x7f030007;

		public static final int add_friend_remark = 0x7f030008;

		public static final int add_runtogether = 0x7f030009;

		public static final int add_sleeprecord_activity = 0x7f03000a;

		public static final int add_sportrecord_activity = 0x7f03000b;

		public static final int add_sportrecord_activity1 = 0x7f03000c;

		public static final int alarm_intervel_select = 0x7f03000d;

		public static final int alarm_set_idle = 0x7f03000e;
		public static final int alarm_set_normal = 0x7f03000f;
		public static final int alarm_set_smart = 0x7f030010;

		public static final int alarm_time_picker = 0x7f030011;

		public static final int alarm_time_select = 0x7f030012;

		public static final int apply_club = 0x7f030013;

		public static final int apply_info = 0x7f030014;

		public static final int apply_success = 0x7f030015;

		public static final int auto_download_dialog = 0x7f030016;

		public static final int auto_run_dialog = 0x7f030017;

		public static final int award_info_dialog = 0x7f030018;

		public static final int back_continue_footer = 0x7f030019;

		public static final int bind_account_activity = 0x7f03001a;

		public static final int bind_device_type_picker_activity = 0x7f03001b;

		public static final int bind_mail = 0x7f03001c;

		public static final int bind_mobile = 0x7f03001d;

		public static final int birthday_wheel_layout = 0x7f03001e;

		public static final int bonded_user_item = 0x7f03001f;

		public static final int bs01_home_activity = 0x7f030020;

		public static final int bs01_home_bmi_index = 0x7f030021;

		public static final int bs01_home_bodyage_index = 0x7f030022;

		public static final int bs01_home_bodywater_index = 0x7f030023;

		public static final int bs01_home_bonemass_index = 0x7f030024;

		public static final int bs01_home_bottom_info_ui = 0x7f030025;

		public static final int bs01_home_fat_index = 0x7f030026;

		public static final int bs01_home_graphic_result_ui = 0x7f030027;

		public static final int bs01_home_metabolism_index = 0x7f030028;

		public static final int bs01_home_muscle_index = 0x7f030029;

		public static final int bs01_home_top_info_ui = 0x7f03002a;

		public static final int bs01_home_user_switch_ui = 0x7f03002b;

		public static final int bs01_home_visceralfat_index = 0x7f03002c;

		public static final int bs02_select_mode_dialog = 0x7f03002d;

		public static final int bs_info_dialog = 0x7f03002e;

		public static final int bt_dev_bond = 0x7f03002f;

		public static final int calendar_dialog = 0x7f030030;

		public static final int camera_takepicture_activity = 0x7f030031;

		public static final int caring_item_layout = 0x7f030032;

		public static final int certificate_item_info = 0x7f030033;

		public static final int certificatelist_activity = 0x7f030034;

		public static final int change_icon_activity = 0x7f030035;

		public static final int change_password_activity = 0x7f030036;

		public static final int cheng_user_info = 0x7f030037;

		public static final int choose_city = 0x7f030038;

		public static final int choose_mark = 0x7f030039;

		public static final int city_item = 0x7f03003a;

		public static final int club_activity_announcement = 0x7f03003b;

		public static final int club_announcement_item = 0x7f03003c;

		public static final int club_comment = 0x7f03003d;

		public static final int club_comment_item = 0x7f03003e;

		public static final int club_detail_info_group = 0x7f03003f;

		public static final int club_dynamic_activity = 0x7f030040;

		public static final int club_dynamic_item = 0x7f030041;

		public static final int club_gong_lue = 0x7f030042;

		public static final int club_health_report = 0x7f030043;

		public static final int club_home_activity = 0x7f030044;

		public static final int club_home_item = 0x7f030045;

		public static final int club_invite = 0x7f030046;

		public static final int club_invite_item = 0x7f030047;

		public static final int club_member_list_dialog = 0x7f030048;

		public static final int club_member_list_item = 0x7f030049;

		public static final int club_members_list_activity = 0x7f03004a;

		public static final int club_message = 0x7f03004b;

		public static final int club_message_comment = 0x7f03004c;

		public static final int club_message_comment_buttom = 0x7f03004d;

		public static final int club_message_comment_top = 0x7f03004e;

		public static final int club_message_item = 0x7f03004f;

		public static final int club_protocol = 0x7f030050;

		public static final int club_rank_activity = 0x7f030051;

		public static final int club_rank_item = 0x7f030052;

		public static final int club_setup_info_activity = 0x7f030053;

		public static final int club_welcome_activity = 0x7f030054;

		public static final int com_facebook_friendpickerfragment = 0x7f030055;

		public static final int com_facebook_login_activity_layout = 0x7f030056;

		public static final int com_facebook_picker_activity_circle_row = 0x7f030057;

		public static final int com_facebook_picker_checkbox = 0x7f030058;

		public static final int com_facebook_picker_image = 0x7f030059;

		public static final int com_facebook_picker_list_row = 0x7f03005a;

		public static final int com_facebook_picker_list_section_header = 0x7f03005b;

		public static final int com_facebook_picker_search_box = 0x7f03005c;

		public static final int com_facebook_picker_title_bar = 0x7f03005d;

		public static final int com_facebook_picker_title_bar_stub = 0x7f03005e;

		public static final int com_facebook_placepickerfragment = 0x7f03005f;

		public static final int com_facebook_placepickerfragment_list_row = 0x7f030060;

		public static final int com_facebook_search_bar_layout = 0x7f030061;

		public static final int com_facebook_tooltip_bubble = 0x7f030062;

		public static final int com_facebook_usersettingsfragment = 0x7f030063;

		public static final int comment_input = 0x7f030064;

		public static final int comment_list_item = 0x7f030065;

		public static final int community_activity_group = 0x7f030066;

		public static final int community_comment_list_item = 0x7f030067;

		public static final int community_comments_activity = 0x7f030068;

		public static final int community_myreply = 0x7f030069;

		public static final int community_myreply_list_item = 0x7f03006a;

		public static final int comunity_comment_null_ui = 0x7f03006b;

		public static final int contacts_info_dialog = 0x7f03006c;

		public static final int create_family_layout = 0x7f03006d;

		public static final int date_time_wheel_layout = 0x7f03006e;

		public static final int device_info_activity = 0x7f03006f;

		public static final int device_pair = 0x7f030070;

		public static final int device_pair_bs02 = 0x7f030071;

		public static final int device_pair_frame = 0x7f030072;

		public static final int device_pair_help = 0x7f030073;

		public static final int device_pair_usb = 0x7f030074;

		public static final int device_scan = 0x7f030075;

		public static final int device_unpair_dialog = 0x7f030076;

		public static final int devicelostdetails = 0x7f030077;

		public static final int dialog_camera_starting = 0x7f030078;

		public static final int double_trend_option = 0x7f030079;

		public static final int edit_club = 0x7f03007a;

		public static final int edit_my_group = 0x7f03007b;

		public static final int edit_myfriend_group_list_item = 0x7f03007c;

		public static final int emergency_contact_activity = 0x7f03007d;

		public static final int empty_layout = 0x7f03007e;

		public static final int evaluate_app_layout = 0x7f03007f;

		public static final int evaluate_request_dialog_layout = 0x7f030080;

		public static final int evaluate_thanks_layout = 0x7f030081;

		public static final int example_appwidget = 0x7f030082;

		public static final int expression = 0x7f030083;

		public static final int facebook_register = 0x7f030084;

		public static final int family_caring_layout = 0x7f030085;

		public static final int family_health_gram = 0x7f030086;

		public static final int family_health_gram_list_item = 0x7f030087;

		public static final int family_multiple_caring_layout = 0x7f030088;

		public static final int family_search_result_list_item = 0x7f030089;

		public static final int family_sport_sleep_home_activity = 0x7f03008a;

		public static final int family_tel_caring_layout = 0x7f03008b;

		public static final int feedback_activity = 0x7f03008c;

		public static final int find_blance_activity = 0x7f03008d;

		public static final int friend_activity = 0x7f03008e;

		public static final int friend_activity_group = 0x7f03008f;

		public static final int friend_dynamic_activity = 0x7f030090;

		public static final int friend_dynamic_list_item = 0x7f030091;

		public static final int friend_dynamic_list_item1 = 0x7f030092;

		public static final int friend_hero_list = 0x7f030093;

		public static final int friend_interest_list = 0x7f030094;

		public static final int full_map_activity = 0x7f030095;

		public static final int gendar_wheelview_layout = 0x7f030096;

		public static final int goalsettings_activity = 0x7f030097;

		public static final int grid_child_item = 0x7f030098;

		public static final int grid_group_item = 0x7f030099;

		public static final int guide_activity = 0x7f03009a;

		public static final int guide_frame = 0x7f03009b;

		public static final int health_info_activity = 0x7f03009c;

		public static final int health_report_activity = 0x7f03009d;

		public static final int height_wheelview_layout = 0x7f03009e;

		public static final int help_activity = 0x7f03009f;

		public static final int help_device_browse_view_activity = 0x7f0300a0;

		public static final int help_device_choose_activity = 0x7f0300a1;

		public static final int help_info_activity = 0x7f0300a2;

		public static final int hero_list_explain = 0x7f0300a3;

		public static final int home_activity = 0x7f0300a4;

		public static final int home_menu = 0x7f0300a5;

		public static final int home_no_connect_menu = 0x7f0300a6;

		public static final int home_popup_menu = 0x7f0300a7;

		public static final int home_progress_ui = 0x7f0300a8;

		public static final int home_progress_ui_no_bmi = 0x7f0300a9;

		public static final int home_sleep_bar = 0x7f0300aa;

		public static final int home_sport_bar = 0x7f0300ab;

		public static final int home_sync = 0x7f0300ac;

		public static final int home_user_bar = 0x7f0300ad;

		public static final int include_club_mark = 0x7f0300ae;

		public static final int include_speed_top = 0x7f0300af;

		public static final int include_time_picker = 0x7f0300b0;

		public static final int include_time_picker2 = 0x7f0300b1;

		public static final int include_time_picker3 = 0x7f0300b2;

		public static final int include_time_picker4 = 0x7f0300b3;

		public static final int include_time_picker5 = 0x7f0300b4;

		public static final int include_time_picker6 = 0x7f0300b5;

		public static final int include_time_picker7 = 0x7f0300b6;

		public static final int incoming_call_warning = 0x7f0300b7;

		public static final int incoming_msg_warning = 0x7f0300b8;

		public static final int input_info_measure_activity = 0x7f0300b9;

		public static final int input_userinfo_activity = 0x7f0300ba;

		public static final int input_weight_wheel_layout = 0x7f0300bb;

		public static final int invite_friend = 0x7f0300bc;

		public static final int invite_people_to = 0x7f0300bd;

		public static final int layout_slideshow = 0x7f0300be;

		public static final int list_item_abnormalsituaction = 0x7f0300bf;

		public static final int list_item_award = 0x7f0300c0;

		public static final int list_item_award_count = 0x7f0300c1;

		public static final int list_item_community_city_picture = 0x7f0300c2;

		public static final int list_item_expression = 0x7f0300c3;

		public static final int list_item_family_caring = 0x7f0300c4;

		public static final int list_item_friend = 0x7f0300c5;

		public static final int list_item_friend_add = 0x7f0300c6;

		public static final int list_item_friend_hero = 0x7f0300c7;

		public static final int list_item_friend_interest = 0x7f0300c8;

		public static final int list_item_friend_sort = 0x7f0300c9;

		public static final int list_item_message_push_notify_warning = 0x7f0300ca;

		public static final int list_item_person_comment1 = 0x7f0300cb;

		public static final int list_item_personal_commend = 0x7f0300cc;

		public static final int list_item_praise_personal = 0x7f0300cd;

		public static final int list_item_weekly_record = 0x7f0300ce;

		public static final int listitem_device = 0x7f0300cf;

		public static final int listviewdemo = 0x7f0300d0;

		public static final int loading_dialog = 0x7f0300d1;

		public static final int login_activity = 0x7f0300d2;

		public static final int login_activity_user = 0x7f0300d3;

		public static final int login_activity_user_password = 0x7f0300d4;

		public static final int lost_device_warning = 0x7f0300d5;

		public static final int lost_phone_warning = 0x7f0300d6;

		public static final int lrf_award_item = 0x7f0300d7;

		public static final int lrf_get_award_activity = 0x7f0300d8;

		public static final int lrf_join_activity = 0x7f0300d9;

		public static final int lrf_join_item = 0x7f0300da;

		public static final int lrf_payment_award_activity = 0x7f0300db;

		public static final int lrf_webui_xml = 0x7f0300dc;

		public static final int main_activity = 0x7f0300dd;

		public static final int mainview_privacy_activity = 0x7f0300de;

		public static final int manage_family_layout = 0x7f0300df;

		public static final int manage_family_list_item = 0x7f0300e0;

		public static final int menu_item_top_view = 0x7f0300e1;

		public static final int message_list_detail_activity = 0x7f0300e2;

		public static final int message_list_new_activity = 0x7f0300e3;

		public static final int message_push_notify_warning_activity = 0x7f0300e4;

		public static final int more_activity = 0x7f0300e5;

		public static final int more_activity_new = 0x7f0300e6;

		public static final int more_fittings_activity = 0x7f0300e7;

		public static final int more_gridview = 0x7f0300e8;

		public static final int more_gridview_item = 0x7f0300e9;

		public static final int more_msg_info = 0x7f0300ea;

		public static final int more_run_certificate_info = 0x7f0300eb;

		public static final int more_run_msg_info = 0x7f0300ec;

		public static final int msg_item_info = 0x7f0300ed;

		public static final int msglist_activity = 0x7f0300ee;

		public static final int multiple_caring_item = 0x7f0300ef;

		public static final int my_blance = 0x7f0300f0;

		public static final int my_club_activity = 0x7f0300f1;

		public static final int my_collect_activity = 0x7f0300f2;

		public static final int my_collect_item = 0x7f0300f3;

		public static final int my_contactlist_item = 0x7f0300f4;

		public static final int mycheng_activity = 0x7f0300f5;

		public static final int mycontact_activity = 0x7f0300f6;

		public static final int nfc_dialog_bind_message = 0x7f0300f7;

		public static final int nfc_dialog_write_message = 0x7f0300f8;

		public static final int nfc_main_activity = 0x7f0300f9;

		public static final int nfc_pair_activity = 0x7f0300fa;

		public static final int nfc_start_choose_activity = 0x7f0300fb;

		public static final int nfc_start_setting_activity = 0x7f0300fc;

		public static final int nfc_vcard_settings_activity = 0x7f0300fd;

		public static final int nfc_vcard_show_activity = 0x7f0300fe;

		public static final int operation_guide_activity = 0x7f0300ff;

		public static final int operation_guide_frame = 0x7f030100;

		public static final int page_view_item = 0x7f030101;

		public static final int page_view_item_image = 0x7f030102;

		public static final int pair_device = 0x7f030103;

		public static final int personal_award_activity = 0x7f030104;

		public static final int personal_comment = 0x7f030105;

		public static final int personal_home_activity = 0x7f030106;

		public static final int personal_home_activity2 = 0x7f030107;

		public static final int personal_info_activity = 0x7f030108;

		public static final int personal_levelrules_activity = 0x7f030109;

		public static final int photo_select_activity = 0x7f03010a;

		public static final int po_pic_change_icon_activity = 0x7f03010b;

		public static final int popup_alert_dialog = 0x7f03010c;

		public static final int popwindow_step_selector = 0x7f03010d;

		public static final int post_dynamic_activity = 0x7f03010e;

		public static final int post_dynamic_gallery_activity = 0x7f03010f;

		public static final int post_dynamic_garlly_item = 0x7f030110;

		public static final int post_run_to_bbs_activity = 0x7f030111;

		public static final int preference_settings_activity = 0x7f030112;

		public static final int privacy_show_rules = 0x7f030113;

		public static final int product_introduction_activity = 0x7f030114;

		public static final int profile_dialog = 0x7f030115;

		public static final int prompt_activity = 0x7f030116;

		public static final int protocol_activity = 0x7f030117;

		public static final int ptr_header = 0x7f030118;

		public static final int publish_club = 0x7f030119;

		public static final int pull_to_refresh_bottom = 0x7f03011a;

		public static final int pull_to_refresh_header = 0x7f03011b;

		public static final int pull_to_refresh_header_horizontal = 0x7f03011c;

		public static final int pull_to_refresh_header_vertical = 0x7f03011d;

		public static final int reach_mark_view = 0x7f03011e;
		public static final int reach_sleep_mark_view = 0x7f03011f;

		public static final int reach_sport_mark_view = 0x7f030120;

		public static final int regain_password = 0x7f030121;

		public static final int regainpassword_activity = 0x7f030122;

		public static final int register_activity = 0x7f030123;

		public static final int register_by_mail = 0x7f030124;

		public static final int register_by_moblie = 0x7f030125;

		public static final int register_new_activity = 0x7f030126;

		public static final int rlf_acitivty_group = 0x7f030127;

		public static final int rlf_race_award = 0x7f030128;

		public static final int run_certification_rule = 0x7f030129;

		public static final int run_change_icon_activity = 0x7f03012a;

		public static final int run_comment = 0x7f03012b;

		public static final int run_detail_activity = 0x7f03012c;

		public static final int run_detail_bottom_part = 0x7f03012d;

		public static final int run_detail_top_part = 0x7f03012e;

		public static final int run_home_activity = 0x7f03012f;

		public static final int run_info_dialog = 0x7f030130;

		public static final int run_invite_item = 0x7f030131;

		public static final int run_invited = 0x7f030132;

		public static final int run_rule = 0x7f030133;

		public static final int run_seach_activity = 0x7f030134;

		public static final int run_seach_result = 0x7f030135;

		public static final int run_together_item = 0x7f030136;

		public static final int scale_update_activity = 0x7f030137;

		public static final int scale_update_basalmetabolism = 0x7f030138;

		public static final int scale_update_bmi = 0x7f030139;

		public static final int scale_update_bodyage = 0x7f03013a;

		public static final int scale_update_bonemass = 0x7f03013b;

		public static final int scale_update_bottom_ui = 0x7f03013c;

		public static final int scale_update_fat = 0x7f03013d;

		public static final int scale_update_muscle = 0x7f03013e;

		public static final int scale_update_top_ui = 0x7f03013f;

		public static final int scale_update_visceralfat = 0x7f030140;

		public static final int scale_update_water = 0x7f030141;

		public static final int screen_rolltitles_show_data_way = 0x7f030142;

		public static final int screen_show_data_way = 0x7f030143;

		public static final int screen_show_light = 0x7f030144;

		public static final int screen_show_light_up = 0x7f030145;

		public static final int seach_run_rank_activity = 0x7f030146;

		public static final int search_friend_activity = 0x7f030147;

		public static final int search_friend_result_activity = 0x7f030148;

		public static final int security_privacy_activity = 0x7f030149;

		public static final int select_bind_way_activity = 0x7f03014a;

		public static final int setting_activity = 0x7f03014b;

		public static final int setting_device_personalization_features_activity = 0x7f03014c;

		public static final int setting_device_screen_show_info_activity = 0x7f03014d;

		public static final int setting_map = 0x7f03014e;

		public static final int setting_screen_lightup_show_info_activity = 0x7f03014f;

		public static final int setting_sleep_mode_show_info_activity = 0x7f030150;

		public static final int setting_sport_mode_show_info_activity = 0x7f030151;

		public static final int share_activity = 0x7f030152;

		public static final int show_image_activity = 0x7f030153;

		public static final int single_trend_option = 0x7f030154;

		public static final int sleep_bar_view = 0x7f030155;

		public static final int sleep_info_activity = 0x7f030156;

		public static final int sleep_time_picker_activity = 0x7f030157;

		public static final int sleep_time_set_activity = 0x7f030158;

		public static final int sleep_time_set_activity_2 = 0x7f030159;

		public static final int sleep_time_set_activity_2_new = 0x7f03015a;

		public static final int speed_activity = 0x7f03015b;

		public static final int speed_bar_view = 0x7f03015c;

		public static final int speed_map_activity = 0x7f03015d;

		public static final int speed_new = 0x7f03015e;

		public static final int splach_activity = 0x7f03015f;

		public static final int sport_bar_view = 0x7f030160;

		public static final int sport_info_activity = 0x7f030161;

		public static final int step_activity = 0x7f030162;

		public static final int step_setting = 0x7f030163;

		public static final int sync_dialog = 0x7f030164;

		public static final int sync_service_test_activity = 0x7f030165;

		public static final int third_account_bind = 0x7f030166;

		public static final int time_picker = 0x7f030167;

		public static final int tips_certificate_email_activity = 0x7f030168;

		public static final int tips_open_sleep_tracking_dialog = 0x7f030169;

		public static final int title_wheel_view_layout = 0x7f03016a;

		public static final int toast_layout = 0x7f03016b;

		public static final int top_bar_left = 0x7f03016c;
		public static final int top_bar_left_right = 0x7f03016d;

		public static final int top_bar_left_right_progressbar = 0x7f03016e;

		public static final int trace_dialog = 0x7f03016f;

		public static final int trace_history = 0x7f030170;

		public static final int trend_activity = 0x7f030171;

		public static final int trend_activity1 = 0x7f030172;

		public static final int trend_list_bar_tem = 0x7f030173;

		public static final int trend_list_sleep_bar_item = 0x7f030174;

		public static final int trend_list_sport_bar_item = 0x7f030175;

		public static final int trend_option_frame = 0x7f030176;

		public static final int trend_option_tips_dialog = 0x7f030177;

		public static final int trend_option_view = 0x7f030178;

		public static final int trend_touch_view = 0x7f030179;

		public static final int tutorial1_activity = 0x7f03017a;

		public static final int tutorial2_activity = 0x7f03017b;

		public static final int tutorial_activity = 0x7f03017c;

		public static final int user_bar_view = 0x7f03017d;

		public static final int user_goalsettings_activity = 0x7f03017e;

		public static final int user_people_praise = 0x7f03017f;

		public static final int usercheck_dialog = 0x7f030180;

		public static final int verification_info = 0x7f030181;

		public static final int version_upgrade_activity = 0x7f030182;

		public static final int view_city_top = 0x7f030183;

		public static final int view_slideshowview = 0x7f030184;

		public static final int viewitem = 0x7f030185;

		public static final int wait_bt_ready = 0x7f030186;

		public static final int wanwei_tips_dialog = 0x7f030187;

		public static final int wanwei_wheel_layout = 0x7f030188;

		public static final int warning_info_activity = 0x7f030189;

		public static final int weekly_recode = 0x7f03018a;

		public static final int weight_wheel_layout = 0x7f03018b;

		public static final int widget_layout_camera = 0x7f03018c;

		public static final int widget_layout_take_photo_camera = 0x7f03018d;

		public static final int xlistview_footer = 0x7f03018e;

		public static final int xlistview_header = 0x7f03018f;
	}
	public static final class menu {
		public static final int main_camera = 0x7f0e0000;
	}
	public static final class string {
        public static final int club_city_error = 2131298363;
        public static final int club_code_error = 2131298380;
        public static final int club_comment_hint = 2131298386;
        public static final int club_comment_list = 2131298385;
        public static final int club_comment_null_notify1 = 2131298241;
        public static final int club_comment_null_notify2 = 2131298242;
        public static final int club_count_comment = 2131298395;
        public static final int club_create_time = 2131298392;
        public static final int club_declaration = 2131298335;
        public static final int club_delete_member = 2131298357;
        public static final int club_delete_member_info = 2131298384;
        public static final int club_detail = 2131298345;
        public static final int club_distribution_member = 2131298359;
        public static final int club_edit = 2131298332;
        public static final int club_edit_error = 2131298388;
        public static final int club_edit_success = 2131298389;
        public static final int club_exit = 2131298356;
        public static final int club_exit_info = 2131298383;
        public static final int club_func_message = 2131298403;
        public static final int club_func_message_from = 2131298405;
        public static final int club_func_message_has = 2131298406;
        public static final int club_func_message_li = 2131298407;
        public static final int club_func_message_li_result = 2131298408;
        public static final int club_func_message_list = 2131298404;
        public static final int club_get_message = 2131298285;
        public static final int club_go_to = 2131298322;
        public static final int club_gong_lue = 2131298396;
        public static final int club_gonglue = 2131298397;
        public static final int club_home_text = 2131298293;
        public static final int club_hot_city = 2131298306;
        public static final int club_hot_club = 2131298344;
        public static final int club_id = 2131298393;
        public static final int club_id_error = 2131298379;
        public static final int club_id_number = 2131298324;
        public static final int club_injoin = 2131298294;
        public static final int club_introduce = 2131298349;
        public static final int club_invit_member = 2131298358;
        public static final int club_invite = 2131298340;
        public static final int club_invite_submit = 2131298341;
        public static final int club_invite_allow = 2131298342;
        public static final int club_li_result = 2131298409;
        public static final int club_li_result_press = 2131298410;
        public static final int club_li_result_press_number = 2131298411;
        public static final int club_li_result_tired = 2131298412;
        public static final int club_li_result_tired_number = 2131298413;
        public static final int club_li_result_exam = 2131298414;
        public static final int club_manager_name = 2131298330;
        public static final int club_manager = 2131298367;
        public static final int club_mark = 2131298300;
        public static final int club_mark_1 = 2131298309;
        public static final int club_mark_2 = 2131298310;
        public static final int club_mark_3 = 2131298311;
        public static final int club_mark_4 = 2131298312;
        public static final int club_mark_5 = 2131298313;
        public static final int club_mark_6 = 2131298314;
        public static final int club_mark_7 = 2131298315;
        public static final int club_mark_8 = 2131298316;
        public static final int club_mark_9 = 2131298317;
        public static final int club_mark_error = 2131298362;
        public static final int club_memble = 2131298376;
        public static final int club_memble_add = 2131298375;
        public static final int club_member_list = 2131298355;
        public static final int club_member = 2131298368;
        public static final int club_message = 2131298284;
        public static final int club_modify = 2131298331;
        public static final int club_moblie = 2131298283;
        public static final int club_my_club = 2131298343;
        public static final int club_name1 = 2131298297;
        public static final int club_name = 2131298296;
        public static final int club_name_error = 2131298360;
        public static final int club_not_activity = 2131298390;
        public static final int club_not_modify = 2131298333;
        public static final int club_now_city = 2131298305;
        public static final int club_password_number = 2131298325;
        public static final int club_ping_code = 2131298394;
        public static final int club_please_add = 2131298352;
        public static final int club_protocal = 2131298287;
        public static final int club_publish = 2131298336;
        public static final int club_publish_city_conent = 2131298370;
        public static final int club_publish_city_title = 2131298369;
        public static final int club_publish_content = 2131298338;
        public static final int club_publish_error = 2131298387;
        public static final int club_publish_picture = 2131298339;
        public static final int club_publish_title = 2131298337;
        public static final int club_push_announcement = 2131298354;
        public static final int club_push_announcement1 = 2131298377;
        public static final int club_read = 2131298286;
        public static final int club_request_number = 2131298378;
        public static final int club_real = 2131298298;
        public static final int club_realname_error = 2131298361;
        public static final int club_short_info = 2131298299;
        public static final int club_upload_pic = 2131298295;
        public static final int club_ver = 2131298282;
        public static final int club_ver_add = 2131298326;
        public static final int club_ver_manager = 2131298327;
        public static final int club_you_cannt_see = 2131298351;
        public static final int cm = 2131297425;
        public static final int collect = 2131296876;
        public static final int collect_by = 2131298374;
        public static final int collect_fail = 2131298373;
        public static final int collect_success = 2131298372;
        public static final int collection_dynicmy = 2131297328;
        public static final int color_effect = 2131298487;
        public static final int com_facebook_choose_friends = 2131296297;
        public static final int com_facebook_dialogloginactivity_ok_button = 2131296282;
        public static final int com_facebook_internet_permission_error_message = 2131296301;
        public static final int com_facebook_internet_permission_error_title = 2131296300;
        public static final int com_facebook_loading = 2131296299;
        public static final int com_facebook_loginview_cancel_action = 2131296288;
        public static final int com_facebook_loginview_log_in_button = 2131296284;
        public static final int com_facebook_loginview_log_out_action = 2131296287;
        public static final int com_facebook_loginview_log_out_button = 2131296283;
        public static final int com_facebook_loginview_logged_in_as = 2131296285;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131296286;
        public static final int com_facebook_logo_content_description = 2131296289;
        public static final int com_facebook_nearby = 2131296298;
        public static final int com_facebook_picker_done_button_text = 2131296296;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format = 2131296294;
        public static final int com_facebook_placepicker_subtitle_format = 2131296293;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format = 2131296295;
        public static final int com_facebook_requesterror_password_changed = 2131296304;
        public static final int com_facebook_requesterror_permissions = 2131296306;
        public static final int com_facebook_requesterror_reconnect = 2131296305;
        public static final int com_facebook_requesterror_relogin = 2131296303;
        public static final int com_facebook_requesterror_web_login = 2131296302;
        public static final int com_facebook_tooltip_default = 2131296307;
        public static final int com_facebook_usersettingsfragment_log_in_button = 2131296290;
        public static final int com_facebook_usersettingsfragment_logged_in = 2131296291;
        public static final int com_facebook_usersettingsfragment_not_logged_in = 2131296292;
        public static final int come_to_sone = 2131298119;
        public static final int comment = 2131296852;
        public static final int comment_btn_text = 2131296443;
        public static final int comment_input_hit_text = 2131296444;
        public static final int comments = 2131297289;
        public static final int commmunity_comment_empty_tip = 2131297314;
        public static final int common_google_play_services_enable_button = 2131296267;
        public static final int common_google_play_services_enable_text = 2131296266;
        public static final int common_google_play_services_enable_title = 2131296265;
        public static final int common_google_play_services_error_notification_requested_by_msg = 2131296260;
        public static final int common_google_play_services_install_button = 2131296264;
        public static final int common_google_play_services_install_text_phone = 2131296262;
        public static final int common_google_play_services_install_text_tablet = 2131296263;
        public static final int common_google_play_services_install_title = 2131296261;
        public static final int common_google_play_services_invalid_account_text = 2131296273;
        public static final int common_google_play_services_invalid_account_title = 2131296272;
        public static final int common_google_play_services_needs_enabling_title = 2131296259;
        public static final int common_google_play_services_network_error_text = 2131296271;
        public static final int common_google_play_services_network_error_title = 2131296270;
        public static final int common_google_play_services_notification_needs_installation_title = 2131296257;
        public static final int common_google_play_services_notification_needs_update_title = 2131296258;
        public static final int common_google_play_services_notification_ticker = 2131296256;
        public static final int common_google_play_services_unknown_issue = 2131296274;
        public static final int common_google_play_services_unsupported_date_text = 2131296277;
        public static final int common_google_play_services_unsupported_text = 2131296276;
        public static final int common_google_play_services_unsupported_title = 2131296275;
        public static final int common_google_play_services_update_button = 2131296278;
        public static final int common_google_play_services_update_text = 2131296269;
        public static final int common_google_play_services_update_title = 2131296268;
        public static final int common_signin_button_text = 2131296279;
        public static final int common_signin_button_text_long = 2131296280;
        public static final int community_comment_unit = 2131297320;
        public static final int community_delete_comment = 2131297321;
        public static final int community_from = 2131297291;
        public static final int community_has_changed_announce_tips = 2131297317;
        public static final int community_has_newfriend_tips = 2131297315;
        public static final int community_has_updated_image_tips = 2131297316;
        public static final int community_read_dyanmic_error_tips = 2131297325;
        public static final int complete = 2131296751;
        public static final int complete_to_with_binding_devices = 2131296775;
        public static final int complete_to_with_connecting_devices = 2131296776;
        public static final int complete_to_without_binding_devices = 2131296777;
        public static final int complete_with_blank = 2131296752;
        public static final int comunity_comment_null_notify1 = 2131298240;
        public static final int confim_password_cannt_null = 2131297002;
        public static final int connect_tomeout_warning = 2131297091;
        public static final int connected = 2131296398;
        public static final int connected_QTI = 2131298621;
        public static final int connection_error = 2131297228;
        public static final int contact_server = 2131297256;
        public static final int contact_service = 2131297987;
        public static final int continuous_time = 2131297109;
        public static final int create_family = 2131298146;
        public static final int create_family_add_user = 2131298147;
        public static final int create_family_add_user_bn = 2131298148;
        public static final int create_family_group_success = 2131298129;
        public static final int create_family_title = 2131298149;
        public static final int create_run = 2131297742;
        public static final int create_run_info1 = 2131297743;
        public static final int create_run_info2 = 2131297744;
        public static final int create_run_info3 = 2131297745;
        public static final int current_city = 2131296787;
        public static final int current_password_cannt_null = 2131297000;
        public static final int current_version_format = 2131297154;
        public static final int daily_best = 2131296932;
        public static final int daily_calorie_cost = 2131297116;
        public static final int daily_hero_title = 2131296873;
        public static final int daily_sleep_time = 2131297115;
        public static final int daily_sport_step = 2131297114;
        public static final int day_rank_label = 2131296902;
        public static final int day_sleep_time_set = 2131296993;
        public static final int declaration = 2131296818;
        public static final int declaration_label = 2131296904;
        public static final int deffer_map = 2131296967;
        public static final int delete_all_message = 2131296432;
        public static final int delete_choice_message = 2131296427;
        public static final int delete_comment_fail_tips = 2131297324;
        public static final int delete_comment_sucess_tips = 2131297323;
        public static final int delete_community_title = 2131297326;
        public static final int delete_family_member = 2131298154;
        public static final int delete_friend = 2131296839;
        public static final int delete_message_not_success = 2131297213;
        public static final int delete_message_success = 2131297212;
        public static final int delete_one_comment = 2131296430;
        public static final int delete_one_message = 2131296429;
        public static final int delete_one_word = 2131296431;
        public static final int deleteing_community_title = 2131297327;
        public static final int deleting_comment = 2131297322;
        public static final int device_bind_fail_title_bs02 = 2131298202;
        public static final int device_bind_success_title_bs02 = 2131298201;
        public static final int device_info_battery_summary = 2131297488;
        public static final int device_info_mode_summary = 2131297489;
        public static final int device_info_mode_switch_label = 2131297487;
        public static final int device_info_sleep_mode = 2131297491;
        public static final int device_info_sport_mode = 2131297490;
        public static final int device_info_status_label = 2131297486;
        public static final int device_info_title = 2131297485;
        public static final int device_lost_warning_tip = 2131297737;
        public static final int device_name_cheng2_new = 2131298103;
        public static final int device_name_cheng = 2131298102;
        public static final int device_name_qt1_new = 2131298100;
        public static final int device_name_qt2_new = 2131298101;
        public static final int device_no_data_to_bind = 2131298211;
        public static final int device_no_user_data_dialog = 2131298209;
        public static final int device_nobind = 2131298104;
        public static final int device_not_found = 2131296389;
        public static final int device_not_pair_warning = 2131296386;
        public static final int device_not_support_nfc = 2131297642;
        public static final int device_pair_Q2_summary_1 = 2131296369;
        public static final int device_pair_Q2_summary_2 = 2131296370;
        public static final int device_pair_Q2_title_3 = 2131296368;
        public static final int device_pair_bs02_summary_1 = 2131298203;
        public static final int device_pair_bs02_summary_2 = 2131298204;
        public static final int device_pair_label_help = 2131296372;
        public static final int device_pair_light_pick_1 = 2131296374;
        public static final int device_pair_light_pick_2 = 2131296375;
        public static final int device_pair_light_pick_3 = 2131296376;
        public static final int device_pair_light_pick_4 = 2131296377;
        public static final int device_pair_light_pick_5 = 2131296378;
        public static final int device_pair_rescan = 2131296373;
        public static final int device_pair_summary_1 = 2131296364;
        public static final int device_pair_summary_2 = 2131296365;
        public static final int device_pair_summary_3 = 2131296366;
        public static final int device_pair_summary_4 = 2131296367;
        public static final int device_pair_summary_5 = 2131296371;
        public static final int device_pair_title_1 = 2131296361;
        public static final int device_pair_title_2 = 2131296362;
        public static final int device_pair_title_3 = 2131296363;
        public static final int device_pair_title_bs02_1 = 2131298199;
        public static final int device_pair_title_bs02_2 = 2131298200;
        public static final int device_picker_title = 2131297609;
        public static final int dialog_allow = 2131297270;
        public static final int dialog_cancle = 2131296506;
        public static final int dialog_confirm_text = 2131296387;
        public static final int dialog_message_add_friend_no_valid = 2131296831;
        public static final int dialog_message_add_friend_valid_message = 2131296829;
        public static final int dialog_message_add_friend_valid_title = 2131296828;
        public static final int dialog_message_app_no_update_message = 2131296597;
        public static final int dialog_message_bind_new_device = 2131296987;
        public static final int dialog_message_ble_firmware_no_update_message = 2131296598;
        public static final int dialog_message_ble_firmware_update_message = 2131296582;
        public static final int dialog_message_ble_firmware_update_title = 2131296579;
        public static final int dialog_message_change_main_user = 2131296823;
        public static final int dialog_message_change_nick_name = 2131296824;
        public static final int dialog_message_delete_friend = 2131296840;
        public static final int dialog_message_device_bonded_by_others = 2131296608;
        public static final int dialog_message_device_disable = 2131296610;
        public static final int dialog_message_device_info_already_sleep_mode = 2131297495;
        public static final int dialog_message_device_info_already_sport_mode = 2131297494;
        public static final int dialog_message_device_info_current_mode_sleep = 2131297493;
        public static final int dialog_message_device_info_current_mode_sport = 2131297492;
        public static final int dialog_message_device_info_set_to_sleep_mode = 2131297497;
        public static final int dialog_message_device_info_set_to_sport_mode = 2131297496;
        public static final int dialog_message_device_not_bond = 2131296609;
        public static final int dialog_message_device_not_found_bs02 = 2131298205;
        public static final int dialog_message_device_not_found_when_pair = 2131296606;
        public static final int dialog_message_device_not_found_when_sync = 2131296599;
        public static final int dialog_message_device_not_found_when_sync1 = 2131298047;
        public static final int dialog_message_device_not_found_when_sync_1 = 2131296600;
        public static final int dialog_message_device_not_found_when_sync_2 = 2131296601;
        public static final int dialog_message_device_not_found_when_sync_3 = 2131296602;
        public static final int dialog_message_device_power_low = 2131296607;
        public static final int dialog_message_factory_message = 2131296589;
        public static final int dialog_message_factory_message_bs02 = 2131296590;
        public static final int dialog_message_factory_reseting = 2131296592;
        public static final int dialog_message_factory_title = 2131296588;
        public static final int dialog_message_firmware_no_update_message = 2131296596;
        public static final int dialog_message_firmware_update_cancel = 2131296587;
        public static final int dialog_message_firmware_update_comfirm = 2131296586;
        public static final int dialog_message_firmware_update_message = 2131296580;
        public static final int dialog_message_firmware_update_message_1 = 2131296581;
        public static final int dialog_message_firmware_update_message_1_bs02 = 2131296584;
        public static final int dialog_message_firmware_update_message_bs02 = 2131296583;
        public static final int dialog_message_firmware_update_message_q2 = 2131296585;
        public static final int dialog_message_firmware_update_title = 2131296577;
        public static final int dialog_message_firmware_update_title_bs02 = 2131296578;
        public static final int dialog_message_get_location = 2131297268;
        public static final int dialog_message_give_up_comment = 2131297357;
        public static final int dialog_message_give_up_publish_thread = 2131297355;
        public static final int dialog_message_give_up_reply = 2131297356;
        public static final int dialog_message_login_fail_relogin = 2131296748;
        public static final int dialog_message_logout = 2131296821;
        public static final int dialog_message_logout_while_syncing = 2131296822;
        public static final int dialog_message_remove_family_member = 2131298137;
        public static final int dialog_message_remove_user_bs02 = 2131296591;
        public static final int dialog_message_removing_user = 2131296593;
        public static final int dialog_message_syncing = 2131296603;
        public static final int dialog_message_updating_ble_image = 2131296605;
        public static final int dialog_message_updating_os_image = 2131296604;
        public static final int dialog_no = 2131296982;
        public static final int dialog_not_allow = 2131297269;
        public static final int dialog_ok2 = 2131297271;
        public static final int dialog_ok = 2131296507;
        public static final int dialog_title_get_location = 2131297267;
        public static final int dialog_title = 2131296505;
        public static final int dialog_yes = 2131296981;
        public static final int direction = 2131298491;
        public static final int dis_collection_dynicmy = 2131297329;
        public static final int disconnected = 2131296399;
        public static final int dispair_fail = 2131296408;
        public static final int dispair_success = 2131296407;
        public static final int dissolve_family_group = 2131298152;
        public static final int distance_inner_format = 2131297272;
        public static final int do_you_have_account = 2131296767;
        public static final int dynamic = 2131297170;
        public static final int edit_my_group_title = 2131296937;
        public static final int edit_my_group = 2131296936;
        public static final int email = 2131297424;
        public static final int email_blank_label = 2131297252;
        public static final int email_empty_error = 2131297214;
        public static final int email_format_error = 2131297197;
        public static final int email_label = 2131297251;
        public static final int email_or_password_format_error = 2131297186;
        public static final int emergency_contact_person1 = 2131297255;
        public static final int emergency_contact_person = 2131297254;
        public static final int end_time = 2131297108;
        public static final int end_time_title = 2131296502;
        public static final int enter_mainactivity_without_data = 2131298421;
        public static final int enter_new_folder = 2131298630;
        public static final int error_bluetooth_not_supported = 2131296401;
        public static final int error_code_message_0 = 2131298645;
        public static final int error_code_message_0101 = 2131298671;
        public static final int error_code_message_0102 = 2131298672;
        public static final int error_code_message_0103 = 2131298673;
        public static final int error_code_message_0104 = 2131298674;
        public static final int error_code_message_0105 = 2131298675;
        public static final int error_code_message_0106 = 2131298676;
        public static final int error_code_message_0107 = 2131298677;
        public static final int error_code_message_0108 = 2131298678;
        public static final int error_code_message_0109 = 2131298679;
        public static final int error_code_message_0110 = 2131298680;
        public static final int error_code_message_0111 = 2131298681;
        public static final int error_code_message_0112 = 2131298682;
        public static final int error_code_message_0113 = 2131298683;
        public static final int error_code_message_0114 = 2131298684;
        public static final int error_code_message_0115 = 2131298685;
        public static final int error_code_message_0116 = 2131298686;
        public static final int error_code_message_0117 = 2131298687;
        public static final int error_code_message_0118 = 2131298688;
        public static final int error_code_message_0119 = 2131298689;
        public static final int error_code_message_0120 = 2131298690;
        public static final int error_code_message_0121 = 2131298691;
        public static final int error_code_message_0122 = 2131298692;
        public static final int error_code_message_0123 = 2131298693;
        public static final int error_code_message_0124 = 2131298694;
        public static final int error_code_message_0125 = 2131298695;
        public static final int error_code_message_0132 = 2131298696;
        public static final int error_code_message_0133 = 2131298697;
        public static final int error_code_message_0137 = 2131298698;
        public static final int error_code_message_0138 = 2131298699;
        public static final int error_code_message_0141 = 2131298700;
        public static final int error_code_message_0142 = 2131298701;
        public static final int error_code_message_0143 = 2131298702;
        public static final int error_code_message_0145 = 2131298703;
        public static final int error_code_message_0158 = 2131298728;
        public static final int error_code_message_0161 = 2131298730;
        public static final int error_code_message_0162 = 2131298733;
        public static final int error_code_message_0163 = 2131298729;
        public static final int error_code_message_0165 = 2131298731;
        public static final int error_code_message_0166 = 2131298732;
        public static final int error_code_message_0171 = 2131298704;
        public static final int error_code_message_0301 = 2131298648;
        public static final int error_code_message_0302 = 2131298649;
		public static final int profile_active_time=0x7f090514;
		public static final int profile_age=0x7f090513;
		public static final int profile_cellphone=0x7f090515;
		public static final int profile_full_name=0x7f09050f;
		public static final int profile_height=0x7f090510;
		public static final int profile_sex=0x7f090512;
		public static final int profile_title=0x7f09050e;
		public static final int profile_weight=0x7f090511;
		public static final int progress_message_bind_account=0x7f0903a1;
		public static final int progress_message_friend_search=0x7f0903fa;
		public static final int progress_message_get_data=0x7f09039b;
		public static final int progress_message_login=0x7f09039d;
		public static final int progress_message_login_new=0x7f09039e;
		public static final int progress_message_logout=0x7f090239;
		public static final int progress_message_publish=0x7f090457;
		public static final int progress_message_regain_password=0x7f0903a0;
		public static final int progress_message_register=0x7f09039f;
		public static final int progress_message_reply=0x7f090458;
		public static final int progress_message_send=0x7f0902de;
		public static final int progress_message_send_request=0x7f09024e;
		public static final int progress_message_set_data=0x7f09039c;
		public static final int progress_message_version_check=0x7f090388;
		public static final int prompt_notice_1=0x7f0902fb;
		public static final int prompt_notice_2=0x7f0902fc;
		public static final int prompt_notice_3=0x7f0902fd;
		public static final int prompt_notice_4=0x7f0902fe;
		public static final int prompt_notice_5=0x7f0902ff;
		public static final int prompt_title=0x7f0902fa;
		public static final int psninfo_age=0x7f090308;
		public static final int psninfo_birthday=0x7f090306;
		public static final int psninfo_email=0x7f090309;
		public static final int psninfo_height=0x7f090303;
		public static final int psninfo_name=0x7f090302;
		public static final int psninfo_nickname=0x7f090307;
		public static final int psninfo_phone=0x7f09030b;
		public static final int psninfo_save=0x7f09030c;
		public static final int psninfo_sex=0x7f090301;
		public static final int psninfo_sport=0x7f09030a;
		public static final int psninfo_unbinded=0x7f09030d;
		public static final int psninfo_uncertificate=0x7f09030f;
		public static final int psninfo_unsetting=0x7f09030e;
		public static final int psninfo_wanwei=0x7f090305;
		public static final int psninfo_weight=0x7f090304;
		public static final int psw_change=0x7f090472;
		public static final int psw_different_warning=0x7f090474;
		public static final int psw_empty_error=0x7f090475;
		public static final int psw_lenght_warning=0x7f090473;
		public static final int ptr_last_updated=0x7f090047;
		public static final int ptr_pull_down_to_refresh=0x7f090048;
		public static final int ptr_pull_to_refresh=0x7f090044;
		public static final int ptr_pull_up_to_refresh=0x7f090049;
		public static final int ptr_refreshing=0x7f090046;
		public static final int ptr_release_to_refresh=0x7f090045;
		public static final int public_mode_summary=0x7f090794;
		public static final int public_mode_title=0x7f090793;
		public static final int publis_thread_message_too_short=0x7f090444;
		public static final int publis_thread_title_too_short=0x7f090443;
		public static final int publish=0x7f09026e;
		public static final int publish_thread=0x7f090440;
		public static final int publish_thread_fail=0x7f090446;
		public static final int publish_thread_fail_by_network=0x7f090453;
		public static final int publish_thread_success=0x7f090445;
		public static final int publish_too_frequent_error_message=0x7f090456;
		public static final int pull_to_loadmore_tap_label=0x7f0900a8;
		public static final int pull_to_refresh_from_bottom_pull_label=0x7f090034;
		public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f090036;
		public static final int pull_to_refresh_from_bottom_release_label=0x7f090035;
		public static final int pull_to_refresh_last_time_format=0x7f0900a9;
		public static final int pull_to_refresh_pull_end_label=0x7f0900a3;
		public static final int pull_to_refresh_pull_label=0x7f0900a2;
		public static final int pull_to_refresh_refreshing_label=0x7f0900a6;
		public static final int pull_to_refresh_release_end_label=0x7f0900a5;
		public static final int pull_to_refresh_release_label=0x7f0900a4;
		public static final int pull_to_refresh_tap_label=0x7f0900a7;
		public static final int qiang=0x7f090749;
		public static final int quick_compare=0x7f09019a;
		public static final int quick_compare_tips1=0x7f09019b;
		public static final int quick_compare_tips2=0x7f09019c;
		public static final int quick_option_retract=0x7f09019e;
		public static final int rank_label=0x7f09027f;
		public static final int rank_search=0x7f090299;
		public static final int rank_search_result=0x7f09029a;
		public static final int reach_mark_title=0x7f090104;
		public static final int reach_mark_title2=0x7f090105;
		public static final int read_choice_message=0x7f0900ac;
		public static final int read_data=0x7f0907a6;
		public static final int read_device_mode=0x7f0907a7;
		public static final int real_name=0x7f0903da;
		public static final int real_name_all=0x7f0903db;
		public static final int real_name_all_without=0x7f0903dc;
		public static final int real_name_tips=0x7f0903dd;
		public static final int real_time_mode=0x7f0907aa;
		public static final int real_time_mode_choose_label=0x7f0907ac;
		public static final int real_time_mode_notice=0x7f0907ab;
		public static final int realname_format_error=0x7f0903bb;
		public static final int realname_shouldnt_none=0x7f09024f;
		public static final int recommad_fat=0x7f090361;
		public static final int recommad_weight=0x7f09035f;
		public static final int recommend_friend=0x7f090279;
		public static final int recommend_value_string=0x7f090358;
		public static final int record_first=0x7f09070e;
		public static final int record_measure_data=0x7f09070a;
		public static final int refresh_time=0x7f0902ab;
		public static final int regain_email_format_error=0x7f0903b6;
		public static final int regain_email_unregister_error=0x7f0903b7;
		public static final int regain_from_email=0x7f0904fe;
		public static final int regain_from_moblie=0x7f0904fd;
		public static final int regain_health_info_data=0x7f090876;
		public static final int regain_mobile_success=0x7f090502;
		public static final int regain_password_success=0x7f0903de;
		public static final int regain_retry=0x7f090503;
		public static final int register=0x7f0901cb;
		public static final int register_email_already_register=0x7f0903b2;
		public static final int register_email_format_error=0x7f0903af;
		public static final int register_four_blank=0x7f0901ce;
		public static final int register_from_email=0x7f0901d0;
		public static final int register_from_moblie=0x7f0901cf;
		public static final int register_mobile_already_register=0x7f0903b3;
		public static final int register_password_format_error=0x7f0903b1;
		public static final int register_password_not_enough=0x7f0903b0;
		public static final int register_retry=0x7f0903d6;
		public static final int register_success=0x7f0901cc;
		public static final int register_tips=0x7f0901c7;
		public static final int register_title_tips=0x7f0903ae;
		public static final int register_two_blank=0x7f0901cd;
		public static final int register_verification=0x7f0903d1;
		public static final int register_verification_success=0x7f0903d2;
		public static final int relation_my_friend=0x7f0903fd;
		public static final int relation_my_friend_wait_reply=0x7f0903ff;
		public static final int relation_not_my_friend=0x7f0903fe;
		public static final int remove_friend_success=0x7f09024d;
		public static final int remove_user_fail_tip=0x7f090153;
		public static final int remove_user_success_tip=0x7f090152;
		public static final int repeats_to_go=0x7f090895;
		public static final int reply=0x7f09040f;
		public static final int reply_and_view_format=0x7f090432;
		public static final int reply_cannt_null=0x7f090258;
		public static final int reply_error=0x7f090426;
		public static final int reply_most_thread=0x7f090449;
		public static final int reply_your_comment=0x7f090412;
		public static final int reply_your_comment_part1=0x7f090416;
		public static final int reply_your_comment_part2=0x7f090417;
		public static final int reply_your_dynamic=0x7f090413;
		public static final int reply_your_dynamic_part1=0x7f090414;
		public static final int reply_your_dynamic_part2=0x7f090415;
		public static final int resend_certificate_email=0x7f0901f9;
		public static final int roll_grace=0x7f0905b3;
		public static final int roll_shortcut=0x7f0905b2;
		public static final int roll_titles=0x7f0905b1;
		public static final int roll_titles_tip=0x7f0905b4;
		public static final int run_Certification_bottom=0x7f090665;
		public static final int run_Certification_bottom1=0x7f090667;
		public static final int run_Certification_content=0x7f090664;
		public static final int run_Certification_title=0x7f090663;
		public static final int run_Certification_title1=0x7f090666;
		public static final int run_add_reply=0x7f090617;
		public static final int run_add_success=0x7f090636;
		public static final int run_all_content=0x7f090610;
		public static final int run_all_rank_txt=0x7f0905ec;
		public static final int run_and=0x7f090619;
		public static final int run_apply=0x7f0905ef;
		public static final int run_award=0x7f0905e1;
		public static final int run_back=0x7f0905db;
		public static final int run_back_info=0x7f0905dc;
		public static final int run_base=0x7f0905f8;
		public static final int run_base_award=0x7f0905fa;
		public static final int run_cancel=0x7f0905f1;
		public static final int run_cerificate_acitivty=0x7f090649;
		public static final int run_cerificate_bottom_text=0x7f09064b;
		public static final int run_certification=0x7f090631;
		public static final int run_champion=0x7f090609;
		public static final int run_click_detail=0x7f090634;
		public static final int run_collect_error=0x7f09063f;
		public static final int run_comment_cannt_null=0x7f090615;
		public static final int run_comment_null_notify1=0x7f0907c3;
		public static final int run_comment_null_notify2=0x7f0907c4;
		public static final int run_comment_success=0x7f09062c;
		public static final int run_create_success=0x7f09061b;
		public static final int run_detail=0x7f0905ff;
		public static final int run_detail_share=0x7f090656;
		public static final int run_detail_share_content=0x7f090657;
		public static final int run_detail_share_content_bbs=0x7f09066b;
		public static final int run_end=0x7f0905f0;
		public static final int run_end_time=0x7f0905e0;
		public static final int run_exit=0x7f090632;
		public static final int run_exit_success=0x7f090637;
		public static final int run_fast_seach=0x7f0905f2;
		public static final int run_founder=0x7f090602;
		public static final int run_game_rank=0x7f09064d;
		public static final int run_game_score=0x7f09064c;
		public static final int run_has_no=0x7f090630;
		public static final int run_help_1=0x7f090652;
		public static final int run_help_2=0x7f090653;
		public static final int run_help_3=0x7f090654;
		public static final int run_help_4=0x7f090655;
		public static final int run_home_create_people_nickname=0x7f09063b;
		public static final int run_home_have_create=0x7f090633;
		public static final int run_info_error=0x7f090635;
		public static final int run_info_hint=0x7f0905e3;
		public static final int run_ing=0x7f0905ee;
		public static final int run_ing_exit=0x7f090668;
		public static final int run_ing_exit_login=0x7f090669;
		public static final int run_invite=0x7f0905fd;
		public static final int run_invite_error=0x7f090640;
		public static final int run_invite_friend_fail=0x7f090641;
		public static final int run_invite_overtime=0x7f09063c;
		public static final int run_invited_all=0x7f090642;
		public static final int run_invited_current=0x7f090643;
		public static final int run_invited_send=0x7f090644;
		public static final int run_level=0x7f0905d6;
		public static final int run_level_0=0x7f09061d;
		public static final int run_level_1=0x7f09061e;
		public static final int run_level_10=0x7f090627;
		public static final int run_level_11=0x7f090628;
		public static final int run_level_12=0x7f090629;
		public static final int run_level_2=0x7f09061f;
		public static final int run_level_3=0x7f090620;
		public static final int run_level_4=0x7f090621;
		public static final int run_level_5=0x7f090622;
		public static final int run_level_6=0x7f090623;
		public static final int run_level_7=0x7f090624;
		public static final int run_level_8=0x7f090625;
		public static final int run_level_9=0x7f090626;
		public static final int run_level_textcolor_black=0x7f090408;
		public static final int run_liuyan_cannt_null=0x7f090616;
		public static final int run_mail=0x7f0905d5;
		public static final int run_message_success=0x7f09062d;
		public static final int run_msg_default_descript=0x7f0901c6;
		public static final int run_my_rank=0x7f090646;
		public static final int run_my_rank_default=0x7f090647;
		public static final int run_my_rank_txt=0x7f0905eb;
		public static final int run_nearby=0x7f0905fe;
		public static final int run_new=0x7f0905f9;
		public static final int run_no_limit=0x7f090612;
		public static final int run_no_support_award=0x7f090650;
		public static final int run_no_support_award2=0x7f090651;
		public static final int run_notice=0x7f090618;
		public static final int run_notify=0x7f09064e;
		public static final int run_now_add=0x7f09060f;
		public static final int run_number=0x7f0905de;
		public static final int run_one_min=0x7f09066a;
		public static final int run_oubi=0x7f090608;
		public static final int run_overgame_cerificate=0x7f09064a;
		public static final int run_parise=0x7f090606;
		public static final int run_people_add_num=0x7f09062a;
		public static final int run_permisson_fail=0x7f0905d8;
		public static final int run_permisson_fail1=0x7f0905d9;
		public static final int run_permisson_ok=0x7f0905d7;
		public static final int run_persmisson=0x7f09062b;
		public static final int run_person_num=0x7f090603;
		public static final int run_phone=0x7f0905d4;
		public static final int run_praise_qualifications=0x7f09060c;
		public static final int run_qualification=0x7f0905e2;
		public static final int run_rank=0x7f090611;
		public static final int run_realName=0x7f0905d3;
		public static final int run_reply_cannt_null=0x7f090614;
		public static final int run_reply_success=0x7f09062e;
		public static final int run_rule_add=0x7f09065d;
		public static final int run_rule_add_title=0x7f09065c;
		public static final int run_rule_bottom=0x7f09065f;
		public static final int run_rule_create=0x7f09065b;
		public static final int run_rule_create_title=0x7f09065a;
		public static final int run_rule_fangshi=0x7f090660;
		public static final int run_rule_fangshi_title=0x7f09065e;
		public static final int run_rule_praise=0x7f090662;
		public static final int run_rule_praise_title=0x7f090661;
		public static final int run_rule_read=0x7f090659;
		public static final int run_rulur_help=0x7f090658;
		public static final int run_seach_activity=0x7f0905f6;
		public static final int run_seach_add_num=0x7f0905f4;
		public static final int run_seach_key_word=0x7f090613;
		public static final int run_seach_start_time=0x7f0905f3;
		public static final int run_seach_theme=0x7f0905f7;
		public static final int run_seach_type=0x7f0905f5;
		public static final int run_search_null=0x7f09062f;
		public static final int run_select_people_num=0x7f090638;
		public static final int run_select_state=0x7f090639;
		public static final int run_share_error=0x7f09063e;
		public static final int run_share_overtime=0x7f09063d;
		public static final int run_silver=0x7f09060a;
		public static final int run_start=0x7f0905da;
		public static final int run_start_cannt_add=0x7f09063a;
		public static final int run_start_dao_end_time=0x7f09061c;
		public static final int run_start_time=0x7f0905df;
		public static final int run_step=0x7f09060e;
		public static final int run_third_place=0x7f09060b;
		public static final int run_time=0x7f090604;
		public static final int run_time_error=0x7f09061a;
		public static final int run_title=0x7f0905dd;
		public static final int run_title_hint=0x7f0905fb;
		public static final int run_total=0x7f090607;
		public static final int run_total_step_least=0x7f09060d;
		public static final int run_type=0x7f0905fc;
		public static final int run_zhi=0x7f090605;
		public static final int runing_fighting=0x7f0905ea;
		public static final int ruo=0x7f09074b;
		public static final int save=0x7f090350;
		public static final int save_trace_fail=0x7f0906a6;
		public static final int save_trace_success=0x7f0906a5;
		public static final int save_userinfo_to_generate_mesuredata=0x7f090468;
		public static final int scale_Latest_date=0x7f09070c;
		public static final int scale_update_data=0x7f09070d;
		public static final int scale_update_info=0x7f09070b;
		public static final int scale_update_success=0x7f090719;
		public static final int scan_fail_message=0x7f09072e;
		public static final int scene_mode=0x7f0908b8;
		public static final int screen_is_locked=0x7f0908b2;
		public static final int screen_lock_message_1=0x7f0908c1;
		public static final int screen_lock_message_2=0x7f0908c2;
		public static final int screen_show_type_title=0x7f09059c;
		public static final int seach_other_people_score=0x7f0901c5;
		public static final int search=0x7f090297;
		public static final int search_edittext_hint=0x7f0902a0;
		public static final int search_family_edittext_hint=0x7f0902a2;
		public static final int search_friend=0x7f0903f0;
		public static final int search_friend_edittext_hint=0x7f0902a1;
		public static final int search_new_friend=0x7f090278;
		public static final int search_result=0x7f09028c;
		public static final int search_string=0x7f090298;
		public static final int second=0x7f0903d7;
		public static final int second_level_device_rescan=0x7f09055e;
		public static final int security_and_privacy=0x7f0902c5;
		public static final int select=0x7f0900d5;
		public static final int select_auto_add_run=0x7f09064f;
		public static final int select_number_to_match=0x7f09055d;
		public static final int send=0x7f09037d;
		public static final int send_comment_toserver=0x7f090418;
		public static final int send_praise_toserver=0x7f090419;
		public static final int send_reset_password=0x7f0903e0;
		public static final int send_success=0x7f09024a;
		public static final int set_fail=0x7f090471;
		public static final int set_seccess=0x7f090470;
		public static final int set_target=0x7f090359;
		public static final int set_target_tips=0x7f090357;
		public static final int setting=0x7f09069a;
		public static final int setting_NFC_contact=0x7f090591;
		public static final int setting_NFC_start=0x7f090593;
		public static final int setting_device_lost=0x7f0905ca;
		public static final int setting_device_lost_content=0x7f0905cb;
		public static final int setting_device_screen_show=0x7f090590;
		public static final int setting_device_screen_title=0x7f09058f;
		public static final int setting_emergency_contact=0x7f090592;
		public static final int setting_emergency_contact_empty=0x7f0905be;
		public static final int setting_emergency_contact_new=0x7f0902f7;
		public static final int setting_emergency_contatc_max_length=0x7f0905bb;
		public static final int setting_emergency_contatc_name=0x7f0905b7;
		public static final int setting_emergency_contatc_name_empty=0x7f0905b8;
		public static final int setting_emergency_contatc_notify=0x7f0905b5;
		public static final int setting_emergency_contatc_phone=0x7f0905b9;
		public static final int setting_emergency_contatc_phone_empty=0x7f0905ba;
		public static final int setting_emergency_contatc_tip=0x7f0905bf;
		public static final int setting_emergency_contatc_title=0x7f0905b6;
		public static final int setting_emergency_name_max_length=0x7f0905bc;
		public static final int setting_emergency_phone_max_length=0x7f0905bd;
		public static final int setting_map=0x7f0902c6;
		public static final int setting_message_push_notify=0x7f090595;
		public static final int setting_screen_light=0x7f09059b;
		public static final int setting_screen_lightup_show_data_type=0x7f09059a;
		public static final int setting_screen_lightup_show_tip=0x7f0905a9;
		public static final int setting_screen_show_data_title=0x7f090596;
		public static final int setting_screen_show_data_type=0x7f090599;
		public static final int setting_sleep_show_data_type=0x7f090598;
		public static final int setting_sleep_show_tip=0x7f0905a8;
		public static final int setting_sport_show_tip=0x7f0905a6;
		public static final int setting_sport_show_tip1=0x7f0905a7;
		public static final int setting_start_auto_takepicture=0x7f090594;
		public static final int setting_step=0x7f0902c9;
		public static final int setting_step_off=0x7f0902cb;
		public static final int setting_step_on=0x7f0902ca;
		public static final int setting_step_reopen=0x7f0902cc;
		public static final int setting_to_fitness_message=0x7f090344;
		public static final int settting_sport_show_data_type=0x7f090597;
		public static final int seven_day_score=0x7f0901c1;
		public static final int share=0x7f09026b;
		public static final int share1=0x7f090478;
		public static final int share2=0x7f090479;
		public static final int share3=0x7f09047a;
		public static final int share4=0x7f09047b;
		public static final int share5=0x7f09047c;
		public static final int share6=0x7f09047d;
		public static final int share_2_evernote=0x7f090498;
		public static final int share_content_hint=0x7f090270;
		public static final int share_error_cancel=0x7f09048b;
		public static final int share_error_denied=0x7f09048c;
		public static final int share_error_file_save=0x7f09048d;
		public static final int share_fail=0x7f09048e;
		public static final int share_my2=0x7f09047e;
		public static final int share_my3=0x7f09047f;
		public static final int share_sleep_format=0x7f090271;
		public static final int share_speed_sport=0x7f0904f5;
		public static final int share_sport_format=0x7f090272;
		public static final int share_success=0x7f090489;
		public static final int share_success_other=0x7f09048a;
		public static final int share_title_tuiguang=0x7f090273;
		public static final int share_to=0x7f09026f;
		public static final int share_to_BBS=0x7f0904b8;
		public static final int share_to_bbs_back_give_up=0x7f09066f;
		public static final int share_to_bbs_content_hint=0x7f09066e;
		public static final int share_to_bbs_content_not_null=0x7f090673;
		public static final int share_to_bbs_content_too_long=0x7f090675;
		public static final int share_to_bbs_content_too_short=0x7f090674;
		public static final int share_to_bbs_label_info=0x7f09066d;
		public static final int share_to_bbs_title=0x7f09066c;
		public static final int share_to_bbs_title_not_null=0x7f090670;
		public static final int share_to_bbs_title_too_long=0x7f090672;
		public static final int share_to_bbs_title_too_short=0x7f090671;
		public static final int share_to_contact=0x7f090499;
		public static final int share_to_email=0x7f09049a;
		public static final int share_to_line=0x7f0904b2;
		public static final int share_to_website_time_out=0x7f0904b7;
		public static final int share_trend_dialog_tips=0x7f0901bb;
		public static final int share_tuiguang_email_title=0x7f090274;
		public static final int share_website_to_other=0x7f0904b5;
		public static final int share_website_to_other_wechat=0x7f0904b6;
		public static final int share_wx=0x7f09026d;
		public static final int sharing=0x7f090480;
		public static final int sheng=0x7f09023b;
		public static final int show_battery=0x7f0905a5;
		public static final int show_distances=0x7f0905a1;
		public static final int show_sleep_times=0x7f0905a3;
		public static final int show_sport_times=0x7f0905a2;
		public static final int show_steps=0x7f0905a0;
		public static final int show_stopwatch=0x7f0905a4;
		public static final int skip_input=0x7f090205;
		public static final int slectuser=0x7f090732;
		public static final int slectuserdata=0x7f090505;
		public static final int sleep=0x7f090477;
		public static final int sleep_day_1=0x7f090335;
		public static final int sleep_day_2=0x7f090336;
		public static final int sleep_day_3=0x7f090337;
		public static final int sleep_day_4=0x7f090338;
	}
	public static final class style {
        public static final int AppBaseTheme = 2131165199;
        public static final int AppTheme = 2131165200;
        public static final int dialog_canader = 2131165201;
        public static final int AlertDialog = 2131165206;
        public static final int MyDialog = 2131165205;
        public static final int MyDialogAnimation = 2131165207;
        public static final int MyTopDialogAnimation = 2131165208;
        public static final int CustomRadioBtn = 2131165209;
        public static final int SyncDialog = 2131165210;
        public static final int DialogThrans = 2131165211;
        public static final int ProfileDialog = 2131165212;
        public static final int BsInfoDialog = 2131165213;
        public static final int TypeFaceStyle = 2131165214;
        public static final int loading_dialog = 2131165215;
        public static final int myTransparent = 2131165216;
        public static final int Theme_IAPTheme = 2131165184;
        public static final int WalletFragmentDefaultButtonTextAppearance = 2131165187;
        public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131165186;
        public static final int WalletFragmentDefaultDetailsTextAppearance = 2131165185;
        public static final int WalletFragmentDefaultStyle = 2131165188;
        public static final int com_facebook_loginview_default_style = 2131165189;
        public static final int com_facebook_loginview_silver_style = 2131165190;
        public static final int ptr_arrow = 2131165194;
        public static final int ptr_header = 2131165193;
        public static final int ptr_headerContainer = 2131165192;
        public static final int ptr_last_updated = 2131165198;
        public static final int ptr_spinner = 2131165195;
        public static final int ptr_text = 2131165197;
        public static final int ptr_textwrapper = 2131165196;
        public static final int tooltip_bubble_text = 2131165191;
        public static final int topCenterTitle = 2131165202;
        public static final int topLeftButton = 2131165203;
        public static final int topRightButton = 2131165204;
	}
	public static final class styleable {
        public static final int[] PullToRefresh = {
            2130772045, 2130772046, 2130772047, 2130772048,
            2130772049, 2130772050, 2130772051, 2130772052,
            2130772053, 2130772054, 2130772055, 2130772056,
            2130772057, 2130772058, 2130772059, 2130772060,
            2130772061, 2130772062, 2130772063
        };
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrShowIndicator = 5;
        public static final int PullToRefresh_ptrDrawable = 6;
        public static final int PullToRefresh_ptrDrawableStart = 7;
        public static final int PullToRefresh_ptrDrawableEnd = 8;
        public static final int PullToRefresh_ptrOverScroll = 9;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
        public static final int PullToRefresh_ptrAnimationStyle = 12;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
        public static final int PullToRefresh_ptrAdapterViewBackground = 16;
        public static final int PullToRefresh_ptrDrawableTop = 17;
        public static final int PullToRefresh_ptrDrawableBottom = 18;

        public static final int[] MyScaleImageView = {
            2130772036, 2130772037, 2130772038, 2130772039,
            2130772040
        };
        public static final int MyScaleImageView_old_width = 0;
        public static final int MyScaleImageView_old_height = 1;
        public static final int MyScaleImageView_old_width_window = 2;
        public static final int MyScaleImageView_old_height_window = 3;
        public static final int MyScaleImageView_roate = 4;

        public static final int[] scoperecommendview = {
            2130772041, 2130772042, 2130772043, 2130772044
        };
        public static final int scoperecommendview_srv_average = 0;
        public static final int scoperecommendview_srv_recomendmin = 1;
        public static final int scoperecommendview_srv_recomendmax = 2;
        public static final int scoperecommendview_srv_maxstep = 3;

        public static final int[] pullup = {
            2130772021, 2130772022, 2130772023, 2130772024,
            2130772025, 2130772026, 2130772027, 2130772028,
            2130772029, 2130772030
        };
        public static final int pullup_leftTextColor = 2;
        public static final int pullup_leftText = 0;
        public static final int pullup_leftTextSize = 1;
        public static final int pullup_leftTextVisible = 3;
        public static final int pullup_topBackground = 4;
        public static final int pullup_rightText = 5;
        public static final int pullup_rightTextSize = 6;
        public static final int pullup_rightTextColor = 7;
        public static final int pullup_rightTextVisible = 8;
        public static final int pullup_moreVisible = 9;

        public static final int[] myseekbar = {
            2130772033, 2130772034, 2130772035
        };
        public static final int myseekbar_average = 0;
        public static final int myseekbar_recomend = 1;
        public static final int myseekbar_maxstep = 2;

        public static final int[] CircleImageView = {
            2130772031, 2130772032
        };
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;

        public static final int[] HorizonalProgressBar = {
            2130772019
        };
        public static final int HorizonalProgressBar_type = 0;

        public static final int[] VerticalTextView = {
            2130772020
        };
        public static final int VerticalTextView_text = 0;

        public static final int[] Gallery = {
            16842828, 2130772018
        };
        public static final int Gallery_android_galleryItemBackground = 0;
        public static final int Gallery_small = 1;

        public static final int[] CircularSeekBar = {
            2130772064, 2130772065, 2130772066, 2130772067,
            2130772068, 2130772069, 2130772070, 2130772071,
            2130772072, 2130772073, 2130772074, 2130772075,
            2130772076, 2130772077, 2130772078, 2130772079,
            2130772080, 2130772081, 2130772082, 2130772083
        };
        public static final int CircularSeekBar_progress = 0;
        public static final int CircularSeekBar_max = 1;
        public static final int CircularSeekBar_move_outside_circle = 2;
        public static final int CircularSeekBar_maintain_equal_circle = 3;
        public static final int CircularSeekBar_use_custom_radii = 4;
        public static final int CircularSeekBar_circle_x_radius = 5;
        public static final int CircularSeekBar_circle_y_radius = 6;
        public static final int CircularSeekBar_circle_stroke_width = 7;
        public static final int CircularSeekBar_pointer_radius = 8;
        public static final int CircularSeekBar_pointer_halo_width = 9;
        public static final int CircularSeekBar_pointer_halo_border_width = 10;
        public static final int CircularSeekBar_circle_color = 11;
        public static final int CircularSeekBar_circle_progress_color = 12;
        public static final int CircularSeekBar_pointer_color = 13;
        public static final int CircularSeekBar_pointer_halo_color = 14;
        public static final int CircularSeekBar_pointer_halo_color_ontouch = 15;
        public static final int CircularSeekBar_pointer_alpha_ontouch = 16;
        public static final int CircularSeekBar_start_angle = 17;
        public static final int CircularSeekBar_end_angle = 18;
        public static final int CircularSeekBar_circle_fill = 19;

        public static final int[] CircleProgressView = {
            2130772084, 2130772085, 2130772086, 2130772087,
            2130772088, 2130772089, 2130772090, 2130772091,
            2130772092, 2130772093, 2130772094, 2130772095,
            2130772096, 2130772097, 2130772098, 2130772099,
            2130772100
        };
        public static final int CircleProgressView_background_stroke_width = 0;
        public static final int CircleProgressView_background_color = 1;
        public static final int CircleProgressView_progress_stroke_width = 2;
        public static final int CircleProgressView_progress_color = 3;
        public static final int CircleProgressView_indicator_stroke_width = 4;
        public static final int CircleProgressView_indicator_color = 5;
        public static final int CircleProgressView_indicator_radius = 6;
        public static final int CircleProgressView_indicator_stroke_width1 = 7;
        public static final int CircleProgressView_indicator_color1 = 8;
        public static final int CircleProgressView_indicator_gap1 = 9;
        public static final int CircleProgressView_indicator_stroke_width2 = 10;
        public static final int CircleProgressView_indicator_color2 = 11;
        public static final int CircleProgressView_indicator_gap2 = 12;
        public static final int CircleProgressView_title_text_size = 13;
        public static final int CircleProgressView_title_text_color = 14;
        public static final int CircleProgressView_sub_text_size = 15;
        public static final int CircleProgressView_sub_text_color = 16;

        public static final int[] RoundProgressBar = {
            2130772101, 2130772102, 2130772103, 2130772104,
            2130772105, 2130772106, 2130772107, 2130772108
        };
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textSize = 4;
        public static final int RoundProgressBar_maxValue = 5;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_style = 7;

        public static final int[] PinterestLikeAdapterView = {
            2130772111, 2130772112, 2130772113, 2130772114
        };
        public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
        public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
        public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
        public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;

        public static final int[] MapAttrs = {
            2130771971, 2130771972, 2130771973, 2130771974,
            2130771975, 2130771976, 2130771977, 2130771978,
            2130771979, 2130771980, 2130771981, 2130771982,
            2130771983, 2130771984
        };
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;

        public static final int[] com_facebook_friend_picker_fragment = {
            2130772007
        };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;

        public static final int[] com_facebook_login_view = {
            2130772012, 2130772013, 2130772014, 2130772015
        };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;

        public static final int[] com_facebook_picker_fragment = {
            2130772000, 2130772001, 2130772002, 2130772003,
            2130772004, 2130772005, 2130772006
        };
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_done_button_background = 6;

        public static final int[] com_facebook_place_picker_fragment = {
            2130772008, 2130772009, 2130772010, 2130772011
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;

        public static final int[] com_facebook_profile_picture_view = {
            2130772016, 2130772017
        };
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;

        public static final int[] AdsAttrs = {
            2130771968, 2130771969, 2130771970
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;

        public static final int[] ViewGroup = {
            2130772180, 2130772181, 2130772182, 2130772183,
            2130772184, 2130772185, 2130772186, 2130772187,
            2130772188, 2130772189
        };
        public static final int ViewGroup_animateLayoutChanges = 0;
        public static final int ViewGroup_clipChildren = 1;
        public static final int ViewGroup_clipToPadding = 2;
        public static final int ViewGroup_layoutAnimation = 3;
        public static final int ViewGroup_animationCache = 4;
        public static final int ViewGroup_persistentDrawingCache = 5;
        public static final int ViewGroup_alwaysDrawnWithCache = 6;
        public static final int ViewGroup_addStatesFromChildren = 7;
        public static final int ViewGroup_descendantFocusability = 8;
        public static final int ViewGroup_splitMotionEvents = 9;
        public static final int[] View = {
            2130772115, 2130772116, 2130772117, 2130772118,
            2130772119, 2130772120, 2130772121, 2130772122,
            2130772123, 2130772124, 2130772125, 2130772126,
            2130772127, 2130772128, 2130772129, 2130772130,
            2130772131, 2130772132, 2130772133, 2130772134,
            2130772135, 2130772136, 2130772137, 2130772138,
            2130772139, 2130772140, 2130772141, 2130772142,
            2130772143, 2130772144, 2130772145, 2130772146,
            2130772147, 2130772148, 2130772149, 2130772150,
            2130772151, 2130772152, 2130772153, 2130772154,
            2130772155, 2130772156, 2130772157, 2130772158,
            2130772159, 2130772160, 2130772161, 2130772162,
            2130772163, 2130772164, 2130772165, 2130772166,
            2130772167, 2130772168, 2130772169, 2130772170,
            2130772171, 2130772172, 2130772173, 2130772174,
            2130772175, 2130772176, 2130772177, 2130772178,
            2130772179
        };
        public static final int View_accessibilityFocusable = 64;
        public static final int View_alpha = 48;
        public static final int View_clickable = 34;
        public static final int View_contentDescription = 45;
        public static final int View_drawingCacheQuality = 38;
        public static final int View_duplicateParentState = 40;
        public static final int View_fadeScrollbars = 16;
        public static final int View_fadingEdge = 26;
        public static final int View_fadingEdgeLength = 28;
        public static final int View_filterTouchesWhenObscured = 37;
        public static final int View_fitsSystemWindows = 12;
        public static final int View_focusable = 9;
        public static final int View_focusableInTouchMode = 10;
        public static final int View_hapticFeedbackEnabled = 44;
        public static final int View_id = 0;
        public static final int View_importantForAccessibility = 63;
        public static final int View_isScrollContainer = 15;
        public static final int View_keepScreenOn = 39;
        public static final int View_layerType = 59;
        public static final int View_layoutDirection = 60;
        public static final int View_longClickable = 35;
        public static final int View_minHeight = 41;
        public static final int View_minWidth = 42;
        public static final int View_nextFocusDown = 32;
        public static final int View_nextFocusForward = 33;
        public static final int View_nextFocusLeft = 29;
        public static final int View_nextFocusRight = 30;
        public static final int View_nextFocusUp = 31;
        public static final int View_onClick = 46;
        public static final int View_overScrollMode = 47;
        public static final int View_padding = 4;
        public static final int View_paddingBottom = 8;
        public static final int View_paddingLeft = 5;
        public static final int View_paddingRight = 7;
        public static final int View_paddingTop = 6;
        public static final int View_requiresFadingEdge = 27;
        public static final int View_rotation = 53;
        public static final int View_rotationX = 54;
        public static final int View_rotationY = 55;
        public static final int View_saveEnabled = 36;
        public static final int View_scaleX = 56;
        public static final int View_scaleY = 57;
        public static final int View_scrollX = 2;
        public static final int View_scrollY = 3;
        public static final int View_scrollbarAlwaysDrawHorizontalTrack = 24;
        public static final int View_scrollbarAlwaysDrawVerticalTrack = 25;
        public static final int View_scrollbarDefaultDelayBeforeFade = 18;
        public static final int View_scrollbarFadeDuration = 17;
        public static final int View_scrollbarSize = 19;
        public static final int View_scrollbarStyle = 14;
        public static final int View_scrollbarThumbHorizontal = 20;
        public static final int View_scrollbarThumbVertical = 21;
        public static final int View_scrollbarTrackHorizontal = 22;
        public static final int View_scrollbarTrackVertical = 23;
        public static final int View_scrollbars = 13;
        public static final int View_soundEffectsEnabled = 43;
        public static final int View_tag = 1;
        public static final int View_textAlignment = 62;
        public static final int View_textDirection = 61;
        public static final int View_transformPivotX = 51;
        public static final int View_transformPivotY = 52;
        public static final int View_translationX = 49;
        public static final int View_translationY = 50;
        public static final int View_verticalScrollbarPosition = 58;
        public static final int View_visibility = 11;
        public static final int[] ListView = {
            2130772201, 2130772202, 2130772203, 2130772204,
            2130772205
        };
        public static final int ListView_dividerHeight = 0;
        public static final int ListView_headerDividersEnabled = 1;
        public static final int ListView_footerDividersEnabled = 2;
        public static final int ListView_overScrollHeader = 3;
        public static final int ListView_overScrollFooter = 4;

        public static final int[] AbsListView = {
            2130772190, 2130772191, 2130772192, 2130772193,
            2130772194, 2130772195, 2130772196, 2130772197,
            2130772198, 2130772199, 2130772200
        };
        public static final int AbsListView_listSelector = 0;
        public static final int AbsListView_drawSelectorOnTop = 1;
        public static final int AbsListView_stackFromBottom = 2;
        public static final int AbsListView_scrollingCache = 3;
        public static final int AbsListView_textFilterEnabled = 4;
        public static final int AbsListView_transcriptMode = 5;
        public static final int AbsListView_cacheColorHint = 6;
        public static final int AbsListView_fastScrollEnabled = 7;
        public static final int AbsListView_smoothScrollbar = 8;
        public static final int AbsListView_choiceMode = 9;
        public static final int AbsListView_fastScrollAlwaysVisible = 10;
        public static final int[] WalletFragmentOptions = {
            2130771985, 2130771986, 2130771987, 2130771988
        };
        public static final int WalletFragmentOptions_theme = 0;
        public static final int WalletFragmentOptions_environment = 1;
        public static final int WalletFragmentOptions_fragmentStyle = 2;
        public static final int WalletFragmentOptions_fragmentMode = 3;
        public static final int[] WalletFragmentStyle = {
            2130771989, 2130771990, 2130771991, 2130771992,
            2130771993, 2130771994, 2130771995, 2130771996,
            2130771997, 2130771998, 2130771999
        };
        public static final int WalletFragmentStyle_buyButtonHeight = 0;
        public static final int WalletFragmentStyle_buyButtonWidth = 1;
        public static final int WalletFragmentStyle_buyButtonText = 2;
        public static final int WalletFragmentStyle_buyButtonAppearance = 3;
        public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
        public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
        public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
        public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
        public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
	}
	public static final class xml {
        public static final int example_appwidget_info = 2131034112;
        public static final int nfc_tech_filter = 2131034113;
        public static final int preferences_camera = 2131034114;
        public static final int widget_info_camera = 2131034115;
        public static final int widget_info_take_photo_camera = 2131034116;
	}
}
