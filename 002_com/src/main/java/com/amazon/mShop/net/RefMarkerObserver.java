/*
 * Defines ref markers, which are short strings recording where in the app a user acted, and queues
 * each logged marker as a metric event for later batching. Callers pass a constant or a formatted
 * template to logRefMarker, which drops empty input, checks the app config switch, lower-cases the
 * text and builds an event whose constructor adds the platform prefix unless the text already has
 * a colon in the middle. The item-position helpers turn a list position into a bucketed marker
 * before handing it to logRefMarker. A single static aggregator shared by all events later
 * collects the non-empty markers of a batch into one RefMarkersAggregatedMetrics result.
 */
package com.amazon.mShop.net;

import android.content.Context;
import android.content.res.Configuration;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * A metric event carrying a ref marker, plus the constants of the known ref markers.
 * A ref marker is a short page prefix + "_" + a string, optionally multiple strings.
 * The prefix reflects the current parent page.
 * The strings with format chars such as %1$s, %1$d are filled with parent page values.
 */
public class RefMarkerObserver extends MetricsAggregator.MetricEvent {
    public static final String REFMARKER = "REFMARKER";


    /**
     * Prepended in the constructor to markers that lack an inner colon. Because it contains a
     * colon, a marker built with it splits into two parts if it is passed in again, so it is not
     * prefixed a second time.
     */
    public static final String FEATURE_NAME_DEFAULT = "msh_:";

    /**
     * The six constants below pair a prime sign-up result (fail or suc) with the choice made about
     * 1-Click. The "ok" variants differ only by the trailing 2, which marks 1-Click on versus off.
     */
    public static final String PRIME_RESULT_FAIL_CHANGE_1CLICK = "prime_fail_1click";
    public static final String PRIME_RESULT_FAIL_OK_1CLICK_OFF = "prime_fail_ok";
    public static final String PRIME_RESULT_FAIL_OK_1CLICK_ON = "prime_fail_ok2";
    public static final String PRIME_RESULT_SUCCESS_CHANGE_1CLICK = "prime_suc_1click";
    public static final String PRIME_RESULT_SUCCESS_OK_1CLICK_OFF = "prime_suc_ok";
    public static final String PRIME_RESULT_SUCCESS_OK_1CLICK_ON = "prime_suc_ok2";

    public static final String PRIME_LAUNCH_FROM_GNO = "prime_gno";
    public static final String PRIME_LAUNCH_FROM_START = "prime_start";
    public static final String PRIME_LAUNCH_FROM_GATEWAY = "prime_gw";
    public static final String PRIME_LAUNCH_FROM_FORCE_SIGN_IN = "prime_fs";

    public static final String ONE_CLK_ON = "1clk_on";
    public static final String ONE_CLK_OFF = "1clk_off";
    public static final String ONE_CLK_DIALOG_CHANGE = "1clk_dialog_change";
    public static final String ONE_CLK_DIALOG_OK = "1clk_dialog_ok";

    public static final String DEAL_REFRESH = "deal_refresh";

    public static final String FIRST_START_WITH_ACCOUNT = "fs_with_account";

