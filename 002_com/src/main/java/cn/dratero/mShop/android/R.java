package cn.dratero.mShop.android;

public final class R {
    public static final class styleable {
        public static final int[] Amazon = { 0x7f010000 };
        // index into the Amazon array; Amazon[0] maps to Amazon_adSize
        public static final int Amazon_adSize = 0;
        public static final int[] AmazonSwitch = { 0x7f010001,
                0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
                0x7f010007, 0x7f010008 };
        public static final int AmazonSwitch_switchMaxWidth = 6;
        public static final int AmazonSwitch_switchPadding = 7;
        public static final int AmazonSwitch_switchTextAppearance = 5;
        public static final int AmazonSwitch_textOff = 3;
        public static final int AmazonSwitch_textOn = 2;
        public static final int AmazonSwitch_thumb = 0;
        public static final int AmazonSwitch_thumbTextPadding = 4;
        public static final int AmazonSwitch_track = 1;
        public static final int[] AmazonTextAppearance = {
                android.R.attr.textSize, android.R.attr.typeface,
                android.R.attr.textStyle, android.R.attr.textColor,
                android.R.attr.textColorHighlight,
                android.R.attr.textColorHint, android.R.attr.textColorLink };
        public static final int AmazonTextAppearance_android_textColor = 3;
        public static final int AmazonTextAppearance_android_textColorHighlight = 4;
        public static final int AmazonTextAppearance_android_textColorHint = 5;
        public static final int AmazonTextAppearance_android_textColorLink = 6;
        public static final int AmazonTextAppearance_android_textSize = 0;
        public static final int AmazonTextAppearance_android_textStyle = 2;
        public static final int AmazonTextAppearance_android_typeface = 1;
        public static final int[] Theme = { 0x7f010009 };
        public static final int Theme_AmazonSwitchStyle = 0;
    };
    // style resource ids
    public static final class style {
        public static final int AUIButton = 0x7f080022;
        public static final int AUIButton_Gold = 0x7f080023;
        public static final int AUIButton_Gold_Fullscreen = 0x7f080024;
        public static final int AUIButton_Silver = 0x7f080025;
        public static final int AUIButton_Silver_Fullscreen = 0x7f080026;
        public static final int AboutText = 0x7f080030;
        public static final int AcvivitySwitchNoAnimation = 0x7f080002;
        public static final int AmazonButtonStyle = 0x7f08000b;
        public static final int AmazonCheckBoxStyle = 0x7f08000d;
        public static final int AmazonCustomizedSwitch = 0x7f080033;
        public static final int AmazonDropDownItemSpinnerStyle = 0x7f080008;
        public static final int AmazonEditTextStyle = 0x7f080009;
        public static final int AmazonListViewStyle = 0x7f08000a;
        public static final int AmazonRadioButtonStyle = 0x7f08000c;
        public static final int AmazonSemitransparentNoTitle = 0x7f080034;
        public static final int AmazonSpinnerStyle = 0x7f080007;
        public static final int AmazonTheme = 0x7f080001;
        public static final int AmazonTheme_Home = 0x7f080003;
        public static final int AmazonTheme_OPL = 0x7f080004;
        public static final int AmazonTheme_Switch = 0x7f080032;
        public static final int AmazonTitleBackgroundStyle = 0x7f080006;
        public static final int AmazonTitleStyle = 0x7f080005;
        public static final int ArrowSelector = 0x7f080027;
        public static final int ArrowSelector_GrayTextColorLink = 0x7f08002a;
        public static final int ArrowSelector_Link = 0x7f080029;
        public static final int ArrowSelector_ProductDetail = 0x7f080028;
        public static final int Button = 0x7f08001c;
        public static final int Button_Cart = 0x7f080037;
        public static final int Button_Gold = 0x7f080020;
        public static final int Button_Gold_Arrow = 0x7f080021;
        public static final int Button_Gray = 0x7f08001d;
        public static final int Button_Photo = 0x7f08003a;
        public static final int Button_Taupe = 0x7f08001e;
        public static final int Button_White = 0x7f08001f;
        public static final int CVSDBubbleSelector = 0x7f08002d;
        public static final int ClickableLink = 0x7f08002e;
        public static final int CommonSelector = 0x7f080038;
        public static final int Error = 0x7f080011;
        public static final int Header = 0x7f08000e;
        public static final int HyperTextLink = 0x7f080039;
        public static final int ItemTitle = 0x7f08000f;
        public static final int Label = 0x7f080013;
        public static final int OffsiteSelector = 0x7f08002b;
        public static final int OffsiteSelector_Link = 0x7f08002c;
        public static final int PageTitle = 0x7f08003d;
        public static final int PopupWindowAnimation = 0x7f080031;
        public static final int Price = 0x7f080010;
        public static final int Separator = 0x7f080014;
        public static final int Separator_Dialog = 0x7f080018;
        public static final int Separator_ExtraHeight = 0x7f080017;
        public static final int Separator_Home = 0x7f080016;
        public static final int Separator_Home_Single = 0x7f08001a;
        public static final int Separator_Single = 0x7f08001b;
        public static final int Separator_Slot = 0x7f080015;
        public static final int Separator_Slot_Dialog = 0x7f080019;
        public static final int Separator_White = 0x7f080036;
        public static final int SnapItOvalButtonStyle = 0x7f08003b;
        public static final int TransparentDialogStyle = 0x7f08003c;
        public static final int VerticalBar = 0x7f08002f;
        public static final int VerticalSeparator = 0x7f080035;
        public static final int Warning = 0x7f080012;
        public static final int fullscreen = 0x7f080000;
    }
    // XML resource ids
    public static final class xml {
        public static final int config = 0x7f050000;
        public static final int searchable = 0x7f050001;
        public static final int sso_class_configuration = 0x7f050002;
        public static final int sub_authenticator = 0x7f050003;
    }
    // String resource ids
    public static final class string {
        public static final int about = 0x7f0a030d;
        public static final int about_build = 0x7f0a0310;
        public static final int about_copyright = 0x7f0a0312;
        public static final int about_description = 0x7f0a030e;
        public static final int about_missing_placeholder = 0x7f0a0311;
        public static final int about_version = 0x7f0a030f;
        public static final int account_phone_number_option = 0x7f0a0162;
        public static final int address_format_CN = 0x7f0a04c3;
        public static final int address_format_FR = 0x7f0a04c4;
        public static final int address_format_JP = 0x7f0a04c5;
        public static final int address_format_default = 0x7f0a04c6;
        public static final int age_verification_continue = 0x7f0a0309;
        public static final int age_verification_continue_shopping = 0x7f0a030c;
        public static final int age_verification_edit_if_incorrect = 0x7f0a030b;
        public static final int age_verification_explanation = 0x7f0a0305;
        public static final int age_verification_explanation_title = 0x7f0a03ea;
        public static final int age_verification_please_enter = 0x7f0a0307;
        public static final int age_verification_privacy = 0x7f0a0308;
        public static final int age_verification_title = 0x7f0a0304;
        public static final int age_verification_wrong_age = 0x7f0a030a;
        public static final int age_verification_wrong_age_title = 0x7f0a03eb;
        public static final int age_verification_your_birthday = 0x7f0a0306;
        public static final int alert_cancel_button = 0x7f0a047b;
        public static final int alert_dialog_ok_button = 0x7f0a0267;
        public static final int alert_error_client_problem = 0x7f0a047e;
        public static final int alert_error_network_error = 0x7f0a047d;
        public static final int alert_error_network_error_socket_timeout = 0x7f0a04cd;
        public static final int alert_error_network_error_unknownhost = 0x7f0a04ce;
        public static final int alert_error_service_please_try_again = 0x7f0a047f;
        public static final int alert_network_failure_message = 0x7f0a04d0;
        public static final int alert_network_failure_message_wifi = 0x7f0a04d1;
        public static final int alert_network_failure_title = 0x7f0a04cf;
        public static final int alert_ok_button = 0x7f0a047a;
        public static final int alert_one_click_change_button = 0x7f0a047c;
        public static final int amazon_appstore_info = 0x7f0a03f9;
        public static final int amazon_appstore_landing_page_url = 0x7f0a03fd;
        public static final int amazon_appstore_learn_more_text = 0x7f0a03fa;
        public static final int amazon_appstore_learn_more_url = 0x7f0a03fb;
        public static final int amazon_appstore_package_name = 0x7f0a03fc;
        public static final int amazon_chooser_activity_choose_appliaction = 0x7f0a04d5;
        public static final int amazon_chooser_activity_no_application = 0x7f0a04d4;
        public static final int amazon_kindle_info = 0x7f0a03fe;
        public static final int amazon_kindle_info_update = 0x7f0a03ff;
        public static final int amazon_mp3_info = 0x7f0a0400;
        public static final int amazon_mp3_info_update = 0x7f0a0401;
        public static final int amazon_mp3_package_name = 0x7f0a0402;
        public static final int amazon_store = 0x7f0a0479;
        public static final int amazon_store_header = 0x7f0a0478;
        public static final int amazon_video_info = 0x7f0a0403;
        public static final int amazon_video_info_update = 0x7f0a0404;
        public static final int app_name = 0x7f0a0277;
        public static final int authentication_debug_setting_title = 0x7f0a012b;
        public static final int authportal = 0x7f0a0431;
        public static final int average_customer_review = 0x7f0a02da;
        public static final int bc_picture_format_unspport_message = 0x7f0a02ba;
        public static final int bc_search_bad_match = 0x7f0a02a9;
        public static final int bc_search_bad_match_acknowledgement = 0x7f0a02ab;
        public static final int bc_search_bad_match_prompt = 0x7f0a02aa;
        public static final int bc_search_button = 0x7f0a02a8;
        public static final int bc_search_help_bullet = 0x7f0a02b7;
        public static final int bc_search_help_getting_started_title = 0x7f0a02b0;
        public static final int bc_search_help_info_title = 0x7f0a02b3;
        public static final int bc_search_help_interstitial_scan_button = 0x7f0a02b5;
        public static final int bc_search_help_interstitial_text = 0x7f0a02b6;
        public static final int bc_search_help_tips_text_android = 0x7f0a02b2;
        public static final int bc_search_help_tips_title = 0x7f0a02b1;
        public static final int bc_search_help_title = 0x7f0a02af;
        public static final int bc_search_new_help_info_text = 0x7f0a02b4;
        public static final int bc_search_new_help_text_line1 = 0x7f0a02b8;
        public static final int bc_search_new_help_text_line2 = 0x7f0a02b9;
        public static final int bc_search_no_result = 0x7f0a02ae;
        public static final int bc_search_result = 0x7f0a02ac;
        public static final int bc_search_result_plural = 0x7f0a02ad;
        public static final int bc_searching_for = 0x7f0a02a7;
        public static final int black_curtain_age_confirm = 0x7f0a0301;
        public static final int black_curtain_no = 0x7f0a0303;
        public static final int black_curtain_yes = 0x7f0a0302;
        public static final int browse_search_sorted_by = 0x7f0a03ae;
        public static final int bullet = 0x7f0a03a5;
        public static final int buy_box_1_click_prime_with_get_it_by_promise_android = 0x7f0a02f4;
        public static final int buy_box_add_to_cart = 0x7f0a02fc;
        public static final int buy_box_add_to_wishlist = 0x7f0a02fd;
        public static final int buy_box_buy_now = 0x7f0a02f5;
        public static final int buy_box_buy_now_from_amazon_appstore = 0x7f0a02fa;
        public static final int buy_box_buy_now_from_amazon_kindle = 0x7f0a03e1;
        public static final int buy_box_buy_now_from_amazon_mp3 = 0x7f0a03e4;
        public static final int buy_box_buy_now_from_amazon_video = 0x7f0a03e7;
        public static final int buy_box_buy_now_with_one_click = 0x7f0a02f6;
        public static final int buy_box_install_amazon_appstore_to_buy = 0x7f0a02fb;
        public static final int buy_box_install_amazon_kindle_to_buy = 0x7f0a03e2;
        public static final int buy_box_install_amazon_mp3_to_buy = 0x7f0a03e5;
        public static final int buy_box_install_amazon_video_to_buy = 0x7f0a03e8;
        public static final int buy_box_order_within_hr_for = 0x7f0a02f2;
        public static final int buy_box_order_within_hr_min_for = 0x7f0a02f1;
        public static final int buy_box_order_within_min_for = 0x7f0a02f3;
        public static final int buy_box_pre_order = 0x7f0a02f7;
        public static final int buy_box_pre_order_now = 0x7f0a02f8;
        public static final int buy_box_preorder_with_one_click = 0x7f0a02f9;
        public static final int buy_box_see_all_buying_options = 0x7f0a02fe;
        public static final int buy_box_to_buy_select = 0x7f0a02ff;
        public static final int buy_box_to_buy_select_separator = 0x7f0a0300;
        public static final int buy_box_update_amazon_kindle_to_buy = 0x7f0a03e3;
        public static final int buy_box_update_amazon_mp3_to_buy = 0x7f0a03e6;
        public static final int buy_box_update_amazon_video_to_buy = 0x7f0a03e9;
        public static final int cancel_order_web_page_url = 0x7f0a0468;
        public static final int cart = 0x7f0a0330;
        public static final int cart_added_timed_to_cart = 0x7f0a0334;
        public static final int cart_added_to_cart = 0x7f0a0333;
        public static final int cart_adding_to_cart = 0x7f0a0332;
        public static final int cart_cancel_warning = 0x7f0a034c;
        public static final int cart_cart_items_empty = 0x7f0a0340;
        public static final int cart_change_any_quantities = 0x7f0a0343;
        public static final int cart_checkout_button = 0x7f0a0339;
        public static final int cart_continue_shopping_button = 0x7f0a0337;
        public static final int cart_continue_shopping_button_dialog = 0x7f0a0338;
        public static final int cart_debug_setting_title = 0x7f0a0126;
        public static final int cart_delete_button = 0x7f0a0346;
        public static final int cart_deleting = 0x7f0a034b;
        public static final int cart_empty = 0x7f0a034e;
        public static final int cart_empty_details_android = 0x7f0a033e;
        public static final int cart_go_to_shopping_cart_button_dialog = 0x7f0a0336;
        public static final int cart_item_count_plural_text = 0x7f0a03f5;
        public static final int cart_item_count_text = 0x7f0a03f4;
        public static final int cart_loading = 0x7f0a0331;
        public static final int cart_messages_title = 0x7f0a034d;
        public static final int cart_move_to_cart_button = 0x7f0a0349;
        public static final int cart_moving_to_cart = 0x7f0a034a;
        public static final int cart_page_debug_auth_Url = 0x7f0a0129;
        public static final int cart_page_debug_auth_portal = 0x7f0a0128;
        public static final int cart_page_debug_label = 0x7f0a0127;
        public static final int cart_points_total = 0x7f0a0342;
        public static final int cart_quantity_label = 0x7f0a033c;
        public static final int cart_save_for_later_button = 0x7f0a0347;
        public static final int cart_saved_items_empty_android = 0x7f0a0341;
        public static final int cart_saving_for_later = 0x7f0a0348;
        public static final int cart_sign_in_button = 0x7f0a033f;
        public static final int cart_sign_in_to_checkout_button = 0x7f0a033a;
        public static final int cart_subtotal_text = 0x7f0a03f3;
        public static final int cart_time_to_checkout_prompt = 0x7f0a0335;
        public static final int cart_to_buy_later_label = 0x7f0a033d;
        public static final int cart_to_buy_now_label = 0x7f0a033b;
        public static final int cart_update_button = 0x7f0a0344;
        public static final int cart_updating_quantity = 0x7f0a0345;
        public static final int category_browse_search_in_department = 0x7f0a03b0;
        public static final int category_top_product_gallery_title = 0x7f0a03ad;
        public static final int categroy_browse_all_in_department = 0x7f0a03af;
        public static final int categroy_browse_department = 0x7f0a03aa;
        public static final int check_out_debug_setting_title = 0x7f0a0133;
        public static final int check_out_debug_switch = 0x7f0a0135;
        public static final int check_out_debug_url_label = 0x7f0a0134;
        public static final int checking_for_upgrade = 0x7f0a045d;
        public static final int cna_conditions_of_use_and_sale_text = 0x7f0a04a2;
        public static final int cna_conditions_of_use_and_sale_url = 0x7f0a04a3;
        public static final int cna_continue_button = 0x7f0a0494;
        public static final int cna_duplicate_password_hint = 0x7f0a049a;
        public static final int cna_email_hint = 0x7f0a0497;
        public static final int cna_email_phone_number_hint = 0x7f0a0498;
        public static final int cna_email_phone_number_requirement_error = 0x7f0a04d3;
        public static final int cna_email_requirement_error = 0x7f0a049d;
        public static final int cna_email_rule = 0x7f0a04cb;
        public static final int cna_furigana_hint = 0x7f0a0496;
        public static final int cna_furigana_rule = 0x7f0a04ca;
        public static final int cna_header = 0x7f0a0493;
        public static final int cna_in_progress = 0x7f0a049e;
        public static final int cna_legal_link_url = 0x7f0a04a0;
        public static final int cna_legal_text = 0x7f0a049f;
        public static final int cna_name_hint = 0x7f0a0495;
        public static final int cna_name_rule = 0x7f0a04c9;
        public static final int cna_no_passwords_not_same_error = 0x7f0a049b;
        public static final int cna_password_hint = 0x7f0a0499;
        public static final int cna_password_requirement_error = 0x7f0a049c;
        public static final int cna_password_rule = 0x7f0a04cc;
        public static final int cna_privacy_notice_text = 0x7f0a04a4;
        public static final int cna_privacy_notice_url = 0x7f0a04a5;
        public static final int cna_registration_agreement = 0x7f0a04a1;
        public static final int cna_title = 0x7f0a0492;
        public static final int config_account_phone_number_support = 0x7f0a00f7;
        public static final int config_address_state_is_capitalized = 0x7f0a00d3;
        public static final int config_associateTagPrefix = 0x7f0a0002;
        public static final int config_auth_pool = 0x7f0a00ed;
        public static final int config_auth_pool_de_de = 0x7f0a0017;
        public static final int config_auth_pool_en_ca = 0x7f0a0028;
        public static final int config_auth_pool_en_gb = 0x7f0a003a;
        public static final int config_auth_pool_en_in = 0x7f0a004c;
        public static final int config_auth_pool_en_us = 0x7f0a005e;
        public static final int config_auth_pool_es_es = 0x7f0a006f;
        public static final int config_auth_pool_fr_ca = 0x7f0a0080;
        public static final int config_auth_pool_fr_fr = 0x7f0a0092;
        public static final int config_auth_pool_it_it = 0x7f0a00a3;
        public static final int config_auth_pool_ja_jp = 0x7f0a00b5;
        public static final int config_auth_pool_zh_cn = 0x7f0a010d;
        public static final int config_auth_portal_association_handle = 0x7f0a00e9;
        public static final int config_auth_portal_association_handle_de_de = 0x7f0a0013;
        public static final int config_auth_portal_association_handle_en_ca = 0x7f0a0024;
        public static final int config_auth_portal_association_handle_en_gb = 0x7f0a0036;
        public static final int config_auth_portal_association_handle_en_in = 0x7f0a0048;
        public static final int config_auth_portal_association_handle_en_us = 0x7f0a005a;
        public static final int config_auth_portal_association_handle_es_es = 0x7f0a006b;
        public static final int config_auth_portal_association_handle_fr_ca = 0x7f0a007c;
        public static final int config_auth_portal_association_handle_fr_fr = 0x7f0a008e;
        public static final int config_auth_portal_association_handle_it_it = 0x7f0a009f;
        public static final int config_auth_portal_association_handle_ja_jp = 0x7f0a00b1;
        public static final int config_auth_portal_association_handle_zh_cn = 0x7f0a0109;
        public static final int config_auth_portal_domain = 0x7f0a00ea;
        public static final int config_auth_portal_domain_de_de = 0x7f0a0014;
        public static final int config_auth_portal_domain_en_ca = 0x7f0a0025;
        public static final int config_auth_portal_domain_en_gb = 0x7f0a0037;
        public static final int config_auth_portal_domain_en_in = 0x7f0a0049;
        public static final int config_auth_portal_domain_en_us = 0x7f0a005b;
        public static final int config_auth_portal_domain_es_es = 0x7f0a006c;
        public static final int config_auth_portal_domain_fr_ca = 0x7f0a007d;
        public static final int config_auth_portal_domain_fr_fr = 0x7f0a008f;
        public static final int config_auth_portal_domain_it_it = 0x7f0a00a0;
        public static final int config_auth_portal_domain_ja_jp = 0x7f0a00b2;
        public static final int config_auth_portal_domain_zh_cn = 0x7f0a010a;
        public static final int config_cna_requires_furigana = 0x7f0a00d0;
        public static final int config_connect_time = 0x7f0a00f5;
        public static final int config_hasA2Zlink = 0x7f0a00f0;
        public static final int config_hasAmazonAppstore = 0x7f0a00d7;
        public static final int config_hasAmazonMp3 = 0x7f0a00d8;
        public static final int config_hasBabyRegistry = 0x7f0a00c4;
        public static final int config_hasBarcode = 0x7f0a00c0;
        public static final int config_hasEula = 0x7f0a00c5;
        public static final int config_hasExitApp = 0x7f0a00ba;
        public static final int config_hasFooterLegalLink = 0x7f0a00c9;
        public static final int config_hasGoldbox = 0x7f0a00bc;
        public static final int config_hasHelpOnAtoZGuarantee = 0x7f0a00cc;
        public static final int config_hasHelpOnFBA = 0x7f0a00cd;
        public static final int config_hasHelpOnFreeSuperSaverShipping = 0x7f0a00cb;
        public static final int config_hasLDTotalAvailable = 0x7f0a00f2;
        public static final int config_hasLanguageSwitch = 0x7f0a00f1;
        public static final int config_hasLegalInfoInProductDetailsPage = 0x7f0a00c8;
        public static final int config_hasLightningDealOnly = 0x7f0a00bd;
        public static final int config_hasMarketplaceOffers = 0x7f0a00bf;
        public static final int config_hasMobileAds = 0x7f0a00e6;
        public static final int config_hasMobileAdsOnLeftPromoSlot = 0x7f0a00b7;
        public static final int config_hasMoreAmazonAppsMenu = 0x7f0a00b8;
        public static final int config_hasNotificationForDeals = 0x7f0a00bb;
        public static final int config_hasPoints = 0x7f0a00c1;
        public static final int config_hasPrime = 0x7f0a00ca;
        public static final int config_hasRegistrySearch = 0x7f0a00c2;
        public static final int config_hasRemembers = 0x7f0a00c6;
        public static final int config_hasSalesTaxDeclaration = 0x7f0a00e4;
        public static final int config_hasSharingProduct = 0x7f0a00c7;
        public static final int config_hasShovelerInThankYouPage = 0x7f0a00b9;
        public static final int config_hasSnapIt = 0x7f0a00ce;
        public static final int config_hasSns = 0x7f0a00ee;
        public static final int config_hasWebCart = 0x7f0a00ef;
        public static final int config_hasWeblabForUDP = 0x7f0a00f3;
        public static final int config_hasWeddingRegistry = 0x7f0a00c3;
        public static final int config_hasWishlist = 0x7f0a00be;
        public static final int config_has_cvsd = 0x7f0a00d4;
        public static final int config_has_one_click = 0x7f0a00cf;
        public static final int config_internalPackageName = 0x7f0a0000;
        public static final int config_isAmazonKindleSupported = 0x7f0a00da;
        public static final int config_isAmazonVideoSupported = 0x7f0a00d9;
        public static final int config_locale_identifier = 0x7f0a00d2;
        public static final int config_locale_identifier_de_de = 0x7f0a0011;
        public static final int config_locale_identifier_en_ca = 0x7f0a0022;
        public static final int config_locale_identifier_en_gb = 0x7f0a0033;
        public static final int config_locale_identifier_en_in = 0x7f0a0045;
        public static final int config_locale_identifier_en_us = 0x7f0a0058;
        public static final int config_locale_identifier_es_es = 0x7f0a0069;
        public static final int config_locale_identifier_fr_ca = 0x7f0a007a;
        public static final int config_locale_identifier_fr_fr = 0x7f0a008b;
        public static final int config_locale_identifier_it_it = 0x7f0a009d;
        public static final int config_locale_identifier_ja_jp = 0x7f0a00af;
        public static final int config_locale_identifier_zh_cn = 0x7f0a0107;
        public static final int config_map_auth_portal_associate_handle = 0x7f0a00eb;
        public static final int config_map_auth_portal_associate_handle_de_de = 0x7f0a0015;
        public static final int config_map_auth_portal_associate_handle_en_ca = 0x7f0a0026;
        public static final int config_map_auth_portal_associate_handle_en_gb = 0x7f0a0038;
        public static final int config_map_auth_portal_associate_handle_en_in = 0x7f0a004a;
        public static final int config_map_auth_portal_associate_handle_en_us = 0x7f0a005c;
        public static final int config_map_auth_portal_associate_handle_es_es = 0x7f0a006d;
        public static final int config_map_auth_portal_associate_handle_fr_ca = 0x7f0a007e;
        public static final int config_map_auth_portal_associate_handle_fr_fr = 0x7f0a0090;
        public static final int config_map_auth_portal_associate_handle_it_it = 0x7f0a00a1;
        public static final int config_map_auth_portal_associate_handle_ja_jp = 0x7f0a00b3;
        public static final int config_map_auth_portal_associate_handle_zh_cn = 0x7f0a010b;
        public static final int config_map_auth_portal_pageid = 0x7f0a00ec;
        public static final int config_map_auth_portal_pageid_de_de = 0x7f0a0016;
        public static final int config_map_auth_portal_pageid_en_ca = 0x7f0a0027;
        public static final int config_map_auth_portal_pageid_en_gb = 0x7f0a0039;
        public static final int config_map_auth_portal_pageid_en_in = 0x7f0a004b;
        public static final int config_map_auth_portal_pageid_en_us = 0x7f0a005d;
        public static final int config_map_auth_portal_pageid_es_es = 0x7f0a006e;
        public static final int config_map_auth_portal_pageid_fr_ca = 0x7f0a007f;
        public static final int config_map_auth_portal_pageid_fr_fr = 0x7f0a0091;
        public static final int config_map_auth_portal_pageid_it_it = 0x7f0a00a2;
        public static final int config_map_auth_portal_pageid_ja_jp = 0x7f0a00b4;
        public static final int config_map_auth_portal_pageid_zh_cn = 0x7f0a010c;
        public static final int config_marketplace = 0x7f0a00e3;
        public static final int config_marketplaceCountry = 0x7f0a00df;
        public static final int config_marketplaceCountry_de_de = 0x7f0a000c;
        public static final int config_marketplaceCountry_en_ca = 0x7f0a001d;
        public static final int config_marketplaceCountry_en_gb = 0x7f0a002e;
        public static final int config_marketplaceCountry_en_in = 0x7f0a0040;
        public static final int config_marketplaceCountry_en_us = 0x7f0a0053;
        public static final int config_marketplaceCountry_es_es = 0x7f0a0064;
        public static final int config_marketplaceCountry_fr_ca = 0x7f0a0075;
        public static final int config_marketplaceCountry_fr_fr = 0x7f0a0086;
        public static final int config_marketplaceCountry_it_it = 0x7f0a0098;
        public static final int config_marketplaceCountry_ja_jp = 0x7f0a00aa;
        public static final int config_marketplaceCountry_zh_cn = 0x7f0a0102;
        public static final int config_marketplaceName = 0x7f0a00de;
        public static final int config_marketplaceName_de_de = 0x7f0a000b;
        public static final int config_marketplaceName_en_ca = 0x7f0a001c;
        public static final int config_marketplaceName_en_gb = 0x7f0a002d;
        public static final int config_marketplaceName_en_in = 0x7f0a003f;
        public static final int config_marketplaceName_en_us = 0x7f0a0052;
        public static final int config_marketplaceName_es_es = 0x7f0a0063;
        public static final int config_marketplaceName_fr_ca = 0x7f0a0074;
        public static final int config_marketplaceName_fr_fr = 0x7f0a0085;
        public static final int config_marketplaceName_it_it = 0x7f0a0097;
        public static final int config_marketplaceName_ja_jp = 0x7f0a00a9;
        public static final int config_marketplaceName_zh_cn = 0x7f0a0101;
        public static final int config_marketplace_de_de = 0x7f0a000f;
        public static final int config_marketplace_en_ca = 0x7f0a0020;
        public static final int config_marketplace_en_gb = 0x7f0a0031;
        public static final int config_marketplace_en_in = 0x7f0a0043;
        public static final int config_marketplace_en_us = 0x7f0a0056;
        public static final int config_marketplace_es_es = 0x7f0a0067;
        public static final int config_marketplace_fr_ca = 0x7f0a0078;
        public static final int config_marketplace_fr_fr = 0x7f0a0089;
        public static final int config_marketplace_id = 0x7f0a00e2;
        public static final int config_marketplace_id_de_de = 0x7f0a000e;
        public static final int config_marketplace_id_en_ca = 0x7f0a001f;
        public static final int config_marketplace_id_en_gb = 0x7f0a0030;
        public static final int config_marketplace_id_en_in = 0x7f0a0042;
        public static final int config_marketplace_id_en_us = 0x7f0a0055;
        public static final int config_marketplace_id_es_es = 0x7f0a0066;
        public static final int config_marketplace_id_fr_ca = 0x7f0a0077;
        public static final int config_marketplace_id_fr_fr = 0x7f0a0088;
        public static final int config_marketplace_id_it_it = 0x7f0a009a;
        public static final int config_marketplace_id_ja_jp = 0x7f0a00ac;
        public static final int config_marketplace_id_zh_cn = 0x7f0a0104;
        public static final int config_marketplace_it_it = 0x7f0a009b;
        public static final int config_marketplace_ja_jp = 0x7f0a00ad;
        public static final int config_marketplace_obfuscated_id = 0x7f0a00e0;
        public static final int config_marketplace_obfuscated_id_de_de = 0x7f0a000d;
        public static final int config_marketplace_obfuscated_id_en_ca = 0x7f0a001e;
        public static final int config_marketplace_obfuscated_id_en_gb = 0x7f0a002f;
        public static final int config_marketplace_obfuscated_id_en_in = 0x7f0a0041;
        public static final int config_marketplace_obfuscated_id_en_us = 0x7f0a0054;
        public static final int config_marketplace_obfuscated_id_es_es = 0x7f0a0065;
        public static final int config_marketplace_obfuscated_id_fr_ca = 0x7f0a0076;
        public static final int config_marketplace_obfuscated_id_fr_fr = 0x7f0a0087;
        public static final int config_marketplace_obfuscated_id_it_it = 0x7f0a0099;
        public static final int config_marketplace_obfuscated_id_ja_jp = 0x7f0a00ab;
        public static final int config_marketplace_obfuscated_id_zh_cn = 0x7f0a0103;
        public static final int config_marketplace_zh_cn = 0x7f0a0105;
        public static final int config_mobile_serviceURL = 0x7f0a00dd;
        public static final int config_mobile_serviceURL_de_de = 0x7f0a000a;
        public static final int config_mobile_serviceURL_en_ca = 0x7f0a001b;
        public static final int config_mobile_serviceURL_en_gb = 0x7f0a002c;
        public static final int config_mobile_serviceURL_en_in = 0x7f0a003e;
        public static final int config_mobile_serviceURL_en_us = 0x7f0a0051;
        public static final int config_mobile_serviceURL_es_es = 0x7f0a0062;
        public static final int config_mobile_serviceURL_fr_ca = 0x7f0a0073;
        public static final int config_mobile_serviceURL_fr_fr = 0x7f0a0084;
        public static final int config_mobile_serviceURL_it_it = 0x7f0a0096;
        public static final int config_mobile_serviceURL_ja_jp = 0x7f0a00a8;
        public static final int config_mobile_serviceURL_zh_cn = 0x7f0a0100;
        public static final int config_mobileadsAppId = 0x7f0a00e7;
        public static final int config_mobileadsAppId_de_de = 0x7f0a0007;
        public static final int config_mobileadsAppId_en_gb = 0x7f0a0035;
        public static final int config_mobileadsAppId_en_in = 0x7f0a0047;
        public static final int config_mobileadsAppId_en_us = 0x7f0a004e;
        public static final int config_mobileadsAppId_fr_fr = 0x7f0a008d;
        public static final int config_mobileadsAppId_ja_jp = 0x7f0a00a5;
        public static final int config_mobileadsAppName = 0x7f0a0004;
        public static final int config_oemConfigFileName = 0x7f0a0001;
        public static final int config_opl_has_credit_card_type_picker = 0x7f0a00d6;
        public static final int config_opl_show_payment_after_shipments = 0x7f0a00d5;
        public static final int config_prime_upsell_support = 0x7f0a00f8;
        public static final int config_read_time = 0x7f0a00f6;
        public static final int config_refTagPrefix = 0x7f0a0005;
        public static final int config_refmarker_clickstream_host = 0x7f0a00e5;
        public static final int config_refmarker_clickstream_host_de_de = 0x7f0a0012;
        public static final int config_refmarker_clickstream_host_en_ca = 0x7f0a0023;
        public static final int config_refmarker_clickstream_host_en_gb = 0x7f0a0034;
        public static final int config_refmarker_clickstream_host_en_in = 0x7f0a0046;
        public static final int config_refmarker_clickstream_host_en_us = 0x7f0a0059;
        public static final int config_refmarker_clickstream_host_es_es = 0x7f0a006a;
        public static final int config_refmarker_clickstream_host_fr_ca = 0x7f0a007b;
        public static final int config_refmarker_clickstream_host_fr_fr = 0x7f0a008c;
        public static final int config_refmarker_clickstream_host_it_it = 0x7f0a009e;
        public static final int config_refmarker_clickstream_host_ja_jp = 0x7f0a00b0;
        public static final int config_refmarker_clickstream_host_zh_cn = 0x7f0a0108;
        public static final int config_refmarker_marketplaceName = 0x7f0a00e1;
        public static final int config_refmarker_marketplaceName_de_de = 0x7f0a0010;
        public static final int config_refmarker_marketplaceName_en_ca = 0x7f0a0021;
        public static final int config_refmarker_marketplaceName_en_gb = 0x7f0a0032;
        public static final int config_refmarker_marketplaceName_en_in = 0x7f0a0044;
        public static final int config_refmarker_marketplaceName_en_us = 0x7f0a0057;
        public static final int config_refmarker_marketplaceName_es_es = 0x7f0a0068;
        public static final int config_refmarker_marketplaceName_fr_ca = 0x7f0a0079;
        public static final int config_refmarker_marketplaceName_fr_fr = 0x7f0a008a;
        public static final int config_refmarker_marketplaceName_it_it = 0x7f0a009c;
        public static final int config_refmarker_marketplaceName_ja_jp = 0x7f0a00ae;
        public static final int config_refmarker_marketplaceName_zh_cn = 0x7f0a0106;
        public static final int config_refmarker_platform_specific_prefix = 0x7f0a0003;
        public static final int config_serviceSecureURL = 0x7f0a00dc;
        public static final int config_serviceSecureURL_de_de = 0x7f0a0009;
        public static final int config_serviceSecureURL_en_ca = 0x7f0a001a;
        public static final int config_serviceSecureURL_en_gb = 0x7f0a002b;
        public static final int config_serviceSecureURL_en_in = 0x7f0a003d;
        public static final int config_serviceSecureURL_en_us = 0x7f0a0050;
        public static final int config_serviceSecureURL_es_es = 0x7f0a0061;
        public static final int config_serviceSecureURL_fr_ca = 0x7f0a0072;
        public static final int config_serviceSecureURL_fr_fr = 0x7f0a0083;
        public static final int config_serviceSecureURL_it_it = 0x7f0a0095;
        public static final int config_serviceSecureURL_ja_jp = 0x7f0a00a7;
        public static final int config_serviceSecureURL_zh_cn = 0x7f0a00ff;
        public static final int config_serviceURL = 0x7f0a00db;
        public static final int config_serviceURL_de_de = 0x7f0a0008;
        public static final int config_serviceURL_en_ca = 0x7f0a0019;
        public static final int config_serviceURL_en_gb = 0x7f0a002a;
        public static final int config_serviceURL_en_in = 0x7f0a003c;
        public static final int config_serviceURL_en_us = 0x7f0a004f;
        public static final int config_serviceURL_es_es = 0x7f0a0060;
        public static final int config_serviceURL_fr_ca = 0x7f0a0071;
        public static final int config_serviceURL_fr_fr = 0x7f0a0082;
        public static final int config_serviceURL_it_it = 0x7f0a0094;
        public static final int config_serviceURL_ja_jp = 0x7f0a00a6;
        public static final int config_serviceURL_zh_cn = 0x7f0a00fe;
        public static final int config_sso_support = 0x7f0a00e8;
        public static final int config_supports_non_latin_1_characters = 0x7f0a00d1;
        public static final int config_switchableAppName = 0x7f0a00b6;
        public static final int config_switchableAppName_de_de = 0x7f0a0006;
        public static final int config_switchableAppName_en_ca = 0x7f0a0018;
        public static final int config_switchableAppName_en_gb = 0x7f0a0029;
        public static final int config_switchableAppName_en_in = 0x7f0a003b;
        public static final int config_switchableAppName_en_us = 0x7f0a004d;
        public static final int config_switchableAppName_es_es = 0x7f0a005f;
        public static final int config_switchableAppName_fr_ca = 0x7f0a0070;
        public static final int config_switchableAppName_fr_fr = 0x7f0a0081;
        public static final int config_switchableAppName_it_it = 0x7f0a0093;
        public static final int config_switchableAppName_ja_jp = 0x7f0a00a4;
        public static final int config_switchableAppName_zh_cn = 0x7f0a00fd;
        public static final int config_wait_time = 0x7f0a00f4;
        public static final int contact_us_title = 0x7f0a0274;
        public static final int contact_us_web_page_url = 0x7f0a0434;
        public static final int continue_shopping = 0x7f0a016d;
        public static final int copy = 0x7f0a03d2;
        public static final int country_name_de_de = 0x7f0a0447;
        public static final int country_name_en_ca = 0x7f0a0445;
        public static final int country_name_en_gb = 0x7f0a044d;
        public static final int country_name_en_in = 0x7f0a044e;
        public static final int country_name_en_us = 0x7f0a044c;
        public static final int country_name_es_es = 0x7f0a0448;
        public static final int country_name_fr_fr = 0x7f0a0449;
        public static final int country_name_it_it = 0x7f0a044a;
        public static final int country_name_ja_jp = 0x7f0a044b;
        public static final int country_name_zh_cn = 0x7f0a0446;
        public static final int customer_review_published_by_android = 0x7f0a02dd;
        public static final int customer_reviews = 0x7f0a02d8;
        public static final int customer_reviews_count = 0x7f0a02d9;
        public static final int customer_reviews_count_reviews = 0x7f0a02dc;
        public static final int customer_reviews_histogram_1_stars = 0x7f0a02de;
        public static final int customer_reviews_histogram_2_stars = 0x7f0a02df;
        public static final int customer_reviews_histogram_3_stars = 0x7f0a02e0;
        public static final int customer_reviews_histogram_4_stars = 0x7f0a02e1;
        public static final int customer_reviews_histogram_5_stars = 0x7f0a02e2;
        public static final int customer_reviews_ordered_by = 0x7f0a02db;
        public static final int customer_reviews_vine = 0x7f0a03de;
        public static final int deal_cannot_add_to_cart = 0x7f0a03f8;
        public static final int deal_discount_applied_at_checkout = 0x7f0a0353;
        public static final int deal_end_time_tz = 0x7f0a0357;
        public static final int deal_h_m_s_remaining = 0x7f0a0355;
        public static final int deal_no_lightning_deal = 0x7f0a035a;
        public static final int deal_percent_claimed = 0x7f0a0359;
        public static final int deal_select_an_option = 0x7f0a035b;
        public static final int deal_starts_in_h_m_s = 0x7f0a0354;
        public static final int deal_time_format = 0x7f0a0356;
        public static final int deal_time_tz_upcoming_deal = 0x7f0a0358;
        public static final int deals_debug_setting_title = 0x7f0a0136;
        public static final int deals_debug_title = 0x7f0a0138;
        public static final int deals_page_debug_url_label = 0x7f0a0137;
        public static final int deals_web_page_url = 0x7f0a043a;
        public static final int debug_HTML = 0x7f0a0145;
        public static final int debug_cancel_orders_url_label = 0x7f0a014f;
        public static final int debug_cart = 0x7f0a012a;
        public static final int debug_clear_session_data_label = 0x7f0a011a;
        public static final int debug_contact_us_setting_title = 0x7f0a0147;
        public static final int debug_contact_us_switch_setting = 0x7f0a0146;
        public static final int debug_contact_us_url_label = 0x7f0a0148;
        public static final int debug_current_service_secure_url_label = 0x7f0a0113;
        public static final int debug_current_service_url_label = 0x7f0a0111;
        public static final int debug_feature = 0x7f0a0142;
        public static final int debug_feature_page_type_switch = 0x7f0a0141;
        public static final int debug_gno_settings = 0x7f0a0149;
        public static final int debug_html_sandbox = 0x7f0a011f;
        public static final int debug_html_sandbox_go_url_button = 0x7f0a0121;
        public static final int debug_html_sandbox_title = 0x7f0a0120;
        public static final int debug_locale_options_spinner_label = 0x7f0a0110;
        public static final int debug_mobile_ads_title = 0x7f0a011c;
        public static final int debug_native = 0x7f0a0144;
        public static final int debug_one_click_setting = 0x7f0a0150;
        public static final int debug_one_click_setting_title = 0x7f0a0151;
        public static final int debug_one_click_setting_url_label = 0x7f0a0152;
        public static final int debug_order_detail_url_label = 0x7f0a014e;
        public static final int debug_prime_upsell_settings = 0x7f0a0163;
        public static final int debug_reset_label = 0x7f0a0119;
        public static final int debug_save_label = 0x7f0a0164;
        public static final int debug_save_restart_label = 0x7f0a010f;
        public static final int debug_search_prefetch_url_label = 0x7f0a0140;
        public static final int debug_search_setting = 0x7f0a013d;
        public static final int debug_search_setting_title = 0x7f0a013e;
        public static final int debug_search_url_label = 0x7f0a013f;
        public static final int debug_servcie_secure_url_hint = 0x7f0a0118;
        public static final int debug_service_url_hint = 0x7f0a0112;
        public static final int debug_setting_product_detail = 0x7f0a0130;
        public static final int debug_sso_check_login_msh = 0x7f0a0116;
        public static final int debug_sso_check_login_shm = 0x7f0a0117;
        public static final int debug_sso_url_for_check_login_service_hint = 0x7f0a0115;
        public static final int debug_sso_url_for_check_login_service_label = 0x7f0a0114;
        public static final int debug_title = 0x7f0a010e;
        public static final int debug_upsell_clear_user_data = 0x7f0a0169;
        public static final int debug_upsell_force_eligible = 0x7f0a016b;
        public static final int debug_upsell_maximum_to_show = 0x7f0a016c;
        public static final int debug_upsell_mode = 0x7f0a0165;
        public static final int debug_upsell_mode_always = 0x7f0a0168;
        public static final int debug_upsell_mode_less_than_maximum = 0x7f0a0167;
        public static final int debug_upsell_mode_never = 0x7f0a0166;
        public static final int debug_upsell_url = 0x7f0a016a;
        public static final int debug_weblab = 0x7f0a0143;
        public static final int debug_your_account_setting = 0x7f0a014a;
        public static final int debug_your_account_setting_title = 0x7f0a014b;
        public static final int debug_your_account_url_label = 0x7f0a014c;
        public static final int debug_your_orders_url_label = 0x7f0a014d;
        public static final int details_features_and_more = 0x7f0a02d5;
        public static final int digital_downlaod_extra_availability_message = 0x7f0a0363;
        public static final int dp_add_to_cart_to_see_price = 0x7f0a02c4;
        public static final int dp_all_prices_include_tax = 0x7f0a02cf;
        public static final int dp_deal_row_title = 0x7f0a02d0;
        public static final int dp_details = 0x7f0a02d4;
        public static final int dp_discLabel = 0x7f0a02d7;
        public static final int dp_eligible_for_prime = 0x7f0a02cd;
        public static final int dp_eligible_free_super_saver_shipping = 0x7f0a02cb;
        public static final int dp_free_super_saver_shipping = 0x7f0a02cc;
        public static final int dp_list_price = 0x7f0a02c5;
        public static final int dp_new_and_used = 0x7f0a02c9;
        public static final int dp_plus_shipping = 0x7f0a02ca;
        public static final int dp_points = 0x7f0a02c6;
        public static final int dp_ppu_format_string = 0x7f0a02c8;
        public static final int dp_price = 0x7f0a02c7;
        public static final int dp_prime = 0x7f0a02ce;
        public static final int dp_select_x = 0x7f0a02d1;
        public static final int dp_show_price = 0x7f0a02c2;
        public static final int dp_special_offer = 0x7f0a02d3;
        public static final int dp_trackListHeader = 0x7f0a02d6;
        public static final int dp_why_hide_price = 0x7f0a02c3;
        public static final int elipsis = 0x7f0a02d2;
        public static final int error_box_try_again = 0x7f0a03d4;
        public static final int error_can_not_find_product = 0x7f0a043f;
        public static final int error_message_switching_country = 0x7f0a043e;
        public static final int error_message_switching_language = 0x7f0a043d;
        public static final int error_network_fail_access_amazon_message = 0x7f0a03d5;
        public static final int error_network_no_connection_message = 0x7f0a03d6;
        public static final int error_something_wrong_will_fix_message = 0x7f0a03d7;
        public static final int eula_accept = 0x7f0a0272;
        public static final int eula_dont_accept = 0x7f0a0273;
        public static final int eula_title = 0x7f0a0270;
        public static final int eula_version=0x7f0a0271;
        public static final int exit=0x7f0a03a7;
        public static final int exit_confirmation_dialog_message=0x7f0a03a9;
        public static final int exit_confirmation_dialog_title=0x7f0a03a8;
        public static final int gno_help=0x7f0a0477;
        public static final int gno_sign_in=0x7f0a046c;
        public static final int gno_sign_out=0x7f0a046d;
        public static final int gno_sign_out_new_line=0x7f0a046e;
        public static final int go_to_amazon_home=0x7f0a03d8;
        public static final int goldbox=0x7f0a034f;
        public static final int goldbox_check_out_before_we_run_out=0x7f0a0352;
        public static final int goldbox_more=0x7f0a0350;
        public static final int goldbox_price_percent_off=0x7f0a0351;
        public static final int help_about=0x7f0a0369;
        public static final int help_and_about_title=0x7f0a036a;
        public static final int help_atoz_guarantee=0x7f0a0397;
        public static final int help_atoz_guarantee_title=0x7f0a0396;
        public static final int help_atoz_title=0x7f0a036f;
        public static final int help_call_customer_service_title=0x7f0a0374;
        public static final int help_call_customer_service_url=0x7f0a03a3;
        public static final int help_contact_us_feedback_header=0x7f0a03a0;
        public static final int help_contact_us_title=0x7f0a0375;
        public static final int help_email_customer_service_title=0x7f0a0373;
        public static final int help_email_customer_service_url=0x7f0a03a2;
        public static final int help_eula_title=0x7f0a0372;
        public static final int help_eula_url=0x7f0a03a1;
        public static final int help_fba_fulfilled_by_amazon=0x7f0a038f;
        public static final int help_fba_fulfilled_by_amazon_title=0x7f0a038e;
        public static final int help_fba_title=0x7f0a036d;
        public static final int help_root_title=0x7f0a0368;
        public static final int help_shipping_and_delivery_free_super_saver_shipping_title=0x7f0a0394;
        public static final int help_shipping_and_delivery_free_super_saver_shipping_url=0x7f0a0395;
        public static final int help_shipping_and_delivery_shipping_rates_and_times_content=0x7f0a0476;
        public static final int help_shipping_and_delivery_shipping_rates_and_times_title=0x7f0a0390;
        public static final int help_shipping_and_delivery_shipping_rates_and_times_url=0x7f0a0391;
        public static final int help_shipping_and_delivery_title=0x7f0a036e;
        public static final int help_shipping_and_delivery_tracking_packages_content=0x7f0a0393;
        public static final int help_shipping_and_delivery_tracking_packages_title=0x7f0a0392;
        public static final int help_shopping_and_ordering_add_new_address_content=0x7f0a0383;
        public static final int help_shopping_and_ordering_add_new_address_title=0x7f0a0382;
        public static final int help_shopping_and_ordering_buy_an_item_content=0x7f0a0379;
        public static final int help_shopping_and_ordering_buy_an_item_title=0x7f0a0378;
        public static final int help_shopping_and_ordering_find_an_item_content=0x7f0a0377;
        public static final int help_shopping_and_ordering_find_an_item_title=0x7f0a0376;
        public static final int help_shopping_and_ordering_mobile_1click_ordering_content=0x7f0a0381;
        public static final int help_shopping_and_ordering_mobile_1click_ordering_title=0x7f0a0380;
        public static final int help_shopping_and_ordering_payment_options_content=0x7f0a037b;
        public static final int help_shopping_and_ordering_payment_options_title=0x7f0a037a;
        public static final int help_shopping_and_ordering_select_gift_options_content=0x7f0a0385;
        public static final int help_shopping_and_ordering_select_gift_options_title=0x7f0a0384;
        public static final int help_shopping_and_ordering_title=0x7f0a036b;
        public static final int help_shopping_and_ordering_view_or_edit_shopping_cart_content=0x7f0a037d;
        public static final int help_shopping_and_ordering_view_or_edit_shopping_cart_title=0x7f0a037c;
        public static final int help_shopping_and_ordering_view_or_edit_wish_list_content=0x7f0a037f;
        public static final int help_shopping_and_ordering_view_or_edit_wish_list_title=0x7f0a037e;
        public static final int help_subscribe_and_save_ordering_finding_eligible_products_content=0x7f0a0407;
        public static final int help_subscribe_and_save_ordering_finding_eligible_products_title=0x7f0a0406;
        public static final int help_subscribe_and_save_ordering_paying_for_your_subscription_content=0x7f0a040b;
        public static final int help_subscribe_and_save_ordering_paying_for_your_subscription_title=0x7f0a040a;
        public static final int help_subscribe_and_save_ordering_placing_your_order_content=0x7f0a0409;
        public static final int help_subscribe_and_save_ordering_placing_your_order_title=0x7f0a0408;
        public static final int help_subscribe_and_save_ordering_terms_and_conditions_title=0x7f0a040c;
        public static final int help_subscribe_and_save_ordering_terms_and_conditions_url=0x7f0a040d;
        public static final int help_subscribe_and_save_ordering_title=0x7f0a0405;
        public static final int help_subscribe_and_save_subscriptions_managing_your_subscriptions_content=0x7f0a0410;
        public static final int help_subscribe_and_save_subscriptions_managing_your_subscriptions_title=0x7f0a040f;
        public static final int help_subscribe_and_save_subscriptions_title=0x7f0a040e;
        public static final int help_using_amazon_remembers_about_amazon_remembers_deprecated=0x7f0a039e;
        public static final int help_using_amazon_remembers_help_with_barcode_scans_title=0x7f0a039f;
        public static final int help_using_amazon_remembers_title=0x7f0a0371;
        public static final int help_viewing_and_changing_orders_cancel_an_item_or_order_content=0x7f0a0387;
        public static final int help_viewing_and_changing_orders_cancel_an_item_or_order_title=0x7f0a0386;
        public static final int help_viewing_and_changing_orders_combine_orders_content=0x7f0a0389;
        public static final int help_viewing_and_changing_orders_combine_orders_title=0x7f0a0388;
        public static final int help_viewing_and_changing_orders_title=0x7f0a036c;
        public static final int help_viewing_and_changing_orders_view_recent_orders_content=0x7f0a038b;
        public static final int help_viewing_and_changing_orders_view_recent_orders_title=0x7f0a038a;
        public static final int help_viewing_and_changing_orders_view_return_an_item_content=0x7f0a038d;
        public static final int help_viewing_and_changing_orders_view_return_an_item_title=0x7f0a038c;
        public static final int help_why_hide_price=0x7f0a03a4;
        public static final int help_your_account_and_settings_access_your_account_content=0x7f0a0399;
        public static final int help_your_account_and_settings_access_your_account_title=0x7f0a0398;
        public static final int help_your_account_and_settings_amazon_prime_membership_content=0x7f0a039d;
        public static final int help_your_account_and_settings_amazon_prime_membership_title=0x7f0a039c;
        public static final int help_your_account_and_settings_get_password_help_content=0x7f0a039b;
        public static final int help_your_account_and_settings_get_password_help_title=0x7f0a039a;
        public static final int help_your_account_and_settings_title=0x7f0a0370;
        public static final int history_clear_all=0x7f0a03b8;
        public static final int history_confirm_clear_all=0x7f0a03b9;
        public static final int history_empty_message=0x7f0a03b5;
        public static final int history_item_was_removed=0x7f0a03b4;
        public static final int history_search_link=0x7f0a03b7;
        public static final int history_time_format=0x7f0a03b6;
        public static final int history_title=0x7f0a03b3;
        public static final int home=0x7f0a0276;
        public static final int home_promo0_action_android=0x7f0a027f;
        public static final int home_promo0_param_android=0x7f0a0280;
        public static final int home_promo1_action_android=0x7f0a0281;
        public static final int home_promo1_param_android=0x7f0a0282;
        public static final int home_promo_clickstream_prefix=0x7f0a027e;
        public static final int home_search_bar_hint_portrait=0x7f0a027d;
        public static final int home_sign_in=0x7f0a027b;
        public static final int home_sign_in_message_welcome=0x7f0a0279;
        public static final int home_sign_in_message_youraccount=0x7f0a027a;
        public static final int home_sign_out=0x7f0a027c;
        public static final int home_title=0x7f0a0278;
        public static final int homeitems=0x7f0a03d9;
        public static final int html_feature_env_debug_settings=0x7f0a011e;
        public static final int interstitial_cart_continue_to_checkout=0x7f0a03f6;
        public static final int interstitial_cart_valid_item_list_header=0x7f0a03f7;
        public static final int item_row_byline_and_binding_format=0x7f0a029f;
        public static final int item_row_byline_format=0x7f0a029e;
        public static final int item_row_new_and_used_from_y_format=0x7f0a02a1;
        public static final int item_row_x_new_and_used_from_y_format=0x7f0a02a0;
        public static final int key_dot_value=0x7f0a026a;
        public static final int legal_deal_help=0x7f0a0362;
        public static final int legal_deal_term_and_use=0x7f0a0361;
        public static final int legal_deal_term_and_use_string=0x7f0a035f;
        public static final int legal_info_text=0x7f0a035e;
        public static final int legal_info_url_android=0x7f0a0360;
        public static final int loading=0x7f0a0268;
        public static final int locale_switch_select_country_below=0x7f0a04c2;
        public static final int mail_notification_to_me=0x7f0a011b;
        public static final int map_auth_portal_authentication_error=0x7f0a0451;
        public static final int mash_api_1_1_test_page=0x7f0a0154;
        public static final int mash_api_1_2_test_page=0x7f0a0155;
        public static final int mash_api_1_3_test_page=0x7f0a0156;
        public static final int mash_api_1_4_test_page=0x7f0a0157;
        public static final int mash_api_1_5_test_page=0x7f0a0158;
        public static final int mash_api_test=0x7f0a0153;
        public static final int mash_api_version=0x7f0a00f9;
        public static final int mash_cookie_test_page=0x7f0a0159;
        public static final int mash_ctxt_schema_version=0x7f0a00fa;
        public static final int mash_os_name=0x7f0a00fb;
        public static final int mash_test_home_page=0x7f0a015a;
        public static final int mash_whitelist_host_pattern=0x7f0a00fc;
        public static final int max_cart_quantity=0x7f0a03a6;
        public static final int menu_more_html_debug_settings=0x7f0a011d;
        public static final int menu_more_mys_description=0x7f0a0427;
        public static final int menu_more_set_weblab=0x7f0a0139;
        public static final int menu_more_weinre_debug_settings=0x7f0a015e;
        public static final int more=0x7f0a0318;
        public static final int more_about_button=0x7f0a031d;
        public static final int more_email_gift_card=0x7f0a0322;
        public static final int more_email_gift_card_url=0x7f0a0323;
        public static final int more_get_amazon_android_apps=0x7f0a0320;
        public static final int more_get_amazon_android_apps_url=0x7f0a0321;
        public static final int more_help_button=0x7f0a031c;
        public static final int more_privacy_notice_button=0x7f0a031f;
        public static final int more_provide_feedback_button=0x7f0a031e;
        public static final int more_recommendations_button=0x7f0a031a;
        public static final int more_to_explore=0x7f0a0275;
        public static final int more_wishlist_button=0x7f0a0319;
        public static final int more_your_account_button=0x7f0a031b;
        public static final int mp_a_to_z_safe_buying_guarantee=0x7f0a02e4;
        public static final int mp_a_to_z_safe_buying_guarantee_url=0x7f0a02e5;
        public static final int mp_comments=0x7f0a02eb;
        public static final int mp_count_ratings=0x7f0a02ea;
        public static final int mp_new_and_used_offers=0x7f0a02e3;
        public static final int mp_offers_from_after_price=0x7f0a02e7;
        public static final int mp_offers_from_before_price=0x7f0a02e6;
        public static final int mp_percent_positive=0x7f0a02e9;
        public static final int mp_sold_by=0x7f0a02e8;
        public static final int name_colon_value=0x7f0a0269;
        public static final int navigate_forward_to_uri=0x7f0a0366;
        public static final int new_locale_available=0x7f0a046f;
        public static final int new_to_amazon_create_an_account=0x7f0a026b;
        public static final int no=0x7f0a026e;
        public static final int no_available_upgrade=0x7f0a045e;
        public static final int notification_currently_unavailable=0x7f0a03c8;
        public static final int notification_deal_notifications_explanation=0x7f0a03bf;
        public static final int notification_gcm_unavailable=0x7f0a03bc;
        public static final int notification_google_account_error=0x7f0a03bd;
        public static final int notification_manage_deal_notifications=0x7f0a03c0;
        public static final int notification_manage_deal_notifications_explanation=0x7f0a03c1;
        public static final int notification_ok=0x7f0a03bb;
        public static final int notification_setting=0x7f0a03ba;
        public static final int notification_shipment_notifications_explanation=0x7f0a03c3;
        public static final int notification_sign_in_to_view_deal_of_the_day_notifications=0x7f0a03ca;
        public static final int notification_sign_in_to_view_shipment_notifications=0x7f0a03c9;
        public static final int notification_sign_in_to_view_sns_notifications=0x7f0a03cb;
        public static final int notification_switch_locale_toast_text_for_deal=0x7f0a03c4;
        public static final int notification_switch_locale_toast_text_for_deal_category=0x7f0a03c6;
        public static final int notification_switch_locale_toast_text_for_order_details=0x7f0a03c5;
        public static final int notification_switch_locale_toast_text_for_product=0x7f0a03c7;
        public static final int notification_turn_on_deal_notifications=0x7f0a03be;
        public static final int notification_turn_on_shipment_notifications=0x7f0a03c2;
        public static final int notifications_changing_country=0x7f0a043b;
        public static final int notifications_changing_language=0x7f0a043c;
        public static final int notifications_uk_marketplace=0x7f0a03cd;
        public static final int notifications_us_marketplace=0x7f0a03cc;
        public static final int ok=0x7f0a03d3;
        public static final int one_click_settings_about_text=0x7f0a04c0;
        public static final int one_click_settings_about_title=0x7f0a04b8;
        public static final int one_click_settings_continue_button=0x7f0a04b9;
        public static final int one_click_settings_device_name_title=0x7f0a04b5;
        public static final int one_click_settings_loading=0x7f0a04ad;
        public static final int one_click_settings_loading_shipping_addresses=0x7f0a04ae;
        public static final int one_click_settings_mobile_one_click_title=0x7f0a04b4;
        public static final int one_click_settings_ordering_title=0x7f0a04b3;
        public static final int one_click_settings_payment_method_defaults_title=0x7f0a04be;
        public static final int one_click_settings_payment_method_title=0x7f0a04bd;
        public static final int one_click_settings_saving_shipping_payment_method=0x7f0a04af;
        public static final int one_click_settings_select_payment_method=0x7f0a04bf;
        public static final int one_click_settings_shipping_and_payments_empty=0x7f0a04b7;
        public static final int one_click_settings_shipping_and_payments_title=0x7f0a04b6;
        public static final int one_click_settings_shipping_payment_method_defaults_title=0x7f0a04bc;
        public static final int one_click_settings_shipping_payment_method_info=0x7f0a04bb;
        public static final int one_click_settings_shipping_payment_method_title=0x7f0a04ba;
        public static final int one_click_settings_title=0x7f0a04b2;
        public static final int one_click_settings_turning_off=0x7f0a04b1;
        public static final int one_click_settings_turning_on=0x7f0a04b0;
        public static final int one_click_settings_web_page_url=0x7f0a046b;
        public static final int one_click_system_notification_body=0x7f0a03b1;
        public static final int one_click_system_notification_title=0x7f0a03b2;
        public static final int opl_address_city_rule=0x7f0a0248;
        public static final int opl_address_line1_rule=0x7f0a024e;
        public static final int opl_address_line2_rule=0x7f0a024f;
        public static final int opl_address_name_rule=0x7f0a0246;
        public static final int opl_address_phone_rule=0x7f0a024d;
        public static final int opl_address_picker_add_billing=0x7f0a01ae;
        public static final int opl_address_picker_add_cvsd=0x7f0a01ac;
        public static final int opl_address_picker_add_shipping=0x7f0a01aa;
        public static final int opl_address_picker_choose_billing_header=0x7f0a01ad;
        public static final int opl_address_picker_choose_cvsd_header=0x7f0a01ab;
        public static final int opl_address_picker_choose_shipping_header=0x7f0a01a9;
        public static final int opl_address_state_rule=0x7f0a0249;
        public static final int opl_address_street_rule=0x7f0a0247;
        public static final int opl_address_zip1_rule=0x7f0a024b;
        public static final int opl_address_zip2_rule=0x7f0a024c;
        public static final int opl_address_zip_rule=0x7f0a024a;
        public static final int opl_cancel_button=0x7f0a016f;
        public static final int opl_checkout_title=0x7f0a016e;
        public static final int opl_confirmation_cancel_order_button=0x7f0a020b;
        public static final int opl_confirmation_dismiss_order_no=0x7f0a0206;
        public static final int opl_confirmation_dismiss_order_warning=0x7f0a0204;
        public static final int opl_confirmation_dismiss_order_yes=0x7f0a0205;
        public static final int opl_confirmation_order_in_progress_title=0x7f0a0203;
        public static final int opl_confirmation_order_info=0x7f0a0212;
        public static final int opl_confirmation_order_orders=0x7f0a0210;
        public static final int opl_confirmation_order_placed_header=0x7f0a020a;
        public static final int opl_confirmation_order_problem_title=0x7f0a0207;
        public static final int opl_confirmation_order_shipments=0x7f0a020f;
        public static final int opl_confirmation_order_shipping_speed=0x7f0a020e;
        public static final int opl_confirmation_order_x_of_y_header=0x7f0a0211;
        public static final int opl_confirmation_thank_you_title=0x7f0a0209;
        public static final int opl_confirmation_track_orders_button=0x7f0a020c;
        public static final int opl_confirmation_unable_to_process_purchase=0x7f0a0208;
        public static final int opl_confirmation_we_will_send_you_an_email=0x7f0a020d;
        public static final int opl_continue_button=0x7f0a0172;
        public static final int opl_credit_card_name_rule=0x7f0a0251;
        public static final int opl_credit_card_number_rule=0x7f0a0250;
        public static final int opl_cvsd_enter_zip_code=0x7f0a01db;
        public static final int opl_cvsd_location_settings_message=0x7f0a01dd;
        public static final int opl_cvsd_location_settings_title=0x7f0a01de;
        public static final int opl_cvsd_manual_location_settings_message=0x7f0a01df;
        public static final int opl_cvsd_manual_location_settings_title=0x7f0a01e0;
        public static final int opl_cvsd_search_address=0x7f0a01d1;
        public static final int opl_cvsd_search_by=0x7f0a01dc;
        public static final int opl_cvsd_search_for_a_convenience_store=0x7f0a01da;
        public static final int opl_cvsd_search_landmark=0x7f0a01d3;
        public static final int opl_cvsd_search_location=0x7f0a01d4;
        public static final int opl_cvsd_search_placeholder_address=0x7f0a01d5;
        public static final int opl_cvsd_search_placeholder_landmark=0x7f0a01d6;
        public static final int opl_cvsd_search_store_button=0x7f0a01d0;
        public static final int opl_cvsd_search_zip=0x7f0a01d2;
        public static final int opl_cvsd_select_prefecture=0x7f0a01d7;
        public static final int opl_cvsd_ship_to_the_selected_store=0x7f0a01d9;
        public static final int opl_cvsd_use_current_location_confirm=0x7f0a01d8;
        public static final int opl_delivery_instruction_rule=0x7f0a025a;
        public static final int opl_delivery_instructions_label=0x7f0a01ec;
        public static final int opl_delivery_instructions_none=0x7f0a01ed;
        public static final int opl_delivery_instructions_title=0x7f0a01eb;
        public static final int opl_delivery_time_select_error=0x7f0a01ea;
        public static final int opl_delivery_time_title=0x7f0a01e9;
        public static final int opl_direct_debit_at_account_name_rule=0x7f0a0257;
        public static final int opl_direct_debit_at_account_number_rule=0x7f0a0256;
        public static final int opl_direct_debit_at_bank_code_rule=0x7f0a0255;
        public static final int opl_direct_debit_de_account_name_rule=0x7f0a0254;
        public static final int opl_direct_debit_de_account_number_rule=0x7f0a0253;
        public static final int opl_direct_debit_de_bank_code_rule=0x7f0a0252;
        public static final int opl_done_button=0x7f0a0170;
        public static final int opl_gift_card_not_apply=0x7f0a0261;
        public static final int opl_gift_card_promo_code_add_credit_card_to_not_apply_balance=0x7f0a0264;
        public static final int opl_gift_card_promo_code_balance_label=0x7f0a025f;
        public static final int opl_gift_card_promo_code_balance_zero=0x7f0a0266;
        public static final int opl_gift_card_promo_code_enter_hint=0x7f0a0263;
        public static final int opl_gift_card_promo_code_none=0x7f0a01e4;
        public static final int opl_gift_card_promo_code_redeem_button_text=0x7f0a0262;
        public static final int opl_gift_card_promo_code_redeem_warning=0x7f0a01e6;
        public static final int opl_gift_card_promo_code_redeemed_success=0x7f0a0260;
        public static final int opl_gift_card_promo_code_title=0x7f0a01e5;
        public static final int opl_gift_message_rule=0x7f0a0258;
        public static final int opl_gift_options_dont_print_prices_checkbox=0x7f0a01f8;
        public static final int opl_gift_options_dont_print_prices_warning=0x7f0a01f9;
        public static final int opl_gift_options_gift_message=0x7f0a01f0;
        public static final int opl_gift_options_gift_message_maximum=0x7f0a01f7;
        public static final int opl_gift_options_gift_wrap_colon_label=0x7f0a01f2;
        public static final int opl_gift_options_gift_wrap_colon_not_available=0x7f0a01f4;
        public static final int opl_gift_options_gift_wrap_no_gift_wrap=0x7f0a01f3;
        public static final int opl_gift_options_gift_wrap_price=0x7f0a01f5;
        public static final int opl_gift_options_gift_wrap_warning=0x7f0a01f6;
        public static final int opl_gift_options_label=0x7f0a01ee;
        public static final int sso_continue = 0x7f0a048b;
        public static final int sso_debug_settings_title = 0x7f0a0160;
        public static final int sso_non_auth_force_sign_in = 0x7f0a0161;
        public static final int sso_not_the_user = 0x7f0a048d;
        public static final int sso_use_different_account = 0x7f0a048c;
        public static final int sso_welcome_user = 0x7f0a048a;
        public static final int upgrade_available_title = 0x7f0a045b;
        public static final int upgrade_check_for_upgrade = 0x7f0a045c;
        public static final int upgrade_dialog_button_upgrade = 0x7f0a0457;
        public static final int upgrade_dialog_general_store = 0x7f0a0456;
        public static final int upgrade_dialog_message = 0x7f0a0453;
        public static final int upgrade_dialog_title = 0x7f0a0452;
        public static final int upgrade_dialog_visit_amazonappstore = 0x7f0a0455;
        public static final int upgrade_dialog_visit_googleplay = 0x7f0a0454;
        public static final int order_detail_web_page_url = 0x7f0a046a;
        public static final int opl_gift_options_none = 0x7f0a01ef;
        public static final int opl_gift_options_title = 0x7f0a01f1;
        public static final int opl_invoice_category_choose_header = 0x7f0a0202;
        public static final int opl_invoice_category_title = 0x7f0a0201;
        public static final int opl_invoice_description_title = 0x7f0a0200;
        public static final int opl_invoice_explanation = 0x7f0a01fb;
        public static final int opl_invoice_header = 0x7f0a01fa;
        public static final int opl_invoice_learn_more_link = 0x7f0a01fc;
        public static final int opl_invoice_learn_more_title = 0x7f0a01fd;
        public static final int opl_invoice_learn_more_url = 0x7f0a01fe;
        public static final int opl_invoice_no_description_or_category_error = 0x7f0a01ff;
        public static final int opl_please_select = 0x7f0a0173;
        public static final int opl_please_select_different = 0x7f0a0174;
        public static final int opl_recipient_instructions_footer = 0x7f0a01e3;
        public static final int opl_recipient_instructions_header = 0x7f0a01e2;
        public static final int opl_recipient_label = 0x7f0a01e1;
        public static final int past_orders_cancel_reason = 0x7f0a0243;
        public static final int opl_promo_code_balance_label = 0x7f0a0265;
        public static final int provide_feedback_subject_android = 0x7f0a0365;
        public static final int provide_feedback_to_address_android = 0x7f0a0364;
        public static final int opl_review_order_complete_checkout_within = 0x7f0a0180;
        public static final int opl_review_order_deal_time_expired = 0x7f0a0181;
        public static final int opl_review_order_footer_sales_tax_link_title = 0x7f0a025c;
        public static final int opl_review_order_footer_sales_tax_link_url = 0x7f0a025d;
        public static final int opl_review_order_item_edit = 0x7f0a025e;
        public static final int refresh = 0x7f0a026f;
        public static final int search_link_help = 0x7f0a02a3;
        public static final int search_prefetch_web_page_url = 0x7f0a0450;
        public static final int search_web_page_url = 0x7f0a044f;
        public static final int product_details_activity_name = 0x7f0a02c1;
        public static final int product_details_web_page_url = 0x7f0a0433;
        public static final int product_details = 0x7f0a02c0;
        public static final int shipping_speed_format_est_delivery = 0x7f0a0245;
        public static final int points = 0x7f0a029d;
        public static final int photo_capture_view_title = 0x7f0a0423;
        public static final int upgrade_google_play_package = 0x7f0a045f;
        public static final int upgrade_google_play_activity = 0x7f0a0460;
        public static final int privacy_notice_url = 0x7f0a035c;
        public static final int please_select = 0x7f0a03d1;
        public static final int past_orders_details_order_total = 0x7f0a0221;
        public static final int sns_debug_setting_title = 0x7f0a0122;
        public static final int upgrade_amazon_app_host_url = 0x7f0a0462;
        public static final int past_orders_details_shipment_header = 0x7f0a0229;
        public static final int opl_review_order_extra_legal_url = 0x7f0a0188;
        public static final int public_url_switch_locale_title = 0x7f0a0443;
        public static final int public_url_unavailable = 0x7f0a0442;
        public static final int search_suggestions_department_text = 0x7f0a03da;
        public static final int past_orders_period_header = 0x7f0a0216;
        public static final int public_url_switch_locale_message = 0x7f0a0444;
        public static final int past_orders_details_recipient_colon = 0x7f0a022d;
        public static final int unavailablity_lack_rare_camera = 0x7f0a03d0;
        public static final int shop_by_text = 0x7f0a03ac;
        public static final int opl_review_order_payment_method_header = 0x7f0a0183;
        public static final int sharing_sent_from = 0x7f0a03e0;
        public static final int shop_by_department_text = 0x7f0a03ab;
        public static final int sharing_subject = 0x7f0a03df;
        public static final int upgrade_general_market_url = 0x7f0a0466;
        public static final int search_refine_clear_all_refinements = 0x7f0a03dd;
        public static final int prime_upsell_result_welcome = 0x7f0a0473;
        public static final int past_orders_track_date = 0x7f0a0237;
        public static final int sso_conditions_of_use = 0x7f0a048e;
        public static final int prime_upsell_result_dialog_success_title = 0x7f0a0471;
        public static final int sns_url_with_refmarker = 0x7f0a0430;
        public static final int upgrade_amazon_appstore_prefix = 0x7f0a0464;
        public static final int upgrade_google_play_prefix = 0x7f0a0463;
        public static final int past_orders_details_ship_to_colon = 0x7f0a0222;
        public static final int sso_privacy_notice_link_url = 0x7f0a0491;
        public static final int opl_payment_picker_choose_header = 0x7f0a0190;
        public static final int snapit_photo_capture_view_title = 0x7f0a0420;
        public static final int scanit_search_camera_overlay_scanning = 0x7f0a02bd;
        public static final int past_orders_track_tracking_number = 0x7f0a0234;
        public static final int sso_conditions_of_use_link_url = 0x7f0a0490;
        public static final int opl_invoice_title_rule = 0x7f0a0259;
        public static final int opl_new_address_city = 0x7f0a01b9;
        public static final int opl_new_address_city_empty_error = 0x7f0a01ba;
        public static final int opl_new_address_cn_city = 0x7f0a01cc;
        public static final int opl_new_address_cn_district = 0x7f0a01ce;
        public static final int opl_new_address_cn_please_select_city = 0x7f0a01cd;
        public static final int opl_new_address_cn_please_select_district = 0x7f0a01cf;
        public static final int opl_new_address_cn_please_select_province = 0x7f0a01cb;
        public static final int opl_new_address_cn_province = 0x7f0a01ca;
        public static final int opl_new_address_country = 0x7f0a01bd;
        public static final int opl_new_address_default_country_code = 0x7f0a01af;
        public static final int opl_new_address_enter_new = 0x7f0a01b3;
        public static final int opl_new_address_enter_new_international = 0x7f0a01b4;
        public static final int opl_new_address_jp_company = 0x7f0a01c8;
        public static final int opl_new_address_jp_line1 = 0x7f0a01c6;
        public static final int opl_new_address_jp_line2 = 0x7f0a01c7;
        public static final int opl_new_address_jp_name = 0x7f0a01c2;
        public static final int opl_new_address_jp_phone = 0x7f0a01c9;
        public static final int opl_new_address_jp_state = 0x7f0a01c5;
        public static final int opl_new_address_jp_zip1 = 0x7f0a01c3;
        public static final int opl_new_address_jp_zip2 = 0x7f0a01c4;
        public static final int opl_new_address_name = 0x7f0a01b5;
        public static final int opl_new_address_name_empty_error = 0x7f0a01b6;
        public static final int opl_new_address_phone = 0x7f0a01bf;
        public static final int opl_new_address_phone_empty_error = 0x7f0a01c0;
        public static final int opl_new_address_save = 0x7f0a01c1;
        public static final int opl_new_address_select_country = 0x7f0a01be;
        public static final int opl_new_address_state = 0x7f0a01bb;
        public static final int opl_new_address_street = 0x7f0a01b7;
        public static final int opl_new_address_street_empty_error = 0x7f0a01b8;
        public static final int opl_new_address_title = 0x7f0a01b0;
        public static final int opl_new_address_title_billing = 0x7f0a01b2;
        public static final int opl_new_address_title_shipping = 0x7f0a01b1;
        public static final int opl_new_address_zip = 0x7f0a01bc;
        public static final int opl_new_payment_authorization_details = 0x7f0a0192;
        public static final int opl_new_payment_authorization_title = 0x7f0a0191;
        public static final int opl_new_payment_credit_card_expiration_date = 0x7f0a0199;
        public static final int opl_new_payment_credit_card_expiration_date_expired_error = 0x7f0a019c;
        public static final int opl_new_payment_credit_card_expiration_date_month = 0x7f0a019a;
        public static final int opl_new_payment_credit_card_expiration_date_year = 0x7f0a019b;
        public static final int opl_new_payment_credit_card_name = 0x7f0a019d;
        public static final int opl_new_payment_credit_card_name_empty_error = 0x7f0a019e;
        public static final int opl_new_payment_credit_card_number = 0x7f0a0195;
        public static final int opl_new_payment_credit_card_number_empty_error = 0x7f0a0196;
        public static final int opl_new_payment_credit_card_number_invalid_error = 0x7f0a0197;
        public static final int opl_new_payment_credit_card_number_type_error = 0x7f0a0198;
        public static final int opl_new_payment_credit_card_save_button = 0x7f0a019f;
        public static final int opl_new_payment_credit_card_select_type = 0x7f0a0194;
        public static final int opl_new_payment_credit_card_type_title = 0x7f0a0193;
        public static final int opl_new_payment_debit_account_name = 0x7f0a01a2;
        public static final int opl_new_payment_debit_account_name_empty_error = 0x7f0a01a7;
        public static final int opl_new_payment_debit_account_number = 0x7f0a01a1;
        public static final int opl_new_payment_debit_account_number_empty_error = 0x7f0a01a5;
        public static final int opl_new_payment_debit_account_number_invalid_error = 0x7f0a01a6;
        public static final int opl_new_payment_debit_account_save = 0x7f0a01a8;
        public static final int opl_new_payment_debit_bank_code = 0x7f0a01a0;
        public static final int opl_new_payment_debit_bank_code_empty_error = 0x7f0a01a3;
        public static final int opl_new_payment_debit_bank_code_invalid_error = 0x7f0a01a4;
        public static final int opl_order_status_error_address_needs_correcting = 0x7f0a0175;
        public static final int opl_order_status_error_cannot_ship_to_address = 0x7f0a0177;
        public static final int opl_order_status_error_invalid_billing_address = 0x7f0a0176;
        public static final int opl_order_status_error_invalid_payment_plan = 0x7f0a0179;
        public static final int opl_order_status_error_purchase_error = 0x7f0a017a;
        public static final int opl_order_status_error_quantity_unavailable = 0x7f0a0178;
        public static final int opl_order_status_error_state_unknown = 0x7f0a017b;
        public static final int opl_review_order_billing_address_label = 0x7f0a0184;
        public static final int opl_review_order_building_your_order = 0x7f0a017c;
        public static final int opl_review_order_extra_legal_title = 0x7f0a0187;
        public static final int opl_review_order_footer = 0x7f0a018b;
        public static final int opl_review_order_footer_conditions_of_use_text = 0x7f0a018c;
        public static final int opl_review_order_footer_conditions_of_use_url = 0x7f0a018d;
        public static final int opl_review_order_footer_privacy_notice_text = 0x7f0a018e;
        public static final int opl_review_order_footer_privacy_notice_url = 0x7f0a018f;
        public static final int opl_review_order_legal_title = 0x7f0a0189;
        public static final int opl_review_order_legal_url_android = 0x7f0a018a;
        public static final int opl_review_order_place_order_button = 0x7f0a017e;
        public static final int opl_review_order_shipment_x_of_y_header = 0x7f0a0186;
        public static final int opl_review_order_shipping_address_header = 0x7f0a0185;
        public static final int opl_review_order_summary_header = 0x7f0a0182;
        public static final int opl_review_order_tend_to_errors = 0x7f0a017f;
        public static final int opl_review_order_updating_your_order = 0x7f0a017d;
        public static final int opl_save_button = 0x7f0a0171;
        public static final int opl_shipping_options_select_preference_header = 0x7f0a01e8;
        public static final int opl_shipping_options_select_speed_header = 0x7f0a01e7;
        public static final int opl_total = 0x7f0a025b;
        public static final int past_orders_cancel_cancel_items_button = 0x7f0a023e;
        public static final int past_orders_cancel_no_items_to_cancel = 0x7f0a023f;
        public static final int past_orders_cancel_optional = 0x7f0a023d;
        public static final int past_orders_cancel_order_cancelled_title = 0x7f0a0241;
        public static final int past_orders_cancel_qty = 0x7f0a023c;
        public static final int past_orders_cancel_select_header = 0x7f0a023b;
        public static final int past_orders_cancel_this_order_cancelled = 0x7f0a0242;
        public static final int past_orders_cancel_title = 0x7f0a023a;
        public static final int past_orders_cancel_updating_order = 0x7f0a0240;
        public static final int past_orders_cancel_your_order_no_longer_qualifies = 0x7f0a0244;
        public static final int past_orders_details_billing_address = 0x7f0a0224;
        public static final int past_orders_details_gc_promo_code = 0x7f0a0225;
        public static final int past_orders_details_gc_promo_code_none = 0x7f0a0226;
        public static final int past_orders_details_invoice = 0x7f0a022a;
        public static final int past_orders_details_invoice_category = 0x7f0a022c;
        public static final int past_orders_details_invoice_title = 0x7f0a022b;
        public static final int past_orders_details_loading = 0x7f0a0220;
        public static final int past_orders_details_need_to_cancel = 0x7f0a0228;
        public static final int past_orders_details_payment_information = 0x7f0a0227;
        public static final int past_orders_details_payment_method = 0x7f0a0223;
        public static final int past_orders_order_date = 0x7f0a0213;
        public static final int past_orders_order_number = 0x7f0a0214;
        public static final int past_orders_period_title = 0x7f0a0215;
        public static final int past_orders_summary_items_ordered = 0x7f0a021d;
        public static final int past_orders_summary_loading = 0x7f0a0217;
        public static final int past_orders_summary_no_orders = 0x7f0a0218;
        public static final int past_orders_summary_order_status_complete = 0x7f0a021a;
        public static final int past_orders_summary_order_status_needs_attention = 0x7f0a021b;
        public static final int past_orders_summary_order_status_open = 0x7f0a0219;
        public static final int past_orders_summary_recipient = 0x7f0a021c;
        public static final int past_orders_summary_view_change_track_order = 0x7f0a021e;
        public static final int past_orders_summary_view_track_order = 0x7f0a021f;
        public static final int past_orders_track_arrival_date = 0x7f0a0236;
        public static final int past_orders_track_destination = 0x7f0a0232;
        public static final int past_orders_track_header = 0x7f0a022f;
        public static final int past_orders_track_loading = 0x7f0a0230;
        public static final int past_orders_track_location = 0x7f0a0239;
        public static final int past_orders_track_ship_carrier = 0x7f0a0233;
        public static final int past_orders_track_shipment_date = 0x7f0a0231;
        public static final int past_orders_track_status = 0x7f0a0235;
        public static final int past_orders_track_time = 0x7f0a0238;
        public static final int past_orders_track_title = 0x7f0a022e;
        public static final int payment_format_credit_card_expiration_date_addreviated = 0x7f0a04c1;
        public static final int prime_upsell = 0x7f0a0470;
        public static final int prime_upsell_result_dialog_failure_title = 0x7f0a0472;
        public static final int prime_upsell_result_failed = 0x7f0a0474;
        public static final int prime_upsell_result_one_click_on_message = 0x7f0a0475;
        public static final int public_url_host_unavailable = 0x7f0a0441;
        public static final int recommendations_alert_info = 0x7f0a028a;
        public static final int recommendations_explanation = 0x7f0a0284;
        public static final int recommendations_explanation_button = 0x7f0a0285;
        public static final int recommendations_fix_this = 0x7f0a0288;
        public static final int recommendations_item_notinterest = 0x7f0a0287;
        public static final int recommendations_item_ownit = 0x7f0a0286;
        public static final int recommendations_no_recs_explanation = 0x7f0a028b;
        public static final int recommendations_ok = 0x7f0a0289;
        public static final int recommendations_title = 0x7f0a0283;
        public static final int scanit_search_camera_overlay_info_text_line1 = 0x7f0a02bb;
        public static final int scanit_search_camera_overlay_info_text_line2 = 0x7f0a02bc;
        public static final int scanit_search_camera_overlay_start_text = 0x7f0a02bf;
        public static final int scanit_search_camera_overlay_steady = 0x7f0a02be;
        public static final int search = 0x7f0a028c;
        public static final int search_all_departments = 0x7f0a0292;
        public static final int search_end_of_results_sort_by_x_in_y = 0x7f0a0297;
        public static final int search_end_of_x_results_for_y_in_z = 0x7f0a0296;
        public static final int search_end_of_x_top_results_for_y = 0x7f0a0295;
        public static final int search_error_message_cannot_open_camera = 0x7f0a02a5;
        public static final int search_error_message_out_of_memory = 0x7f0a02a6;
        public static final int search_for_more_results = 0x7f0a029c;
        public static final int search_go_button = 0x7f0a028d;
        public static final int search_menu_item = 0x7f0a028e;
        public static final int search_no_match_message = 0x7f0a02a2;
        public static final int search_refine_by_category = 0x7f0a0290;
        public static final int search_refine_filter = 0x7f0a03db;
        public static final int search_refine_sort = 0x7f0a03dc;
        public static final int search_refinement = 0x7f0a0293;
        public static final int search_results_for = 0x7f0a0298;
        public static final int search_results_in_department = 0x7f0a029a;
        public static final int search_results_title = 0x7f0a028f;
        public static final int search_select_department = 0x7f0a0291;
        public static final int search_sort_relevance = 0x7f0a0299;
        public static final int search_try_again = 0x7f0a02a4;
        public static final int search_your_search_did_not_match = 0x7f0a0294;
        public static final int searching_for = 0x7f0a029b;
        public static final int send_email = 0x7f0a035d;
        public static final int set_web_lab_description = 0x7f0a013c;
        public static final int set_web_lab_invalid = 0x7f0a013a;
        public static final int set_web_lab_valid = 0x7f0a013b;
        public static final int settings = 0x7f0a03ec;
        public static final int sharing_email_subject = 0x7f0a02ec;
        public static final int sharing_friends = 0x7f0a02f0;
        public static final int sharing_see_all = 0x7f0a02ef;
        public static final int sharing_share = 0x7f0a02ee;
        public static final int sharing_sms_heading = 0x7f0a02ed;
        public static final int show_password = 0x7f0a0435;
        public static final int sign_in_button = 0x7f0a0484;
        public static final int sign_in_create_account_button = 0x7f0a0486;
        public static final int sign_in_email_hint = 0x7f0a0481;
        public static final int sign_in_email_phone_number_hint = 0x7f0a0482;
        public static final int sign_in_email_rule = 0x7f0a04c7;
        public static final int sign_in_forgot_your_password = 0x7f0a0485;
        public static final int sign_in_forgot_your_password_url = 0x7f0a0487;
        public static final int sign_in_in_progress = 0x7f0a0488;
        public static final int sign_in_legal_link_url = 0x7f0a0489;
        public static final int sign_in_legal_text = 0x7f0a04d2;
        public static final int sign_in_password_hint = 0x7f0a0483;
        public static final int sign_in_password_rule = 0x7f0a04c8;
        public static final int sign_in_title = 0x7f0a0480;
        public static final int sign_out_button = 0x7f0a04a7;
        public static final int sign_out_confirm_message = 0x7f0a04ab;
        public static final int sign_out_confirm_message_with_appstore_installed = 0x7f0a04ac;
        public static final int sign_out_confirm_title = 0x7f0a04aa;
        public static final int sign_out_in_progress = 0x7f0a04a9;
        public static final int sign_out_title = 0x7f0a04a6;
        public static final int sign_out_you_are_signed_in_as = 0x7f0a04a8;
        public static final int signout_progress_message = 0x7f0a0436;
        public static final int snapit = 0x7f0a0411;
        public static final int snapit_help = 0x7f0a0421;
        public static final int snapit_help_title = 0x7f0a0422;
        public static final int snapit_search_report_mismatch_button = 0x7f0a0414;
        public static final int snapit_search_report_mismatch_item_description = 0x7f0a041b;
        public static final int snapit_search_report_mismatch_item_description_with_byline = 0x7f0a0419;
        public static final int snapit_search_report_mismatch_item_description_with_byline_and_shortdesc = 0x7f0a0418;
        public static final int snapit_search_report_mismatch_item_description_with_shortdesc = 0x7f0a041a;
        public static final int snapit_search_report_mismatch_mail_body = 0x7f0a0417;
        public static final int snapit_search_report_mismatch_mail_recipient = 0x7f0a0415;
        public static final int snapit_search_report_mismatch_mail_subject = 0x7f0a0416;
        public static final int snapit_search_report_mismatch_prompt = 0x7f0a0413;
        public static final int snapit_search_result_title_no_result = 0x7f0a041c;
        public static final int snapit_search_result_title_result = 0x7f0a041d;
        public static final int snapit_search_result_title_result_plural = 0x7f0a041e;
        public static final int snapit_search_result_title_searching_for = 0x7f0a041f;
        public static final int snapit_searching_for = 0x7f0a0412;
        public static final int sns_authportal_debug_label = 0x7f0a0124;
        public static final int sns_detail_webpage = 0x7f0a0424;
        public static final int sns_detail_webpage_debug_label = 0x7f0a0123;
        public static final int sns_dispatch_page = 0x7f0a0426;
        public static final int sns_dp_block_discount = 0x7f0a042c;
        public static final int sns_dp_block_ppu = 0x7f0a042b;
        public static final int sns_dp_block_price = 0x7f0a042d;
        public static final int sns_dp_block_save = 0x7f0a042a;
        public static final int sns_dp_block_title = 0x7f0a0428;
        public static final int sns_dp_button_prefix = 0x7f0a0429;
        public static final int sns_dp_subscribe_button = 0x7f0a042e;
        public static final int sns_loading_dialog_title = 0x7f0a042f;
        public static final int sns_mys_page = 0x7f0a0425;
        public static final int sns_mys_page_debug_label = 0x7f0a0125;
        public static final int sso_privacy_notice = 0x7f0a048f;
        public static final int switch_off = 0x7f0a03cf;
        public static final int switch_on = 0x7f0a03ce;
        public static final int udp_debug_password_label = 0x7f0a012f;
        public static final int udp_debug_setting_title = 0x7f0a012c;
        public static final int udp_debug_url_label = 0x7f0a012d;
        public static final int udp_debug_user_name_label = 0x7f0a012e;
        public static final int undo = 0x7f0a026c;
        public static final int upgrade_amazon_appstore_asin = 0x7f0a0465;
        public static final int upgrade_google_play_url = 2131362913;
        public static final int upgrade_no_thanks = 2131362906;
        public static final int upgrade_notification_dialog_message = 2131362904;
        public static final int upgrade_remind_me_later = 2131362905;
        public static final int variations_not_available_in_dimen_x_selection_y = 2131362871;
        public static final int variations_not_available_with_selected_options = 2131362872;
        public static final int web_cart_page = 2131362866;
        public static final int web_check_out = 2131362880;
        public static final int web_view_loading = 2131362663;
        public static final int weinre_debug_explanation = 2131362143;
        public static final int weinre_debug_status = 2131362139;
        public static final int weinre_server_host = 2131362140;
        public static final int weinre_server_port = 2131362141;
        public static final int wishlist_add_dialog_title = 2131362583;
        public static final int wishlist_added_to_wishlist = 2131362580;
        public static final int wishlist_adding_to_wishlist = 2131362579;
        public static final int wishlist_debug_setting_title = 2131362097;
        public static final int wishlist_default_title = 2131362581;
        public static final int wishlist_getting_lists = 2131362582;
        public static final int wishlist_page_debug_url_label = 2131362098;
        public static final int wishlist_web_page_url = 2131362873;
        public static final int ya_advertising_preferences_title = 2131362802;
        public static final int ya_copy_order_number_failed = 2131362801;
        public static final int ya_my_point_summary = 2131362604;
        public static final int ya_points_about_title = 2131362607;
        public static final int ya_points_title = 2131362603;
        public static final int ya_shipment_tracking = 2131362602;
        public static final int ya_sign_in_to_view_points_summary = 2131362606;
        public static final int ya_site_email_pref_button = 2131362600;
        public static final int ya_site_email_pref_title = 2131362800;
        public static final int ya_site_email_pref_url = 2131362601;
        public static final int ya_view_points_summary_and_learn_about_points = 2131362605;
        public static final int yes = 2131362413;
        public static final int your_account_web_page_url = 2131362919;
        public static final int your_orders_web_page_url = 2131362921;
        public static final int youraccount = 2131362596;
        public static final int youraccount_account_settings = 2131362598;
        public static final int youraccount_ad_preference_button = 2131362798;
        public static final int youraccount_one_click_button = 2131362599;
        public static final int youraccount_signin_title = 2131362799;
        public static final int youraccount_view_modify_track_or_cancel_an_order = 2131362797;
        public static final int youraccount_your_orders = 2131362597;
    }

