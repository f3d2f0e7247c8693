package com.amazon.mas.client.locker;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Locker contract is the interface that should be used when storing
 * or accessing any application, content, or entitlement metadata.
 * It defines the locker content authority, the content uris and the columns of the locker tables.
 */
public final class LockerContract {

    /**
     * Locker authority resource.
     * 
     * e.g. com.amazon.venezia.locker-&lt;package name&gt;
     */
    private static String contentAuthority = null;
    /**
     * Locker base uri
     * 
     * ex. content://com.amazon.venezia.locker-&lt;package name&gt;
     */
    private static Uri baseContentUri = null;

    /**
     * Retrieves the locker content authority
     * 
     * @param context each call requires context to function
     * @return a string representation of the content authority
     */
    public static synchronized String getAuthority(final Context context) {
        // The authority is cached from the first context seen; later calls return it even when
        // given another context. For package com.example.app it is
        // com.amazon.venezia.locker-com.example.app.
        if (contentAuthority == null) {
            contentAuthority = "com.amazon.venezia.locker-" + context.getPackageName();
        }
        return contentAuthority;
    }

    /**
     * Retrieves the locker content uri
     * 
     * @param context each call requires context
     * @return an android Uri for the locker base content uri
     */
    public static synchronized Uri getBaseContentUri(final Context context) {
        if (baseContentUri == null) {
            baseContentUri = Uri.parse("content://" + getAuthority(context));
        }
        return baseContentUri;
    }

    /**
     * Private constructor
     */
    private LockerContract() {
    }

    /**
     * The Content metadata data stored as a JSON Object. The following
     * data should contain static Strings exactly as they appear in the JSON Object.
     * 
     * <pre>
     * 
     *  ex.
     *  valid JSON
     *  { "package_name" : "com.example.helloworld",
     *    "asin" : "..."
     *  }
     *  Java Statement
     *  JSONObject obj = new JSONObject();
     *  String pkgName = obj.getString(MetadataRemoteDataJson.PACKAGE_NAME.toString());
     * 
     * </pre>
     */
    public static enum MetadataRemoteDataJson {
        /**
         * toString, not name(), gives the JSON member. Lookups are case-sensitive, and these
         * snake_case keys differ from the camelCase keys of AppRemoteDataJson.
         */
        ASIN("asin"),
        ASSET_ID("asset_id"),
        CERTIFICATE("certificate"),
        CHECKSUM("checksum"),
        COMPATIBLE_DEVICE_TYPES("compatible_device_types"),
        DRM_CHECKSUM("drm_checksum"),
        DRM_MODE("drm_mode"),
        INCOMPATIBLE_DEVICE_TYPES("incompatible_device_types"),
        KIWI_VERSION("kiwi_version"),
        LICENSE_VERSION_NUMBER("license_version_number"),
        PACKAGE_NAME("package_name"),
        PRODUCT_VERSION("product_version"),
        S3_ORIGIN_FILENAME("s3_origin_filename"),
        SIGNATURE("signature"),
        TEST_ASIN("test_asin");

        private String jsonMember;

        /**
         * Constructs an enumerator for an expected member of a ContentMetadata JSON Object.
         * 
         * @param jsonMember A String representation of the member as it appears in the JSON Object
         */
        private MetadataRemoteDataJson(final String jsonMember) {
            this.jsonMember = jsonMember;
        }

        /**
         * Prints the JSON Member as a String
         */
        public String toString() {
            return this.jsonMember;
        }
    }

    /**
     * The App metadata data stored as a JSON Object. The following data
     * should contain static Strings exactly as they appear in the JSON Object.
     * 
     * <pre>
     * 
     *  ex.
     *  valid JSON
     *  { "packageName" : "com.example.helloworld",
     *    "asin" : "..."
     *  }
     *  Java Statement
     *  JSONObject obj = new JSONObject();
     *  String pkgName = obj.getString(AppRemoteDataJson.PACKAGE_NAME.toString());
     * 
     * </pre>
     */
    public enum AppRemoteDataJson {
        /**
         * Members are camelCase; PACKAGE_NAME maps to packageName here but to package_name in
         * MetadataRemoteDataJson.
         */
        APPLICATION_NAME("applicationName"),
        APPLICATION_NAME_PRONUNCIATION("applicationNamePronunciation"),
        /**
         * reference to a child JSON array containing the permissions of a particular app
         */
        APP_PERMISSIONS_LIST("appPermissionsList"),
        ASIN("asin"),
        CATEGORY("category"),
        CONTENT_TYPE("contentType"),
        CONTROLLER_TYPE("controllerType"),
        /**
         * reference to a child JSON array containing the controller type of a particular app
         */
        CONTROLLER_TYPE_LIST("controllerTypeList"),
        CURRENT_PRICE("currentPrice"),
        CURRENT_PRICE_CURRENCY_CODE("currentPriceCurrencyCode"),
        CURRENT_VERSION("currentVersion"),
        CUSTOMER_REVIEW_SUMMARY("customerReviewSummary"),
        DELIVERY_TYPE("deliveryType"),
        DEVELOPER_ID("developerId"),
        DEVELOPER_NAME("developerName"),
        DEVELOPER_NAME_PRONUNCIATION("developerNamePronunciation"),
        DEVELOPER_VERSION("developerVersion"),
        ICON_URL("iconUrl"),
        IS_COMPATIBLE("isCompatible"),
        LATEST_CONTENT_ID("latestContentId"),
        LATEST_VERSION("latestVersion"),
        LIST_PRICE("listPrice"),
        LIST_PRICE_CURRENCY_CODE("listPriceCurrencyCode"),
        MAIN_PRODUCT_IMAGE_URL("mainProductImageUrl"),
        PACKAGE_NAME("packageName"),
        PURCHASE_DATE("purchaseDate"),
        PURCHASE_VERIFICATIONS("purchaseVerifications"),
        RELEASE_CHANGES("releaseChanges"),
        STATE("state");