    public static final String SIGN_IN_SUCCEED = "si_succeed";
    public static final String SIGN_IN_NOT_DONE = "si_not_done";
    public static final String SIGN_IN_NEW_ACCOUNT = "si_newcust";
    public static final String SIGN_IN_SHOW_PASSWORD = "si_pwd_show";
    public static final String SIGN_IN_HIDE_PASSWORD = "si_pwd_hide";
    public static final String SIGN_OUT = "sign_out";
    public static final String SIGN_IN_AUTHENTICATION = "sign_in";
//--------------------------- HOME ----------------------------
    public static final String HOME = "hm";
    public static final String HOME_SEARCH_TXT = "hm_sr_txt";
    public static final String HOME_SCAN = "hm_sr_scan";
    public static final String HOME_SHOP_BY_DEPARTMENT_PORTRAIT = "hm_br_port";
    public static final String HOME_SHOP_BY_DEPARTMENT_LANDSCAPE = "hm_br_land";
    public static final String HOME_CAROUSEL0_MORE = "hm_c0_mr";
    /**
     * %1$d takes the first format argument as an integer, so String.format(HOME_CAROUSEL0_ARG, 3)
     * gives "hm_c0_3". The carousel 1 template below works the same way.
     */
    public static final String HOME_CAROUSEL0_ARG = "hm_c0_%1$d";
    public static final String HOME_CAROUSEL1_MORE = "hm_c1_mr";
    public static final String HOME_CAROUSEL1_ARG = "hm_c1_%1$d";
    public static final String HOME_EXIT_OK = "hm_exit_ok";
    public static final String HOME_EXIT_CANCEL = "hm_exit_cancel";
    public static final String HOME_CREATE_ACCOUNT = "hm_ca";
    public static final String HOME_SIGNIN = "hm_si";
    public static final String HOME_SIGNOUT = "hm_so";
    public static final String HOME_YOUR_ACCOUNT = "hm_ya";
    // GNO
    public static final String HOME_GNO_HOME = "hm_gno_hm";
    public static final String HOME_GNO_DEAL = "hm_gno_deal";
    public static final String HOME_GNO_WISHLIST = "hm_gno_wl";
    public static final String HOME_GNO_WISHLIST_HTML = "hm_gno_wl_html";
    public static final String HOME_GNO_YOUR_ORDERS = "hm_gno_yo";
    public static final String HOME_GNO_SHOP_BY_DEPARTMENT = "hm_gno_br";
    public static final String HOME_GNO_RECOMMENDATION = "hm_gno_recs";
    public static final String HOME_GNO_SNS = "hm_gno_sns";
    public static final String HOME_GNO_CART_HTML = "hm_gno_cart_html";
    public static final String HOME_GNO_SEARCH = "hm_gno_sr";
    public static final String HOME_GNO_SIGN_IN = "hm_gno_si";
    public static final String HOME_GNO_SIGN_OUT = "hm_gno_so";
    public static final String HOME_GNO_YOUR_ACCOUNT = "hm_gno_ya";
    public static final String HOME_GNO_LOGO = "hm_gno_logo";
    // PROMO SLOT
    public static final String HOME_PROMO_SLOT0 = "hm_p0";
    public static final String HOME_PROMO_SLOT1 = "hm_p1";

//--------------------------- Today's Deal ----------------------------
    public static final String TD_LIGHTNING_DEAL = "td_ld";
    public static final String TD_DEAL_OF_THE_DAY = "td_dotd";
    public static final String TD_BEST_DEAL = "td_bd";
    public static final String TD_MORE_LIGHTNING_DEALS = "td_moreld";
    public static final String TD_MORE_BEST_DEALS = "td_morebd";
//--------------------------- MORE ----------------------------
    public static final String MORE = "mr";
    public static final String MORE_NOTIFICATION = "mr_notify";
    public static final String MORE_DEAL = "mr_deal";
    public static final String MORE_RVI = "mr_rvi";
    public static final String MORE_RECS = "mr_recs";
    public static final String MORE_SNS = "mr_sns";
    public static final String MORE_CONTACT_US = "mr_cs";
    public static final String MORE_HELP = "mr_help";
    public static final String MORE_ABOUT = "mr_about";
    public static final String MORE_LEGAL = "mr_legal";
    public static final String MORE_APP_FBK = "mr_app_fbk";
    public static final String MORE_CA_CS = "mr_ca_cs";
    public static final String MORE_EM_CS = "mr_em_cs";
    public static final String MORE_EMAIL_GIFTCARD = "mr_em_gc";
    public static final String MORE_GET_AAA = "mr_get_aaa";
    public static final String MORE_REM = "mr_rem";
    public static final String MORE_IAPPS = "mr_iapps";
    public static final String MORE_EXIT_OK = "mr_exit_ok";
    public static final String MORE_EXIT_CANCEL = "mr_exit_cancel";

//--------------------------- YA ----------------------------
    public static final String YOURACCOUNT = "ya";
    public static final String YA_AD_PREF = "ya_ad";
    public static final String YA_PASTORDERS = "ya_pastorders";
    public static final String YA_ORDER = "ya_or";
    public static final String YA_TRACK = "ya_trk";
    public static final String YA_SIGN_IN = "ya_si";
    public static final String YA_SIGN_OUT = "ya_so";

//--------------------------- SEARCH ---------------------------
    public static final String SEARCH_ITEM_PD_LAND_XHDPI = "sr_pd_land_x";
    public static final String SEARCH_ITEM_PD_PORT_XHDPI = "sr_pd_port_x";
    public static final String SEARCH_RESULT_PAGE_LAND_XHDPI = "sr_page_land_x";
    public static final String SEARCH_RESULT_PAGE_PORT_XHDPI = "sr_page_port_x";