    public static final class integer {
        public static final int animation_default_duration = 2131492912;
        public static final int config_HomePromoAdSizeHeight = 2131492872;
        public static final int config_HomePromoAdSizeWidth = 2131492871;
        public static final int config_HomePromoAspectRatioHeight = 2131492870;
        public static final int config_HomePromoAspectRatioWidth = 2131492869;
        public static final int config_connect_time_de_de = 2131492874;
        public static final int config_connect_time_en_ca = 2131492877;
        public static final int config_connect_time_en_gb = 2131492880;
        public static final int config_connect_time_en_in = 2131492883;
        public static final int config_connect_time_en_us = 2131492886;
        public static final int config_connect_time_es_es = 2131492889;
        public static final int config_connect_time_fr_ca = 2131492892;
        public static final int config_connect_time_fr_fr = 2131492895;
        public static final int config_connect_time_it_it = 2131492898;
        public static final int config_connect_time_ja_jp = 2131492901;
        public static final int config_connect_time_zh_cn = 2131492904;
        public static final int config_maskLocaleKeyboardHiddenLayoutDirection = 2131492867;
        public static final int config_maskLocaleOrientationKeyboardHiddenLayoutDirection = 2131492864;
        public static final int config_maskLocaleOrientationKeyboardHiddenLayoutDirectionScreenSize = 2131492868;
        public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirection = 2131492865;
        public static final int config_maskLocaleOrientationLayoutDirection = 2131492866;
        public static final int config_read_time_de_de = 2131492875;
        public static final int config_read_time_en_ca = 2131492878;
        public static final int config_read_time_en_gb = 2131492881;
        public static final int config_read_time_en_in = 2131492884;
        public static final int config_read_time_en_us = 2131492887;
        public static final int config_read_time_es_es = 2131492890;
        public static final int config_read_time_fr_ca = 2131492893;
        public static final int config_read_time_fr_fr = 2131492896;
        public static final int config_read_time_it_it = 2131492899;
        public static final int config_read_time_ja_jp = 2131492902;
        public static final int config_read_time_zh_cn = 2131492905;
        public static final int config_wait_time_de_de = 2131492873;
        public static final int config_wait_time_en_ca = 2131492876;
        public static final int config_wait_time_en_gb = 2131492879;
        public static final int config_wait_time_en_in = 2131492882;
        public static final int config_wait_time_en_us = 2131492885;
        public static final int config_wait_time_es_es = 2131492888;
        public static final int config_wait_time_fr_ca = 2131492891;
        public static final int config_wait_time_fr_fr = 2131492894;
        public static final int config_wait_time_it_it = 2131492897;
        public static final int config_wait_time_ja_jp = 2131492900;
        public static final int config_wait_time_zh_cn = 2131492903;
        public static final int error_dialog_msg_weight_landscape = 2131492908;
        public static final int error_dialog_positive_button_weight_landscape = 2131492909;
        public static final int text_min_lines_buy_button = 2131492907;
        public static final int web_debug_settings_checkbox_weight = 2131492911;
        public static final int web_debug_settings_feature_name_weight = 2131492910;
        public static final int weinre_server_default_port = 2131492906;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int action_bar_cart = 2130903041;
        public static final int action_bar_cart_v2 = 2130903042;
        public static final int action_bar_custom = 2130903043;
        public static final int action_bar_custom_v2 = 2130903044;
        public static final int action_bar_feature_menu_divider = 2130903045;
        public static final int action_bar_feature_menu_item = 2130903046;
        public static final int action_bar_separator = 2130903047;
        public static final int age_verification_view = 2130903048;
        public static final int aiv_settings = 2130903049;
        public static final int amazon_error_box = 2130903050;
        public static final int amazon_image_view_thumbnail = 2130903051;
        public static final int amazon_logo = 2130903052;
        public static final int amazonpoints = 2130903053;
        public static final int amazonpoints_link_button = 2130903054;
        public static final int amazonpoints_summary_row = 2130903055;
        public static final int apwebviewlayout = 2130903056;
        public static final int barcode_search_first_try_help = 2130903057;
        public static final int barcode_search_results_view_footer_progressbar_row = 2130903058;
        public static final int barcode_search_results_view_no_match_row = 2130903059;
        public static final int bottom_toolbar = 2130903060;
        public static final int buy_box = 2130903061;
        public static final int buy_box_price_row = 2130903062;
        public static final int buy_button_view = 2130903063;
        public static final int cart = 2130903064;
        public static final int cart_item = 2130903065;
        public static final int cart_v2 = 2130903066;
        public static final int category_browse_item = 2130903067;
        public static final int category_browse_main_page = 2130903068;
        public static final int category_browse_sub_page = 2130903069;
        public static final int category_browse_top_product_item = 2130903070;
        public static final int cont_scan = 2130903071;
        public static final int contact_us_root = 2130903072;
        public static final int country_item = 2130903073;
        public static final int create_new_account = 2130903074;
        public static final int customer_review = 2130903075;
        public static final int customer_review_details = 2130903076;
        public static final int customer_reviews_header = 2130903077;
        public static final int customer_reviews_histogram = 2130903078;
        public static final int cvsd_bubble_button = 2130903079;
        public static final int cvsd_list_item = 2130903080;
        public static final int cvsd_map = 2130903081;
        public static final int cvsd_refinement_option_item = 2130903082;
        public static final int cvsd_search_by_address_dialog_content = 2130903083;
        public static final int cvsd_search_by_landmark_dialog_content = 2130903084;
        public static final int cvsd_search_by_zip_dialog_content = 2130903085;
        public static final int deal_item_row = 2130903086;
        public static final int deal_legal_header = 2130903087;
        public static final int deal_no_lighting_deal = 2130903088;
        public static final int deal_slot = 2130903089;
        public static final int deals_landing_view = 2130903090;
        public static final int debug_settings_view = 2130903091;
        public static final int debug_switch_native_vs_html_row = 2130903092;
        public static final int detail_view = 2130903093;
        public static final int dp_track_listing_disc_title = 2130903094;
        public static final int dp_track_listing_item = 2130903095;
        public static final int eula = 2130903096;
        public static final int gno_drawer = 2130903097;
        public static final int gno_drawer_item_cart = 2130903098;
        public static final int gno_drawer_item_flag = 2130903099;
        public static final int gno_drawer_item_group_icon = 2130903100;
        public static final int gno_drawer_item_simple = 2130903101;
        public static final int gno_drawer_item_sub_header = 2130903102;
        public static final int gno_drawer_item_sub_item = 2130903103;
        public static final int help_atoz_guarantee = 2130903104;
        public static final int help_fba = 2130903105;
        public static final int help_root = 2130903106;
        public static final int help_shipping_and_delivery = 2130903107;
        public static final int help_shipping_and_delivery_no_free_super_saver_shipping = 2130903108;
        public static final int help_shopping_and_ordering = 2130903109;
        public static final int help_subscribe_and_save_ordering = 2130903110;
        public static final int help_subscribe_and_save_subscription = 2130903111;
        public static final int help_using_amazon_remembers_deprecated = 2130903112;
        public static final int help_viewing_and_changing_orders = 2130903113;
        public static final int help_with_barcode_scans = 2130903114;
        public static final int help_your_account_and_settings = 2130903115;
        public static final int help_your_account_and_settings_no_prime = 2130903116;
        public static final int history_item_row = 2130903117;
        public static final int history_list_view = 2130903118;
        public static final int home = 2130903119;
        public static final int home_shoveler_item_view = 2130903120;
        public static final int home_shoveler_view = 2130903121;
        public static final int home_v2 = 2130903122;
        public static final int html_sandbox_debug_settings = 2130903123;
        public static final int info = 2130903124;
        public static final int interstitial_cart = 2130903125;
        public static final int interstitial_cart_item = 2130903126;
        public static final int item_price_block = 2130903127;
        public static final int item_row = 2130903128;
        public static final int item_simple_price_block = 2130903129;
        public static final int item_title_block = 2130903130;
        public static final int item_title_price_block = 2130903131;
        public static final int list_results_view = 2130903132;
        public static final int loading_indicator = 2130903133;
        public static final int loading_progress_footer = 2130903134;
        public static final int login = 2130903135;
        public static final int logout = 2130903136;
        public static final int marketplace = 2130903137;
        public static final int marketplace_offer = 2130903138;
        public static final int marketplace_offer_details = 2130903139;
        public static final int marketplace_offers_list = 2130903140;
        public static final int mash_api_test = 2130903141;
        public static final int mshop_snapit_help = 2130903142;
        public static final int notification_setting = 2130903143;
        public static final int notification_setting_item = 2130903144;
        public static final int notification_setting_list_view_header = 2130903145;
        public static final int notifications_setting_block = 2130903146;
        public static final int oneclick_settings = 2130903147;
        public static final int oneclick_settings_payment_method_header = 2130903148;
        public static final int oneclick_settings_shipping_payment_method = 2130903149;
        public static final int oneclick_settings_shipping_payment_method_header = 2130903150;
        public static final int opl_add_new_address = 2130903151;
        public static final int opl_add_new_cn_domestic_address = 2130903152;
        public static final int opl_add_new_credit_card = 2130903153;
        public static final int opl_add_new_direct_debit = 2130903154;
        public static final int opl_add_new_jp_domestic_address = 2130903155;
        public static final int opl_change_cvsd_recipient_name = 2130903156;
        public static final int opl_delivery_instruction = 2130903157;
        public static final int opl_editable_item = 2130903158;
        public static final int opl_gift_card_promo_code = 2130903159;
        public static final int opl_gift_options = 2130903160;
        public static final int opl_gift_options_item = 2130903161;
        public static final int opl_invoice_title = 2130903162;
        public static final int opl_new_address_authorization = 2130903163;
        public static final int opl_new_address_source = 2130903164;
        public static final int opl_order_confirmation = 2130903165;
        public static final int opl_order_confirmation_item_selection = 2130903166;
        public static final int opl_payment_method_block = 2130903167;
        public static final int opl_review_order = 2130903168;
        public static final int opl_review_order_item = 2130903169;
        public static final int opl_review_order_shipment = 2130903170;
        public static final int opl_review_order_v2 = 2130903171;
        public static final int opl_single_payment_method_info_details_view = 2130903172;
        public static final int option_with_radiobutton = 2130903173;
        public static final int order_summary_separator = 2130903174;
        public static final int order_summary_standard_row = 2130903175;
        public static final int order_summary_total_row = 2130903176;
        public static final int photo_capture_button_layout = 2130903177;
        public static final int photo_capture_view = 2130903178;
        public static final int picker_add_link = 2130903179;
        public static final int picker_error_text = 2130903180;
        public static final int picker_item = 2130903181;
        public static final int picker_view_header = 2130903182;
        public static final int prime_upsell_debug_settings = 2130903183;
        public static final int product_details = 2130903184;
        public static final int product_images = 2130903185;
        public static final int product_more_details = 2130903186;
        public static final int product_more_details_header = 2130903187;
        public static final int product_warning = 2130903188;
        public static final int progress_bar = 2130903189;
        public static final int recs_explanation = 2130903190;
        public static final int recs_item_view = 2130903191;
        public static final int recs_results_view = 2130903192;
        public static final int resolve_list_item = 2130903193;
        public static final int saved_item = 2130903194;
        public static final int search_bar = 2130903195;
        public static final int search_dropdown_item = 2130903196;
        public static final int search_entry_bar = 2130903197;
        public static final int search_entry_bar_v2 = 2130903198;
        public static final int search_entry_view = 2130903199;
        public static final int search_entry_view_v2 = 2130903200;
        public static final int search_entry_view_web = 2130903201;
        public static final int search_entry_view_web_v2 = 2130903202;
        public static final int search_item_row_with_two_result = 2130903203;
        public static final int search_refine_group_view = 2130903204;
        public static final int search_refine_item = 2130903205;
        public static final int search_refinement_spinner = 2130903206;
        public static final int search_refinements_header = 2130903207;
        public static final int search_results_footer = 2130903208;
        public static final int search_results_header = 2130903209;
        public static final int search_results_item_for_two_columns = 2130903210;
        public static final int search_results_item_row = 2130903211;
        public static final int search_results_no_match_view = 2130903212;
        public static final int search_results_search_bar_header = 2130903213;
        public static final int search_results_title = 2130903214;
        public static final int search_results_view_research_row = 2130903215;
        public static final int search_results_view_title_row = 2130903216;
        public static final int select_dialog_item = 2130903217;
        public static final int separator = 2130903218;
        public static final int show_price_block = 2130903219;
        public static final int similar_item_view = 2130903220;
        public static final int snap_it_more_view = 2130903221;
        public static final int snapit_photo_preview = 2130903222;
        public static final int snapit_search_results_view_report_bad_match_row = 2130903223;
        public static final int splash_screen = 2130903224;
        public static final int sso_debug_settings = 2130903225;
        public static final int sso_splash_screen = 2130903226;
        public static final int standard_view_with_text_content = 2130903227;
        public static final int thumbnail = 2130903228;
        public static final int upgrade_dialog = 2130903229;
        public static final int upgrade_notification_dialog = 2130903230;
        public static final int variation = 2130903231;
        public static final int variation_filters = 2130903232;
        public static final int variation_item = 2130903233;
        public static final int variations_button = 2130903234;
        public static final int vertical_separator = 2130903235;
        public static final int vertical_separator_with_padding = 2130903236;
        public static final int web_debug_settings = 2130903237;
        public static final int web_debug_settings_entry = 2130903238;
        public static final int weinre_debug_settings = 2130903239;
        public static final int wishlist_chooser_item = 2130903240;
        public static final int ya_cancel_items = 2130903241;
        public static final int ya_cancel_items_item = 2130903242;
        public static final int ya_cancelled_order = 2130903243;
        public static final int ya_new_shipping_speed = 2130903244;
        public static final int ya_order_summaries_list = 2130903245;
        public static final int ya_order_summary = 2130903246;
        public static final int ya_order_summary_item_line = 2130903247;
        public static final int ya_order_summary_sublist = 2130903248;
        public static final int ya_track_shipment = 2130903249;
        public static final int ya_track_shipment_line = 2130903250;
        public static final int ya_view_order = 2130903251;
        public static final int ya_view_order_shipment = 2130903252;
        public static final int ya_view_order_shipment_item = 2130903253;
        public static final int youraccount = 2130903254;
    }

