/*
 * Gathers the string keys, server paths, action names, ref markers and ref-tag prefixes that the
 * location widget and location UX code share, along with a few static helpers. A static block
 * fills two maps when the class loads. One turns an action name into a loc_ux_ ref marker; the
 * other turns a page flow into a ref-tag prefix that getReftag hands back. The weblab helpers each
 * read one experiment's treatment and either reduce it to a boolean or return it unchanged. Most
 * constants are protected, so only this package or subclasses can use them; the few public ones
 * are open to other packages.
 */
package com.amazon.mShop.location;

import com.amazon.mShop.weblab.Weblab;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.HashMap;
import java.util.Map;

import main.locationWidget.utils.R;

/**
 * A utility class for various constants used in Location Widget and Location UX
 */
public class LocationWidgetUtils {

    protected static final String GLOW_AUTO_GPS = "glow-auto-gps";

    /**
     * Server paths are relative, with neither host nor leading slash, so they must be joined to a
     * base URL before use; the portal-migration/hz paths below form a second set next to the gp/
     * ones.
     */
    protected static final String GPS_INFO_SERVER_PATH = "gp/delivery/ajax/get-gps-config.html";

    protected static final String GP_DELIVERY_DEVICE_LOCATION_HTML = "gp/delivery/ajax/gps-auto-update.html";

    protected static final String GP_DELIVERY_AJAX_ADDRESS_CHANGE_HTML = "gp/delivery/ajax/address-change.html";

    protected static final String HZ_GPS_CONFIG_END_POINT = "portal-migration/hz/glow/get-gps-config";

    protected static final String HZ_ADDRESS_CHANGE_END_POINT = "portal-migration/hz/glow/address-change";

    protected static final String CIAA_SERVICE_END_POINT = "gp/glow/get-address-selections.html";

    protected static final String HZ_ADDRESS_SELECTIONS_END_POINT = "portal-migration/hz/glow/get-address-selections-view-model";

    protected static final String POST = "POST";

    protected static final String GET = "GET";

    protected static final String CONTENT_TYPE = "Content-Type";

    protected static final String ACCEPT = "Accept";

    protected static final String HTTPS = "https";

    protected static final String APP = "mobileApp";

    protected static final String COUNTRY_CODE = "countryCode";

    protected static final String GLOW = "glow";

    protected static final String COOKIE = "Cookie";

    protected static final String IS_VALID_ADDRESS = "isValidAddress";

    protected static final String ISDEFAULTSHIPPINGADDRESS = "isDefaultShippingAddress";

    protected static final String INGRESS_LOCATION = "ingressLocation";

    protected static final String STORE_CONTEXT = "storeContext";

    /**
     * Public, unlike most keys here, so code outside this package can read it directly.
     */
    public static final String FEATURES = "features";

    protected static final String SEMBU_UPDATED = "sembuUpdated";

    /**
     * Value "address_update" is the action key that REF_MARKER_MAPPINGS turns into
     * "loc_ux_address_update".
     */
    protected static final String ADDRESS_UPDATED = "address_update";

    public static final String MANAGE_ADDRESS = "manageAddress";

    protected static final String CHANGE_COUNTRY = "change_country";

    protected static final String CHANGE_PCD = "change_pcd";

    protected static final String ENTER_PIN = "enter_pin";

    /**
     * SUCCESS_CODE and ONE both hold "1", and FAILED_CODE and ZERO both hold "0"; they are equal
     * strings under different names, so either works in an equals check against the same response
     * value.
     */
    protected static final String SUCCESS_CODE = "1";

    protected static final String FAILED_CODE = "0";

    protected static final String ZERO = "0";

    protected static final String ONE = "1";

    /**
     * Held as a string, so it must be compared with equals; a numeric comparison would need
     * parsing first.
     */
    protected static final String INVALID_ADDRESS_ID = "-999";

    protected static final String LOCATION_GPS = "GPS_INPUT";

    protected static final String LATITUDE = "latitude";

    protected static final String LONGTITUDE = "longitude";

    /**
     * Action names in lower snake_case that serve as keys of REF_MARKER_MAPPINGS; every one that
     * is mapped resolves to a marker beginning with loc_ux_.
     */
    protected static final String USE_GPS = "use_gps";

