package com.a9.creditcardreaderlibrary;

public final class R {
	public static final class raw {
		public static final int beta_name = 2131099699;
		public static final int build_revision = 2131099700;
		public static final int cloud_drive_configuration = 2131099704;
		public static final int default_locale = 2131099706;
		public static final int feature_settings = 2131099709;
		public static final int gtm_analytics = 2131099711;
		public static final int partner_name = 2131099741;
		public static final int plm_associate_tag = 2131099742;
		public static final int rupee_char = 2131099743;
		public static final int share_product_email = 2131099744;
		public static final int cc_date_model = 2131099702;
		public static final int cc_number_model = 2131099703;
        public static final int digit_model=0x7f060005;
	}
}