    public static final class id {
        public static final int about_build = 2131165240;
        public static final int about_copyright = 2131165241;
        public static final int about_description = 2131165238;
        public static final int about_legal_information_button = 2131165242;
        public static final int about_version = 2131165239;
        public static final int account_email_phone_number_rbtn = 2131165924;
        public static final int account_email_rbtn = 2131165923;
        public static final int account_phone_number_option = 2131165921;
        public static final int account_phone_number_option_rgrpbtn = 2131165922;
        public static final int account_weblab_rbtn = 2131165925;
        public static final int action_bar_burger = 2131165255;
        public static final int action_bar_burger_icon = 2131165256;
        public static final int action_bar_cart = 2131165244;
        public static final int action_bar_cart_count = 2131165246;
        public static final int action_bar_cart_image = 2131165245;
        public static final int action_bar_home = 2131165249;
        public static final int action_bar_home_arrow = 2131165251;
        public static final int action_bar_home_logo = 2131165250;
        public static final int action_bar_itself = 2131165248;
        public static final int action_bar_search = 2131165252;
        public static final int action_bar_separator = 2131165257;
        public static final int action_bar_separator_image = 2131165258;
        public static final int action_bar_view = 2131165247;
        public static final int ad_backup_image = 2131165735;
        public static final int ad_top_backup_image = 2131165432;
        public static final int add_on_detailed_message = 2131165624;
        public static final int add_on_detailed_message_block_separator = 2131165625;
        public static final int add_on_prominent_message = 2131165632;
        public static final int age_verification_continue = 2131165268;
        public static final int amazon_image_view_thumbnail = 2131165277;
        public static final int amazon_logo = 2131165278;
        public static final int amazon_logo_stub = 2131165612;
        public static final int amazon_webview = 2131165235;
        public static final int amazon_webview_container = 2131165237;
        public static final int amazon_webview_progress_bar_container = 2131165236;
        public static final int amazonpoints_about = 2131165283;
        public static final int amazonpoints_about_title = 2131165284;
        public static final int amazonpoints_sign_in_to_check_points = 2131165281;
        public static final int amazonpoints_summary = 2131165279;
        public static final int amazonpoints_summary_row_amount = 2131165286;
        public static final int amazonpoints_summary_row_name = 2131165285;
        public static final int amazonpoints_summary_table = 2131165282;
        public static final int amazonpoints_summary_title = 2131165280;
        public static final int apimageview = 2131165289;
        public static final int apparentlayout = 2131165287;
        public static final int application_id = 2131165450;
        public static final int approgressbar = 2131165290;
        public static final int sns_price_label=0x7f070287;
        public static final int sns_price_block_price_row=0x7f070286;
        public static final int time_remaining=0x7f07027f;
        public static final int start_or_end_at=0x7f0700e2;
        public static final int total_available=0x7f0700ec;
        public static final int variational_item_desc=0x7f0700ee;
        public static final int term_and_use=0x7f0700ef;
        public static final int variation_filters=0x7f0702f5;
        public static final int variation_dimensions=0x7f0702f8;
        public static final int sso_non_auth_force_sign_in_rgrpbtn=0x7f0702dd;
        public static final int sso_sign_in_normal_rbtn=0x7f0702de;
        public static final int sso_sign_in_force_rbtn=0x7f0702df;
        public static final int sso_sign_in_weblab_rbtn=0x7f0702e0;
        public static final int sso_saving_settings_btn=0x7f0702dc;
        public static final int sso_splash_logo=0x7f0702e6;
        public static final int sso_welcome=0x7f0702e7;
        public static final int sso_continue=0x7f0702e8;
        public static final int sso_not_the_user=0x7f0702e9;
        public static final int sso_use_different_account=0x7f0702ea;
        public static final int sso_conditions_of_use=0x7f0702eb;
        public static final int sso_privacy_notice=0x7f0702ec;
        public static final int upgrade_dialog_message=0x7f0702ef;
        public static final int upgrade_now=0x7f0702f0;
        public static final int upgrade_notification_dialog_message=0x7f0702f1;
        public static final int splash_screen_image=0x7f0702db;
        public static final int your_account_debug_environment_setting=0x7f07030f;
        public static final int your_account_url_label=0x7f070310;
        public static final int your_account_url_edit_text=0x7f070311;
        public static final int your_orders_url_label=0x7f070312;
        public static final int your_orders_url_edit_text=0x7f070313;
        public static final int wishlist_url_edit_text=0x7f07030a;
        public static final int weinre_debug_settings_button=0x7f07031d;
        public static final int sso_check_login_url_radio_group=0x7f070103;
        public static final int sso_check_login_url_edit_text_label=0x7f070102;
        public static final int web_debug_settings_item_feature_name=0x7f07010d;
        public static final int web_debug_settings_item_use_native=0x7f07010e;
        public static final int web_debug_settings_item_use_html=0x7f07010f;
        public static final int web_debug_settings_item_use_weblab=0x7f070110;
        public static final int you_are_signed_in_as_label=0x7f0701a7;
        public static final int standard_view_with_text_content_text=0x7f0702ed;
        public static final int udp_url_edit_text=0x7f070301;
        public static final int udp_user_name_edit_text=0x7f070302;
        public static final int udp_user_password_edit_text=0x7f070303;
        public static final int weinre_debug_explanation=0x7f070321;
        public static final int weinre_debug_status=0x7f070322;
        public static final int weinre_debug_checkbox=0x7f070323;
        public static final int weinre_server_host_edit_text=0x7f070324;
        public static final int weinre_server_port_edit_text=0x7f070325;
        public static final int ya_cancel_items=0x7f070326;
        public static final int ya_order_date=0x7f070327;
        public static final int ya_order_number=0x7f070328;
        public static final int ya_cancel_items_list=0x7f070329;
        public static final int ya_cancel_reason_spinner=0x7f07032a;
        public static final int ya_cancel_items_button=0x7f07032b;
        public static final int ya_cancel_items_item=0x7f07032c;
        public static final int ya_cancel_item_group=0x7f07032d;
        public static final int ya_item_title_and_price=0x7f07032e;
        public static final int ya_item_quantity=0x7f07032f;
        public static final int ya_cancel_checkbox=0x7f070330;
        public static final int ya_continue_button=0x7f070331;
        public static final int ya_ya_button=0x7f070332;
        public static final int ya_order_period_spinner=0x7f070333;
        public static final int ya_no_orders_text=0x7f070334;
        public static final int ya_summaries_sublist_list=0x7f070335;
        public static final int ya_recipient=0x7f070336;
        public static final int ya_order_summary_item_lines=0x7f070337;
        public static final int ya_order_summary_separator=0x7f070339;
        public static final int ya_item_title=0x7f07033a;
        public static final int ya_summary_sublist_header=0x7f07033b;
        public static final int ya_track_shipment=0x7f07033c;
        public static final int ya_view_order_button=0x7f070338;
        public static final int ya_order_summary=0x7f070356;
        public static final int ya_shipment_date=0x7f07033d;
        public static final int ya_destination=0x7f07033e;
        public static final int ya_ship_carrier=0x7f07033f;
        public static final int ya_status=0x7f070341;
        public static final int ya_tracking_number=0x7f070340;
        public static final int ya_track_shipment_lines=0x7f070343;
        public static final int ya_track_shipment_line=0x7f070344;
        public static final int ya_arrival_date=0x7f070342;
        public static final int ya_date=0x7f070345;
        public static final int ya_location=0x7f070347;
        public static final int ya_tracking_status=0x7f070348;
        public static final int ya_time=0x7f070346;
        public static final int ya_order_total=0x7f07034a;
        public static final int ya_view_orde=0x7f070349;
        public static final int ya_view_order=0x7f07035a;
        public static final int ya_recipient_name_container=0x7f07034c;
        public static final int ya_recipient_name=0x7f07034d;
        public static final int ya_ship_to=0x7f07034b;
        public static final int ya_shipping_speed=0x7f07035e;
        public static final int ya_delivery_promise=0x7f07035f;
        public static final int ya_delivery_time=0x7f070360;
        public static final int ya_delivery_instruction=0x7f070361;
        public static final int ya_shipping_option=0x7f070362;
        public static final int ya_item_price=0x7f070363;
        public static final int ya_item_merchant_info=0x7f070364;
        public static final int ya_item_qty=0x7f070365;
        public static final int ya_order_shipments=0x7f07034e;
        public static final int ya_payment_method_header=0x7f07034f;
        public static final int ya_payment_plan_desc=0x7f070350;
        public static final int ya_payment_plan_desc2=0x7f070351;
        public static final int ya_billing_address_group=0x7f070352;
        public static final int ya_billing_address=0x7f070353;
        public static final int ya_gc_promo_code=0x7f070354;
        public static final int ya_payment_information_header=0x7f070355;
        public static final int ya_invoice_information_group=0x7f070357;
        public static final int ya_invoice_information_title=0x7f070358;
        public static final int ya_invoice_information_category=0x7f070359;
        public static final int ya_shipment_label=0x7f07035b;
        public static final int ya_order_shipment_items=0x7f07035d;
        public static final int ya_track_cancel_button=0x7f07035c;
        public static final int youraccount_track_packages=0x7f070366;
        public static final int youraccount_orders_button=0x7f070367;
        public static final int youraccount_one_click_button=0x7f07036a;
        public static final int youraccount_one_click_separator=0x7f07036b;
        public static final int youraccount_account_settings=0x7f070369;
        public static final int youracount_account_setting_group=0x7f070368;
        public static final int youraccount_ad_preference_button=0x7f07036c;
        public static final int youraccount_ad_preference_separator=0x7f07036d;
        public static final int youraccount_amazonpoints_button=0x7f07036f;
        public static final int youraccount_amazonpoints_button_separator=0x7f070370;
        public static final int youracount_signin_group=0x7f070371;
        public static final int youraccount_signin_title=0x7f070372;
        public static final int youraccount_signin_button=0x7f070373;
        public static final int top_product_block=0x7f0700a9;
        public static final int top_product_thumbnail=0x7f0700ad;
        public static final int vine_label=0x7f0700c1;
        public static final int window_title=0x7f070046;
        public static final int warning_title=0x7f07004b;
        public static final int warning=0x7f07004c;
        public static final int wrong_age_title=0x7f07004d;
        public static final int wrong_age=0x7f07004e;
        public static final int title=0x7f0700f9;
    }