    protected static final String USE_GPS_PERMISSIONS_API = "use_gps_permissions_api";

    protected static final String UPDATE_PIN = "update_country";

    protected static final String UPDATE_ERROR = "update_error";

    protected static final String FETCH_ERROR = "fetch_error";

    protected static final String UPDATE_NET_ERROR = "update_net_error";

    protected static final String FETCH_NET_ERROR = "fetch_net_error";

    protected static final String UPDATE_PRIMARY_COUNTRY = "update_pin";

    protected static final String UPDATE_SECONDARY_COUNTRY = "update_pin";

    protected static final String UPDATE_PCD = "update_pcd";

    protected static final String UNKNOWN_REC = "unknown";

    protected static final String UNKNOWN_UNREC = "unknown_unrec";

    protected static final String SIGNIN = "signin";

    protected static final String LOC_UX_ENTER_PIN_CODE = "loc_ux_enter_pin_code";

    protected static final String LOC_UX_UPDATE_PIN_CODE = "loc_ux_update_pin_code";

    protected static final String LOC_UX_USE_GPS = "loc_ux_use_gps";

    protected static final String LOC_UX_CHANGE_ADDRESS_PIN = "loc_ux_change_address_pin";

    protected static final String LOC_UX_CHANGE_ADDRESS_GPS = "loc_ux_change_address_gps";

    protected static final String LOC_UX_CHANGE_COUNTRY = "loc_ux_change_country";

    protected static final String LOC_UX_UPDATE_PRIMARY_COUNTRY = "loc_ux_update_primary_country";

    protected static final String LOC_UX_UPDATE_SECONDARY_COUNTRY = "loc_ux_update_secondary_country";

    protected static final String LOC_UX_CHANGE_PCD = "loc_ux_change_pcd";

    protected static final String LOC_UX_UPDATE_PCD = "loc_ux_update_pcd";

    protected static final String LOC_UX_USE_GPS_PERMISSIONS_API = "loc_ux_use_gps_permissions_api";

    protected static final String LOC_UX_USE_ADDRESS = "loc_ux_address_update";

    public static final String LOC_UX_MANAGE_ADDRESS = "loc_ux_manage_address";

    protected static final String LOC_UX_UPDATE_ERROR = "loc_ux_update_error";

    protected static final String LOC_UX_FETCH_ERROR = "loc_ux_fetch_error";

    protected static final String LOC_UX_UPDATE_NET_ERROR = "loc_ux_update_net_error";

    protected static final String LOC_UX_FETCH_NET_ERROR = "loc_ux_fetch_net_error";

    protected static final String LOC_UX_GENERAL_REC = "loc_ux_general_rec";

    protected static final String LOC_UX_GENERAL_UNREC = "loc_ux_general_unrec";

    protected static final String LOC_UX_SIGN_IN = "loc_ux_sign_in";

    /**
     * Header name, public so request code in other packages can attach the token under exactly
     * this spelling.
     */
    public static final String CSRF_HEADER = "anti-csrftoken-a2z";

    protected static final String LOCATION_TYPE = "locationType";

    /**
     * Kept in milliseconds as an int: 10 * 1000 = 10000, far below the int limit.
     */
    protected static final int GPS_TIME_OUT = 10*1000; //10 seconds

    protected static final String ZIP_CODE = "zipCode";

    protected static final String CITY = "city";

    protected static final String ACTION_SOURCE = "actionSource";

    protected static final String STATE = "state";

    protected static final String DISTRICT = "district";

    protected static final String ADDRESS_ID = "addressId";

    protected static final String LANGUAGE_CODE = "languageCode";

    protected static final String PAGE_TYPE = "pageType";

    protected static final String ADDRESS_STR = "address";

    protected static final String ADDRESS_LABEL = "addressLabel";

    protected static final String DEVICE_TYPE = "deviceType";

    protected static final String ADDRESS_LIB_KEY = "YOUR_ADDRESS_LIB_KEY";

