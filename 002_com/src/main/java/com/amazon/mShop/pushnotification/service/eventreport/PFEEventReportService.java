/*
 * Reports notification clicked and received events through a single reporter shared by every
 * instance and built lazily on first use. The builder is given suppliers rather than values, so
 * the install id, access tokens, account id, token validity and base URL are each read when their
 * get is called, not when the reporter is built. Only the blocking token supplier catches failures
 * and turns them into null.
 */
package com.amazon.mShop.pushnotification.service.eventreport;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.pushnotification.NotificationUtil;
import com.amazon.mShop.pushnotification.service.PFENotificationService;
import com.amazon.mShop.sso.AccessTokenManager;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mobile.notifications.spear.ReportNotificationEventService;
import com.google.common.base.Supplier;

public class PFEEventReportService {

    /**
     * Log lines from here appear under the fully qualified name of PFENotificationService, not
     * this class.
     */
    private static final String TAG = PFENotificationService.class.getName();

    /**
     * Static and package-private, so all instances share the reporter it holds once set.
     */
    static ReportNotificationEventService reportNotificationEventService = null;

    private static ReportNotificationEventService getReportNotificationEventService(){
        // Built on the first report and then reused; later calls skip the builder.
        if(reportNotificationEventService == null) {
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

    public void reportClickedEvent(Intent intent){
        // Both report methods only forward the intent to the shared reporter.
        getReportNotificationEventService().reportClickedEvent(intent);
    }

    public void reportReceivedEvent(Intent intent){
        getReportNotificationEventService().reportReceivedEvent(intent);
    }

    static Supplier<String> aiidSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                return NotificationUtil.getApplicationInstallId();
            }
        };
    }

    static Supplier<String> accessTokenBlockingSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                // Any exception is logged without its details and becomes null, so the caller sees
                // a missing token instead of a throw.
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
                // Unlike the blocking supplier, there is no catch here, so exceptions reach the
                // caller.
                return AccessTokenManager.getInstance().getAccessTokenNonBlocking();
            }
        };
    }

    static Supplier<String> accountIdSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                // Reads the current account from the application context on each call.
                return SSOUtil.getCurrentAccount((Context) Platform.Factory.getInstance().getApplicationContext());
            }
        };
    }

    static Supplier<Boolean> accessTokenValiditySupplier() {
        return new Supplier<Boolean>() {
            @Override
            public Boolean get() {
                // The boolean result is boxed to satisfy the Supplier type.
                return AccessTokenManager.getInstance().isTokenValid();
            }
        };
    }

    static Supplier<String> mshopServiceBaseUrlSupplier() {
        return new Supplier<String>() {
            @Override
            public String get() {
                // The base URL is resolved on each call.
                return NotificationUtil.getBaseUrl();
            }
        };
    }
}
