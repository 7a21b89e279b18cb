package com.solritro.sftv;

public final class R {
	private R() {
	}

	public static final class attr {
		private attr() {
		}

		public static final int font = 2130771968;
		public static final int fontProviderAuthority = 2130771969;
		public static final int fontProviderCerts = 2130771970;
		public static final int fontProviderFetchStrategy = 2130771971;
		public static final int fontProviderFetchTimeout = 2130771972;
		public static final int fontProviderPackage = 2130771973;
		public static final int fontProviderQuery = 2130771974;
		public static final int fontStyle = 2130771975;
		public static final int fontWeight = 2130771976;
		public static final int orientation = 2130771977;
	}

	public static final class bool {
		private bool() {
		}

		public static final int abc_action_bar_embed_tabs = 2130837504;
	}

	public static final class color {
		private color() {
		}

		public static final int burlywood = 2130903040;
		public static final int mis_actionbar_color = 2130903041;
		public static final int mis_default_text_color = 2130903042;
		public static final int mis_folder_text_color = 2130903043;
		public static final int notification_action_color_filter = 2130903044;
		public static final int notification_icon_bg_color = 2130903045;
		public static final int notification_material_background_media_default_color = 2130903046;
		public static final int primary_text_default_material_dark = 2130903047;
		public static final int ripple_material_light = 2130903048;
		public static final int secondary_text_default_material_dark = 2130903049;
		public static final int secondary_text_default_material_light = 2130903050;
		public static final int translucent_background = 2130903051;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int compat_button_inset_horizontal_material = 2130968576;
		public static final int compat_button_inset_vertical_material = 2130968577;
		public static final int compat_button_padding_horizontal_material = 2130968578;
		public static final int compat_button_padding_vertical_material = 2130968579;
		public static final int compat_control_corner_material = 2130968580;
		public static final int mis_folder_cover_size = 2130968581;
		public static final int mis_image_size = 2130968582;
		public static final int mis_space_size = 2130968583;
		public static final int notification_action_icon_size = 2130968584;
		public static final int notification_action_text_size = 2130968585;
		public static final int notification_big_circle_margin = 2130968586;
		public static final int notification_content_margin_start = 2130968587;
		public static final int notification_large_icon_height = 2130968588;
		public static final int notification_large_icon_width = 2130968589;
		public static final int notification_main_column_padding_top = 2130968590;
		public static final int notification_media_narrow_margin = 2130968591;
		public static final int notification_right_icon_size = 2130968592;
		public static final int notification_right_side_padding_top = 2130968593;
		public static final int notification_small_icon_background_padding = 2130968594;
		public static final int notification_small_icon_size_as_large = 2130968595;
		public static final int notification_subtext_size = 2130968596;
		public static final int notification_top_pad = 2130968597;
		public static final int notification_top_pad_large_text = 2130968598;
	}

	public static final class drawable {
		private drawable() {
		}