    public static final String SEARCH = "sr";
    /**
     * Used by logSearchItemRefMarker for positions of 10 and above, with the position rounded down
     * to a bucket, so 37 gives "sr_gt30". Note there is no underscore between "gt" and the number.
     */
    public static final String SEARCH_ITEM_GT = "sr_gt%1$d";
    /**
     * Used for positions below 10, where the exact position is kept, so 7 gives "sr_7".
     */
    public static final String SEARCH_ITEM_AT = "sr_%1$d";
    public static final String SEARCH_TXT = "sr_txt";
    public static final String SEARCH_SNAP = "sr_snap";
    public static final String SEARCH_SCAN = "sr_scan";
    public static final String SEARCH_SNAP_PD = "sr_snap_pd";
    public static final String SEARCH_SCAN_PD = "sr_scan_pd";
    public static final String SEARCH_VOICE = "sr_v";
    public static final String SEARCH_FILTER_PRIME = "sr_filter_prime";
    public static final String SEARCH_FILTER_PRIME_PLUS = "sr_filter_prime_plus";
    public static final String SEARCH_FILTER_LOGIN = "sr_filter_login";
    public static final String SEARCH_REFINE = "sr_ref";
    public static final String SEARCH_FILTER = "sr_filter";
    public static final String SEARCH_FILTER_COUNT = "sr_filter_%1$d";
    /**
     * Takes two integer arguments in order, so format(SEARCH_SS_SUGG_CHARS, 2, 5) gives
     * "sr_ss_2_5". The _c_ variant below is filled the same way.
     */
    public static final String SEARCH_SS_SUGG_CHARS = "sr_ss_%1$d_%2$d";
    public static final String SEARCH_SS_C_SUGG_CHARS = "sr_ss_c_%1$d_%2$d";
    public static final String SEARCH_SORT = "sr_sort";
    public static final String SEARCH_TOTAL_COUNT = "sr_count";
    public static final String SEARCH_DEPT = "sr_dept";
    public static final String SEARCH_RESULT_CORRECTION = "sr_correct";
    public static final String SEARCH_RESULT_CORRECTION_CLICK = "sr_correct_click";

//--------------------------- DP ----------------------------
    public static final String DP_IMAGE = "dp_img";
    public static final String DP_IMAGE_ARGUMENT = "dp_img_%1$d";
    public static final String DP_IMAGE_ARGUMENT_ZOOM = "dp_img_%1$d_z";
    public static final String DP_SIM_ITEM = "dp_sim_%1$d";
    public static final String DP_VARIATION = "dp_var";
    public static final String DP_CR = "dp_cr";
    /**
     * The 1 in %1d is a minimum width, not an argument index, so every number prints in full: 7
     * gives "dp_cr_7" and 42 gives "dp_cr_gt42". The same holds for the RECS and BROWSE templates
     * written with %1d.
     */
    public static final String DP_CR_ITEM_GT = "dp_cr_gt%1d";
    public static final String DP_CR_ITEM_AT = "dp_cr_%1d";
    /**
     * Unlike the other DP markers, these two carry no "dp_" page prefix.
     */
    public static final String DP_SNS_BUY_BOX = "rcxsubs_ap_am_native_buybox";
    public static final String DP_SNS_PRICE_BLOCK = "rcxsubs_ap_am_native_priceblock";
    public static final String DP_PRICE_BLOCK = "dp_pb";
    public static final String DP_BUY_PRE_ORDER = "dp_buy_pre";
    public static final String DP_BUY_NOW = "dp_buy";
    public static final String DP_BUY_NOW_FROM_MP3 = "dp_mp3";
    public static final String DP_BUY_NOW_FROM_APPSTORE = "dp_appstr";
    public static final String DP_BUY_NOW_FROM_KINDLE = "dp_kindle";
    public static final String DP_BUY_NOW_ONE_CLICK = "dp_buy_1clk";
    public static final String DP_ADD_TO_CART = "dp_buy_crt";
    public static final String DP_BUY_MORE_OPTION = "dp_buy_opt";
    public static final String DP_OLP = "dp_olp";
    public static final String DP_OLP_NEW = "dp_olp_n";
    public static final String DP_OLP_USED = "dp_olp_u";
    public static final String DP_OLP_REFURBISHED = "dp_olp_r";
    public static final String DP_OLP_COLLECTIBLE = "dp_olp_c";
    public static final String DP_OLP_3PARTY = "dp_olp_3p";
    public static final String DP_OLP_ALL = "dp_olp_a";
    public static final String DP_ADD_TO_WISHLIST = "dp_buy_wl";
    public static final String DP_MORE_PRODUCT_DETAIL = "dp_mpd";

//--------------------------- SHARE ---------------------------
    public static final String DP_SHARE_EMAIL = "dp_shr_em";
    /**
     * This template contains a colon between text on both sides. It therefore splits into two
     * parts in the constructor and is stored as given, without the "msh_:" and platform prefix.
     * The RETURN variant below has no colon and does receive the prefix.
     */
    public static final String DP_SHARE_LINK_WITH_EMAIL_CLICK = "cm_:sw_em_cl_%1s";
    public static final String DP_SHARE_LINK_WITH_EMAIL_RETURN = "cm_sw_em_r_%1s";
    public static final String DP_SHARE_FACEBOOK = "dp_shr_fb";
    public static final String DP_SHARE_TWITTER = "dp_shr_tw";
    public static final String DP_SHARE_TEXT = "dp_shr_tx";
    public static final String DP_SHARE_LINK_WITH_CHANNEL_AND_APP_CLICK = "cm_:sw_cl_%1s";
    /**
     * Two %s arguments are placed side by side with no separator between them.
     */
    public static final String DP_SHARE_LINK_WITH_FEATURENAME = "cm_:sw_cl_an_am_%1s%2s";
    public static final String DP_SHARE_LINK_WITH_CHANNEL_AND_APP_RETURN = "cm_sw_r_%1s";
//--------------------------- CART ----------------------------
    public static final String GNO_ACTION_BAR_CART = "gno_cart";
    public static final String CART_SAVE_FOR_LATER_ARG = "crt_sfl_%1$d";
    public static final String CART_SIGNIN = "crt_si";
    public static final String CART_CREATE_ACCOUNT = "crt_ca";
    public static final String SSL_ERROR_HTML = "ssl_error_html";
    public static final String SAVE_FOR_LATER_CART_ARG = "sfl_crt_%1$d";
    public static final String CART_DIALOG_CONTINUE_SHOPPING = "crt_dia_con_shop";
    public static final String CART_DIALOG_GO_TO_CART = "crt_dia_go_to_crt";
    public static final String CART_HTML = "crt_html";
    public static final String CART_HTML_NAV = "crt_html_nav";
    public static final String RVI_DP_HITS = "dp_rvi";
//--------------------------- WISHLIST ----------------------------
    public static final String WISHLIST = "wl";
    public static final String WISHLIST_ADD = "wl_add";
    public static final String WISHLIST_DELETE = "wl_del";
    public static final String WISHLIST_MOVE = "wl_mov";
    public static final String WISHLIST_NEW = "wl_new";
    public static final String WISHLIST_DEFAULT = "wl_def";
    public static final String WISHLIST_SWITCH = "wl_swt";
    public static final String WISHLIST_REMOVE_ITEM = "wl_rmi";
    public static final String WISHLIST_ADD_TO_CART = "wl_crt";
    public static final String WISHLIST_SIGNIN = "wl_si";
    public static final String WISHLIST_HTML = "wl_html";
    public static final String WISHLIST_HTML_NAV = "wl_html_nav";
    public static final String WISHLIST_NAV = "wl_nav";

//--------------------------- RECOMMENDATION ----------------------------
    public static final String RECS_OWN = "recs_o";
    public static final String RECS_ITEM_GT = "recs_gt%1d";
    public static final String RECS_ITEM_AT = "recs_%1d";
    public static final String RECS_NOT_INTEREST = "recs_ni";
    public static final String RECS_DEPT = "recs_dept";


//--------------------------- BROWSE ----------------------------
    public static final String BROWSE_SUB_LEVEL_DEPARTMENT_ARG = "br_ct_%1$s_%2$d";
    public static final String BROWSE_TOP_LEVEL_DEPARTMENT_ARG = "br_ct_%1$s";
    public static final String BROWSE_ITEM_GT = "br_gt%1d";
    public static final String BROWSE_ITEM_AT = "br_%1d";
    /**
     * Used by logBrowseItemRefMarker: the first argument is the category position and the second
     * is the bucketed item position. Category 2 with item 45 gives "br_2_gt40".
     */
    public static final String BROWSE_RESULT_PD_GT = "br_%1$d_gt%2$d";
    public static final String BROWSE_RESULT_PD_AT = "br_%1$d_%2$d";
    public static final String BROWSE_ALL_IN_DEPARTMENT = "br_all";
    public static final String BROWSE_SEARCH_IN_DEPARTMENT = "br_sr";
    public static final String BROWSE_SEARCH_RESULT_HITS = "br_sr_hits";
    public static final String BROWSE_QUIT_TO_HOME = "br_quit_hm";
    public static final String BROWSE_ABANDONMENT = "br_abandon_%1$d";
    public static final String BROWSE_QUIT_TO_SEARCH_ARG = "br_quit_%1$d_sr";
    public static final String BROWSE_MOST_POPULAR_SCROLL = "br_mp_scroll";
    public static final String BROWSE_MOST_POPULAR_CLICK_AT = "br_mp_%1$d";
    public static final String BROWSE_MOST_POPULAR_CLICK_ARG = "br_mp_%1$d_%2$d";

//--------------------------- MENU ----------------------------
    public static final String MENU = "menu";
    public static final String GNO_HELP_AND_ABOUT = "gno_help";
    public static final String GNO_TODAYS_DEALS = "gno_deal";
    public static final String GNO_EXIT = "gno_exit";
    public static final String GNO_NOTIFICATIONS = "gno_notify";
    public static final String GNO_GIFT_CARDS = "gno_gc";
    public static final String GNO_SIGN_IN = "gno_si";
    public static final String GNO_SIGN_OUT = "gno_so";
    public static final String GNO_YOUR_ACCOUNT = "gno_ta";
    public static final String GNO_YOUR_WISH_LIST = "gno_wl";
    public static final String GNO_YOUR_RECOMMENDATIOSN = "gno_recs";
    public static final String GNO_YOUR_RECENTLY_VIEWED_ITEMS = "gno_rvi";
    public static final String GNO_YOUR_ORDERS = "gno_yo";
    public static final String GNO_YOUR_SUBSCRIBE_AND_SAVE = "gno_sns";
    public static final String GNO_HOME = "gno_hm";
    public static final String GNO_ACTION_BAR_SEARCH = "gno_sr";
    public static final String GNO_ACTION_BAR_BURGER = "gno_buger";
    public static final String GNO_ACTION_BAR_HOME_LOGO = "gno_logo";
    public static final String GNO_SHOP_BY_DEPT = "gno_br";
    public static final String GNO_CONTACT_US = "gno_cu";
    public static final String GNO_CHANGE_COUNTRY = "gno_cc";

//---------------------- Opl -------------------------------
    public static final String OPL_GIFT_CARD_PROMO_CODE_REDEEM = "opl_gc_promo_redeem";
    public static final String OPL_GIFT_CARD_PROMO_CODE_PAGE = "opl_gc_page";
    public static final String OPL_DISABLE_APPLY_GIFT_CARD = "opl_disable_gc";

//--------------------------- PUSH NOTIFICATION ----------------------------
    public static final String PUSH_NOTIFICATION_LD_ON = "pn_on_ld_";
    public static final String PUSH_NOTIFICATION_LD_OFF = "pn_off_ld_";
    public static final String PUSH_NOTIFICATION_ALL_LD_ON = "pn_on_ld_all";
    public static final String PUSH_NOTIFICATION_ALL_LD_OFF = "pn_off_ld_all";
    public static final String PUSH_NOTIFICATION_DEAL_OF_THE_DAY_ON = "pn_on_dotd";
    public static final String PUSH_NOTIFICATION_DEAL_OF_THE_DAY_OFF = "pn_off_dotd";
    public static final String PUSH_NOTIFICATION_SINGLE_DEAL_TO_APP = "pn_single_ld_t";
    public static final String PUSH_NOTIFICATION_GROUP_DEAL_TO_APP = "pn_group_ld_t";
    public static final String PUSH_NOTIFICATION_ALL_DEAL_TO_APP = "pn_all_ld_t";
    public static final String PUSH_NOTIFICATION_DEAL_OF_THE_DAY_TO_APP = "pn_dotd_t";
    public static final String PUSH_NOTIFICATION_SNS_TO_APP = "pn_sns_t";
    public static final String PUSH_NOTIFICATION_ALL_DEAL_RECEIVED = "pn_all_ld_r";
    public static final String PUSH_NOTIFICATION_SINGLE_DEAL_RECEIVED = "pn_single_ld_r";
    public static final String PUSH_NOTIFICATION_GROUP_DEAL_RECEIVED = "pn_group_ld_r";
    public static final String PUSH_NOTIFICATION_DEAL_OF_THE_DAY_RECEIVED = "pn_dotd_r";
    public static final String PUSH_NOTIFICATION_SNS_RECEIVED = "pn_sns_r";
    public static final String PUSH_NOTIFICATION_ST_ON = "pn_on_shipment-tracking";
    public static final String PUSH_NOTIFICATION_ST_OFF = "pn_off_shipment-tracking";
    public static final String PUSH_NOTIFICATION_SHIPPED_TO_APP = "pn_shipped_t";
    public static final String PUSH_NOTIFICATION_SHIPPED_RECEIVED = "pn_shipped_r";
    public static final String PUSH_NOTIFICATION_DELIVERED_TO_APP = "pn_delivered_t";
    public static final String PUSH_NOTIFICATION_DELIVERED_RECEIVED = "pn_delivered_r";
    public static final String PUSH_NOTIFICATION_SNS_ON = "pn_on_sns";
    public static final String PUSH_NOTIFICATION_SNS_OFF = "pn_off_sns";
    public static final String PUSH_NOTIFICATION_SETTINGS_THANK_YOU = "pn_setting_ty";
    public static final String PUSH_NOTIFICATION_SETTINGS_LIGHTNING_DEAL = "pn_setting_ld";