    public static final class raw {
        public static final int associate_tag = 2131099648;
        public static final int build_revision = 2131099649;
        public static final int debug = 2131099650;
        public static final int default_locale = 2131099651;
        public static final int distribution = 2131099652;
        public static final int eula = 2131099653;
        public static final int partner_name = 2131099654;
        public static final int share_product_email = 2131099655;
    }

    public static final class drawable {
        public static final int action_bar_amazon_logo=0x7f020000;
        public static final int action_bar_amazon_prime_logo=0x7f020001;
        public static final int action_bar_arrow_down=0x7f020002;
        public static final int action_bar_arrow_up=0x7f020003;
        public static final int action_bar_background=0x7f020004;
        public static final int action_bar_burger=0x7f020005;
        public static final int action_bar_burger_normal=0x7f020006;
        public static final int action_bar_burger_pressed=0x7f020007;
        public static final int action_bar_button_normal=0x7f020008;
        public static final int action_bar_button_selector=0x7f020009;
        public static final int action_bar_cart=0x7f02000a;
        public static final int action_bar_cart_gray_image=0x7f02000b;
        public static final int action_bar_cart_gray_image_normal=0x7f02000c;
        public static final int action_bar_cart_gray_image_pressed=0x7f02000d;
        public static final int action_bar_home_prime=0x7f02000e;
        public static final int action_bar_icon_pressed=0x7f02000f;
        public static final int action_bar_icon_round_corner_pressed=0x7f020010;
        public static final int action_bar_icon_round_corner_selector=0x7f020011;
        public static final int action_bar_icon_selector=0x7f020012;
        public static final int action_bar_mag_glass=0x7f020013;
        public static final int action_bar_mag_glass_normal=0x7f020014;
        public static final int action_bar_mag_glass_pressed=0x7f020015;
        public static final int action_bar_search=0x7f020016;
        public static final int action_bar_separator_drawable=0x7f020017;
        public static final int add_item=0x7f020018;
        public static final int amazon_logo=0x7f020019;
        public static final int amazon_logo_small=0x7f02001a;
        public static final int amzn_icon_android=0x7f02001b;
        public static final int amzn_statsbar_icon=0x7f02001c;
        public static final int amzn_switch_bg=0x7f02001d;
        public static final int amzn_switch_bg_focused=0x7f02001e;
        public static final int amzn_thumb=0x7f02001f;
        public static final int amzn_thumb_activated=0x7f020020;
        public static final int amzn_thumb_disabled=0x7f020021;
        public static final int amzn_thumb_pressed=0x7f020022;
        public static final int android_cvsd_bubble=0x7f020023;
        public static final int android_cvsd_bubble_pressed=0x7f020024;
        public static final int android_cvsd_centeronme=0x7f020025;
        public static final int android_cvsd_pin=0x7f020026;
        public static final int android_menu_cart=0x7f020027;
        public static final int android_menu_cart_new_1=0x7f020028;
        public static final int android_menu_cart_new_10=0x7f020029;
        public static final int android_menu_cart_new_10plus=0x7f02002a;
        public static final int android_menu_cart_new_2=0x7f02002b;
        public static final int android_menu_cart_new_3=0x7f02002c;
        public static final int android_menu_cart_new_4=0x7f02002d;
        public static final int android_menu_cart_new_5=0x7f02002e;
        public static final int android_menu_cart_new_6=0x7f02002f;
        public static final int android_menu_cart_new_7=0x7f020030;
        public static final int android_menu_cart_new_8=0x7f020031;
        public static final int android_menu_cart_new_9=0x7f020032;
        public static final int android_menu_home=0x7f020033;
        public static final int android_menu_more=0x7f020034;
        public static final int android_menu_search=0x7f020035;
        public static final int android_menu_wish_list=0x7f020036;
        public static final int android_menu_your_account=0x7f020037;
        public static final int arrow_down=0x7f020038;
        public static final int arrow_red=0x7f020039;
        public static final int arrow_right=0x7f02003a;
        public static final int arrow_right_addon=0x7f02003b;
        public static final int arrow_right_disabled=0x7f02003c;
        public static final int arrow_right_normal=0x7f02003d;
        public static final int arrow_right_selected=0x7f02003e;
        public static final int arrow_up=0x7f02003f;
        public static final int barcode_help=0x7f020040;
        public static final int btn_all_normal_disable=0x7f020041;
        public static final int btn_default_small_normal_disable=0x7f020053;
        public static final int btn_aui_gold=0x7f020042;
        public static final int btn_aui_gold_disabled=0x7f020043;
        public static final int btn_aui_gold_normal=0x7f020044;
        public static final int btn_aui_gold_pressed=0x7f020045;
        public static final int btn_aui_silver=0x7f020046;
        public static final int btn_aui_silver_disabled=0x7f020047;
        public static final int btn_aui_silver_normal=0x7f020048;
        public static final int btn_aui_silver_pressed=0x7f020049;
        public static final int btn_cart_item=0x7f02004a;
        public static final int btn_cart_normal=0x7f02004b;
        public static final int btn_check_buttonless_on=0x7f02004c;
        public static final int btn_check_off=0x7f02004d;
        public static final int btn_check_off_selected=0x7f02004e;
        public static final int btn_check_on=0x7f02004f;
        public static final int btn_check_on_selected=0x7f020050;
        public static final int btn_default_small=0x7f020051;
        public static final int btn_default_small_normal=0x7f020052;
        public static final int btn_default_small_pressed=0x7f020054;
        public static final int btn_default_small_selected=0x7f020055;
        public static final int btn_disabled=0x7f020056;
        public static final int btn_dropdown=0x7f020057;
        public static final int btn_dropdown_disabled=0x7f020058;
        public static final int btn_dropdown_normal=0x7f020059;
        public static final int btn_dropdown_pressed=0x7f02005a;
        public static final int btn_go_foc_touch=0x7f02005b;
        public static final int btn_gold=0x7f02005c;
        public static final int btn_gold_focused=0x7f02005d;
        public static final int btn_gold_normal=0x7f02005e;
        public static final int btn_gold_pressed=0x7f02005f;
        public static final int btn_gray=0x7f020060;
        public static final int btn_gray_focused=0x7f020061;
        public static final int btn_gray_normal=0x7f020062;
        public static final int btn_gray_pressed=0x7f020063;
        public static final int btn_gray_with_border_normal=0x7f020064;
        public static final int btn_icn_1_click=0x7f020065;
        public static final int btn_icn_arrow=0x7f020066;
        public static final int btn_icn_arrow_disabled=0x7f020067;
        public static final int btn_icn_cart=0x7f020068;
        public static final int btn_icn_share_product=0x7f020069;
        public static final int btn_orange=0x7f02006a;
        public static final int btn_orange_focused=0x7f02006b;
        public static final int btn_orange_normal=0x7f02006c;
        public static final int btn_orange_pressed=0x7f02006d;
        public static final int btn_radio_off=0x7f02006e;
        public static final int btn_radio_off_pressed=0x7f02006f;
        public static final int btn_radio_off_selected=0x7f020070;
        public static final int btn_radio_on=0x7f020071;
        public static final int btn_radio_on_pressed=0x7f020072;
        public static final int btn_radio_on_selected=0x7f020073;
        public static final int btn_snap_it_oval=0x7f020074;
        public static final int btn_taupe=0x7f020075;
        public static final int btn_taupe_focused=0x7f020076;
        public static final int btn_taupe_normal=0x7f020077;
        public static final int btn_taupe_pressed=0x7f020078;
        public static final int btn_variation_focused=0x7f020079;
        public static final int btn_variations=0x7f02007a;
        public static final int btn_white=0x7f02007b;
        public static final int btn_white_focused=0x7f02007c;
        public static final int btn_white_normal=0x7f02007d;
        public static final int btn_white_pressed=0x7f02007e;
        public static final int btn_white_with_border_normal=0x7f02007f;
        public static final int buy_box_background=0x7f020080;
        public static final int carousel_image_background=0x7f020081;
        public static final int checkbox=0x7f020082;
        public static final int divider_horizontal_dark=0x7f020083;
        public static final int edit_text=0x7f020084;
        public static final int edit_text_normal=0x7f020085;
        public static final int empty_notification_text_bg=0x7f020086;
        public static final int error_dialog_background=0x7f020087;
        public static final int error_dialog_placeholder=0x7f020088;
        public static final int giftcard_backup_ad=0x7f020089;
        public static final int gno_arrow_down=0x7f02008a;
        public static final int gno_arrow_up=0x7f02008b;
        public static final int gno_drawer_cart=0x7f02008c;
        public static final int gno_drawer_shadow=0x7f02008d;
        public static final int gno_menu_item_background=0x7f02008e;
        public static final int gno_rectangular_flag=0x7f02008f;
        public static final int goldbox_icon=0x7f020090;
        public static final int home_search_background=0x7f020091;
        public static final int home_search_bar_normal=0x7f020092;
        public static final int home_search_bar_selector=0x7f020093;
        public static final int home_search_barcode_btn=0x7f020094;
        public static final int home_search_left_magnifier=0x7f020095;
        public static final int home_shoveler_left_fading_edge_gradient_background=0x7f020096;
        public static final int home_shoveler_placeholder=0x7f020097;
        public static final int home_shoveler_right_fading_edge_gradient_background=0x7f020098;
        public static final int icon_1_click_notification=0x7f020099;
        public static final int icon_locale_ca=0x7f02009a;
        public static final int icon_locale_de=0x7f02009b;
        public static final int icon_locale_en_gb=0x7f02009c;
        public static final int icon_locale_en_us=0x7f02009d;
        public static final int icon_locale_es=0x7f02009e;
        public static final int icon_locale_fr=0x7f02009f;
        public static final int icon_locale_in=0x7f0200a0;
        public static final int icon_locale_it=0x7f0200a1;
        public static final int icon_locale_ja=0x7f0200a2;
        public static final int icon_locale_zh=0x7f0200a3;
        public static final int icon_offsite=0x7f0200a4;
        public static final int lightning_deal_coming_soon=0x7f0200a5;
        public static final int lower_action_bar=0x7f0200a6;
        public static final int menu_shadow=0x7f0200a7;
        public static final int more_options=0x7f0200a8;
        public static final int more_options_normal=0x7f0200a9;
        public static final int noimage=0x7f0200aa;
        public static final int orange_outline_round_corner=0x7f0200ab;
        public static final int orange_outline_round_corner_selector=0x7f0200ac;
        public static final int orange_outline_round_corner_white_fill=0x7f0200ad;
        public static final int orange_outline_sharp_corner=0x7f0200ae;
        public static final int orange_outline_sharp_corner_selector=0x7f0200af;
        public static final int oval_btn=0x7f0200b0;
        public static final int oval_btn_pressed=0x7f0200b1;
        public static final int photo_capture_bottom_gradient_background=0x7f0200b2;
        public static final int photo_capture_top_gradient_background=0x7f0200b3;
        public static final int promo_defaultslot0=0x7f0200b4;
        public static final int promo_defaultslot1=0x7f0200b5;
        public static final int promo_loading=0x7f0200b6;
        public static final int radio_button=0x7f0200b7;
        public static final int rich_message_block_default=0x7f0200b8;
        public static final int rich_message_normal=0x7f0200b9;
        public static final int rich_message_pressed=0x7f0200ba;
        public static final int rupee_black=0x7f0200bb;
        public static final int rupee_grey=0x7f0200bc;
        public static final int rupee_red=0x7f0200bd;
        public static final int search_bar_mag_glass=0x7f0200be;
        public static final int search_bar_mag_glass_normal=0x7f0200bf;
        public static final int search_bar_mag_glass_pressed=0x7f0200c0;
        public static final int search_edit_text_normal=0x7f0200c1;
        public static final int search_edit_text_selected=0x7f0200c2;
        public static final int search_edit_text_selector=0x7f0200c3;
        public static final int search_go_button_normal=0x7f0200c4;
        public static final int search_go_button_selected=0x7f0200c5;
        public static final int search_go_button_selector=0x7f0200c6;
        public static final int search_spinner=0x7f0200c7;
        public static final int search_suggestion_barcode=0x7f0200c8;
        public static final int search_suggestion_snapit=0x7f0200c9;
        public static final int snapit_camera_btn_rotate=0x7f0200ca;
        public static final int snapit_camera_btn_rotate_pressed=0x7f0200cb;
        public static final int snapit_camera_rotate=0x7f0200cc;
        public static final int snapit_cancel_btn_rotate=0x7f0200cd;
        public static final int snapit_cancel_btn_rotate_pressed=0x7f0200ce;
        public static final int snapit_cancel_rotate=0x7f0200cf;
        public static final int snapit_preview_rotate=0x7f0200d0;
        public static final int snapit_retake_btn_rotate=0x7f0200d1;
        public static final int snapit_retake_btn_rotate_pressed=0x7f0200d2;
        public static final int snapit_retake_rotate=0x7f0200d3;
        public static final int snapit_txt_rotate=0x7f0200d4;
        public static final int snapit_use_btn_rotate=0x7f0200d5;
        public static final int snapit_use_btn_rotate_pressed=0x7f0200d6;
        public static final int snapit_use_rotate=0x7f0200d7;
        public static final int spinner_black_20=0x7f0200d8;
        public static final int splash_logo=0x7f0200d9;
        public static final int star_half=0x7f0200da;
        public static final int star_off=0x7f0200db;
        public static final int star_on=0x7f0200dc;
        public static final int subheader_underline=0x7f0200dd;
        public static final int switch_inner=0x7f0200de;
        public static final int switch_track=0x7f0200df;
        public static final int tab_indicator=0x7f0200e0;
        public static final int tabs_highlight=0x7f0200e1;
        public static final int tabs_normal=0x7f0200e2;
        public static final int tencent_timeline=0x7f0200e3;
        public static final int transparent_drawable=0x7f0200e4;
        public static final int upgrade_dialog_background=0x7f0200e5;
    }