    /**
     * Outcome keys for GPS auto-detection; each of the twelve keys from here down to
     * GPS_STATUS_PARSE_ERROR has its own pair in the static block, mapping it to the LOC_UX_GPS_
     * marker with the same suffix.
     */
    protected static final String GPS_AUTO_DETECTION_STATUS_FETCH_SUCCESS = "gps_auto_detection_status_fetch_success";

    protected static final String GPS_AUTO_DETECTION_STATUS_FETCH_FAILURE = "gps_auto_detection_status_fetch_failure";

    protected static final String GPS_AUTO_DETECTION_STATUS_FETCH_NET_FAILURE = "gps_auto_detection_status_fetch_net_failure";

    protected static final String GPS_AUTO_DETECTION_UPDATE_SUCCESS = "gps_auto_detection_update_success";

    protected static final String GPS_AUTO_DETECTION_UPDATE_FAILURE = "gps_auto_detection_update_failure";

    protected static final String GPS_AUTO_DETECTION_UPDATE_NET_FAILURE = "gps_auto_detection_update_net_failure";

    /**
     * Its value is camelCase while its neighbours are snake_case; it is still a plain map key, so
     * callers must pass exactly "autoDetectionPrompt" to get its marker.
     */
    protected static final String GPS_AUTO_DETECTION_PROMPT = "autoDetectionPrompt";

    protected static final String GPS_AUTO_DETECTION_LOC_SETTINGS_PERM_DENIED = "gps_auto_detection_loc_settings_perm_denied";

    protected static final String GPS_AUTO_DETECTION_PERM_DENIED = "gps_auto_detection_perm_denied";

    protected static final String GPS_AUTO_DETECTION_PERM_PROVIDED = "gps_auto_detection_perm_provided";

    protected static final String GPS_ADDRESS_NOT_FOUND = "gps_address_not_found";

    protected static final String GPS_STATUS_PARSE_ERROR = "gps_status_parse_error";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_STATUS_FETCH_SUCCESS = "loc_ux_gps_auto_detection_status_fetch_success";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_STATUS_FETCH_FAILURE = "loc_ux_gps_auto_detection_status_fetch_failure";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_STATUS_FETCH_NET_FAILURE = "loc_ux_gps_auto_detection_status_fetch_net_failure";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_UPDATE_SUCCESS = "loc_ux_gps_auto_detection_update_success";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_UPDATE_FAILURE = "loc_ux_gps_auto_detection_update_failure";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_UPDATE_NET_FAILURE = "loc_ux_gps_auto_detection_update_net_failure";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_PROMPT = "loc_ux_gps_auto_detection_prompt";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_LOC_SETTINGS_PERM_DENIED = "loc_ux_gps_auto_detection_loc_settings_perm_denied";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_PERM_DENIED = "loc_ux_gps_auto_detection_perm_denied_";

    protected static final String LOC_UX_GPS_AUTO_DETECTION_PERM_PROVIDED = "loc_ux_gps_auto_detection_perm_provided_";

    protected static final String LOC_UX_GPS_ADDRESS_NOT_FOUND = "loc_ux_gps_address_not_found";

    protected static final String LOC_UX_GPS_STATUS_PARSE_ERROR = "loc_ux_gps_status_parse_error";

    /**
     * These three markers have no entry in REF_MARKER_MAPPINGS, so no action lookup yields them;
     * code must use the constants directly.
     */
    protected static final String LOC_UX_GET_GPS_CONFIG_CALL = "loc_ux_get_gps_config_call";

    protected static final String LOC_UX_GET_GPS_CONFIG_FAILURE = "loc_ux_get_gps_config_failure";

    protected static final String LOC_UX_CAPITALIZATION_FAILURE = "loc_ux_capitalization_failure";

    /**
     * Each constant's text equals its own name, so toString returns the same string as name();
     * keep the two equal when adding a constant, since callers that print the type get text rather
     * than name.
     */
    enum LocType {
        DEFAULT_ADDRESS("DEFAULT_ADDRESS"),
        ACCOUNT_ADDRESS("ACCOUNT_ADDRESS"),
        LOCKER_ADDRESS("LOCKER_ADDRESS"),
        LOCATION_INPUT("LOCATION_INPUT"),
        REALM_DEFAULT("REALM_DEFAULT"),
        REGION("REGION"),
        COUNTRY("COUNTRY"),
        PCD("PCD"),
        GPS_AUTO_DETECTED_LOCATION("GPS_AUTO_DETECTED_LOCATION"),
        IP2LOCATION("IP2LOCATION");