    public static final String LIGHTNING_DEAL_DP = "ld_dp";
    public static final String LIGHTNING_DEALS_DEPT = "ld_dept";
    public static final String BEST_DEAL_DP = "bd_dp";
    public static final String BEST_DEALS_DEPT = "bd_dept";

    /**
     * Takes four string arguments in order, two for the source and two for the destination, each
     * pair joined without a separator.
     */
    public static final String CHANGE_COUNTRY_FROM_TO = "cc_%1$s%2$s_%3$s%4$s";
    public static final String CHANGE_COUNTRY = "cc";
    public static final String CHANGE_LOCALE_TO = "ch_lc_%1$s";

//--------------------------- Thank You ----------------------------
    public static final String THANK_YOU_CAROUSEL_ITEM_AT = "typ_c0_%1$d";

    /**
     * Static, so every RefMarkerObserver returns this same instance from getAggregator. It holds
     * no state of its own; each call builds a fresh list.
     */
    static final MetricsAggregator METRICS_AGGREGATOR = new MetricsAggregator() {
        @Override
        public AggregatedMetrics aggregate(List<MetricEvent> eventsToAggregate) {
            // Markers are added in the order the events appear in the input list. Duplicates are
            // kept, and an empty or all-filtered input yields metrics with an empty list rather
            // than null.
            List<String> refMarkers = new ArrayList<String>();
            for (final MetricEvent event : eventsToAggregate) {
                // A batch may hold other kinds of MetricEvent; they are ignored here rather than
                // cast.
                if (!(event instanceof RefMarkerObserver)) {
                    continue;
                }
                String refMarker = ((RefMarkerObserver)event).getRefMarker();
                // Empty ref markers are skipped.
                if (Util.isEmpty(refMarker)) {
                    continue;
                }
                refMarkers.add(refMarker);
            }

            RefMarkersAggregatedMetrics metrics = new RefMarkersAggregatedMetrics();
            metrics.setRefmarkers(refMarkers);
            return metrics;
        }
    };