        private String jsonMember;

        /**
         * Constructs an enumerator for an expected member of a AppRemoteData JSON Object.
         * 
         * @param jsonMember A String representation of the member as it appears in the JSON Object
         */
        private AppRemoteDataJson(final String jsonMember) {
            this.jsonMember = jsonMember;
        }

        /**
         * Prints the JSON member as a String
         */
        public String toString() {
            return this.jsonMember;
        }
    }

    /**
     * Enumeration for the Apps Table. All columns listed in the schema should have its database
     * safe representation listed here.
     */
    public static enum Apps implements BaseColumns {
        /**
         * The column string, not the enum name, is the database name: APP_CONTENT_TYPE is stored
         * as content_type.
         */
        ASIN("asin"),
        PACKAGE_NAME("package_name"),
        APP_NAME("app_name"),
        APP_NAME_PRONUNCIATION("app_name_pronunciation"),
        /**
         * Columns built without an explicit type default to STRING.
         */
        IS_COMPATIBLE("is_compatible", LockerContract.ColumnTypes.LONG),
        IS_INSTALLED("is_installed", LockerContract.ColumnTypes.LONG),
        STATE("state"),
        LOCAL_STATE("local_state"),
        UPDATE_STUCK_REASONS("update_stuck_reasons"),
        INSTALLED_CONTENT_ID("installed_content_id"),
        LATEST_CONTENT_ID("latest_content_id"),
        INSTALLED_VERSION("installed_version"),
        LATEST_VERSION("latest_version"),
        APP_CONTENT_TYPE("content_type"),
        DELIVERY_TYPE("delivery_type"),
        ICON_IMG_URL("icon_img_url"),
        MAIN_IMG_URL("main_img_url"),
        REMOTE_DATA("remote_data"),
        MODIFIED_DATE("modified_date", LockerContract.ColumnTypes.LONG),
        CONTROLLER_TYPE("controller_type"),
        CONTROLLER_TYPE_LIST("controller_type_list"),
        NEW_PERMISSIONS("new_permissions"),
        INSTALL_DATE("install_date", LockerContract.ColumnTypes.LONG),
        PERMISSIONS("permissions"),
        /**
         * Human readable representation of the current version.
         */
        VERSION("version"),
        /**
         * Plain text description of the release changes of the application.
         */
        RELEASE_CHANGES("release_changes"),
        /**
         * The comma before the semicolon is legal. New columns go before it and are picked up by
         * COLUMNS automatically.
         */
        INSTALL_TYPE("install_type"),;
        /**
         * The content uri pertaining to the apps table ("content://<authority>/apps")
         */
        private static Uri contentUri = null;
        /*
         * The available columns along with their types for the apps table.
         */
        public static final Map<String, ColumnTypes> COLUMNS;
        static {
            // Enum static fields initialise after the constants, so this loop sees every constant,
            // and constructors cannot read COLUMNS.
            Map<String, ColumnTypes> columns = new HashMap<String, ColumnTypes>();
            for (Apps val : Apps.values()) {
                // The map is keyed by column name, e.g. install_date maps to LONG. _ID and _COUNT
                // from BaseColumns are not constants, so they are absent.
                columns.put(val.toString(), val.getColumnType());
            }
            // The map is unmodifiable, so callers cannot add columns at run time.
            COLUMNS = Collections.unmodifiableMap(columns);
        }
        private final String column;
        private final ColumnTypes type;