    public static final class dimen {
        /** Padding on the top of the action bar. */
        public static final int action_bar_padding_top = 0x7f0e0046;
        /** Padding on the bottom of the action bar. */
        public static final int action_bar_padding_bottom = 0x7f0e0047;
        /** Padding on the left edge of the action bar. */
        public static final int action_bar_padding_left = 0x7f0e0048;
        /** Padding on the right edge of the action bar. */
        public static final int action_bar_padding_right = 0x7f0e0049;
        public static final int action_bar_icon_padding = 0x7f0e004a;
        /** Action Bar icon margin */
        public static final int action_bar_icon_margin = 0x7f0e004b;
        public static final int title_pading_left_right = 0x7f0e004c;
        public static final int title_pading_top_bottom = 0x7f0e004d;
        public static final int cart_number_padding_left = 0x7f0e004e;
        public static final int cart_number_padding_bottom = 0x7f0e004f;
        public static final int cart_number_padding_left_v2 = 0x7f0e0050;
        public static final int cart_number_padding_bottom_v2 = 0x7f0e0052;
        public static final int cart_number_padding_left_three_digits = 0x7f0e0051;
        public static final int cart_number_padding_bottom_two_digits = 0x7f0e0053;
        public static final int cart_number_padding_bottom_three_digits = 0x7f0e0054;
        public static final int feature_menu_item_padding = 0x7f0e0055;
        public static final int feature_menu_divider_height = 0x7f0e0056;
        /** Logo margin right */
        public static final int action_bar_logo_margin_right = 0x7f0e0057;
        /** Logo margin top and bottom. */
        public static final int action_bar_logo_margin_top_bottom = 0x7f0e0058;
        public static final int action_bar_arrow_padding_bottom = 0x7f0e0059;
        public static final int a9_barcode_scanit_overlay_view_instructional_text_padding = 0x7f0e005a;
        public static final int about_padding_top_bottom = 0x7f0e005b;
        public static final int ad_layout_height = 0x7f0e005c;
        public static final int ad_layout_width = 0x7f0e005d;
        public static final int search_layer_list_top_pdding = 0x7f0e005e;
        public static final int search_layer_list_left_pdding = 0x7f0e005f;
        public static final int search_layer_list_right_pdding = 0x7f0e0060;
        public static final int search_layer_list_bottom_pdding = 0x7f0e0061;
        public static final int search_bar_plate_height = 0x7f0e0062;
        public static final int search_bar_top_layer_offset = 0x7f0e0063;
        public static final int search_bar_middle_layer_offset = 0x7f0e0064;
        public static final int search_bar_top_layer_corner_radius = 0x7f0e0065;
        public static final int category_browse_subitem_padding_left = 0x7f0e0077;
        public static final int category_browse_top_product_padding_top = 0x7f0e0078;
        public static final int category_browse_top_product_padding_bottom = 0x7f0e0079;
        public static final int category_browse_top_product_max_image_dimension = 0x7f0e007a;
        public static final int category_browse_item_padding_top = 0x7f0e007b;
        public static final int category_browse_item_padding_bottom = 0x7f0e007c;
        public static final int category_browse_product_gallery_fadingEdge = 0x7f0e007d;
        public static final int category_browse_search_bar_padding = 0x7f0e007e;
        public static final int subtitle_margin_top = 0x7f0e007f;
        public static final int subheader_text_size = 0x7f0e0080;
        public static final int subheader_text_padding_right = 0x7f0e0081;
        public static final int empty_notification_text_border_width = 0x7f0e0082;
        public static final int empty_notification_text_corner_radius = 0x7f0e0083;
        public static final int switch_thumb_margin = 0x7f0e0084;
        public static final int switch_thumbtext_padding = 0x7f0e0085;
        public static final int switch_max_width = 0x7f0e0086;
        public static final int switch_padding = 0x7f0e0087;
        public static final int item_row_right_margin = 0x7f0e0088;
        public static final int cart_separator_height = 0x7f0e0089;
        public static final int product_gallery_images_padding = 0x7f0e008b;
        public static final int photo_view_right_button_margin = 0x7f0e008d;
        public static final int photo_view_inter_button_margin = 0x7f0e008e;
        public static final int resolve_list_item_padding_left = 0x7f0e008f;
        public static final int resolve_list_item_padding_right = 0x7f0e0090;
        public static final int resolve_list_item_app_name_padding_left = 0x7f0e0091;
        public static final int rich_message_icon_dimension = 0x7f0e0092;
        public static final int rich_message_bullet_width = 0x7f0e0093;
        public static final int rich_message_seperator_height = 0x7f0e0094;
        public static final int item_badge_padding_left = 0x7f0e0095;
        public static final int login_email_edit_margin_left = 0x7f0e0096;
        public static final int login_password_edit_margin_left = 0x7f0e0097;
        public static final int login_show_password_margin_left = 0x7f0e0098;
        public static final int orange_outline_stroke_width = 0x7f0e0099;
        public static final int amazon_corner_radius = 0x7f0e009a;
        public static final int outline_strock_width = 0x7f0e009b;
        public static final int bottom_toolbar_height = 0x7f0e009c;
        public static final int bottom_toolbar_outline_stroke_width = 0x7f0e009d;
        public static final int carousel_list_item_underline_height = 0x7f0e009e;
        public static final int carousel_list_fading_edge_length = 0x7f0e009f;
        public static final int opl_promo_code_size = 0x7f0e00a0;
        public static final int opl_promo_code_warning_message_size = 0x7f0e00a1;
        public static final int sso_splash_logo_top_height = 0x7f0e00a2;
        public static final int sso_splash_logo_bottom_height = 0x7f0e00a3;
        public static final int sso_splash_vertical_padding = 0x7f0e00a4;
        public static final int sso_splash_padding = 0x7f0e00a5;
        public static final int sso_splash_screen_larger_text_size = 0x7f0e00d6;
        public static final int sso_splash_screen_text_size = 0x7f0e00d7;
        public static final int sso_splash_screen_smaller_text_size = 0x7f0e00d8;
        public static final int gno_menu_item_padding_left_right = 0x7f0e00a6;
        public static final int gno_menu_item_padding_left_depth = 0x7f0e00a7;
        public static final int gno_menu_item_vertical_divider_width = 0x7f0e00a8;
        public static final int gno_menu_item_vertical_divider_height = 0x7f0e00a9;
        public static final int gno_menu_item_height = 0x7f0e00aa;
        public static final int gno_menu_sub_header_height = 0x7f0e00ab;
        public static final int gno_menu_width = 0x7f0e00ac;
        public static final int gno_menu_item_text_size = 0x7f0e00d9;
        public static final int gno_menu_sub_header_text_size = 0x7f0e00da;
        public static final int gno_category_browse_shop_by_size = 0x7f0e00db;
        public static final int gno_category_browse_department_size = 0x7f0e00dc;
        public static final int gno_menu_divider_height = 0x7f0e00ad;
        public static final int gno_menu_group_arrow_icon_margin_right = 0x7f0e00ae;
        public static final int gno_menu_group_arrow_icon_margin_left = 0x7f0e00af;
        public static final int upgrade_dialog_button_height = 0x7f0e00b0;
        public static final int upgrade_dialog_layout_margin = 0x7f0e00b1;
        public static final int upgrade_dialog_view_margin_top_bottom = 0x7f0e00b2;
        public static final int upgrade_dialog_view_margin_left_right = 0x7f0e00b3;
        public static final int upgrade_dialog_title_text_size = 0x7f0e00b4;
        public static final int upgrade_dialog_message_text_size = 0x7f0e00b5;
        public static final int upgrade_dialog_button_text_size = 0x7f0e00b6;
        public static final int action_bar_burger_touchable_width = 0x7f0e00b7;
        public static final int action_bar_burger_touchable_height = 0x7f0e00b8;
        public static final int action_bar_burger_padding_left = 0x7f0e00b9;
        public static final int action_bar_burger_padding_top = 0x7f0e00ba;
        public static final int action_bar_height = 0x7f0e00bb;
        public static final int action_bar_cart_padding_right = 0x7f0e00bc;
        public static final int action_bar_icon_border_width = 0x7f0e00bd;
        public static final int action_bar_button_border_width = 0x7f0e00be;
        public static final int action_bar_button_padding_top_bottom = 0x7f0e00bf;
        public static final int action_bar_button_padding_left_right = 0x7f0e00c0;
        public static final int action_bar_button_border_corner_radius = 0x7f0e00c1;
        public static final int action_bar_button_corner_radius = 0x7f0e00c2;
        public static final int button_fullscreen_padding = 0x7f0e00c3;
        public static final int button_fullscreen_corner_radius = 0x7f0e00c4;
        public static final int buy_box_add_button_text_size = 0x7f0e00c5;
        public static final int recommendations_button_text_size = 0x7f0e00c6;
        public static final int scanit_help_text_font_size = 0x7f0e00c7;
        public static final int scanit_description_text_font_size = 0x7f0e00c8;
        public static final int scanit_bottom_description_text_font_size = 0x7f0e00c9;
        public static final int action_bar_cart_text_size = 0x7f0e00cb;
        public static final int action_bar_cart_larger_text_size = 0x7f0e00ca;
        public static final int action_bar_cart_smaller_text_size = 0x7f0e00cc;
        public static final int cvsd_list_item_text_size = 0x7f0e00d4;
        public static final int dialog_item_text_size = 0x7f0e00d5;
        public static final int search_bar_text_size = 0x7f0e00d2;
        public static final int cvsd_dialog_title_text_size = 0x7f0e0034;
        public static final int category_browse_item_text_size = 0x7f0e00cf;
        public static final int category_browse_shop_by_size = 0x7f0e00d0;
        public static final int category_browse_department_size = 0x7f0e00d1;
        public static final int notification_settings_header_text_size = 0x7f0e00d3;
        public static final int page_title_text_size = 0x7f0e00dd;
        public static final int sns_detail_price_label_margin = 0x7f0e006a;
        public static final int search_go_button_text_size = 0x7f0e00cd;
        public static final int body_font_size = 0x7f0e008c;
        public static final int item_row_height = 0x7f0e0021;
        public static final int tab_height = 0x7f0e0022;
        public static final int product_images_height = 0x7f0e0023;
        public static final int product_images_spacing = 0x7f0e0024;
        public static final int product_detals_similar_item_max_image_dimension = 0x7f0e0025;
        public static final int product_details_similar_item_scroll_view_height = 0x7f0e0026;
        public static final int marketplace_offer_details_header_height = 0x7f0e0027;
        public static final int buy_box_spacing = 0x7f0e002c;
        public static final int padding_icon_selector_right = 0x7f0e000d;
        public static final int padding_cart_button_gap = 0x7f0e000e;
        public static final int padding_triple = 0x7f0e000f;
        public static final int home_footer_links_text_size = 0x7f0e0013;
        public static final int home_promo_slot_image_view_height = 0x7f0e0014;
        public static final int home_promo_slot_top_bottom_margin = 0x7f0e0015;
        public static final int home_search_bar_padding_top = 0x7f0e0016;
        public static final int home_search_bar_padding_bottom = 0x7f0e0017;
        public static final int home_shoveler_item_text_size = 0x7f0e0018;
        public static final int home_shoveler_view_bottom_fading_edge_width = 0x7f0e0019;
        public static final int home_shoveler_view_top_fading_edge_width = 0x7f0e001a;
        public static final int home_shoveler_empty_place_holder_max_dimension = 0x7f0e001b;
        public static final int fading_edge_length = 0x7f0e0010;
        public static final int home_subheader_text_size = 0x7f0e0011;
        public static final int home_subheader_right_text_size = 0x7f0e0012;
        public static final int padding = 0x7f0e0006;
        public static final int padding_zero = 0x7f0e0005;
        public static final int padding_extra_small = 0x7f0e0009;
        public static final int padding_small = 0x7f0e0008;
        public static final int padding_medium = 0x7f0e0007;
        public static final int padding_smallest = 0x7f0e000a;
        public static final int padding_one_and_a_half = 0x7f0e000b;
        public static final int padding_double = 0x7f0e000c;
        public static final int separator_height = 0x7f0e0002;
        public static final int separator_height_double = 0x7f0e0003;
        public static final int separator_height_extra = 0x7f0e0004;
        public static final int text_size_large = 0x7f0e00de;
        public static final int text_size_larger = 0x7f0e00df;
        public static final int text_big = 0x7f0e0001;
        public static final int text_small = 0x7f0e0000;
        public static final int shop_by_department_height = 0x7f0e006c;
        public static final int shop_by_department_extra_width = 0x7f0e006d;
        public static final int shop_by_department_padding_top = 0x7f0e006e;
        public static final int shop_by_department_padding_bottom = 0x7f0e006f;
        public static final int shop_by_department_padding_left = 0x7f0e0070;
        public static final int shop_by_department_button_min_width = 0x7f0e0071;
        public static final int shop_by_department_text_padding_left = 0x7f0e0072;
        public static final int shop_by_department_text_padding_right = 0x7f0e0073;
        public static final int shop_by_department_text_margin_left = 0x7f0e0074;
        public static final int shop_by_department_text_margin_right = 0x7f0e0075;
        public static final int shop_by_department_divider = 0x7f0e0076;
        public static final int sub_title_text_size = 0x7f0e00ce;
        public static final int cart_top_checkout_paddingTop = 0x7f0e0068;
        public static final int deal_claimed_bar_height = 0x7f0e0044;
        public static final int deal_claimed_bar_width = 0x7f0e0045;
        public static final int customer_reviews_histogram_row_padding = 0x7f0e002e;
        public static final int customer_reviews_histogram_cell_padding = 0x7f0e002f;
        public static final int customer_reviews_histogram_bar_width = 0x7f0e0030;
        public static final int customer_reviews_histogram_bar_height = 0x7f0e0031;
        public static final int padding_minus_buy_box_spacing = 0x7f0e002d;
        public static final int home_view_shoveler_view_height = 0x7f0e0032;
        public static final int home_view_shoveler_view_thumbnail_max_dimension = 0x7f0e0033;
        public static final int search_dropdown_item_container_padding_left = 0x7f0e0035;
        public static final int search_dropdown_item_container_padding_right = 0x7f0e0036;
        public static final int search_dropdown_item_icon_width = 0x7f0e0037;
        public static final int search_dropdown_item_icon_height = 0x7f0e0038;
        public static final int search_gray_bg_padding_left = 0x7f0e0039;
        public static final int search_gray_bg_padding_right = 0x7f0e003a;
        public static final int search_gray_bg_padding_top = 0x7f0e003b;
        public static final int search_gray_bg_padding_bottom = 0x7f0e003c;
        public static final int search_edit_text_padding_left = 0x7f0e003d;
        public static final int search_edit_text_padding_right = 0x7f0e003e;
        public static final int search_edit_text_padding_top = 0x7f0e003f;
        public static final int search_edit_text_padding_bottom = 0x7f0e0040;
        public static final int search_edit_text_drawable_padding = 0x7f0e0041;
        public static final int search_go_button_layout_width = 0x7f0e0042;
        public static final int search_dropdown_item_suggestions_container_height = 0x7f0e0043;
        public static final int generic_margin_on_product_promo = 0x7f0e001c;
        public static final int right_margin_on_thumbnail = 0x7f0e001d;
        public static final int product_header_font_size = 0x7f0e001e;
        public static final int product_title_font_size = 0x7f0e001f;
        public static final int promo_loading_padding = 0x7f0e0020;
        public static final int variation_item_image_dimension = 0x7f0e0028;
        public static final int variation_item_padding_big = 0x7f0e002a;
        public static final int variation_item_padding_small = 0x7f0e0029;
        public static final int variation_item_text_size = 0x7f0e002b;
        public static final int recs_fix_drawable_padding = 0x7f0e0069;
        public static final int menu_title_size = 0x7f0e006b;
        public static final int youraccount_your_orders_button_width = 0x7f0e008a;
        public static final int photo_capture_view_buttons_container_width = 0x7f0e0066;
        public static final int photo_view_left_button_margin = 0x7f0e0067;
    }

