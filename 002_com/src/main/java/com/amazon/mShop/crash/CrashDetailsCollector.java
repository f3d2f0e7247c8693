/*
 * Builds the map of details that the crash manager attaches to a crash report. The package name,
 * version and revision are fixed in the constructor. Each collect call reads the crash loop state
 * and the recent web view urls at that moment. The marketplace and locale are added only after
 * onShopkitInitialized has been called and the Localization service is found. The flag is
 * volatile, so a crash thread sees a set made on another thread.
 */
package com.amazon.mShop.crash;

import android.content.Context;

import com.amazon.device.crashmanager.CrashDetailsCollectable;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds the app's details to crash reports: from the start its version, revision, crash loop
 * state and the last urls of its web views, and once ShopKit is initialized also the marketplace
 * and locale.
 */
public class CrashDetailsCollector implements CrashDetailsCollectable {

    /**
     * Keys of the map that collect returns.
     */
    static final String SOFTWARE_VERSION = "SoftwareVersion";
    static final String BUILD_REVISION = "BuildRevision";
    static final String CRASH_LOOP = "CrashLoop";
    static final String PACKAGE_NAME = "PackageName";
    static final String MARKETPLACE = "Marketplace";
    static final String LOCALE = "Locale";
    static final String WEB_VIEW_URLS = "WebViewURLs";

    private final String mPackageName;
    private final String mSoftwareVersion;
    private final String mBuildRevision;
    private final CrashLoopDetector mCrashLoopDetector;
    private volatile boolean mShopkitInitialized;

    public CrashDetailsCollector(Context context, String softwareVersion, String buildRevision,
                                 CrashLoopDetector crashLoopDetector) {
        mPackageName = context.getPackageName();
        mSoftwareVersion = softwareVersion;
        mBuildRevision = buildRevision;
        mCrashLoopDetector = crashLoopDetector;
    }

    /**
     * ShopKit's services can be read from now on.
     */
    public void onShopkitInitialized() {
        mShopkitInitialized = true;
    }

    @Override
    public Map<String, String> collect(Throwable throwable) {
        final Map<String, String> details = new HashMap<>();
        details.put(PACKAGE_NAME, mPackageName);
        // String.valueOf turns a null version or revision into "null" instead of failing.
        details.put(SOFTWARE_VERSION, String.valueOf(mSoftwareVersion));
        details.put(BUILD_REVISION, String.valueOf(mBuildRevision));
        // A null or false answer from the detector both give "false".
        details.put(CRASH_LOOP, String.valueOf(Boolean.TRUE.equals(mCrashLoopDetector.isCrashLoop())));
        // The urls are joined oldest first with single spaces; with none logged the value is an
        // empty string.
        details.put(WEB_VIEW_URLS, String.join(" ", WebViewLogger.getRecentURLs()));
        // Before initialization the report has no Marketplace or Locale key.
        if (mShopkitInitialized) {
            final Localization localization = ShopKitProvider.getServiceOrNull(Localization.class);
            if (localization != null) {
                details.put(MARKETPLACE, localization.getCurrentMarketplace().getObfuscatedId());
                details.put(LOCALE, String.valueOf(localization.getCurrentApplicationLocale()));
            }
        }
        return details;
    }
}
