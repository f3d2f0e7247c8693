/*
 * Holds fully qualified Android resource names as string constants, grouped into nested classes by
 * resource type (array, drawable, string) in the manner of a generated R class. Every value is
 * built the same way: the package prefix com.amazon.mShop.chrome, a colon, the nested class name,
 * a slash and the field name, so string.exit maps to "com.amazon.mShop.chrome:string/exit". The
 * values are names, not integer IDs, so turning one into a resource needs a lookup by name, such
 * as Resources.getIdentifier, which accepts this package:type/name form. The classes hold no state
 * and no methods.
 */
package com.amazon.mShop.chrome;

/**
 * Declared final and holding only static nested classes, so there is nothing to construct. Every
 * field is a compile-time constant that Java inlines into the classes that read it, so changing a
 * value means those callers must be rebuilt as well.
 */
public final class MarketplaceR {
    /**
     * Names of array resources; this group has a single entry.
     */
    public static final class array {
        /**
         * The value repeats the field name after array/. Keep the two in step when renaming,
         * because the string, not the Java field name, decides which resource a lookup finds.
         */
        public static final String strategic_subnav_allowed_build_flavors = "com.amazon.mShop.chrome:array/strategic_subnav_allowed_build_flavors";
    }

    /**
     * Drawable resource names; the type segment of each value is drawable, matching the class
     * name.
     */
    public static final class drawable {
        public static final String ais_flag = "com.amazon.mShop.chrome:drawable/ais_flag";
        public static final String flag = "com.amazon.mShop.chrome:drawable/flag";
    }