    public static final class color {
        /** borders of action bar buttons */
        public static final int action_bar_button_border_color = 0x7f09005a;
        public static final int action_bar_button_start_color = 0x7f09005b;
        public static final int action_bar_button_end_color = 0x7f09005c;
        public static final int action_bar_start_color = 0x7f090053;
        public static final int action_bar_center_color = 0x7f090054;
        public static final int action_bar_end_color = 0x7f090055;
        public static final int action_bar_icon_border_start_color = 0x7f090056;
        public static final int action_bar_icon_border_center_color = 0x7f090057;
        public static final int action_bar_icon_border_end_color = 0x7f090058;
        public static final int action_bar_icon_pressed_color = 0x7f090059;
        public static final int action_bar_feature_menu_divider = 0x7f090028;
        public static final int background_default = 0x7f090000;
        public static final int background_gray = 0x7f090001;
        public static final int background_gray_light = 0x7f090017;
        public static final int gray_light = 0x7f090002;
        public static final int gray_lighter = 0x7f090003;
        public static final int gray_text = 0x7f09000d;
        public static final int home_separator_color = 0x7f090004;
        public static final int home_gray_text_color = 0x7f090005;
        public static final int home_shoveler_fading_edge_gradient_start_color = 0x7f090037;
        public static final int link_blue = 0x7f09003c;
        public static final int dark_text = 0x7f09000c;
        public static final int dark_gray = 0x7f09003a;
        public static final int amazon_gold = 0x7f090009;
        public static final int blue_light = 0x7f090007;
        public static final int link = 0x7f09000f;
        public static final int price = 0x7f090011;
        public static final int in_stock_green = 0x7f090014;
        public static final int white = 0x7f090015;
        public static final int transparent = 0x7f090018;
        public static final int checkout_timer_green = 0x7f09003d;
        public static final int cart_alert_red = 0x7f09003f;
        public static final int amazon_gold_v2 = 0x7f09000a;
        public static final int amazon_black = 0x7f09000b;
        public static final int almost_black = 0x7f09005d;
        public static final int horizontal_separator = 0x7f09001a;
        public static final int separator = 0x7f090019;
        public static final int cart_subtotal_background = 0x7f09001c;
        public static final int customer_reviews_histogram_on = 0x7f09001e;
        public static final int customer_reviews_histogram_off = 0x7f09001f;
        public static final int photo_capture_dark_background = 0x7f090020;
        public static final int cvsd_search_type_text = 0x7f090046;
        public static final int edit_text_border_color = 0x7f090045;
        public static final int more_options_text_color = 0x7f090048;
        public static final int error_dialog_background = 0x7f090049;
        public static final int error_dialog_stroke = 0x7f09004a;
        public static final int upgrade_dialog_background = 0x7f09004b;
        public static final int upgrade_dialog_title = 0x7f09004c;
        public static final int upgrade_dialog_text = 0x7f09004d;
        public static final int upgrade_dialog_button = 0x7f09004e;
        public static final int upgrade_dialog_separator = 0x7f09004f;
        public static final int action_bar_separator_color = 0x7f090050;
        public static final int action_bar_shop_by_department_text_color = 0x7f090051;
        public static final int action_bar_shop_by_department_bold_text_color = 0x7f090052;
        public static final int shop_by_department_text_color = 0x7f090034;
        public static final int shop_by_department_divider_color = 0x7f090035;
        public static final int lower_action_bar_gradient_startcolor = 0x7f090043;
        public static final int lower_action_bar_divider = 0x7f090042;
        public static final int lower_action_bar_text_color = 0x7f090044;
        public static final int tabs_normal_background = 0x7f090040;
        public static final int tabs_focus_highlight = 0x7f090041;
        public static final int tabs_background = 0x7f09001d;
        public static final int carousel_list_item_underline = 0x7f090047;
        public static final int gray_dark_text = 0x7f09000e;
        public static final int blue_dark = 0x7f090008;
        public static final int error_text = 0x7f090012;
        public static final int warning_text = 0x7f090013;
        public static final int red = 0x7f09003b;
        public static final int title_bar_background = 0x7f090031;
        public static final int title_bar_text_color = 0x7f090032;
        public static final int subtitle_underline = 0x7f090033;
        public static final int gno_blue = 0x7f090006;
        public static final int subtitle_text_color = 0x7f090036;
        public static final int search_bar_background_bottom_color = 0x7f09002a;
        public static final int search_edit_text_top_color = 0x7f09002b;
        public static final int search_edit_text_bottom_color = 0x7f09002c;
        public static final int search_bar_bottom_layer_top_color = 0x7f09002d;
        public static final int search_bar_bottom_layer_bottom_color = 0x7f09002e;
        public static final int search_bar_middle_layer_top_color = 0x7f09002f;
        public static final int search_bar_middle_layer_bottom_color = 0x7f090030;
        public static final int details_section_header = 0x7f09001b;
        public static final int disc_title = 0x7f090016;
        public static final int gallery_image_selected = 0x7f090010;
        public static final int vine_label_green = 0x7f09003e;
        public static final int empty_notification_text_color = 0x7f090038;
        public static final int empty_notification_text_fill_color = 0x7f090039;
        public static final int link_text_color_normal = 0x7f090024;
        public static final int link_text_color_focused = 0x7f090025;
        public static final int link_background_color_focused = 0x7f090026;
        public static final int link_background_color_pressed = 0x7f090027;
        public static final int button_text_color_normal = 0x7f090022;
        public static final int button_text_color_disabled = 0x7f090023;
        public static final int gno_menu_item_vertical_divider_color = 0x7f09005f;
        public static final int gno_menu_divider_color = 0x7f090060;
        public static final int gno_menu_sub_item_background = 0x7f090061;
        public static final int gno_menu_sub_header_background = 0x7f090062;
        public static final int gno_menu_sub_header_text_color = 0x7f090063;
        public static final int add_on_prominent_message_text_selector = 0x7f090064;
        public static final int bottom_toolbar_text_selector = 0x7f090065;
        public static final int button_arrow_icon_selector = 0x7f090066;
        public static final int button_gray_text_selector = 0x7f090067;
        public static final int button_text_selector = 0x7f090068;
        public static final int common_arrow_selector = 0x7f090069;
        public static final int common_selector = 0x7f09006a;
        public static final int cvsd_bubble_selector = 0x7f09006b;
        public static final int gallery_image_selector = 0x7f09006c;
        public static final int gno_drawer_item_text = 0x7f09006d;
        public static final int link_background_selector = 0x7f09006e;
        public static final int link_text_color_selector = 0x7f09006f;
        public static final int link_text_selector = 0x7f090070;
        public static final int product_detail_gallery_image_selector = 0x7f090073;
        public static final int gno_menu_item_background = 0x7f09005e;
        public static final int old_bottom_toolbar_text_selector = 0x7f090072;
        public static final int search_go_button_background = 0x7f090029;
        public static final int no_background_selector = 0x7f090071;
        public static final int photo_capture_light_background = 0x7f090021;
    }

