package com.amazon.mShop.vision;

public final class R {
	public static final class drawable {
		public static final int img_dot_tracking=2130837834;
		public static final int toast_low_light_bg=2130838093;
		public static final int checkmark=2130837685;
		public static final int icn_flash_on_t1=2130837818;
		public static final int icn_flash_off_t1=2130837816;
		public static final int icn_flash_off=2130837815;
		public static final int selector_btn_flash_t1=2130838045;
		public static final int selector_btn_flash=2130838044;
		public static final int icn_flash_on=2130837817;
	}
	public static final class layout {
		public static final int vision_common_flash_with_notification_layout=2130903388;
		public static final int vision_common_btn_flash_t1=2130903387;
		public static final int vision_common_flash_with_notification_layout_t1=2130903389;
		public static final int vision_common_btn_flash=2130903386;
	}
	public static final class string {
		public static final int vision_common_allow_camera_access=2131166500;
		public static final int vision_common_low_light_message=2131166502;
		public static final int config_a9_vs_account_application=2131165571;
		public static final int config_a9_vs_account_username=2131165573;
		public static final int config_a9_vs_account_secret=2131165572;
		public static final int vision_common_android_settings=2131166501;
		public static final int config_a9_vs_server_url=2131165574;
		public static final int vision_common_permission_denied_not_now=2131166503;
	}
	public static final class id {
		public static final int vision_common_low_light_notification=2131690624;
		public static final int camera_fragment_layout_id=2131689477;
		public static final int vision_common_btn_flash=2131690622;
		public static final int vision_common_flash_with_notification_layout=2131690623;
	}
}
