package com.amazon.testdrive.baseui;

public final class R {
    public static final class anim {
        public static final int slide_down = 2130968593;
        public static final int slide_up = 2130968594;
    }

    public static final class drawable {
        public static final int icon_chrome_clock_portrait = 2130837823;
        public static final int icon_chrome_latency_portrait = 2130837824;
        public static final int icon_dialog_latency = 2130837827;
        public static final int icon_dialog_latency_bad = 2130837828;
        public static final int icon_latency_indicator_0_gray_portrait = 2130837829;
        public static final int icon_latency_indicator_1_red_portrait = 2130837830;
        public static final int icon_latency_indicator_2_red_portrait = 2130837831;
        public static final int icon_latency_indicator_3_yellow_portrait = 2130837832;
        public static final int icon_latency_indicator_4_green_portrait = 2130837833;
        public static final int loading_indicator_light = 2130837855;
        public static final int orange_light_loading_01 = 2130837901;
        public static final int orange_light_loading_02 = 2130837902;
        public static final int orange_light_loading_03 = 2130837903;
        public static final int orange_light_loading_04 = 2130837904;
        public static final int orange_light_loading_05 = 2130837905;
        public static final int orange_light_loading_06 = 2130837906;
        public static final int orange_light_loading_07 = 2130837907;
        public static final int orange_light_loading_08 = 2130837908;
        public static final int orange_light_loading_09 = 2130837909;
        public static final int orange_light_loading_10 = 2130837910;
        public static final int orange_light_loading_11 = 2130837911;
        public static final int orange_light_loading_12 = 2130837912;
        public static final int orange_light_loading_13 = 2130837913;
        public static final int orange_light_loading_14 = 2130837914;
        public static final int orange_light_loading_15 = 2130837915;
        public static final int orange_light_loading_16 = 2130837916;
        public static final int testdrive_btn = 2130838152;
        public static final int vid_shadow = 2130838186;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131362016;
        public static final int activity_vertical_margin = 2131362017;
        public static final int app_icon_size = 2131362029;
        public static final int dialog_box_button_padding = 2131362021;
        public static final int dialog_box_button_padding_top = 2131362022;
        public static final int dialog_box_edge_padding = 2131362018;
        public static final int dialog_box_image_padding = 2131362023;
        public static final int dialog_box_line_two_top_margin = 2131362020;
        public static final int dialog_box_main_text_padding = 2131362019;
        public static final int loader_icon_size = 2131362030;
        public static final int td_button_padding = 2131362028;
        public static final int td_header_icon_padding_right = 2131362025;
        public static final int td_header_icon_size = 2131362024;
        public static final int td_header_latency_icon_margin = 2131362027;
        public static final int td_header_latency_icon_size = 2131362026;
    }

    public static final class id {
        public static final int button_layout = 2131232158;
        public static final int latencyWarning = 2131231486;
        public static final int latency_first_line = 2131231487;
        public static final int latency_icon = 2131231484;
        public static final int latency_level_image = 2131231485;
        public static final int latency_warning_hide = 2131231488;
        public static final int orange_progress_animation = 2131232318;
        public static final int primary_button = 2131232159;
        public static final int secondary_button = 2131232160;
        public static final int td_play_button = 2131231821;
        public static final int test_drive_line_1 = 2131232155;
        public static final int test_drive_line_2 = 2131232156;
        public static final int test_drive_line_3 = 2131232157;
        public static final int timer_data = 2131232133;
        public static final int timer_icon = 2131232132;
    }

    public static final class layout {
        public static final int latency_layout = 2130903190;
        public static final int latency_warning_dropdown = 2130903191;
        public static final int play_button_layout = 2130903275;
        public static final int timer_layout = 2130903424;
        public static final int user_dialog_box = 2130903441;
    }

    public static final class string {
        public static final int Cancel = 2131427475;
        public static final int OK = 2131427476;
        public static final int action_settings = 2131427471;
        public static final int app_disabled_line_1 = 2131427502;
        public static final int app_disabled_line_2 = 2131427503;
        public static final int bad_latency_after_start_line_1 = 2131427493;
        public static final int bad_latency_before_start_line_1 = 2131427500;
        public static final int bad_latency_reasons = 2131427494;
        public static final int close_button_text = 2131427483;
        public static final int continue_button_text = 2131427482;
        public static final int device_disabled_line_1 = 2131427504;
        public static final int hello_world = 2131427472;
        public static final int internal_error_line_1 = 2131427491;
        public static final int internal_error_line_2 = 2131427492;
        public static final int latency_warning = 2131427495;
        public static final int launching_test_drive = 2131427486;
        public static final int not_now = 2131427480;
        public static final int peak_usage_line_1 = 2131427487;
        public static final int peak_usage_line_2 = 2131427488;
        public static final int quit = 2131427479;
        public static final int restart_test_drive = 2131427478;
        public static final int restart_test_drive_question = 2131427484;
        public static final int return_prod_page = 2131427477;
        public static final int tap_to_hide = 2131427496;
        public static final int test_drive = 2131427481;
        public static final int test_drive_interrupted = 2131427501;
        public static final int thank_you = 2131427485;
        public static final int thank_you_line_1 = 2131427489;
        public static final int thank_you_line_3 = 2131427490;
        public static final int title_activity_example = 2131427470;
        public static final int title_activity_example_mas = 2131427473;
        public static final int title_activity_example_td = 2131427474;
        public static final int welcome_line_1 = 2131427497;
        public static final int welcome_line_2 = 2131427498;
        public static final int welcome_line_3 = 2131427499;
    }
}
