package com.amazon.clouddrive.uploadlibrary;

public final class R {

    public static final class anim {
        public static final int delay_fade_anim = 2130968581;
        public static final int disable_anim = 2130968582;
        public static final int enable_anim = 2130968583;
    }

    public static final class string {
        public static final int adrive_lib_android_amazon_cloud_drive = 2131427578;
        public static final int adrive_lib_android_autosave_label = 2131427579;
        public static final int adrive_lib_android_turn_on_autosave = 2131427580;
        public static final int adrive_lib_android_video_limit = 2131427581;
        public static final int adrive_lib_android_breadcrumb_photo_counter = 2131427582;
        public static final int adrive_lib_android_cloud_drive_almost_full = 2131427583;
        public static final int adrive_lib_android_cloud_drive_full_message = 2131427584;
        public static final int adrive_lib_android_cloud_drive_almost_full_message = 2131427585;
        public static final int adrive_lib_android_view_and_manage_info = 2131427586;
        public static final int adrive_lib_android_view_your_photos = 2131427587;
        public static final int adrive_lib_android_backup_your_photos = 2131427588;
        public static final int adrive_lib_android_backup_and_view = 2131427589;
        public static final int adrive_lib_android_autosave_not_supported = 2131427590;
        public static final int adrive_lib_android_5gb_free_from_acd = 2131427591;
        public static final int adrive_lib_android_autosave_info = 2131427592;
        public static final int adrive_lib_android_tos_agree_statement = 2131427593;
        public static final int adrive_lib_android_terms_of_use = 2131427594;
        public static final int adrive_lib_android_account_status_error_message = 2131427595;
        public static final int adrive_lib_android_account_status_help_text = 2131427596;
        public static final int adrive_lib_android_account_storage_details_message = 2131427597;
        public static final int adrive_lib_android_account_upgrade_storage_message = 2131427598;
        public static final int adrive_lib_android_autosave_paused_country = 2131427599;
        public static final int adrive_lib_android_photo_backup_from_acd = 2131427600;
        public static final int adrive_lib_android_app_manages_backups = 2131427601;
        public static final int adrive_lib_android_dont_show_me = 2131427602;
        public static final int adrive_lib_android_open_cdp_app = 2131427603;
        public static final int adrive_lib_android_upgrade_storage = 2131427604;
        public static final int adrive_lib_android_cancel = 2131427605;
        public static final int adrive_lib_android_close = 2131427606;
        public static final int adrive_lib_android_notification_upload_complete = 2131427607;
        public static final int adrive_lib_android_notification_upload_complete_message_success = 2131427608;
        public static final int adrive_lib_android_notification_upload_complete_message_mixed = 2131427609;
        public static final int adrive_lib_android_notification_uploading = 2131427610;
        public static final int adrive_lib_android_uploading_short_text = 2131427611;
        public static final int adrive_lib_android_uploading = 2131427612;
        public static final int adrive_lib_android_error_uri_parse = 2131427613;
        public static final int adrive_lib_android_transfer_no_wifi_title = 2131427614;
        public static final int adrive_lib_android_upload_no_wifi_message = 2131427615;
        public static final int adrive_lib_android_upload_full_notification_title = 2131427616;
        public static final int adrive_lib_android_upload_full_notification_subtitle = 2131427617;
        public static final int adrive_lib_android_full_storage_dialog_message = 2131427618;
        public static final int adrive_lib_android_full_storage_dialog_message_prime = 2131427619;
        public static final int adrive_lib_android_upload_low_storage_title = 2131427620;
        public static final int adrive_lib_android_upload_low_storage_remaining = 2131427621;
        public static final int adrive_lib_android_gb_amount = 2131427622;
        public static final int adrive_lib_android_mb_amount = 2131427623;
        public static final int adrive_lib_android_low_storage_dialog_message = 2131427624;
        public static final int adrive_lib_android_low_storage_dialog_message_prime = 2131427625;
        public static final int adrive_lib_android_button_buy_more_space = 2131427626;
        public static final int adrive_lib_android_manage_storage_settings_summary = 2131427627;
        public static final int adrive_lib_android_manage_storage_summary_available = 2131427628;
        public static final int adrive_lib_android_manage_storage_summary_mb_available = 2131427629;
        public static final int adrive_lib_android_manage_storage_summary_gb_available = 2131427630;
        public static final int adrive_lib_android_plan = 2131427631;
        public static final int adrive_lib_android_free_space_quota_details_header = 2131427632;
        public static final int adrive_lib_android_media_summary_label = 2131427633;
        public static final int adrive_lib_android_media_no_number_summary_label = 2131427634;
        public static final int adrive_lib_android_files_summary_label = 2131427635;
        public static final int adrive_lib_android_videos_summary_label = 2131427636;
        public static final int adrive_lib_android_video_summary_label = 2131427637;
        public static final int adrive_lib_android_photos_summary_label = 2131427638;
        public static final int adrive_lib_android_photo_summary_label = 2131427639;
        public static final int adrive_lib_android_not_enough_space_for_uploads = 2131427640;
        public static final int adrive_lib_android_ok = 2131427641;
        public static final int adrive_lib_android_retry = 2131427642;
        public static final int adrive_lib_android_accept = 2131427643;
        public static final int adrive_lib_android_activity_indicator_loading = 2131427644;
        public static final int adrive_lib_android_no_network_error = 2131427645;
        public static final int adrive_lib_android_uploads_queued_message = 2131427646;
        public static final int adrive_lib_android_uploads_paused_user = 2131427647;
        public static final int adrive_lib_android_uploads_paused_low_battery_subtitle = 2131427648;
        public static final int adrive_lib_android_video_length_limit_title = 2131427649;
        public static final int adrive_lib_android_video_length_limit_desc = 2131427650;
        public static final int adrive_lib_android_photo_size_limit_title = 2131427651;
        public static final int adrive_lib_android_photo_size_limit_desc = 2131427652;
        public static final int adrive_lib_android_upload_will_resume_message = 2131427653;
        public static final int adrive_lib_android_upload_progress_progress_percent_text = 2131427654;
        public static final int adrive_lib_android_upload_progress_already_saved_text = 2131427655;
        public static final int adrive_lib_android_upload_progress_queued_text = 2131427656;
        public static final int adrive_lib_android_upload_information_header_1_saved = 2131427657;
        public static final int adrive_lib_android_upload_information_header_x_saved = 2131427658;
        public static final int adrive_lib_android_upload_information_header_autosave_nothing_saved = 2131427659;
        public static final int adrive_lib_android_upload_information_header_autosave_off = 2131427660;
        public static final int adrive_lib_android_upload_information_header_autosave_on = 2131427661;
        public static final int adrive_lib_android_upload_generic_error_status_desc = 2131427662;
        public static final int adrive_lib_android_upload_error_no_wifi_desc = 2131427663;
        public static final int adrive_lib_android_upload_error_no_network_desc = 2131427664;
        public static final int adrive_lib_android_upload_error_low_battery_desc = 2131427665;
        public static final int adrive_lib_android_upload_error_storage_full_desc = 2131427666;
        public static final int adrive_lib_android_upload_information_desc_checked_today = 2131427667;
        public static final int adrive_lib_android_upload_information_desc_checked_yesterday = 2131427668;
        public static final int adrive_lib_android_upload_information_desc_checked_other_day = 2131427669;
        public static final int adrive_lib_android_upload_information_desc_uploaded_today = 2131427670;
        public static final int adrive_lib_android_upload_information_desc_uploaded_yesterday = 2131427671;
        public static final int adrive_lib_android_upload_information_desc_uploaded_other_day = 2131427672;
        public static final int adrive_lib_android_camera_folder = 2131427673;
        public static final int adrive_lib_android_images_upload_base_directory_us = 2131427674;
        public static final int adrive_lib_android_images_upload_base_directory_uk = 2131427675;
        public static final int adrive_lib_android_images_upload_base_directory_de = 2131427676;
        public static final int adrive_lib_android_images_upload_base_directory_fr = 2131427677;
        public static final int adrive_lib_android_images_upload_base_directory_it = 2131427678;
        public static final int adrive_lib_android_images_upload_base_directory_es = 2131427679;
        public static final int adrive_lib_android_images_upload_base_directory_jp = 2131427680;
        public static final int adrive_lib_android_images_upload_base_directory_cn = 2131427681;
        public static final int adrive_lib_android_images_upload_base_directory_ca = 2131427682;
        public static final int adrive_lib_android_images_upload_base_directory_br = 2131427683;
        public static final int adrive_lib_android_images_upload_base_directory_au = 2131427684;
        public static final int adrive_lib_android_get_cdp_app = 2131427685;
        public static final int adrive_lib_android_notification_tap_for_details = 2131427686;
        public static final int adrive_lib_android_upload_information_header_autosave_everything_saved = 2131427687;
    }

