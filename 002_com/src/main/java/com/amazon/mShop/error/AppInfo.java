package com.amazon.mShop.error;

import com.amazon.mobile.error.log.AppError;
import com.amazon.mobile.error.log.AppErrorClass;
import com.amazon.mobile.error.log.AppErrorClassType;
import com.amazon.mobile.error.log.AppErrorField;

/**
 * Data object for app information
 */
@AppErrorClass(type = AppErrorClassType.ENV_INFO)
public final class AppInfo extends AppError {
    /**
     * The unique applicationId (package name) for the Android PFM application.
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false)
    public static final String APP_ID = "appId";

    /**
     * The versionName for the Android PFM application.
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false)
    public static final String APP_VERSION = "appVersion";

    /**
     * The boolean indicating if the PFM application is launched in debug mode.
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false)
    public static final String IS_DEBUG = "isDebug";

    /**
     * The marketplaceId that the PFM application is currently configured for.
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false)
    public static final String MARKETPLACE_ID = "marketplaceId";

    /**
     * The language that the PFM application is currently configured for.
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false)
    public static final String LANGUAGE = "language";

    /**
     * The sessionId set by amazon cookies.
     * END_USER_IDENTIFIABLE
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false, isRequired = false, isNullable = true)
    public static final String SESSION_ID = "sessionId";

    /**
     * The account/customer ID of the signed-in account.
     * END_USER_IDENTIFIABLE
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false, isRequired = false, isNullable = true)
    public static final String CUSTOMER_ID = "customerId";

    /**
     * The user agent string used to to make HTTP requests.
     * END_USER_IDENTIFIABLE
     */
    @AppErrorField(isManual = false, isBackfillEnabled = false, isRequired = false, isNullable = true)
    public static final String USER_AGENT = "userAgent";

    /**
     * Single shared instance: AppInfoProvider writes into this object and every reader sees the
     * same fields, so values set by initialize or by a listener callback apply to all later error
     * events.
     */
    private static AppInfo INSTANCE = new AppInfo();

    /**
     * Private so that INSTANCE is the only AppInfo that can exist.
     */
    private AppInfo() { }

    /**
     * Package-private, so only classes in this package can reach the shared instance and set its
     * fields.
     */
    static AppInfo getInstance() {
        return INSTANCE;
    }
}