    /**
     * Assigned once in the constructor and never changed. By then it is already lower-cased by
     * logRefMarker, and it is prefixed unless it has an inner colon.
     */
    private String mRefMarker;

    @Override
    public MetricsAggregator.Type getEventAggregatorType() {
        // Tags every instance with the RefMarkerMetric type. It is paired with the shared
        // aggregator returned by getAggregator.
        return MetricsAggregator.Type.RefMarkerMetric;
    }

    @Override
    public MetricsAggregator getAggregator() {
        return METRICS_AGGREGATOR;
    }

    /**
     * Gets the final ref marker including its feature name prefix.
     * @return The complete refmarker: either the given value if it already contains ':',
     * or 'msh_:' + the platform specific prefix + the given value
     */
    public String getRefMarker() {
        return mRefMarker;
    }

    /**
     * Private, so instances are only created through logRefMarker, which has already rejected
     * empty input and lower-cased it. featureImpression must therefore be non-null here.
     */
    private RefMarkerObserver(String featureImpression) {
        // String.split drops trailing empty parts. So "abc:" splits into one part and still gets
        // the prefix, and ":" alone gives zero parts and also gets the prefix. Only a colon
        // followed by more text counts as already prefixed.
        String[] results = featureImpression.split(":");
        if (results.length > 1) {
            mRefMarker = featureImpression;
        } else {
            // The prefix comes from app-level config resources, so the application context is used
            // rather than any screen context.
            Context context = AndroidPlatform.getInstance().getApplicationContext();
            String platformAndAppName = ConfigUtils.getStringForApp(context, R.string.config_refmarker_platform_specific_prefix);
            // Plain concatenation: with platform text P, the input "hm_sr_txt" becomes "msh_:" + P
            // + "hm_sr_txt". The config string is not lower-cased, only the caller's part is.
            mRefMarker = FEATURE_NAME_DEFAULT + platformAndAppName + featureImpression;
        }
    }