		public static final int ic_keyboard_arrow_left_white_36dp = 2131034112;
		public static final int ic_share_black_24dp = 2131034113;
		public static final int jpush_ic_action_cancle = 2131034114;
		public static final int jpush_ic_action_close = 2131034115;
		public static final int jpush_ic_action_close2 = 2131034116;
		public static final int jpush_ic_richpush_actionbar_back = 2131034117;
		public static final int jpush_ic_richpush_actionbar_divider = 2131034118;
		public static final int jpush_richpush_btn_selector = 2131034119;
		public static final int jpush_richpush_progressbar = 2131034120;
		public static final int mis_action_btn = 2131034121;
		public static final int mis_asv = 2131034122;
		public static final int mis_asy = 2131034123;
		public static final int mis_btn_back = 2131034124;
		public static final int mis_btn_selected = 2131034125;
		public static final int mis_btn_unselected = 2131034126;
		public static final int mis_default_check = 2131034127;
		public static final int mis_default_check_s = 2131034128;
		public static final int mis_default_error = 2131034129;
		public static final int mis_group_camera_icon = 2131034130;
		public static final int mis_group_selected_icon = 2131034131;
		public static final int mis_ic_menu_back = 2131034132;
		public static final int mis_preview_image_selected = 2131034133;
		public static final int mis_preview_image_unselected = 2131034134;
		public static final int mis_selector_indicator = 2131034135;
		public static final int mis_text_indicator = 2131034136;
		public static final int mo_back = 2131034137;
		public static final int mo_cus_refresh_default = 2131034138;
		public static final int mo_download_mgr_back = 2131034139;
		public static final int mo_download_mgr_dele = 2131034140;
		public static final int mo_download_mgr_line = 2131034141;
		public static final int mo_download_mgr_loading = 2131034142;
		public static final int mo_download_mgr_more = 2131034143;
		public static final int mo_download_mgr_pause = 2131034144;
		public static final int mo_flash_off = 2131034145;
		public static final int mo_flash_on = 2131034146;
		public static final int mo_fnscanner_album = 2131034147;
		public static final int mo_fnscanner_arrow = 2131034148;
		public static final int mo_fnscanner_back_img = 2131034149;
		public static final int mo_fnscanner_bg = 2131034150;
		public static final int mo_fnscanner_heaer_bg = 2131034151;
		public static final int mo_fnscanner_light = 2131034152;
		public static final int mo_fnscanner_light_light = 2131034153;
		public static final int mo_light = 2131034154;
		public static final int mo_light_light = 2131034155;
		public static final int mo_scrollpicture_img_switcher_bg = 2131034156;
		public static final int mo_scrollpicture_img_switcher_bg0 = 2131034157;
		public static final int mo_scrollpicture_img_switcher_bg1 = 2131034158;
		public static final int mo_scrollpicture_img_switcher_bg2 = 2131034159;
		public static final int mo_scrollpicture_img_switcher_bg3 = 2131034160;
		public static final int mo_seleter_normal = 2131034161;
		public static final int mo_seleter_press = 2131034162;
		public static final int mo_video = 2131034163;
		public static final int module_arrow_back = 2131034164;
		public static final int notification_action_background = 2131034165;
		public static final int notification_bg = 2131034166;
		public static final int notification_bg_low = 2131034167;
		public static final int notification_bg_low_normal = 2131034168;
		public static final int notification_bg_low_pressed = 2131034169;
		public static final int notification_bg_normal = 2131034170;
		public static final int notification_bg_normal_pressed = 2131034171;
		public static final int notification_icon_background = 2131034172;
		public static final int notification_template_icon_bg = 2131034173;
		public static final int notification_template_icon_low_bg = 2131034174;
		public static final int notification_tile_bg = 2131034175;
		public static final int notify_panel_notification_icon_bg = 2131034176;
		public static final int retry_btn_default = 2131034177;
		public static final int retry_btn_press = 2131034178;
		public static final int retry_btn_selector = 2131034179;
		public static final int uz_copyright = 2131034180;
		public static final int uz_icon = 2131034181;
		public static final int uz_pull_down_refresh_arrow = 2131034182;
		public static final int uz_splash_bg = 2131034183;
		public static final int weibosdk_common_shadow_top = 2131034184;
		public static final int weibosdk_empty_failed = 2131034185;
	}

	public static final class id {
		private id() {
		}