    public static final class bool {
        public static final int config_account_phone_number_support_de_de = 0x7f0b0037;
        public static final int config_account_phone_number_support_en_ca = 0x7f0b0063;
        public static final int config_cart_show_estimated_price = 2131427335;
        public static final int config_cart_always_hide_bottom_checkout_button = 2131427336;
        public static final int config_hasOemConfigFile = 2131427329;
        public static final int config_hasLocaleSwitch = 2131427328;
        public static final int config_hasBottomAdForDealsLandingView = 2131427332;
        public static final int config_hasMobileAdsOnLeftPromoSlot_de_de = 2131427340;
        public static final int config_hasMobileAdsOnLeftPromoSlot_en_in = 2131427510;
        public static final int config_hasMobileAdsOnLeftPromoSlot_en_us = 2131427520;
        public static final int config_hasMobileAdsOnLeftPromoSlot_en_gb = 2131427465;
        public static final int config_hasMobileAdsOnLeftPromoSlot_fr_fr = 2131427689;
        public static final int config_hasMobileAdsOnLeftPromoSlot_ja_jp = 2131427742;
        public static final int config_hasMobileAds_de_de = 2131427339;
        public static final int config_hasMobileAds_en_ca = 2131427419;
        public static final int config_hasMobileAds_en_in = 2131427509;
        public static final int config_hasMobileAds_en_us = 2131427519;
        public static final int config_hasMobileAds_en_gb = 2131427464;
        public static final int config_hasMobileAds_es_es = 2131427599;
        public static final int config_hasMobileAds_fr_ca = 2131427643;
        public static final int config_hasMobileAds_fr_fr = 2131427688;
        public static final int config_hasMobileAds_it_it = 2131427732;
        public static final int config_hasMobileAds_ja_jp = 2131427741;
        public static final int config_hasMobileAds_zh_cn = 2131427822;
        public static final int config_hasMoreAmazonAppsMenu_de_de = 2131427342;
        public static final int config_hasMoreAmazonAppsMenu_en_ca = 2131427384;
        public static final int config_hasMoreAmazonAppsMenu_en_in = 2131427474;
        public static final int config_hasMoreAmazonAppsMenu_en_us = 2131427522;
        public static final int config_hasMoreAmazonAppsMenu_en_gb = 2131427429;
        public static final int config_hasMoreAmazonAppsMenu_es_es = 2131427564;
        public static final int config_hasMoreAmazonAppsMenu_fr_ca = 2131427608;
        public static final int config_hasMoreAmazonAppsMenu_fr_fr = 2131427653;
        public static final int config_hasMoreAmazonAppsMenu_it_it = 2131427697;
        public static final int config_hasMoreAmazonAppsMenu_ja_jp = 2131427744;
        public static final int config_hasMoreAmazonAppsMenu_zh_cn = 2131427788;
        public static final int config_hasLightningDealOnly_de_de = 2131427347;
        public static final int config_hasLightningDealOnly_en_ca = 2131427389;
        public static final int config_hasLightningDealOnly_en_gb = 2131427434;
        public static final int config_hasLightningDealOnly_en_in = 2131427479;
        public static final int config_hasLightningDealOnly_en_us = 2131427527;
        public static final int config_hasLightningDealOnly_es_es = 2131427569;
        public static final int config_hasLightningDealOnly_fr_ca = 2131427613;
        public static final int config_hasLightningDealOnly_fr_fr = 2131427658;
        public static final int config_hasLightningDealOnly_it_it = 2131427702;
        public static final int config_hasLightningDealOnly_ja_jp = 2131427749;
        public static final int config_hasLightningDealOnly_zh_cn = 2131427793;
        public static final int config_hasGoldbox_de_de = 2131427346;
        public static final int config_hasGoldbox_en_ca = 2131427388;
        public static final int config_hasGoldbox_en_gb = 2131427433;
        public static final int config_hasGoldbox_en_in = 2131427478;
        public static final int config_hasGoldbox_en_us = 2131427526;
        public static final int config_hasGoldbox_es_es = 2131427568;
        public static final int config_hasGoldbox_fr_ca = 2131427612;
        public static final int config_hasGoldbox_fr_fr = 2131427657;
        public static final int config_hasGoldbox_it_it = 2131427701;
        public static final int config_hasGoldbox_ja_jp = 2131427748;
        public static final int config_hasGoldbox_zh_cn = 2131427792;
        public static final int config_hasNotificationForDeals_de_de = 2131427345;
        public static final int config_hasNotificationForDeals_en_ca = 2131427387;
        public static final int config_hasNotificationForDeals_en_gb = 2131427432;
        public static final int config_hasNotificationForDeals_en_in = 2131427477;
        public static final int config_hasNotificationForDeals_en_us = 2131427525;
        public static final int config_hasNotificationForDeals_es_es = 2131427567;
        public static final int config_hasNotificationForDeals_fr_ca = 2131427611;
        public static final int config_hasNotificationForDeals_fr_fr = 2131427656;
        public static final int config_hasNotificationForDeals_it_it = 2131427700;
        public static final int config_hasNotificationForDeals_ja_jp = 2131427747;
        public static final int config_hasNotificationForDeals_zh_cn = 2131427791;
        public static final int config_hasExitApp_de_de = 2131427344;
        public static final int config_hasExitApp_en_ca = 2131427386;
        public static final int config_hasExitApp_en_gb = 2131427431;
        public static final int config_hasExitApp_en_in = 2131427476;
        public static final int config_hasExitApp_en_us = 2131427524;
        public static final int config_hasExitApp_es_es = 2131427566;
        public static final int config_hasExitApp_fr_ca = 2131427610;
        public static final int config_hasExitApp_fr_fr = 2131427655;
        public static final int config_hasExitApp_it_it = 2131427699;
        public static final int config_hasExitApp_ja_jp = 2131427746;
        public static final int config_hasExitApp_zh_cn = 2131427790;
        public static final int config_hasMarketplaceOffers_de_de = 2131427349;
        public static final int config_hasMarketplaceOffers_en_ca = 2131427391;
        public static final int config_hasMarketplaceOffers_en_gb = 2131427436;
        public static final int config_hasMarketplaceOffers_en_in = 2131427481;
        public static final int config_hasMarketplaceOffers_en_us = 2131427529;
        public static final int config_hasMarketplaceOffers_es_es = 2131427571;
        public static final int config_hasMarketplaceOffers_fr_ca = 2131427615;
        public static final int config_hasMarketplaceOffers_fr_fr = 2131427660;
        public static final int config_hasMarketplaceOffers_it_it = 2131427704;
        public static final int config_hasMarketplaceOffers_ja_jp = 2131427751;
        public static final int config_hasMarketplaceOffers_zh_cn = 2131427786;
        public static final int config_hasPoints_de_de = 2131427351;
        public static final int config_hasPoints_en_ca = 2131427393;
        public static final int config_hasPoints_en_gb = 2131427438;
        public static final int config_hasPoints_en_in = 2131427483;
        public static final int config_hasPoints_en_us = 2131427531;
        public static final int config_hasPoints_es_es = 2131427573;
        public static final int config_hasBabyRegistry_de_de = 2131427354;
        public static final int config_hasBabyRegistry_en_ca = 2131427396;
        public static final int config_hasBabyRegistry_en_gb = 2131427441;
        public static final int config_hasBabyRegistry_en_in = 2131427486;
        public static final int config_hasBabyRegistry_en_us = 2131427534;
        public static final int config_hasBabyRegistry_es_es = 2131427576;
        public static final int config_hasBabyRegistry_fr_ca = 2131427620;
        public static final int config_hasBabyRegistry_fr_fr = 2131427665;
        public static final int config_hasBabyRegistry_it_it = 2131427709;
        public static final int config_hasBabyRegistry_ja_jp = 2131427756;
        public static final int config_hasBabyRegistry_zh_cn = 2131427799;
        public static final int config_hasBarcode_de_de = 2131427350;
        public static final int config_hasBarcode_en_ca = 2131427392;
        public static final int config_hasBarcode_en_gb = 2131427437;
        public static final int config_hasBarcode_en_in = 2131427482;
        public static final int config_hasBarcode_en_us = 2131427530;
        public static final int config_hasBarcode_es_es = 2131427572;
        public static final int config_hasBarcode_fr_ca = 2131427616;
        public static final int config_hasBarcode_fr_fr = 2131427661;
        public static final int config_hasBarcode_it_it = 2131427705;
        public static final int config_hasBarcode_ja_jp = 2131427752;
        public static final int config_hasBarcode_zh_cn = 2131427795;
        public static final int config_hasEula_de_de = 2131427355;
        public static final int config_hasEula_en_ca = 2131427397;
        public static final int config_hasEula_en_gb = 2131427442;
        public static final int config_hasEula_en_in = 2131427487;
        public static final int config_hasEula_en_us = 2131427535;
        public static final int config_hasEula_es_es = 2131427577;
        public static final int config_hasEula_fr_ca = 2131427621;
        public static final int config_hasEula_fr_fr = 2131427666;
        public static final int config_hasEula_it_it = 2131427710;
        public static final int config_hasEula_ja_jp = 2131427757;
        public static final int config_hasEula_zh_cn = 2131427800;
        public static final int config_hasLegalInfoInProductDetailsPage_de_de = 2131427358;
        public static final int config_hasLegalInfoInProductDetailsPage_en_ca = 2131427400;
        public static final int config_hasLegalInfoInProductDetailsPage_en_gb = 2131427445;
        public static final int config_hasLegalInfoInProductDetailsPage_en_in = 2131427490;
        public static final int config_hasLegalInfoInProductDetailsPage_en_us = 2131427538;
        public static final int config_hasLegalInfoInProductDetailsPage_es_es = 2131427580;
        public static final int config_hasLegalInfoInProductDetailsPage_fr_ca = 2131427624;
        public static final int config_hasLegalInfoInProductDetailsPage_fr_fr = 2131427669;
        public static final int config_hasLegalInfoInProductDetailsPage_it_it = 2131427713;
        public static final int config_hasLegalInfoInProductDetailsPage_ja_jp = 2131427760;
        public static final int config_hasLegalInfoInProductDetailsPage_zh_cn = 2131427803;
        public static final int config_hasFooterLegalLink_de_de = 2131427359;
        public static final int config_hasFooterLegalLink_en_ca = 2131427401;
        public static final int config_hasFooterLegalLink_en_gb = 2131427446;
        public static final int config_hasFooterLegalLink_en_in = 2131427491;
        public static final int config_hasFooterLegalLink_en_us = 2131427539;
        public static final int config_hasFooterLegalLink_es_es = 2131427581;
        public static final int config_hasFooterLegalLink_fr_ca = 2131427625;
        public static final int config_hasFooterLegalLink_fr_fr = 2131427670;
        public static final int config_hasFooterLegalLink_it_it = 2131427714;
        public static final int config_hasFooterLegalLink_ja_jp = 2131427761;
        public static final int config_hasFooterLegalLink_zh_cn = 2131427804;
        public static final int config_hasHelpOnFreeSuperSaverShipping_de_de = 2131427361;
        public static final int config_hasHelpOnFreeSuperSaverShipping_en_ca = 2131427403;
        public static final int config_hasHelpOnFreeSuperSaverShipping_en_gb = 2131427448;
        public static final int config_hasHelpOnFreeSuperSaverShipping_en_in = 2131427493;
        public static final int config_hasHelpOnFreeSuperSaverShipping_en_us = 2131427541;
        public static final int config_hasHelpOnFreeSuperSaverShipping_es_es = 2131427583;
        public static final int config_hasHelpOnFreeSuperSaverShipping_fr_ca = 2131427627;
        public static final int config_hasHelpOnFreeSuperSaverShipping_fr_fr = 2131427672;
        public static final int config_hasHelpOnFreeSuperSaverShipping_it_it = 2131427716;
        public static final int config_hasHelpOnFreeSuperSaverShipping_ja_jp = 2131427763;
        public static final int config_hasHelpOnFreeSuperSaverShipping_zh_cn = 2131427806;
        public static final int config_hasHelpOnFBA_de_de = 2131427362;
        public static final int config_hasHelpOnFBA_en_ca = 2131427404;
        public static final int config_hasHelpOnFBA_en_gb = 2131427449;
        public static final int config_hasHelpOnFBA_en_in = 2131427494;
        public static final int config_hasHelpOnFBA_en_us = 2131427542;
        public static final int config_hasHelpOnFBA_es_es = 2131427584;
        public static final int config_hasHelpOnFBA_fr_ca = 2131427628;
        public static final int config_hasHelpOnFBA_fr_fr = 2131427673;
        public static final int config_hasHelpOnFBA_it_it = 2131427717;
        public static final int config_hasHelpOnFBA_ja_jp = 2131427764;
        public static final int config_hasHelpOnFBA_zh_cn = 2131427807;
        public static final int config_hasHelpOnAtoZGuarantee_de_de = 2131427363;
        public static final int config_hasHelpOnAtoZGuarantee_en_ca = 2131427405;
        public static final int config_hasHelpOnAtoZGuarantee_en_gb = 2131427450;
        public static final int config_hasHelpOnAtoZGuarantee_en_in = 2131427495;
        public static final int config_hasHelpOnAtoZGuarantee_en_us = 2131427543;
        public static final int config_hasHelpOnAtoZGuarantee_es_es = 2131427585;
        public static final int config_hasHelpOnAtoZGuarantee_fr_ca = 2131427629;
        public static final int config_hasHelpOnAtoZGuarantee_fr_fr = 2131427674;
        public static final int config_hasHelpOnAtoZGuarantee_it_it = 2131427718;
        public static final int config_hasHelpOnAtoZGuarantee_ja_jp = 2131427765;
        public static final int config_hasHelpOnAtoZGuarantee_zh_cn = 2131427808;
        public static final int config_hasLanguageSwitch_de_de = 2131427379;
        public static final int config_hasLanguageSwitch_en_ca = 2131427423;
        public static final int config_hasLanguageSwitch_en_gb = 2131427468;
        public static final int config_hasLanguageSwitch_en_in = 2131427513;
        public static final int config_hasLanguageSwitch_en_us = 2131427558;
        public static final int config_hasLanguageSwitch_es_es = 2131427603;
        public static final int config_hasLanguageSwitch_fr_ca = 2131427647;
        public static final int config_hasLanguageSwitch_fr_fr = 2131427692;
        public static final int config_hasLanguageSwitch_it_it = 2131427736;
        public static final int config_hasLanguageSwitch_ja_jp = 2131427781;
        public static final int config_hasLanguageSwitch_zh_cn = 2131427825;
        public static final int config_hasAmazonAppstore_de_de = 2131427372;
        public static final int config_hasAmazonAppstore_en_ca = 2131427414;
        public static final int config_hasAmazonAppstore_en_gb = 2131427459;
        public static final int config_hasAmazonAppstore_en_in = 2131427504;
        public static final int config_hasAmazonAppstore_en_us = 2131427552;
        public static final int config_hasAmazonAppstore_es_es = 2131427594;
        public static final int config_hasAmazonAppstore_fr_ca = 2131427638;
        public static final int config_hasAmazonAppstore_fr_fr = 2131427683;
        public static final int config_hasAmazonAppstore_it_it = 2131427727;
        public static final int config_hasAmazonAppstore_ja_jp = 2131427774;
        public static final int config_hasAmazonAppstore_zh_cn = 2131427817;
        public static final int config_hasAmazonMp3_de_de = 2131427373;
        public static final int config_hasAmazonMp3_en_ca = 2131427415;
        public static final int config_hasAmazonMp3_en_gb = 2131427460;
        public static final int config_hasAmazonMp3_en_in = 2131427505;
        public static final int config_hasAmazonMp3_en_us = 2131427553;
        public static final int config_hasAmazonMp3_es_es = 2131427595;
        public static final int config_hasAmazonMp3_fr_ca = 2131427639;
        public static final int config_hasAmazonMp3_fr_fr = 2131427684;
        public static final int config_hasAmazonMp3_it_it = 2131427728;
        public static final int config_hasAmazonMp3_ja_jp = 2131427775;
        public static final int config_hasAmazonMp3_zh_cn = 2131427818;
        public static final int config_hasA2Zlink_de_de = 2131427378;
        public static final int config_hasA2Zlink_en_ca = 2131427422;
        public static final int config_hasA2Zlink_en_gb = 2131427467;
        public static final int config_hasA2Zlink_en_in = 2131427512;
        public static final int config_hasA2Zlink_en_us = 2131427557;
        public static final int config_hasA2Zlink_es_es = 2131427602;
        public static final int config_hasA2Zlink_fr_ca = 2131427646;
        public static final int config_hasA2Zlink_fr_fr = 2131427691;
        public static final int config_hasA2Zlink_it_it = 2131427735;
        public static final int config_hasA2Zlink_ja_jp = 2131427780;
        public static final int config_hasA2Zlink_zh_cn = 2131427824;
        public static final int config_hasLDTotalAvailable_de_de = 2131427380;
        public static final int config_hasLDTotalAvailable_en_ca = 2131427424;
        public static final int config_hasLDTotalAvailable_en_gb = 2131427469;
        public static final int config_hasLDTotalAvailable_en_in = 2131427514;
        public static final int config_hasLDTotalAvailable_en_us = 2131427559;
        public static final int config_hasLDTotalAvailable_es_es = 2131427604;
        public static final int config_hasLDTotalAvailable_fr_ca = 2131427648;
        public static final int config_hasLDTotalAvailable_fr_fr = 2131427693;
        public static final int config_hasLDTotalAvailable_it_it = 2131427737;
        public static final int config_hasLDTotalAvailable_ja_jp = 2131427782;
        public static final int config_hasLDTotalAvailable_zh_cn = 2131427826;
        public static final int config_cna_requires_furigana_de_de = 2131427366;
        public static final int config_cna_requires_furigana_en_ca = 2131427408;
        public static final int config_cna_requires_furigana_en_gb = 2131427453;
        public static final int config_cna_requires_furigana_en_in = 2131427498;
        public static final int config_cna_requires_furigana_en_us = 2131427546;
        public static final int config_cna_requires_furigana_es_es = 2131427588;
        public static final int config_cna_requires_furigana_fr_ca = 2131427632;
        public static final int config_cna_requires_furigana_fr_fr = 2131427677;
        public static final int config_cna_requires_furigana_it_it = 2131427721;
        public static final int config_cna_requires_furigana_ja_jp = 2131427768;
        public static final int config_cna_requires_furigana_zh_cn = 2131427811;
        public static final int config_account_phone_number_support_en_gb = 2131427472;
        public static final int config_account_phone_number_support_en_in = 2131427517;
        public static final int config_account_phone_number_support_en_us = 2131427562;
        public static final int config_account_phone_number_support_es_es = 2131427607;
        public static final int config_account_phone_number_support_fr_ca = 2131427651;
        public static final int config_account_phone_number_support_fr_fr = 2131427696;
        public static final int config_account_phone_number_support_it_it = 2131427740;
        public static final int config_account_phone_number_support_ja_jp = 2131427785;
        public static final int config_account_phone_number_support_zh_cn = 2131427829;
        public static final int config_address_state_is_capitalized_de_de = 2131427368;
        public static final int config_address_state_is_capitalized_en_ca = 2131427410;
        public static final int config_address_state_is_capitalized_en_gb = 2131427455;
        public static final int config_address_state_is_capitalized_en_in = 2131427500;
        public static final int config_address_state_is_capitalized_en_us = 2131427548;
        public static final int config_address_state_is_capitalized_es_es = 2131427590;
        public static final int config_address_state_is_capitalized_fr_ca = 2131427634;
        public static final int config_address_state_is_capitalized_fr_fr = 2131427679;
        public static final int config_address_state_is_capitalized_it_it = 2131427723;
        public static final int config_address_state_is_capitalized_ja_jp = 2131427770;
        public static final int config_address_state_is_capitalized_zh_cn = 2131427813;
        public static final int config_hasPoints_fr_ca
                = 0x7f0b0121;
        public static final int config_hasPoints_fr_fr
                = 0x7f0b014e;
        public static final int config_hasPoints_it_it
                = 0x7f0b017a;
        public static final int config_hasPoints_ja_jp
                = 0x7f0b01a9;
        public static final int config_hasPoints_zh_cn
                = 0x7f0b01d4;
        public static final int config_hasPrime_de_de
                = 0x7f0b0020;
        public static final int config_hasPrime_en_ca
                = 0x7f0b004a;
        public static final int config_hasPrime_en_gb
                = 0x7f0b0077;
        public static final int config_hasPrime_en_in
                = 0x7f0b00a4;
        public static final int config_hasPrime_en_us
                = 0x7f0b00d4;
        public static final int config_hasPrime_es_es
                = 0x7f0b00fe;
        public static final int config_hasPrime_fr_ca
                = 0x7f0b012a;
        public static final int config_hasPrime_fr_fr
                = 0x7f0b0157;
        public static final int config_hasPrime_it_it
                = 0x7f0b0183;
        public static final int config_hasPrime_ja_jp
                = 0x7f0b01b2;
        public static final int config_hasPrime_zh_cn
                = 0x7f0b01dd;
        public static final int config_hasRegistrySearch_de_de
                = 0x7f0b0018;
        public static final int config_hasRegistrySearch_en_ca
                = 0x7f0b0042;
        public static final int config_hasRegistrySearch_en_gb
                = 0x7f0b006f;
        public static final int config_hasRegistrySearch_en_in
                = 0x7f0b009c;
        public static final int config_hasRegistrySearch_en_us
                = 0x7f0b00cc;
        public static final int config_hasRegistrySearch_es_es
                = 0x7f0b00f6;
        public static final int config_hasRegistrySearch_fr_ca
                = 0x7f0b0122;
        public static final int config_hasRegistrySearch_fr_fr
                = 0x7f0b014f;
        public static final int config_hasRegistrySearch_it_it
                = 0x7f0b017b;
        public static final int config_hasRegistrySearch_ja_jp
                = 0x7f0b01aa;
        public static final int config_hasRegistrySearch_zh_cn
                = 0x7f0b01d5;
        public static final int config_hasRemembers_de_de
                = 0x7f0b001c;
        public static final int config_hasRemembers_en_ca
                = 0x7f0b0046;
        public static final int config_hasRemembers_en_gb
                = 0x7f0b0073;
        public static final int config_hasRemembers_en_in
                = 0x7f0b00a0;
        public static final int config_hasRemembers_en_us
                = 0x7f0b00d0;
        public static final int config_hasRemembers_es_es
                = 0x7f0b00fa;
        public static final int config_hasRemembers_fr_ca
                = 0x7f0b0126;
        public static final int config_hasRemembers_fr_fr
                = 0x7f0b0153;
        public static final int config_hasRemembers_it_it
                = 0x7f0b017f;
        public static final int config_hasRemembers_ja_jp
                = 0x7f0b01ae;
        public static final int config_hasRemembers_zh_cn
                = 0x7f0b01d9;
        public static final int config_hasSalesTaxDeclaration_de_de
                = 0x7f0b0030;
        public static final int config_hasSalesTaxDeclaration_en_ca
                = 0x7f0b005a;
        public static final int config_hasSalesTaxDeclaration_en_gb
                = 0x7f0b0087;
        public static final int config_hasSalesTaxDeclaration_en_in
                = 0x7f0b00b4;
        public static final int config_hasSalesTaxDeclaration_en_us
                = 0x7f0b00be;
        public static final int config_hasSalesTaxDeclaration_es_es
                = 0x7f0b010e;
        public static final int config_hasSalesTaxDeclaration_fr_ca
                = 0x7f0b013a;
        public static final int config_hasSalesTaxDeclaration_fr_fr
                = 0x7f0b0167;
        public static final int config_hasSalesTaxDeclaration_it_it
                = 0x7f0b0193;
        public static final int config_hasSalesTaxDeclaration_ja_jp
                = 0x7f0b01c2;
        public static final int config_hasSalesTaxDeclaration_zh_cn
                = 0x7f0b01ed;
        public static final int config_hasSharingProduct_de_de
                = 0x7f0b001d;
        public static final int config_hasSharingProduct_en_ca
                = 0x7f0b0047;
        public static final int config_hasSharingProduct_en_gb
                = 0x7f0b0074;
        public static final int config_hasSharingProduct_en_in
                = 0x7f0b00a1;
        public static final int config_hasSharingProduct_en_us
                = 0x7f0b00d1;
        public static final int config_hasSharingProduct_es_es
                = 0x7f0b00fb;
        public static final int config_hasSharingProduct_fr_ca
                = 0x7f0b0127;
        public static final int config_hasSharingProduct_fr_fr
                = 0x7f0b0154;
        public static final int config_hasSharingProduct_it_it
                = 0x7f0b0180;
        public static final int config_hasSharingProduct_ja_jp
                = 0x7f0b01af;
        public static final int config_hasSharingProduct_zh_cn
                = 0x7f0b01da;
        public static final int config_hasShovelerInThankYouPage_de_de
                = 0x7f0b000f;
        public static final int config_hasShovelerInThankYouPage_en_ca
                = 0x7f0b0039;
        public static final int config_hasShovelerInThankYouPage_en_gb
                = 0x7f0b0066;
        public static final int config_hasShovelerInThankYouPage_en_in
                = 0x7f0b0093;
        public static final int config_hasShovelerInThankYouPage_en_us
                = 0x7f0b00c3;
        public static final int config_hasShovelerInThankYouPage_es_es
                = 0x7f0b00ed;
        public static final int config_hasShovelerInThankYouPage_fr_ca
                = 0x7f0b0119;
        public static final int config_hasShovelerInThankYouPage_fr_fr
                = 0x7f0b0146;
        public static final int config_hasShovelerInThankYouPage_it_it
                = 0x7f0b0172;
        public static final int config_hasShovelerInThankYouPage_ja_jp
                = 0x7f0b01a1;
        public static final int config_hasShovelerInThankYouPage_zh_cn
                = 0x7f0b01cd;
        public static final int config_hasSnapIt_de_de
                = 0x7f0b0024;
        public static final int config_hasSnapIt_en_ca
                = 0x7f0b004e;
        public static final int config_hasSnapIt_en_gb
                = 0x7f0b007b;
        public static final int config_hasSnapIt_en_in
                = 0x7f0b00a8;
        public static final int config_hasSnapIt_en_us
                = 0x7f0b00d8;
        public static final int config_hasSnapIt_es_es
                = 0x7f0b0102;
        public static final int config_hasSnapIt_fr_ca
                = 0x7f0b012e;
        public static final int config_hasSnapIt_fr_fr
                = 0x7f0b015b;
        public static final int config_hasSnapIt_it_it
                = 0x7f0b0187;
        public static final int config_hasSnapIt_ja_jp
                = 0x7f0b01b6;
        public static final int config_hasSnapIt_zh_cn
                = 0x7f0b01e1;
        public static final int config_hasSns_de_de
                = 0x7f0b000d;
        public static final int config_hasSns_en_ca
                = 0x7f0b005c;
        public static final int config_hasSns_en_gb
                = 0x7f0b0064;
        public static final int config_hasSns_en_in
                = 0x7f0b0091;
        public static final int config_hasSns_en_us
                = 0x7f0b00c1;
        public static final int config_hasSns_es_es
                = 0x7f0b0110;
        public static final int config_hasSns_fr_ca
                = 0x7f0b013c;
        public static final int config_hasSns_fr_fr
                = 0x7f0b0144;
        public static final int config_hasSns_it_it
                = 0x7f0b0195;
        public static final int config_hasSns_ja_jp
                = 0x7f0b019f;
        public static final int config_hasSns_zh_cn
                = 0x7f0b01cb;
        public static final int config_hasWebCart_de_de
                = 0x7f0b0031;
        public static final int config_hasWebCart_en_ca
                = 0x7f0b005d;
        public static final int config_hasWebCart_en_gb
                = 0x7f0b008a;
        public static final int config_hasWebCart_en_in
                = 0x7f0b00b7;
        public static final int config_hasWebCart_en_us
                = 0x7f0b00e4;
        public static final int config_hasWebCart_es_es
                = 0x7f0b0111;
        public static final int config_hasWebCart_fr_ca
                = 0x7f0b013d;
        public static final int config_hasWebCart_fr_fr
                = 0x7f0b016a;
        public static final int config_hasWebCart_it_it
                = 0x7f0b0196;
        public static final int config_hasWebCart_ja_jp
                = 0x7f0b01c3;
        public static final int config_hasWebCart_zh_cn
                = 0x7f0b01ef;
        public static final int config_hasWeblabForUDP_de_de
                = 0x7f0b0035;
        public static final int config_hasWeblabForUDP_en_ca
                = 0x7f0b0061;
        public static final int config_hasWeblabForUDP_en_gb
                = 0x7f0b008e;
        public static final int config_hasWeblabForUDP_en_in
                = 0x7f0b00bb;
        public static final int config_hasWeblabForUDP_en_us
                = 0x7f0b00e8;
        public static final int config_hasWeblabForUDP_es_es
                = 0x7f0b0115;
        public static final int config_hasWeblabForUDP_fr_ca
                = 0x7f0b0141;
        public static final int config_hasWeblabForUDP_fr_fr
                = 0x7f0b016e;
        public static final int config_hasWeblabForUDP_it_it
                = 0x7f0b019a;
        public static final int config_hasWeblabForUDP_ja_jp
                = 0x7f0b01c7;
        public static final int config_hasWeblabForUDP_zh_cn
                = 0x7f0b01f3;
        public static final int config_hasWeddingRegistry_de_de
                = 0x7f0b0019;
        public static final int config_hasWeddingRegistry_en_ca
                = 0x7f0b0043;
        public static final int config_hasWeddingRegistry_en_gb
                = 0x7f0b0070;
        public static final int config_hasWeddingRegistry_en_in
                = 0x7f0b009d;
        public static final int config_hasWeddingRegistry_en_us
                = 0x7f0b00cd;
        public static final int config_hasWeddingRegistry_es_es
                = 0x7f0b00f7;
        public static final int config_hasWeddingRegistry_fr_ca
                = 0x7f0b0123;
        public static final int config_hasWeddingRegistry_fr_fr
                = 0x7f0b0150;
        public static final int config_hasWeddingRegistry_it_it
                = 0x7f0b017c;
        public static final int config_hasWeddingRegistry_ja_jp
                = 0x7f0b01ab;
        public static final int config_hasWeddingRegistry_zh_cn
                = 0x7f0b01d6;
        public static final int config_hasWishlist_de_de
                = 0x7f0b0014;
        public static final int config_hasWishlist_en_ca
                = 0x7f0b003e;
        public static final int config_hasWishlist_en_gb
                = 0x7f0b006b;
        public static final int config_hasWishlist_en_in
                = 0x7f0b0098;
        public static final int config_hasWishlist_en_us
                = 0x7f0b00c8;
        public static final int config_hasWishlist_es_es
                = 0x7f0b00f2;
        public static final int config_hasWishlist_fr_ca
                = 0x7f0b011e;
        public static final int config_hasWishlist_fr_fr
                = 0x7f0b014b;
        public static final int config_hasWishlist_it_it
                = 0x7f0b0177;
        public static final int config_hasWishlist_ja_jp
                = 0x7f0b01a6;
        public static final int config_hasWishlist_zh_cn
                = 0x7f0b01d2;
        public static final int config_has_cvsd_de_de
                = 0x7f0b0029;
        public static final int config_has_cvsd_en_ca
                = 0x7f0b0053;
        public static final int config_has_cvsd_en_gb
                = 0x7f0b0080;
        public static final int config_has_cvsd_en_in
                = 0x7f0b00ad;
        public static final int config_has_cvsd_en_us
                = 0x7f0b00dd;
        public static final int config_has_cvsd_es_es
                = 0x7f0b0107;
        public static final int config_has_cvsd_fr_ca
                = 0x7f0b0133;
        public static final int config_has_cvsd_fr_fr
                = 0x7f0b0160;
        public static final int config_has_cvsd_it_it
                = 0x7f0b018c;
        public static final int config_has_cvsd_ja_jp
                = 0x7f0b01bb;
        public static final int config_has_cvsd_zh_cn
                = 0x7f0b01e6;
        public static final int config_has_one_click_de_de
                = 0x7f0b0025;
        public static final int config_has_one_click_en_ca
                = 0x7f0b004f;
        public static final int config_has_one_click_en_gb
                = 0x7f0b007c;
        public static final int config_has_one_click_en_in
                = 0x7f0b00a9;
        public static final int config_has_one_click_en_us
                = 0x7f0b00d9;
        public static final int config_has_one_click_es_es
                = 0x7f0b0103;
        public static final int config_has_one_click_fr_ca
                = 0x7f0b012f;
        public static final int config_has_one_click_fr_fr
                = 0x7f0b015c;
        public static final int config_has_one_click_it_it
                = 0x7f0b0188;
        public static final int config_has_one_click_ja_jp
                = 0x7f0b01b7;
        public static final int config_has_one_click_zh_cn
                = 0x7f0b01e2;
        public static final int config_isAmazonKindleSupported_de_de
                = 0x7f0b002f;
        public static final int config_isAmazonKindleSupported_en_ca
                = 0x7f0b0059;
        public static final int config_isAmazonKindleSupported_en_gb
                = 0x7f0b0086;
        public static final int config_isAmazonKindleSupported_en_in
                = 0x7f0b00b3;
        public static final int config_isAmazonKindleSupported_en_us
                = 0x7f0b00e3;
        public static final int config_isAmazonKindleSupported_es_es
                = 0x7f0b010d;
        public static final int config_isAmazonKindleSupported_fr_ca
                = 0x7f0b0139;
        public static final int config_isAmazonKindleSupported_fr_fr
                = 0x7f0b0166;
        public static final int config_isAmazonKindleSupported_it_it
                = 0x7f0b0192;
        public static final int config_isAmazonKindleSupported_ja_jp
                = 0x7f0b01c1;
        public static final int config_isAmazonKindleSupported_zh_cn
                = 0x7f0b01ec;
        public static final int config_isAmazonVideoSupported_de_de
                = 0x7f0b002e;
        public static final int config_isAmazonVideoSupported_en_ca
                = 0x7f0b0058;
        public static final int config_isAmazonVideoSupported_en_gb
                = 0x7f0b0085;
        public static final int config_isAmazonVideoSupported_en_in
                = 0x7f0b00b2;
        public static final int config_isAmazonVideoSupported_en_us
                = 0x7f0b00e2;
        public static final int config_isAmazonVideoSupported_es_es
                = 0x7f0b010c;
        public static final int config_isAmazonVideoSupported_fr_ca
                = 0x7f0b0138;
        public static final int config_isAmazonVideoSupported_fr_fr
                = 0x7f0b0165;
        public static final int config_isAmazonVideoSupported_it_it
                = 0x7f0b0191;
        public static final int config_isAmazonVideoSupported_ja_jp
                = 0x7f0b01c0;
        public static final int config_isAmazonVideoSupported_zh_cn
                = 0x7f0b01eb;
        public static final int config_isSupportPinchZoom
                = 0x7f0b0009;
        public static final int config_oneclick_hasContinueButton
                = 0x7f0b0005;
        public static final int config_opl_has_credit_card_type_picker_de_de
                = 0x7f0b002b;
        public static final int config_opl_has_credit_card_type_picker_en_ca
                = 0x7f0b0055;
        public static final int config_opl_has_credit_card_type_picker_en_gb
                = 0x7f0b0082;
        public static final int config_opl_has_credit_card_type_picker_en_in
                = 0x7f0b00af;
        public static final int config_opl_has_credit_card_type_picker_en_us
                = 0x7f0b00df;
        public static final int config_opl_has_credit_card_type_picker_es_es
                = 0x7f0b0109;
        public static final int config_opl_has_credit_card_type_picker_fr_ca
                = 0x7f0b0135;
        public static final int config_opl_has_credit_card_type_picker_fr_fr
                = 0x7f0b0162;
        public static final int config_opl_has_credit_card_type_picker_it_it
                = 0x7f0b018e;
        public static final int config_opl_has_credit_card_type_picker_ja_jp
                = 0x7f0b01bd;
        public static final int config_opl_has_credit_card_type_picker_zh_cn
                = 0x7f0b01e8;
        public static final int config_opl_show_payment_after_shipments_de_de
                = 0x7f0b002a;
        public static final int config_opl_show_payment_after_shipments_en_ca
                = 0x7f0b0054;
        public static final int config_opl_show_payment_after_shipments_en_gb
                = 0x7f0b0081;
        public static final int config_opl_show_payment_after_shipments_en_in
                = 0x7f0b00ae;
        public static final int config_opl_show_payment_after_shipments_en_us
                = 0x7f0b00de;
        public static final int config_opl_show_payment_after_shipments_es_es
                = 0x7f0b0108;
        public static final int config_opl_show_payment_after_shipments_fr_ca
                = 0x7f0b0134;
        public static final int config_opl_show_payment_after_shipments_fr_fr
                = 0x7f0b0161;
        public static final int config_opl_show_payment_after_shipments_it_it
                = 0x7f0b018d;
        public static final int config_opl_show_payment_after_shipments_ja_jp
                = 0x7f0b01bc;
        public static final int config_opl_show_payment_after_shipments_zh_cn
                = 0x7f0b01e7;
        public static final int config_postRefMarker
                = 0x7f0b0003;
        public static final int config_prime_upsell_support
                = 0x7f0b000a;
        public static final int config_prime_upsell_support_en_us
                = 0x7f0b00eb;
        public static final int config_reportErrorExceptionMetricsToPmet
                = 0x7f0b0002;
        public static final int config_sso_support_de_de
                = 0x7f0b0036;
        public static final int config_sso_support_en_ca
                = 0x7f0b0062;
        public static final int config_sso_support_en_gb
                = 0x7f0b008f;
        public static final int config_sso_support_en_in
                = 0x7f0b00bc;
        public static final int config_sso_support_en_us
                = 0x7f0b00e9;
        public static final int config_sso_support_es_es
                = 0x7f0b0116;
        public static final int config_sso_support_fr_ca
                = 0x7f0b0142;
        public static final int config_sso_support_fr_fr
                = 0x7f0b016f;
        public static final int config_sso_support_it_it
                = 0x7f0b019b;
        public static final int config_sso_support_ja_jp
                = 0x7f0b01c8;
        public static final int config_sso_support_zh_cn
                = 0x7f0b01f4;
        public static final int config_supports_non_latin_1_characters_de_de
                = 0x7f0b0027;
        public static final int config_supports_non_latin_1_characters_en_ca
                = 0x7f0b0051;
        public static final int config_supports_non_latin_1_characters_en_gb
                = 0x7f0b007e;
        public static final int config_supports_non_latin_1_characters_en_in
                = 0x7f0b00ab;
        public static final int config_supports_non_latin_1_characters_en_us
                = 0x7f0b00db;
        public static final int config_supports_non_latin_1_characters_es_es
                = 0x7f0b0105;
        public static final int config_supports_non_latin_1_characters_fr_ca
                = 0x7f0b0131;
        public static final int config_supports_non_latin_1_characters_fr_fr
                = 0x7f0b015e;
        public static final int config_supports_non_latin_1_characters_it_it
                = 0x7f0b018a;
        public static final int config_supports_non_latin_1_characters_ja_jp
                = 0x7f0b01b9;
        public static final int config_supports_non_latin_1_characters_zh_cn
                = 0x7f0b01e4;
        public static final int config_youraccount_hasSignInButton
                = 0x7f0b0006;
        public static final int is_device_xhdpi
                = 0x7f0b01f6;
    }