    /**
     * Logging refmarker. Will be seen as metric.
     * @param featureImpression Log this string as refmarker. The featureImpression
     * String will always be transformed to lower case. Empty values are not logged, and nothing
     * is logged unless ref marker posting is enabled in the app config.
     */
    public static void logRefMarker(String featureImpression) {
        // refmarker depends on Amazon-wide config, so the application context is used
        if (!Util.isEmpty(featureImpression) && ConfigUtils.isEnabledForApp(AndroidPlatform.getInstance()
                .getApplicationContext(), R.bool.config_postRefMarker)) {
            // Lower-casing happens before construction, so the colon check and the stored marker
            // both see the lower-case form. Upper-case letters passed in a format argument also
            // end up lower case.
            MetricsCollector.queueEvent(new RefMarkerObserver(featureImpression.toLowerCase()));
        }
    }

    /**
     * Rounds a 0-based or 1-based position into a bucket so that markers stay few: below 10 exact,
     * below 100 to the tens, below 500 to the hundreds, and anything else is capped at 500.
     */
    public static void logSearchItemRefMarker(int position, int orientation) {
        String refMarker;
        // A negative position also takes this branch and is kept as is, so -1 gives "sr_-1".
        if (position < 10) {
            refMarker = String.format(SEARCH_ITEM_AT, position);
        }
        else if (position < 100) {
            // Subtracting the remainder rounds down to the ten: 37 - 7 = 30 gives "sr_gt30".
            refMarker = String.format(SEARCH_ITEM_GT, position - position % 10);
        } else if (position < 500) {
            // Rounds down to the hundred: 250 - 50 = 200 gives "sr_gt200". 100 itself gives
            // "sr_gt100".
            refMarker = String.format(SEARCH_ITEM_GT, position - position % 100);
        } else {
            // Every position of 500 or more, such as 742, maps to "sr_gt500".
            refMarker = String.format(SEARCH_ITEM_GT, 500);
        }
        // The position marker is logged first. The density marker below is a separate event, so
        // both pass the config and empty checks independently.
        logRefMarker(refMarker);

        // Only devices that UIUtils reports as XHDPI log the extra orientation marker.
        if (UIUtils.isXhdpiDevice()) {
            // Any orientation value other than portrait, including landscape and undefined, logs
            // the landscape marker.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                logRefMarker(SEARCH_ITEM_PD_PORT_XHDPI);
            } else {
                logRefMarker(SEARCH_ITEM_PD_LAND_XHDPI);
            }
        }
    }

    /**
     * Applies the same buckets as the search helper to item_position. category_position is passed
     * through unchanged, even when it is 10 or more or negative.
     */
    public static void logBrowseItemRefMarker(int category_position, int item_position) {
        String refMarker;
        if (item_position < 10) {
            refMarker = String.format(BROWSE_RESULT_PD_AT, category_position, item_position);
        }
        else if (item_position < 100) {
            // Item 45 in category 2: 45 - 5 = 40, giving "br_2_gt40".
            refMarker = String.format(BROWSE_RESULT_PD_GT, category_position, item_position - item_position % 10);
        } else if (item_position < 500) {
            // Item 320 in category 2: 320 - 20 = 300, giving "br_2_gt300".
            refMarker = String.format(BROWSE_RESULT_PD_GT, category_position, item_position - item_position % 100);
        } else {
            // Items at 500 or beyond are capped, giving for example "br_2_gt500".
            refMarker = String.format(BROWSE_RESULT_PD_GT, category_position, 500);
        }
        logRefMarker(refMarker);
    }

    /**
     * Same bucketing as the search helper but with the recs templates and no orientation marker.
     * For example, 7 gives "recs_7", 64 gives "recs_gt60", 480 gives "recs_gt400" and 900 gives
     * "recs_gt500".
     */
    public static void logRecsItemRefMarker(int position) {
        String refMarker;
        if (position < 10) {
            refMarker = String.format(RECS_ITEM_AT, position);
        }
        else if (position < 100) {
            refMarker = String.format(RECS_ITEM_GT, position - position % 10);
        } else if (position < 500) {
            refMarker = String.format(RECS_ITEM_GT, position - position % 100);
        } else {
            refMarker = String.format(RECS_ITEM_GT, 500);
        }
        // Goes through logRefMarker, so the result is dropped when ref marker posting is disabled
        // in config.
        logRefMarker(refMarker);
    }
}