        private final String text;

        LocType(final String text){
            this.text = text;
        }

        /**
         * Returns the stored text instead of relying on Enum's default; the result only diverges
         * from name() if a constant is given a different string.
         */
        @Override
        public String toString(){
            return text;
        }
    }

    // Ref-tag names, not the same as ref markers
    private static final String SEARCH = "search";

    private static final String DETAILAW = "detailaw";

    private static final String SR_LX_ = "sr_lx_";

    private static final String DP_LX_ = "dp_lx_";

    /**
     * Built at class load by concatenation: "dp_lx_" + "un_" gives "dp_lx_un_", the prefix
     * getReftag falls back to for null or unmapped flows.
     */
    public static final String DP_LX_UN = DP_LX_ + "un_";

    public static final String REF = "/ref=";

    public static final String ADDRESS_LIST = "AddressList";

    // Map from action to ref marker
    protected static final Map<String, String> REF_MARKER_MAPPINGS = new HashMap<String, String>();

    /**
     * Keys are stored in lower case because getReftag lowercases its argument before the lookup; a
     * mixed-case key put here would never be found.
     */
    protected static final Map<String, String> REF_TAG_MAPPINGS = new HashMap<String, String>();

    static {
        // Runs once when the class is initialised, so both maps are full before any static method
        // reads them. A get on an action that is not listed returns null, which callers must
        // handle.
        REF_MARKER_MAPPINGS.put(UNKNOWN_REC, LOC_UX_GENERAL_REC);
        REF_MARKER_MAPPINGS.put(UNKNOWN_UNREC, LOC_UX_GENERAL_UNREC);
        REF_MARKER_MAPPINGS.put(SIGNIN, LOC_UX_SIGN_IN);
        REF_MARKER_MAPPINGS.put(ENTER_PIN, LOC_UX_ENTER_PIN_CODE);
        REF_MARKER_MAPPINGS.put(UPDATE_PIN, LOC_UX_UPDATE_PIN_CODE);
        REF_MARKER_MAPPINGS.put(CHANGE_COUNTRY, LOC_UX_CHANGE_COUNTRY);
        REF_MARKER_MAPPINGS.put(UPDATE_PRIMARY_COUNTRY, LOC_UX_UPDATE_PRIMARY_COUNTRY);
        REF_MARKER_MAPPINGS.put(UPDATE_SECONDARY_COUNTRY, LOC_UX_UPDATE_SECONDARY_COUNTRY);
        REF_MARKER_MAPPINGS.put(CHANGE_PCD, LOC_UX_CHANGE_PCD);
        REF_MARKER_MAPPINGS.put(UPDATE_PCD, LOC_UX_UPDATE_PCD);
        REF_MARKER_MAPPINGS.put(USE_GPS, LOC_UX_USE_GPS);
        REF_MARKER_MAPPINGS.put(USE_GPS_PERMISSIONS_API, LOC_UX_USE_GPS_PERMISSIONS_API);
        REF_MARKER_MAPPINGS.put(ADDRESS_UPDATED, LOC_UX_USE_ADDRESS);
        REF_MARKER_MAPPINGS.put(MANAGE_ADDRESS, LOC_UX_MANAGE_ADDRESS);
        REF_MARKER_MAPPINGS.put(UPDATE_ERROR, LOC_UX_UPDATE_ERROR);
        REF_MARKER_MAPPINGS.put(FETCH_ERROR, LOC_UX_FETCH_ERROR);
        REF_MARKER_MAPPINGS.put(UPDATE_NET_ERROR, LOC_UX_UPDATE_NET_ERROR);
        REF_MARKER_MAPPINGS.put(FETCH_NET_ERROR, LOC_UX_FETCH_NET_ERROR);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_PROMPT, LOC_UX_GPS_AUTO_DETECTION_PROMPT);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_LOC_SETTINGS_PERM_DENIED, LOC_UX_GPS_AUTO_DETECTION_LOC_SETTINGS_PERM_DENIED);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_PERM_DENIED, LOC_UX_GPS_AUTO_DETECTION_PERM_DENIED);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_PERM_PROVIDED, LOC_UX_GPS_AUTO_DETECTION_PERM_PROVIDED);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_UPDATE_SUCCESS, LOC_UX_GPS_AUTO_DETECTION_UPDATE_SUCCESS);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_UPDATE_FAILURE, LOC_UX_GPS_AUTO_DETECTION_UPDATE_FAILURE);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_UPDATE_NET_FAILURE, LOC_UX_GPS_AUTO_DETECTION_UPDATE_NET_FAILURE);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_STATUS_FETCH_SUCCESS, LOC_UX_GPS_AUTO_DETECTION_STATUS_FETCH_SUCCESS);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_STATUS_FETCH_FAILURE, LOC_UX_GPS_AUTO_DETECTION_STATUS_FETCH_FAILURE);
        REF_MARKER_MAPPINGS.put(GPS_AUTO_DETECTION_STATUS_FETCH_NET_FAILURE, LOC_UX_GPS_AUTO_DETECTION_STATUS_FETCH_NET_FAILURE);
        REF_MARKER_MAPPINGS.put(GPS_ADDRESS_NOT_FOUND, LOC_UX_GPS_ADDRESS_NOT_FOUND);
        REF_MARKER_MAPPINGS.put(GPS_STATUS_PARSE_ERROR, LOC_UX_GPS_STATUS_PARSE_ERROR);

        //Search/Detail ref-tag mappings
        REF_TAG_MAPPINGS.put(SEARCH, SR_LX_);
        REF_TAG_MAPPINGS.put(DETAILAW, DP_LX_);
    }

    /**
     * Case-insensitive flow lookup: "Search" lowers to "search" and yields "sr_lx_", and
     * "DetailAW" yields "dp_lx_", while null or an unlisted flow such as "cart" yields
     * "dp_lx_un_". The null test comes first so toLowerCase is never called on null; the map is
     * then read twice with the same key, and both reads give the same value.
     */
    static String getReftag(String flow) {
        if (flow != null && REF_TAG_MAPPINGS.get(flow.toLowerCase()) != null) {
            return REF_TAG_MAPPINGS.get(flow.toLowerCase());
        } else {
            return DP_LX_UN;
        }
    }

    /**
     * Returns true if mshop to display geo location, based on multi-treatment weblab
     */
    public static boolean shouldShowGeoLocation() {
        // Only a treatment equal to "C", ignoring case, hides geo location; any other value, say
        // "T1", returns true. Calling equalsIgnoreCase on the literal means a null treatment does
        // not throw and also returns true.
        return !"C".equalsIgnoreCase(Weblab.MSHOP_ANDROID_LOCATION_AUTO_DETECTION.getWeblab().getTreatmentAssignment());
    }

    /**
     * Case-sensitive check: a treatment of "T1" gives true, while "t1", "C" or null give false, as
     * equals on the literal never throws on null.
     */
    public static boolean shouldUseHorizonteForGpsAutoUpdate() {
        final String treatment = Weblabs
                .getWeblab(R.id.DEX_HZ_MIGRATION_GPS_AUTO_UPDATE_ANDROID).triggerAndGetTreatment();

        return "T1".equals(treatment);
    }

    public static boolean shouldUseHorizonteForGetGpsConfig() {
        final String treatment = Weblabs
                .getWeblab(R.id.DEX_HZ_MIGRATION_GET_GPS_CONFIG_ANDROID_LOCATION_WIDGET).triggerAndGetTreatment();

        // Unlike the auto-update check, this comparison ignores case, so "t1" also gives true;
        // null still gives false.
        return "T1".equalsIgnoreCase(treatment);
    }

    /**
     * Hands back the treatment string without interpreting it; callers decide which values count
     * as enabled.
     */
    public static String getMinervaWeblabTreatment() {
        return Weblabs
                .getWeblab(R.id.DEX_MSHOP_ANDROID_MINERVA_MIGRATION).triggerAndGetTreatment();
    }
}