    public static final class layout {
        public static final int apwebviewlayout = 2130903067;
        public static final int cloud_drive_fragment_activity = 2130903089;
        public static final int cloud_drive_manage_storage_fragment = 2130903090;
        public static final int cloud_drive_manage_storage_view = 2130903091;
        public static final int cloud_drive_terms_of_use_activity = 2130903092;
        public static final int cloud_drive_upload_fragment = 2130903093;
        public static final int cloud_drive_upload_view = 2130903094;
        public static final int notification_upload = 2130903231;
        public static final int notification_upload_complete = 2130903232;
        public static final int sign_in_loading_layout = 2130903395;
    }

    public static final class id {
        public static final int apspinner_progressbar = 2131230720;
        public static final int cloud_drive_fragment = 2131231122;
        public static final int settings_layout = 2131231099;
        public static final int auto_save_layout = 2131231100;
        public static final int photos_text = 2131231104;
        public static final int videos_text = 2131231107;
        public static final int apimageview = 2131230940;
        public static final int apwebview = 2131230939;
        public static final int apparentlayout = 2131230938;
        public static final int approgressbar = 2131230941;
        public static final int cloud_drive_title_bar = 2131231058;
        public static final int title_bar_shadow = 2131231059;
        public static final int main_content_area = 2131231060;
        public static final int manage_storage_subscription_header_layout = 2131231061;
        public static final int manage_storage_subscription_header_title = 2131231062;
        public static final int manage_storage_subscription_header_desc = 2131231063;
        public static final int storage_available_details = 2131231064;
        public static final int storage_available_free_space_details = 2131231065;
        public static final int progress_bar_videos_space = 2131231066;
        public static final int progress_bar_photos_space = 2131231067;
        public static final int progress_bar_files_space = 2131231068;
        public static final int photos_summary = 2131231069;
        public static final int videos_summary = 2131231070;
        public static final int files_summary = 2131231071;
        public static final int manage_storage_upgrade_layout = 2131231072;
        public static final int not_enough_space_text = 2131231073;
        public static final int upgrade_storage_button = 2131231074;
        public static final int cloud_drive_manage_storage_fragment = 2131231075;
        public static final int terms_of_use_web_view = 2131231076;
        public static final int terms_of_use_buttons = 2131231077;
        public static final int tou_spinner = 2131231078;
        public static final int terms_of_use_accept = 2131231079;
        public static final int terms_of_use_cancel = 2131231080;
        public static final int autosave_paused_layout = 2131231081;
        public static final int storage_warning_text = 2131231082;
        public static final int add_storage_layout = 2131231083;
        public static final int upgrade_storage_message = 2131231084;
        public static final int auto_save_settings_layout = 2131231085;
        public static final int upload_status_layout = 2131231086;
        public static final int upload_progress_layout = 2131231087;
        public static final int upload_progress_bar = 2131231088;
        public static final int upload_progress_bar_status_header = 2131231089;
        public static final int upload_progress_bar_status_desc = 2131231090;
        public static final int progress_percentage = 2131231091;
        public static final int progress_separator1 = 2131231092;
        public static final int progress_already_saved = 2131231093;
        public static final int progress_separator2 = 2131231094;
        public static final int progress_queued = 2131231095;
        public static final int upload_information_layout = 2131231096;
        public static final int upload_information_header = 2131231097;
        public static final int upload_information_desc = 2131231098;
        public static final int auto_save_label = 2131231101;
        public static final int auto_save_toggle_button = 2131231102;
        public static final int photos_enable_layout = 2131231103;
        public static final int photos_checkbox = 2131231105;
        public static final int videos_enable_layout = 2131231106;
        public static final int videos_checkbox = 2131231108;
        public static final int videos_limit_text = 2131231110;
        public static final int storage_details_layout = 2131231109;
        public static final int storage_details_message = 2131231111;
        public static final int view_your_photos_layout = 2131231112;
        public static final int view_your_photos_button = 2131231113;
        public static final int auto_save_splash_layout = 2131231114;
        public static final int splash_title = 2131231115;
        public static final int splash_subtitle = 2131231116;
        public static final int splash_body = 2131231117;
        public static final int dont_show_again = 2131231118;
        public static final int checkbox_dont_show_again = 2131231119;
        public static final int auto_save_ok_button = 2131231120;
        public static final int agree_with_tos_text = 2131231121;
        public static final int spinner = 2131232055;
        public static final int notification_upload_status_icon = 2131231626;
        public static final int notification_upload_status_text = 2131231627;
        public static final int notification_upload_status_progress = 2131231628;
    }

