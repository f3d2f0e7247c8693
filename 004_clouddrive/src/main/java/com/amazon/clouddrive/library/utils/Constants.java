/*
 * Shared constants for the upload library: preference keys, size and time limits, marketplace
 * identifiers, and three read-only maps keyed by marketplace host. The maps pick an
 * upload-directory string resource, a storage purchase page and a terms-of-use page. Each static
 * block fills a local HashMap and then publishes it through Collections.unmodifiableMap, so the
 * fields never expose a writable map. Marketplace host strings such as the default endpoint are
 * the shared keys across all three maps, but each map covers a different set of hosts.
 */
package com.amazon.clouddrive.library.utils;

import android.app.AlarmManager;
import android.content.Intent;
import android.text.format.DateUtils;

import com.amazon.clouddrive.uploadlibrary.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Constants {
    public static final String DEBUG_SERVICE_MODE_PROD = "Prod";
    public static final String DEBUG_SERVICE_MODE_DEVO = "Devo";
    public static final String DEBUG_SERVICE_MODE_PREPROD = "Pre-Prod";

    //shared prefs file name
    public static final String SHARED_PREFERENCES = "CDUploadLibSharedPrefs";
    /**
     * Preference keys stored in the SHARED_PREFERENCES file; each string must stay unchanged so
     * values written earlier can still be read back.
     */
    public static final String LAST_UPLOAD_COMPLETED_TIME = "last_upload_completed_time";
    public static final String NEW_ACCOUNT = "new_account";
    public static final String ACKNOWLEDGED_AUTO_SAVE = "ack_auto_save";
    public static final String FTUE_COMPLETE = "ftue_complete";
    public static final String KEY_AUTOSAVE = "key_autosave";
    public static final String KEY_AUTOSAVE_WIFI_ONLY = "key_autosave_wifi_only";
    public static final String KEY_AUTOSAVE_PHOTOS = "key_autosave_photos";
    public static final String KEY_AUTOSAVE_VIDEOS = "key_autosave_videos";
    public static final String AUTO_UPLOAD_REQUEST_TIME = "request_time";
    public static final String AUTO_UPLOAD_LAST_PHOTO_UPDATE_TIME = "auto_upload_last_photo_request_time";
    public static final String AUTO_UPLOAD_LAST_VIDEO_UPDATE_TIME = "auto_upload_last_video_request_time";
    /**
     * AlarmManager.INTERVAL_HOUR is 3,600,000 ms; dividing by 60 * 1000 gives 60, so this holds
     * one hour counted in minutes, not milliseconds.
     */
    public static final long AUTO_UPLOAD_ALARM_INTERVAL =
            AlarmManager.INTERVAL_HOUR / (60 * 1000); //every hour
    public static final String ACTION_AUTO_UPLOAD_ALARM = "auto_upload_alarm_action";
    /**
     * Aliases the platform's power-connected broadcast action, so it can be matched alongside the
     * library's own alarm action.
     */
    public static final String ACTION_POWER_CONNECTED =
            Intent.ACTION_POWER_CONNECTED;
    public static final String TEMP_IMAGE_NAME = "temp";
    public static final long TEMP_IMAGE_ID = 1;
    /**
     * The wildcard subtype matches any image type, unlike the JPEG-specific type below it.
     */
    public static final String IMAGE_MIME_TYPE = "image/*";
    public static final String JPEG_MIME_TYPE = "image/jpeg";
    public static final String MPEG_MIME_TYPE = "video/mp4";
    public static final String DEVICE_PLATFORM = "Android";
    public static final int BYTE = 1;
    public static final int KILOBYTE = 1024;
    public static final int MEGABYTE = KILOBYTE * 1024;
    /**
     * 1024 cubed is 1,073,741,824, which still fits in an int; doubling it would not.
     */
    public static final int GIGABYTE = MEGABYTE * 1024;
    public static final long BYTES_IN_A_MB = MEGABYTE * BYTE;
    public static final long BYTES_IN_A_GB = GIGABYTE * BYTE;
    // Max Upload size is 2GB.
    public static final long MAX_ALLOWED_UPLOAD_OBJECT_SIZE_BYTES = 2L * BYTES_IN_A_GB;
    // Avg photo size is ~2.5MB.
    public static final long AVG_PHOTO_SIZE_IN_BYTES = (long) (2.5 * BYTES_IN_A_MB);
    // Max video duration for upload is 20min.
    public static final long MAX_ALLOWED_VIDEO_DURATION_FOR_UPLOAD_MS = 20 * 60 * 1000;
    //time between 2 consecutive reminder to auto-save of photo and/or video
    public static final long AUTOSAVE_REMINDER_DELAY_MS = DateUtils.WEEK_IN_MILLIS;
    /**
     * A one-second reminder delay, which makes the reminder cycle observable quickly while
     * debugging.
     */
    public static final long AUTOSAVE_REMINDER_DELAY_MS_DEBUG = 1000;
    public static final int AUTOSAVE_REMINDER_NOTIFICATION_ID = 100;
    /**
     * 30 * 1000 = 30,000 ms, or one check every thirty seconds.
     */
    public static final int LOW_STORAGE_CHECK_FREQUENCY_MS = 30 * 1000;
    /**
     * The two low-storage thresholds use different units, 1 GB and 500 MB, so they must be
     * converted with BYTES_IN_A_GB and BYTES_IN_A_MB before they are compared in bytes.
     */
    public static final int LOW_STORAGE_LEVEL_1_IN_GB = 1;
    public static final int LOW_STORAGE_LEVEL_2_IN_MB = 500;

    // Signin info
    public static final String SIGNIN_ID = "signin_id";
    /**
     * Host-style endpoint with no scheme. It also keys the three marketplace maps, and it equals
     * US_MARKETPLACE_URL, so either constant finds the same entries.
     */
    public static final String KEY_DEFAULT_ENDPOINT = "www.amazon.com";
    //Endpoint for China marketplace
    public static final String KEY_CN_ENDPOINT = "www.dratero.cn";

    /**
     * Three-state status: -1 means not yet known, so a check for non-prime must compare against 0
     * rather than against anything other than 1.
     */
    public static final int USER_STATUS_UNDETERMINED = -1;
    public static final int USER_STATUS_PRIME = 1;
    public static final int USER_STATUS_NON_PRIME = 0;
    /**
     * Opaque marketplace identifier strings; their values are used exactly as given.
     */
    public static final String AU_MARKETPLACE_ID_VAL = "A39IBJ37TRP1C6";
    public static final String US_MARKETPLACE_ID_VAL = "ATVPDKIKX0DER";
    public static final String UK_MARKETPLACE_ID_VAL = "A1F83G8C2ARO7P";
    public static final String DE_MARKETPLACE_ID_VAL = "A1PA6795UKMFR9";
    public static final String FR_MARKETPLACE_ID_VAL = "A13V1IB3VIYZZH";
    public static final String IT_MARKETPLACE_ID_VAL = "APJ6JRA9NG5V4";
    public static final String ES_MARKETPLACE_ID_VAL = "A1RKKUPIHCS9HS";
    public static final String JP_MARKETPLACE_ID_VAL = "A1VC38T7YXB528";
    public static final String CN_MARKETPLACE_ID_VAL = "AAHKV2X7AFYLW";
    public static final String CA_MARKETPLACE_ID_VAL = "A2EUQ1WTGCTBG2";
    public static final String BR_MARKETPLACE_ID_VAL = "A2Q3Y263D00KWC";

    /**
     * Maps an endpoint host to a string resource ID for the base upload directory. It has eleven
     * entries, and get returns null for any host not listed.
     */
    public static final Map<String, Integer> MARKETPLACE_TO_UPLOAD_DIR_RESOURCE;
    static {
        Map<String, Integer> uploadDirs = new HashMap<String, Integer>();
        uploadDirs.put(KEY_DEFAULT_ENDPOINT, R.string.adrive_lib_android_images_upload_base_directory_us);
        uploadDirs.put("www.amazon.co.uk", R.string.adrive_lib_android_images_upload_base_directory_uk);
        uploadDirs.put("www.amazon.de", R.string.adrive_lib_android_images_upload_base_directory_de);
        uploadDirs.put("www.amazon.fr", R.string.adrive_lib_android_images_upload_base_directory_fr);
        uploadDirs.put("www.amazon.it", R.string.adrive_lib_android_images_upload_base_directory_it);
        uploadDirs.put("www.amazon.es", R.string.adrive_lib_android_images_upload_base_directory_es);
        uploadDirs.put("www.amazon.co.jp", R.string.adrive_lib_android_images_upload_base_directory_jp);
        uploadDirs.put(KEY_CN_ENDPOINT, R.string.adrive_lib_android_images_upload_base_directory_cn);
        uploadDirs.put("www.amazon.ca", R.string.adrive_lib_android_images_upload_base_directory_ca);
        uploadDirs.put("www.amazon.com.au", R.string.adrive_lib_android_images_upload_base_directory_au);
        uploadDirs.put("www.amazon.com.br", R.string.adrive_lib_android_images_upload_base_directory_br);
        // Wraps the filled map, so callers that try to modify it get
        // UnsupportedOperationException.
        MARKETPLACE_TO_UPLOAD_DIR_RESOURCE = Collections.unmodifiableMap(uploadDirs);
    }

    public static final String USER_MARKETPLACE_URL = "user_marketplace_url";

    // JSON keys
    public static final String JSON_KEY_LOCAL_PATH = "localPath";
    public static final String JSON_KEY_VIDEO_DURATION = "duration";
    public static final String JSON_KEY_CREATE_MEDIA_OBJECT_ID = "id";
    public static final String JSON_KEY_CREATE_MEDIA_AVAILABLE = "available";
    public static final String JSON_KEY_UPLOAD_LOCATION_UPLOAD_ID = "uploadId";
    public static final String JSON_KEY_UPLOAD_LOCATION_STORAGE_KEY = "storageKey";
    public static final String JSON_KEY_UPLOAD_LOCATION_HTTP_ENDPOINT = "host";
    public static final String JSON_KEY_UPLOAD_LOCATION_HTTP_PARAM = "params";

    public static final String TERMS_OF_USE_URL = "https://www.amazon.com/cd/tou/flagpage";

    public static final String AMAZON_CLOUD_DRIVE_PHOTOS_APP_URI ="com.amazon.clouddrive.photos";
    public static final String AMAZON_CLOUD_DRIVE_PHOTOS_AMAZON_APP_STORE_URI = "amzn://apps/android?asin=B00A11AN6O";
    public static final String AMAZON_CLOUD_DRIVE_PHOTOS_GOOGLE_PLAY_URL = "http://play.google.com/store/apps/details?id=com.amazon.clouddrive.photos";

    public static final String US_MARKETPLACE_URL = "www.amazon.com";
    public static final String US_HELP_URL = "http://www.amazon.com/help";

    /**
     * Maps a marketplace host to its storage-purchase page. Its ten entries leave out the China
     * endpoint, so a lookup for that host returns null.
     */
    public static Map<String, String> MARKETPLACE_TO_PURCHASE_STORAGE_URLS;
    static {
        Map<String, String> urls = new HashMap<String, String>();
        urls.put(US_MARKETPLACE_URL, "https://www.amazon.com/gp/photos/storage");
        urls.put("www.amazon.co.uk", "https://www.amazon.co.uk/gp/photos/storage");
        urls.put("www.amazon.de", "https://www.amazon.de/gp/photos/storage");
        urls.put("www.amazon.fr", "https://www.amazon.fr/gp/photos/storage");
        urls.put("www.amazon.it", "https://www.amazon.it/gp/photos/storage");
        urls.put("www.amazon.es", "https://www.amazon.es/gp/photos/storage");
        // The key is the co.jp host, while the page it maps to is on a different domain.
        urls.put("www.amazon.co.jp", "https://www.amazon.jp/gp/photos/storage");
        urls.put("www.amazon.ca", "https://www.amazon.ca/gp/photos/storage");
        urls.put("www.amazon.com.au", "https://www.amazon.com.au/gp/photos/storage");
        urls.put("www.amazon.com.br", "https://www.amazon.com.br/gp/photos/storage");
        MARKETPLACE_TO_PURCHASE_STORAGE_URLS = Collections.unmodifiableMap(urls);
    }

    /**
     * Maps a marketplace host to its terms-of-use page. It has eight entries, with none for the
     * ca, com.au and com.br hosts, so callers need a fallback such as TERMS_OF_USE_URL when get
     * returns null.
     */
    public static final Map<String, String> MARKETPLACE_TO_TOU_URLS;
    static {
        Map<String, String> touURLS = new HashMap<String, String>();
        touURLS.put(US_MARKETPLACE_URL,
                    "http://www.amazon.com/gp/help/customer/display.html?nodeId=200557360&ref_=cd_tou_rd&pop-up=1");
        touURLS.put("www.amazon.co.uk",
                    "http://www.amazon.co.uk/gp/help/customer/display.html?nodeId=200896500&ref_=cd_tou_rd&pop-up=1");
        touURLS.put("www.amazon.de",
                    "http://www.amazon.de/gp/help/customer/display.html?nodeId=200897800&ref_=cd_tou_rd&pop-up=1");
        touURLS.put("www.amazon.fr",
                    "http://www.amazon.fr/gp/help/customer/display.html?nodeId=200911060&ref_=cd_tou_rd&pop-up=1");
        touURLS.put("www.amazon.it",
                    "http://www.amazon.it/gp/help/customer/display.html?nodeId=200911300&ref_=cd_tou_rd&pop-up=1");
        touURLS.put("www.amazon.es",
                    "http://www.amazon.es/gp/help/customer/display.html?nodeId=200911180&ref_=cd_tou_rd&pop-up=1");
        touURLS.put("www.amazon.co.jp",
                    "https://www.amazon.co.jp/gp/help/customer/display.html?nodeId=200954720&pop-up=1");
        // Keyed by the China endpoint constant, so this lookup matches whenever the stored
        // marketplace is KEY_CN_ENDPOINT.
        touURLS.put(KEY_CN_ENDPOINT, "https://www.dratero.cn/cd/termsofuse?pop-up=1");
        MARKETPLACE_TO_TOU_URLS = Collections.unmodifiableMap(touURLS);
    }
    // Preference key for showing the upload photo limit dialog
    public static final String SHOW_UPLOAD_PHOTO_LIMIT_DIALOG = "showUploadPhotoLimitDialog";
    // Preference key for showing the upload video limit dialog
    public static final String SHOW_UPLOAD_VIDEO_LIMIT_DIALOG = "showUploadVideoLimitDialog";
}
