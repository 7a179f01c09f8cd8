package com.mobile.chili;

/**
 * Generated resource identifiers for styles, styleable attributes and XML resources.
 */
public final class R {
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