    public static final class drawable {
        public static final int ic_checked = 2130837796;
        public static final int ic_info = 2130837798;
        public static final int ic_off = 2130837800;
        public static final int ic_on = 2130837801;
        public static final int ic_unchecked = 2130837815;
        public static final int cloud_logo = 2130837700;
        public static final int frame_rounded_grey_border_grey_bg = 2130837744;
        public static final int frame_rounded_grey_border_white_bg = 2130837745;
        public static final int autosave_phone = 2130837588;
        public static final int grey_gradient_button = 2130837758;
        public static final int orange_gradient_button = 2130837899;
        public static final int title_bar_shadow = 2130838155;
        public static final int manage_storage_files_space_drawable = 2130837859;
        public static final int manage_storage_photos_space_drawable = 2130837860;
        public static final int manage_storage_videos_space_drawable = 2130837862;
        public static final int upload_text_separator_drawable = 2130838184;
        public static final int manage_storage_upgrade_option_background = 2130837861;
        public static final int stat_sys_warning = 2130838134;
        public static final int upload_notification_icon = 2130838183;
        public static final int stat_sys_upload_anim0 = 2130838128;
        public static final int stat_sys_upload_anim1 = 2130838129;
        public static final int stat_sys_upload_anim2 = 2130838130;
        public static final int stat_sys_upload_anim3 = 2130838131;
        public static final int stat_sys_upload_anim4 = 2130838132;
        public static final int stat_sys_upload_anim5 = 2130838133;
        public static final int orange_checkbox = 2130837898;
        public static final int progress_bar = 2130837948;
        public static final int progress_bar_files_space = 2130837949;
        public static final int progress_bar_photos_space = 2130837950;
        public static final int progress_bar_videos_space = 2130837951;
        public static final int stat_sys_autoupload = 2130838127;
    }