    /**
     * String resource names, in alphabetical order by field name. Mixed-case names such as
     * accessibility_bottomNav_buyAgain are kept with exactly the case used in the value.
     */
    public static final class string {
        /**
         * Seven bottom-navigation accessibility names share the accessibility_bottomNav_ prefix,
         * and each value ends in the same text as its field.
         */
        public static final String accessibility_bottomNav_buyAgain = "com.amazon.mShop.chrome:string/accessibility_bottomNav_buyAgain";
        public static final String accessibility_bottomNav_cart = "com.amazon.mShop.chrome:string/accessibility_bottomNav_cart";
        public static final String accessibility_bottomNav_context_switcher = "com.amazon.mShop.chrome:string/accessibility_bottomNav_context_switcher";
        public static final String accessibility_bottomNav_home = "com.amazon.mShop.chrome:string/accessibility_bottomNav_home";
        public static final String accessibility_bottomNav_inspire = "com.amazon.mShop.chrome:string/accessibility_bottomNav_inspire";
        public static final String accessibility_bottomNav_me = "com.amazon.mShop.chrome:string/accessibility_bottomNav_me";
        public static final String accessibility_bottomNav_menu = "com.amazon.mShop.chrome:string/accessibility_bottomNav_menu";
        /**
         * Four logo accessibility variants follow, one for each combination of the _smile and
         * _prime suffixes, including the one with neither suffix.
         */
        public static final String accessibility_cxi_top_nav_logo = "com.amazon.mShop.chrome:string/accessibility_cxi_top_nav_logo";
        public static final String accessibility_cxi_top_nav_logo_prime = "com.amazon.mShop.chrome:string/accessibility_cxi_top_nav_logo_prime";
        public static final String accessibility_cxi_top_nav_logo_smile = "com.amazon.mShop.chrome:string/accessibility_cxi_top_nav_logo_smile";
        public static final String accessibility_cxi_top_nav_logo_smile_prime = "com.amazon.mShop.chrome:string/accessibility_cxi_top_nav_logo_smile_prime";
        public static final String accessibility_nav_notification_hub = "com.amazon.mShop.chrome:string/accessibility_nav_notification_hub";
        /**
         * The names ending in _format store only the resource name, so whatever format arguments
         * the string expects are set by the resource text, not by this class.
         */
        public static final String ants_linktree_format = "com.amazon.mShop.chrome:string/ants_linktree_format";
        public static final String ants_promo_format = "com.amazon.mShop.chrome:string/ants_promo_format";
        public static final String ants_sandbox_format = "com.amazon.mShop.chrome:string/ants_sandbox_format";
        /**
         * Endpoint entries such as this one and the mshop_ants_ group below are also only resource
         * names; the endpoint text itself lives in the resource.
         */
        public static final String appx_ants_prod_endpoint = "com.amazon.mShop.chrome:string/appx_ants_prod_endpoint";
        public static final String bottomtab_description = "com.amazon.mShop.chrome:string/bottomtab_description";
        /**
         * cart_count_item and cart_count_items are two separate string resources rather than one
         * plurals entry, so choosing between them is left to the code that reads them.
         */
        public static final String cart_count_item = "com.amazon.mShop.chrome:string/cart_count_item";
        public static final String cart_count_items = "com.amazon.mShop.chrome:string/cart_count_items";
        /**
         * The config_ entries are declared under string/, not bool/, so any value they carry is
         * text.
         */
        public static final String config_hasSbdSecondLevelMenuLaunched = "com.amazon.mShop.chrome:string/config_hasSbdSecondLevelMenuLaunched";
        public static final String config_hasSpotlightLaunched = "com.amazon.mShop.chrome:string/config_hasSpotlightLaunched";
        public static final String exit = "com.amazon.mShop.chrome:string/exit";
        public static final String fling_debug_menu_name = "com.amazon.mShop.chrome:string/fling_debug_menu_name";
        public static final String gno_app_info = "com.amazon.mShop.chrome:string/gno_app_info";
        public static final String gno_back_btn_main_menu = "com.amazon.mShop.chrome:string/gno_back_btn_main_menu";
        public static final String gno_buy_it_again = "com.amazon.mShop.chrome:string/gno_buy_it_again";
        public static final String gno_close_menu = "com.amazon.mShop.chrome:string/gno_close_menu";
        public static final String gno_customer_service = "com.amazon.mShop.chrome:string/gno_customer_service";
        public static final String gno_menu_debug_mbp = "com.amazon.mShop.chrome:string/gno_menu_debug_mbp";
        public static final String gno_menu_debug_ssnap = "com.amazon.mShop.chrome:string/gno_menu_debug_ssnap";
        public static final String gno_menu_item_beta = "com.amazon.mShop.chrome:string/gno_menu_item_beta";
        public static final String gno_menu_item_beta_fb = "com.amazon.mShop.chrome:string/gno_menu_item_beta_fb";
        public static final String gno_menu_item_beta_glp = "com.amazon.mShop.chrome:string/gno_menu_item_beta_glp";
        public static final String gno_menu_item_beta_hdl = "com.amazon.mShop.chrome:string/gno_menu_item_beta_hdl";
        public static final String gno_menu_item_beta_intro = "com.amazon.mShop.chrome:string/gno_menu_item_beta_intro";
        public static final String gno_menu_item_beta_update = "com.amazon.mShop.chrome:string/gno_menu_item_beta_update";
        public static final String gno_menu_item_coins_accessibility_descriptor = "com.amazon.mShop.chrome:string/gno_menu_item_coins_accessibility_descriptor";
        public static final String gno_menu_item_language_picker = "com.amazon.mShop.chrome:string/gno_menu_item_language_picker";
        public static final String gno_menu_item_settings = "com.amazon.mShop.chrome:string/gno_menu_item_settings";
        public static final String gno_menu_item_settings_accessibility_descriptor = "com.amazon.mShop.chrome:string/gno_menu_item_settings_accessibility_descriptor";
        public static final String gno_prime = "com.amazon.mShop.chrome:string/gno_prime";
        public static final String gno_sign_in = "com.amazon.mShop.chrome:string/gno_sign_in";
        public static final String gno_sign_out = "com.amazon.mShop.chrome:string/gno_sign_out";
        /**
         * gno_sign_out_new_line is a separate name from gno_sign_out, so the two resources can
         * hold different text.
         */
        public static final String gno_sign_out_new_line = "com.amazon.mShop.chrome:string/gno_sign_out_new_line";
        public static final String gno_try_prime = "com.amazon.mShop.chrome:string/gno_try_prime";
        public static final String gno_welcome_user = "com.amazon.mShop.chrome:string/gno_welcome_user";
        public static final String gno_welcome_user_noname = "com.amazon.mShop.chrome:string/gno_welcome_user_noname";
        public static final String history_title = "com.amazon.mShop.chrome:string/history_title";
        /**
         * The get and post url path names form a pair that differ only in their get_ or post_
         * segment.
         */
        public static final String mfa_notifications_get_details_url_path = "com.amazon.mShop.chrome:string/mfa_notifications_get_details_url_path";
        public static final String mfa_notifications_post_details_url_path = "com.amazon.mShop.chrome:string/mfa_notifications_post_details_url_path";
        public static final String more = "com.amazon.mShop.chrome:string/more";
        public static final String more_email_gift_card = "com.amazon.mShop.chrome:string/more_email_gift_card";
        public static final String more_email_gift_card_registry = "com.amazon.mShop.chrome:string/more_email_gift_card_registry";
        public static final String more_email_gifting = "com.amazon.mShop.chrome:string/more_email_gifting";
        public static final String mshop_ants_gamma_endpoint = "com.amazon.mShop.chrome:string/mshop_ants_gamma_endpoint";
        public static final String mshop_ants_integ_endpoint = "com.amazon.mShop.chrome:string/mshop_ants_integ_endpoint";
        public static final String mshop_ants_mbp_endpoint = "com.amazon.mShop.chrome:string/mshop_ants_mbp_endpoint";
        public static final String mshop_ants_prod_endpoint = "com.amazon.mShop.chrome:string/mshop_ants_prod_endpoint";
        public static final String mshop_ltfs_base_endpoint = "com.amazon.mShop.chrome:string/mshop_ltfs_base_endpoint";
        public static final String mshop_ltfs_integ_linktree_format = "com.amazon.mShop.chrome:string/mshop_ltfs_integ_linktree_format";
        public static final String mshop_pbs_endpoint_url = "com.amazon.mShop.chrome:string/mshop_pbs_endpoint_url";
        public static final String notification_setting = "com.amazon.mShop.chrome:string/notification_setting";
        public static final String search_debug_menu_title = "com.amazon.mShop.chrome:string/search_debug_menu_title";
        public static final String search_placeholder_text_business = "com.amazon.mShop.chrome:string/search_placeholder_text_business";
        public static final String treasure_truck_debug_settings = "com.amazon.mShop.chrome:string/treasure_truck_debug_settings";
        public static final String treasure_truck_title = "com.amazon.mShop.chrome:string/treasure_truck_title";
        public static final String web_cart_page = "com.amazon.mShop.chrome:string/web_cart_page";
        public static final String webview_iss_debug_menu_title = "com.amazon.mShop.chrome:string/webview_iss_debug_menu_title";
        /**
         * Last constant in the group. New entries should keep the alphabetical order and the
         * package:string/name value form used throughout.
         */
        public static final String ya_backup_your_photos = "com.amazon.mShop.chrome:string/ya_backup_your_photos";
    }
}