		public static final int action0 = 2131099648;
		public static final int action_container = 2131099649;
		public static final int action_divider = 2131099650;
		public static final int action_image = 2131099651;
		public static final int action_text = 2131099652;
		public static final int actionbarLayoutId = 2131099653;
		public static final int actions = 2131099654;
		public static final int async = 2131099655;
		public static final int backId = 2131099656;
		public static final int backImg = 2131099657;
		public static final int banner_body = 2131099658;
		public static final int banner_content_root = 2131099659;
		public static final int banner_image = 2131099660;
		public static final int banner_image_only = 2131099661;
		public static final int banner_root = 2131099662;
		public static final int banner_text_container = 2131099663;
		public static final int banner_title = 2131099664;
		public static final int blocking = 2131099665;
		public static final int btn = 2131099666;
		public static final int btn_back = 2131099667;
		public static final int cancelText = 2131099668;
		public static final int cancel_action = 2131099669;
		public static final int category_btn = 2131099670;
		public static final int checkmark = 2131099671;
		public static final int chronometer = 2131099672;
		public static final int commit = 2131099673;
		public static final int cover = 2131099674;
		public static final int coverImage = 2131099675;
		public static final int coverImage1 = 2131099676;
		public static final int coverimagebg = 2131099677;
		public static final int download_checkbox = 2131099678;
		public static final int download_icon = 2131099679;
		public static final int download_info_layout = 2131099680;
		public static final int download_mime = 2131099681;
		public static final int download_more = 2131099682;
		public static final int download_percent = 2131099683;
		public static final int download_pro_layout = 2131099684;
		public static final int download_pro_text = 2131099685;
		public static final int download_status_img = 2131099686;
		public static final int download_title = 2131099687;
		public static final int em_bigview_TextView = 2131099688;
		public static final int em_bigview_imageView = 2131099689;
		public static final int em_notification_content = 2131099690;
		public static final int em_notification_date = 2131099691;
		public static final int em_notification_icon = 2131099692;
		public static final int em_notification_style = 2131099693;
		public static final int em_notification_title = 2131099694;
		public static final int empty = 2131099695;
		public static final int end_padder = 2131099696;
		public static final int fn_auto_focus = 2131099697;
		public static final int fn_decode = 2131099698;
		public static final int fn_decode_failed = 2131099699;
		public static final int fn_decode_succeeded = 2131099700;
		public static final int fn_launch_product_query = 2131099701;
		public static final int fn_quit = 2131099702;
		public static final int fn_restart_preview = 2131099703;
		public static final int fn_return_scan_result = 2131099704;
		public static final int footer = 2131099705;
		public static final int forever = 2131099706;
		public static final int fullWebView = 2131099707;
		public static final int grid = 2131099708;
		public static final int icon = 2131099709;
		public static final int icon_group = 2131099710;
		public static final int image = 2131099711;
		public static final int image1 = 2131099712;
		public static final int imageView = 2131099713;
		public static final int image_grid = 2131099714;
		public static final int imgClipView = 2131099715;
		public static final int imgRichpushBtnBack = 2131099716;
		public static final int imgView = 2131099717;
		public static final int indicator = 2131099718;
		public static final int info = 2131099719;
		public static final int italic = 2131099720;
		public static final int item_list = 2131099721;
		public static final int iv_back = 2131099722;
		public static final int largeImage = 2131099723;
		public static final int layout_version_2 = 2131099724;
		public static final int line1 = 2131099725;
		public static final int line3 = 2131099726;
		public static final int llShareContainer = 2131099727;
		public static final int ll_preview = 2131099728;
		public static final int mask = 2131099729;
		public static final int media_actions = 2131099730;
		public static final int media_player = 2131099731;
		public static final int mo_fnscanner_back = 2131099732;
		public static final int mo_fnscanner_light = 2131099733;
		public static final int mo_fnscanner_photo = 2131099734;
		public static final int mo_fnscanner_preview_view = 2131099735;
		public static final int mo_fnscanner_viewfinder_view = 2131099736;
		public static final int mo_video = 2131099737;
		public static final int name = 2131099738;
		public static final int navTitle = 2131099739;
		public static final int nextStepText = 2131099740;
		public static final int noId = 2131099741;
		public static final int normal = 2131099742;
		public static final int notification_background = 2131099743;
		public static final int notification_main_column = 2131099744;
		public static final int notification_main_column_container = 2131099745;
		public static final int pageIndicator = 2131099746;
		public static final int path = 2131099747;
		public static final int pathId = 2131099748;
		public static final int popLayoutId = 2131099749;
		public static final int previewPager = 2131099750;
		public static final int pushPrograssBar = 2131099751;
		public static final int push_notification_banner_icon = 2131099752;
		public static final int push_notification_banner_img = 2131099753;
		public static final int push_notification_banner_layout = 2131099754;
		public static final int push_notification_big_icon = 2131099755;
		public static final int push_notification_content = 2131099756;
		public static final int push_notification_content_one_line = 2131099757;
		public static final int push_notification_date = 2131099758;
		public static final int push_notification_dot = 2131099759;
		public static final int push_notification_fb_content = 2131099760;
		public static final int push_notification_fb_content_no_like1 = 2131099761;
		public static final int push_notification_fb_content_no_like2 = 2131099762;
		public static final int push_notification_fb_content_no_like3 = 2131099763;
		public static final int push_notification_fb_content_no_like4 = 2131099764;
		public static final int push_notification_for_bottom_margin = 2131099765;
		public static final int push_notification_header_expand = 2131099766;
		public static final int push_notification_header_neg_fb = 2131099767;
		public static final int push_notification_layout_lefttop = 2131099768;
		public static final int push_notification_layout_time = 2131099769;
		public static final int push_notification_main_layout = 2131099770;
		public static final int push_notification_null = 2131099771;
		public static final int push_notification_small_icon = 2131099772;
		public static final int push_notification_style_1 = 2131099773;
		public static final int push_notification_style_1_banner_icon = 2131099774;
		public static final int push_notification_style_1_big_icon = 2131099775;
		public static final int push_notification_style_1_content = 2131099776;
		public static final int push_notification_style_1_date = 2131099777;
		public static final int push_notification_style_1_main_layout = 2131099778;
		public static final int push_notification_style_1_title = 2131099779;
		public static final int push_notification_style_default = 2131099780;
		public static final int push_notification_sub_title = 2131099781;
		public static final int push_notification_title = 2131099782;
		public static final int push_root_view = 2131099783;
		public static final int right_icon = 2131099784;
		public static final int right_side = 2131099785;
		public static final int rlRichpushTitleBar = 2131099786;
		public static final int rl_activity = 2131099787;
		public static final int rl_root = 2131099788;
		public static final int rl_title_layout = 2131099789;
		public static final int selectedIndicatorImg = 2131099790;
		public static final int size = 2131099791;
		public static final int size_ordered_list = 2131099792;
		public static final int statusBar = 2131099793;
		public static final int status_bar_latest_event_content = 2131099794;
		public static final int status_text = 2131099795;
		public static final int takePhoto = 2131099796;
		public static final int text = 2131099797;
		public static final int text2 = 2131099798;
		public static final int time = 2131099799;
		public static final int timeLabel = 2131099800;
		public static final int title = 2131099801;
		public static final int titleId = 2131099802;
		public static final int titleLayoutId = 2131099803;
		public static final int title_back = 2131099804;
		public static final int title_edit = 2131099805;
		public static final int title_text = 2131099806;
		public static final int toolbar = 2131099807;
		public static final int topbar = 2131099808;
		public static final int tvRichpushTitle = 2131099809;
		public static final int tv_complie = 2131099810;
		public static final int v = 2131099811;
		public static final int v21 = 2131099812;
		public static final int wvPopwin = 2131099813;
		public static final int yesId = 2131099814;
	}

