package com.mobile.chili;

public final class R {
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
	}
}