    public static final class style {
        public static final int Theme_Amazon_CheckBox = 2131493063;
    }

    public static final class color {
        public static final int amznWhite = 2131296429;
        public static final int amznLightGrey = 2131296430;
        public static final int amznGrey = 2131296431;
        public static final int amznDarkGrey = 2131296432;
        public static final int amznOrange = 2131296433;
        public static final int amznBlack = 2131296434;
        public static final int amznShadow = 2131296435;
        public static final int amznDivider = 2131296436;
        public static final int amznBlue = 2131296437;
        public static final int amznGreyBorder = 2131296438;
        public static final int amznGreyFillColor = 2131296439;
        public static final int amznGreyWarningColor = 2131296440;
        public static final int amznGreyButtonGradientTop = 2131296441;
        public static final int amznGreyButtonGradientBottom = 2131296442;
        public static final int amznGreyButtonBorder = 2131296443;
        public static final int amznOrangeButtonGradientTop = 2131296444;
        public static final int amznOrangeButtonGradientBottom = 2131296445;
        public static final int amznOrangeButtonBorder = 2131296446;
        public static final int manageStorageGreen = 2131296447;
        public static final int manageStorageBlue = 2131296448;
        public static final int manageStoragePurple = 2131296449;
    }

    public static final class integer {
        public static final int config_maskLocaleOrientationKeyboardKeyboardHiddenLayoutDirectionScreenSize = 2131165184;
    }

    public static final class raw {
        public static final int cloud_drive_configuration = 2131099671;
    }
}