	public static final class integer {
		private integer() {
		}

		public static final int cancel_button_image_alpha = 2131165184;
		public static final int status_bar_notification_info_maxnum = 2131165185;
	}

	public static final class layout {
		private layout() {
		}

		public static final int activity_land_scanner = 2131230720;
		public static final int activity_log = 2131230721;
		public static final int activity_open_land_scanner = 2131230722;
		public static final int activity_open_scanner = 2131230723;
		public static final int activity_scanner = 2131230724;
		public static final int dialog_log = 2131230725;
		public static final int em_simple_notification = 2131230726;
		public static final int item_log = 2131230727;
		public static final int jpush_inapp_banner = 2131230728;
		public static final int jpush_popwin_layout = 2131230729;
		public static final int jpush_webview_layout = 2131230730;
		public static final int layout_draw_canvas = 2131230731;
		public static final int mis_activity_default = 2131230732;
		public static final int mis_album_image_layout = 2131230733;
		public static final int mis_cmp_customer_actionbar = 2131230734;
		public static final int mis_fragment_multi_image = 2131230735;
		public static final int mis_group_image_layout = 2131230736;
		public static final int mis_list_item_camera = 2131230737;
		public static final int mis_list_item_folder = 2131230738;
		public static final int mis_list_item_image = 2131230739;
		public static final int mis_preview_layout = 2131230740;
		public static final int mis_preview_pager_layout = 2131230741;
		public static final int mo_activity_video = 2131230742;
		public static final int mo_demo_main_activity = 2131230743;
		public static final int mo_download_mgr_list = 2131230744;
		public static final int mo_download_mgr_list_item = 2131230745;
		public static final int mo_fnimgclip = 2131230746;
		public static final int mo_fnscanner_main = 2131230747;
		public static final int notification_action = 2131230748;
		public static final int notification_action_tombstone = 2131230749;
		public static final int notification_media_action = 2131230750;
		public static final int notification_media_cancel_action = 2131230751;
		public static final int notification_template_big_media = 2131230752;
		public static final int notification_template_big_media_custom = 2131230753;
		public static final int notification_template_big_media_narrow = 2131230754;
		public static final int notification_template_big_media_narrow_custom = 2131230755;
		public static final int notification_template_custom_big = 2131230756;
		public static final int notification_template_icon_group = 2131230757;
		public static final int notification_template_lines_media = 2131230758;
		public static final int notification_template_media = 2131230759;
		public static final int notification_template_media_custom = 2131230760;
		public static final int notification_template_part_chronometer = 2131230761;
		public static final int notification_template_part_time = 2131230762;
		public static final int push_notification = 2131230763;
		public static final int push_notification_large = 2131230764;
		public static final int push_notification_middle = 2131230765;
	}

