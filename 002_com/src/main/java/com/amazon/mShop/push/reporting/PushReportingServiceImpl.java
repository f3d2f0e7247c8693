/*
 * Reports push notification events (clicked, dismissed, received, feedback). Each report method
 * forwards the intent to a lazily built ReportNotificationEventService, then logs a metric named
 * after the event through LoggingUtils. The event service is a static field shared by all
 * instances. It is built once from suppliers that read the install id, access tokens, account id,
 * token validity and service base URL from other services each time they are called, not at build
 * time.
 */
package com.amazon.mshop.push.reporting;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.push.core.api.PushCoreService;
import com.amazon.mShop.push.registration.api.PushRegistrationService;
import com.amazon.mshop.push.reporting.api.PushReportingService;
import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mobile.notifications.spear.Constants;
import com.amazon.mobile.notifications.spear.LoggingUtils;
import com.amazon.mobile.notifications.spear.ReportNotificationEventService;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Supplier;

@Keep
public class PushReportingServiceImpl implements PushReportingService {

    private static final String TAG = PushReportingServiceImpl.class.getName();

    /**
     * Package-visible and static, so it is shared across instances and can be set from this
     * package before the first report; once non-null it is reused.
     */
    static ReportNotificationEventService reportNotificationEventService;

    public static final String EVENT_CLICKED = "clicked";
    public static final String EVENT_DISMISSED = "dismissed";
    public static final String EVENT_RECEIVED = "received";
    public static final String EVENT_FEEDBACK = "feedback";

    private LoggingUtils mLoggingUtils;

    /**
     * Allows injecting the logging utility.
     */
    protected PushReportingServiceImpl(final LoggingUtils loggingUtils) {
        mLoggingUtils = loggingUtils;
    }

    public PushReportingServiceImpl() {
        // The public constructor uses the shared LoggingUtils instance.
        this(LoggingUtils.getInstance());
    }

    private static ReportNotificationEventService getReportNotificationEventService() {
        // Built on first use only; later calls return the same service.
        if (reportNotificationEventService == null) {
            reportNotificationEventService = new ReportNotificationEventService.Builder()
                    .setAiidSupplier(aiidSupplier())
                    .setAccessTokenBlockingSupplier(accessTokenBlockingSupplier())
                    .setAccessTokenNonBlockingSupplier(accessTokenNonBlockingSupplier())
                    .setAccountIdSupplier(accountIdSupplier())
                    .setAccessTokenValiditySupplier(accessTokenValiditySupplier())
                    .setMshopServiceBaseUrlSupplier(mshopServiceBaseUrlSupplier())
                    .build();
        }

        return reportNotificationEventService;
    }

    public String getSpearVersion() {
        return Constants.SPEAR_VERSION;
    }

    public void reportClickedEvent(final Intent intent) {
        getReportNotificationEventService().reportClickedEvent(intent);
        // The metric is logged after forwarding, with this class's name as tag and the event
        // constant as name, so if forwarding throws, no metric is logged. The other three report
        // methods follow the same order with their own event names.
        mLoggingUtils.logPmetEvent(TAG, EVENT_CLICKED);
    }

    public void reportDismissedEvent(final Intent intent) {
        getReportNotificationEventService().reportDismissedEvent(intent);
        mLoggingUtils.logPmetEvent(TAG, EVENT_DISMISSED);
    }

    public void reportReceivedEvent(final Intent intent) {
        getReportNotificationEventService().reportReceivedEvent(intent);
        mLoggingUtils.logPmetEvent(TAG, EVENT_RECEIVED);
    }

    public void reportFeedbackEvent(final Intent intent) {
        getReportNotificationEventService().reportFeedbackEvent(intent);
        mLoggingUtils.logPmetEvent(TAG, EVENT_FEEDBACK);
    }

    /**
     * Looks up the push registration service on each call and returns null when it is not
     * available, rather than failing.
     */
    static Supplier<String> aiidSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                final PushRegistrationService service = ShopKitProvider.getService(PushRegistrationService.class);
                return service != null
                        ? service.getApplicationInstallId()
                        : null;
            }
        };
    }


    static Supplier<String> accessTokenBlockingSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                // Any exception from the blocking token fetch is logged and turned into null, so
                // callers of this supplier see null instead of an exception.
                try {
                    return AccessTokenManager.getInstance().getAccessTokenBlocking();
                } catch (Exception e) {
                    Log.e(TAG, "Fetching Access Token threw exception");
                    return null;
                }
            }
        };
    }

    static Supplier<String> accessTokenNonBlockingSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                // Unlike the blocking supplier, this one has no catch and returns whatever the
                // non-blocking call gives.
                return AccessTokenManager.getInstance().getAccessTokenNonBlocking();
            }
        };
    }

    static Supplier<String> accountIdSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                // Reads the current account using the application context from the platform
                // factory.
                return SSOUtil.getCurrentAccount((Context) Platform.Factory.getInstance().getApplicationContext());
            }
        };
    }

    static Supplier<Boolean> accessTokenValiditySupplier() {
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                return AccessTokenManager.getInstance().isTokenValid();
            }
        };
    }

    static Supplier<String> mshopServiceBaseUrlSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                // Resolves the push core service on each call and returns its service base URL.
                return ShopKitProvider.getService(PushCoreService.class).getServiceBaseUrl();
            }
        };
    }
}
