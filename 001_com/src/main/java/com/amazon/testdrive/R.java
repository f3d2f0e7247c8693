package com.amazon.testdrive;

/**
 * A class containing references to the drawing assets, layout and view ids.
 */
public final class R {
    
    /**
     * A class containing references to the drawing assets.
     */
    public static final class drawable {
        public static final int button_grey_states=0x7f0200a2;
        public static final int button_grey_tall=0x7f0200a3;
        public static final int button_grey_tall_active=0x7f0200a4;
        public static final int button_grey_tall_disabled=0x7f0200a5;
        public static final int button_orange_states=0x7f0200a6;
        public static final int button_orange_tall=0x7f0200a7;
        public static final int button_orange_tall_active=0x7f0200a8;
        public static final int button_orange_tall_disabled=0x7f0200a9;
        public static final int icon_chrome_clock_portrait=0x7f02013f;
        public static final int icon_chrome_latency_portrait=0x7f020140;
        public static final int icon_dialog_latency=0x7f020143;
        public static final int icon_dialog_latency_bad=0x7f020144;
        public static final int icon_latency_indicator_0_gray_portrait=0x7f020145;
        public static final int icon_latency_indicator_1_red_portrait=0x7f020146;
        public static final int icon_latency_indicator_2_red_portrait=0x7f020147;
        public static final int icon_latency_indicator_3_yellow_portrait=0x7f020148;
        public static final int icon_latency_indicator_4_green_portrait=0x7f020149;
        public static final int loading_indicator_light=0x7f02015f;
        public static final int orange_light_loading_01=0x7f02018d;
        public static final int orange_light_loading_02=0x7f02018e;
        public static final int orange_light_loading_03=0x7f02018f;
        public static final int orange_light_loading_04=0x7f020190;
        public static final int orange_light_loading_05=0x7f020191;
        public static final int orange_light_loading_06=0x7f020192;
        public static final int orange_light_loading_07=0x7f020193;
        public static final int orange_light_loading_08=0x7f020194;
        public static final int orange_light_loading_09=0x7f020195;
        public static final int orange_light_loading_10=0x7f020196;
        public static final int orange_light_loading_11=0x7f020197;
        public static final int orange_light_loading_12=0x7f020198;
        public static final int orange_light_loading_13=0x7f020199;
        public static final int orange_light_loading_14=0x7f02019a;
        public static final int orange_light_loading_15=0x7f02019b;
        public static final int orange_light_loading_16=0x7f02019c;
        public static final int testdrive_btn=0x7f020288;
        public static final int vid_shadow=0x7f0202aa;
    }
    
    /**
     * A class containing references to the layouts.
     */
    public static final class layout {
        public static final int latency_layout=0x7f030096;
        public static final int latency_warning_dropdown=0x7f030097;
        public static final int play_button_layout=0x7f0300eb;
        public static final int testdrive_init=0x7f03017b;
        public static final int testdrive_main=0x7f03017c;
        public static final int testdrive_one_click_button=0x7f03017d;
        public static final int timer_layout=0x7f030180;
        public static final int user_dialog_box=0x7f030191;
    }
    
    /**
     * A class containing references to the view ids.
     */
    public static final class id {
        public static final int button_layout=0x7f08059e;
        public static final int header_bar=0x7f08057c;
        public static final int latencyWarning=0x7f0802fe;
        public static final int latency_first_line=0x7f0802ff;
        public static final int latency_fragment=0x7f08057f;
        public static final int latency_icon=0x7f0802fc;
        public static final int latency_level_image=0x7f0802fd;
        public static final int latency_warning_hide=0x7f080300;
        public static final int one_click_button=0x7f080582;
        public static final int one_click_ssr_btn_fragment=0x7f080580;
        public static final int orange_progress_animation=0x7f08063e;
        public static final int primary_button=0x7f08059f;
        public static final int progress=0x7f0800d2;
        public static final int quit_btn_fragment=0x7f08057d;
        public static final int secondary_button=0x7f0805a0;
        public static final int td_play_button=0x7f08044d;
        public static final int test_drive_line_1=0x7f08059b;
        public static final int test_drive_line_2=0x7f08059c;
        public static final int test_drive_line_3=0x7f08059d;
        public static final int timer_data=0x7f080585;
        public static final int timer_fragment=0x7f08057e;
        public static final int timer_icon=0x7f080584;
        public static final int video_fragment=0x7f080581;
    }

}
