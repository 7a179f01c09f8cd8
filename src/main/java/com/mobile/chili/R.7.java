package com.mobile.chili;

public final class R {

	public static final class id {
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
}