	public static final class raw {
		private raw() {
		}

		public static final int keep = 2131296256;
	}

	public static final class string {
		private string() {
		}

		public static final int app_name = 2131361792;
		public static final int back = 2131361793;
		public static final int cancel = 2131361794;
		public static final int confirm = 2131361795;
		public static final int dialog_title = 2131361796;
		public static final int fnscanner_album = 2131361797;
		public static final int fnscanner_flash_off = 2131361798;
		public static final int fnscanner_flash_on = 2131361799;
		public static final int jg_channel_name_p_default = 2131361800;
		public static final int jg_channel_name_p_high = 2131361801;
		public static final int jg_channel_name_p_low = 2131361802;
		public static final int jg_channel_name_p_min = 2131361803;
		public static final int mis_action_button_string = 2131361804;
		public static final int mis_action_done = 2131361805;
		public static final int mis_error_image_not_exist = 2131361806;
		public static final int mis_error_no_permission = 2131361807;
		public static final int mis_folder_all = 2131361808;
		public static final int mis_msg_amount_limit = 2131361809;
		public static final int mis_msg_no_camera = 2131361810;
		public static final int mis_permission_dialog_cancel = 2131361811;
		public static final int mis_permission_dialog_ok = 2131361812;
		public static final int mis_permission_dialog_title = 2131361813;
		public static final int mis_permission_rationale = 2131361814;
		public static final int mis_permission_rationale_write_storage = 2131361815;
		public static final int mis_photo_unit = 2131361816;
		public static final int mis_preview = 2131361817;
		public static final int mis_tip_take_photo = 2131361818;
		public static final int mis_uialbumbrowser_cancel = 2131361819;
		public static final int mis_uialbumbrowser_submit = 2131361820;
		public static final int mis_uialbumbrowser_title = 2131361821;
		public static final int no = 2131361822;
		public static final int prompt = 2131361823;
		public static final int status_bar_notification_info_overflow = 2131361824;
		public static final int yes = 2131361825;
	}

	public static final class style {
		private style() {
		}

		public static final int AppTheme = 2131427328;
		public static final int MultiImageSelectorActivityTheme = 2131427329;
		public static final int MyDialogStyle = 2131427330;
		public static final int TextAppearance_Compat_Notification = 2131427331;
		public static final int TextAppearance_Compat_Notification_Info = 2131427332;
		public static final int TextAppearance_Compat_Notification_Info_Media = 2131427333;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131427334;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 2131427335;
		public static final int TextAppearance_Compat_Notification_Media = 2131427336;
		public static final int TextAppearance_Compat_Notification_Time = 2131427337;
		public static final int TextAppearance_Compat_Notification_Time_Media = 2131427338;
		public static final int TextAppearance_Compat_Notification_Title = 2131427339;
		public static final int TextAppearance_Compat_Notification_Title_Media = 2131427340;
		public static final int Widget_Compat_NotificationActionContainer = 2131427341;
		public static final int Widget_Compat_NotificationActionText = 2131427342;
	}

	public static final class styleable {
		private styleable() {
		}

		public static final int[] FontFamily = { 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974 };
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] FontFamilyFont = { 2130771968, 2130771975, 2130771976 };
		public static final int FontFamilyFont_font = 0;
		public static final int FontFamilyFont_fontStyle = 1;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int[] ViewfinderView = { 2130771977 };
		public static final int ViewfinderView_orientation = 0;
	}

	public static final class xml {
		private xml() {
		}

		public static final int file_paths_private = 2131558400;
		public static final int file_paths_public = 2131558401;
	}
}