    public static final class attr {
        public static final int adSize
                = 0x7f010000;
        public static final int thumb
                = 0x7f010001;
        public static final int track
                = 0x7f010002;
        public static final int textOn
                = 0x7f010003;
        public static final int textOff
                = 0x7f010004;
        public static final int thumbTextPadding
                = 0x7f010005;
        public static final int AmazonSwitchStyle
                = 0x7f010009;
        public static final int switchTextAppearance
                = 0x7f010006;
        public static final int switchMaxWidth
                = 0x7f010007;
        public static final int switchPadding
                = 0x7f010008;
    }

    public static final class array {
        public static final int config_supportedLocaleIds
                = 0x7f0d0000;
        public static final int disabled_cordova_api_in_embedded_browser
                = 0x7f0d0001;
        public static final int opl_new_address_jp_states
                = 0x7f0d0002;
        public static final int past_orders_cancel_reasons
                = 0x7f0d0003;
        public static final int address_countries
                = 0x7f0d0004;
        public static final int ya_points_help_map
                = 0x7f0d0005;
        public static final int wishist_search_state_options
                = 0x7f0d0006;
        public static final int months_abbreviated
                = 0x7f0d0007;
        public static final int weekdays_abbreviated
                = 0x7f0d0008;
    }

    public static final class anim {
        public static final int delay_fade_anim
                = 0x7f040000;
        public static final int fade_in
                = 0x7f040001;
        public static final int fade_out
                = 0x7f040002;
        public static final int no_animation
                = 0x7f040003;
        public static final int scale_enter
                = 0x7f040004;
        public static final int scale_exit
                = 0x7f040005;
        public static final int transition_pop_in
                = 0x7f040006;
        public static final int transition_pop_out
                = 0x7f040007;
        public static final int transition_push_in
                = 0x7f040008;
        public static final int transition_push_out
                = 0x7f040009;
    }
}