        /**
         * Returns the content uri used to query/set data for this table.
         * 
         * @param context Context required for call.
         * @return The content uri for the application table.
         */
        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("apps").build();
            }
            return contentUri;
        }

        /**
         * Constructs an enumeration for the locker application table. An Applications database safe representation is
         * passed to the constructor.
         * 
         * @param column The string representation of the application column.
         */
        private Apps(final String column) {
            this.column = column;
            this.type = ColumnTypes.STRING;
        }

        /**
         * Constructs an enumeration for the locker application table. An Applications database safe representation is
         * passed to the constructor.
         * 
         * @param column The string representation of the application column.
         * @param type The type of column
         */
        private Apps(final String column, final ColumnTypes type) {
            this.column = column;
            this.type = type;
        }

        /**
         * Returns the type of the Apps Table column.
         * 
         * @return the type of the column
         */
        public ColumnTypes getColumnType() {
            return type;
        }

        /**
         * Returns the name of the Apps Table column.
         * 
         * @return the name of the column
         */
        public String toString() {
            // Code building SQL must use this rather than name(), and valueOf expects the constant
            // name, not the column name.
            return column;
        }

        /**
         * Builds a Uri for a given Amazon Standard Identification Number
         * 
         * @param context Local context
         * @param asin Amazon Standard Identification Number
         * @return An android content Uri
         */
        public static Uri buildAppUri(final Context context, final String asin) {
            return getContentUri(context).buildUpon().appendPath(asin).build();
        }
    }

    /**
     * Entitlements Table
     */
    public static enum Entitlements implements BaseColumns {
        ECID("ecid"),
        ASIN("asin"),
        PACKAGE_NAME("package_name"),
        LAST_ACCESS_DATE("last_access_date", LockerContract.ColumnTypes.LONG);

        private static Uri contentUri = null;
        public static final Map<String, ColumnTypes> COLUMNS;
        static {
            // This uses the same scheme as Apps.COLUMNS; only LAST_ACCESS_DATE is LONG.
            Map<String, ColumnTypes> columns = new HashMap<String, ColumnTypes>();
            for (Entitlements val : Entitlements.values()) {
                columns.put(val.toString(), val.getColumnType());
            }
            COLUMNS = Collections.unmodifiableMap(columns);
        }
        private final String column;
        private final ColumnTypes type;

        public static synchronized Uri getContentUri(final Context context) {
            // Each table caches its uri under its own class lock, then takes the LockerContract
            // lock inside getBaseContentUri.
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("entitlements").build();
            }
            return contentUri;
        }

        private Entitlements(final String column) {
            this.column = column;
            this.type = ColumnTypes.STRING;
        }

        private Entitlements(final String column, final ColumnTypes type) {
            this.column = column;
            this.type = type;
        }

        public ColumnTypes getColumnType() {
            return type;
        }

        public String toString() {
            return column;
        }

        public static Uri buildEntitlementUri(final Context context, final long id) {
            return ContentUris.withAppendedId(getContentUri(context), id);
        }
    }

    /**
     * Content Metadata Table. Raw content information
     */
    public static enum ContentMetadata implements BaseColumns {
        CONTENT_ID("content_id"),
        ASIN("asin"),
        PRODUCT_VERSION("product_version"),
        PACKAGE_NAME("package_name"),
        KIWI_VERSION("kiwi_version"),
        SIGNATURE("signature"),
        REMOTE_DATA("remote_data"),
        MODIFIED_DATE("modified_date", LockerContract.ColumnTypes.LONG);

        private static Uri contentUri = null;
        public static final Map<String, ColumnTypes> COLUMNS;
        static {
            Map<String, ColumnTypes> columns = new HashMap<String, ColumnTypes>();
            for (ContentMetadata val : ContentMetadata.values()) {
                columns.put(val.toString(), val.getColumnType());
            }
            COLUMNS = Collections.unmodifiableMap(columns);
        }
        private final String column;
        private final LockerContract.ColumnTypes type;

        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("content_metadata").build();
            }
            return contentUri;
        }

        private ContentMetadata(final String column) {
            this.column = column;
            this.type = ColumnTypes.STRING;
        }

        private ContentMetadata(final String column, final ColumnTypes type) {
            this.column = column;
            this.type = type;
        }

        public String toString() {
            return column;
        }

        /**
         * Returns the type of the ContentMetadata Table column.
         * 
         * @return the type of the column
         */
        public ColumnTypes getColumnType() {
            return this.type;
        }

        public static Uri buildEntitlementUri(final Context context, final long id) {
            return ContentUris.withAppendedId(getContentUri(context), id);
        }
    }

    /**
     * Content uris of the entitled apps
     */
    public static final class EntitledApps {
        private static Uri contentUri = null;

        public static synchronized Uri getContentUri(final Context context) {
            if (contentUri == null) {
                contentUri = getBaseContentUri(context).buildUpon().appendPath("entitled_apps").build();
            }
            return contentUri;
        }

        /**
         * Private constructor, this class should not be instantiated
         */
        private EntitledApps() {
        }

        /**
         * Builds the Uri for entitled apps based off of the ecid
         * 
         * @param context ApplicationContext
         * @param ecid The ecid appended to the uri
         * @return The entitled apps Uri for the ecid
         */
        public static Uri buildEntitledAppsUri(final Context context, final String ecid) {
            return getContentUri(context).buildUpon().appendPath(ecid).build();
        }
    }

    /**
     * The allowed types of data stored within locker
     */
    public static enum ColumnTypes {
        LONG, STRING, DOUBLE;
    }

}
