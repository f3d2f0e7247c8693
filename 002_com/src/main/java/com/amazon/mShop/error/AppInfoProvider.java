/*
 * Gathers app-level context (app name, version, debug flag, marketplace id, display language, user
 * agent and foreground state) into the shared AppInfo object and copies it onto each
 * AppErrorEvent. initialize must run before append, because append reads most fields without null
 * checks. After initialize, two kinds of callbacks keep the data current. Marketplace-switch
 * callbacks rewrite the marketplace id and language. Lifecycle start and stop events rewrite the
 * foreground flag in both the field and AppInfo.
 */
package com.amazon.mShop.error;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.error.log.EnvInfoProvider;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.util.Locale;

import javax.annotation.Nullable;

import mShop.metrics.AppErrorEvent;

/**
 * It is responsible for collecting/controlling error info related to app. It listens on marketplace
 * changes so that marketplace id and language can be changed.
 */
public class AppInfoProvider extends MarketplaceSwitchListener implements EnvInfoProvider<AppInfo>, LifecycleObserver {

    /**
     * Obtained from AppInfo.getInstance() rather than created here, so every write below lands in
     * that returned object and getEnvInfo hands out the same one.
     */
    private AppInfo appInfo = AppInfo.getInstance();

    /**
     * Flag to control whether the app is in foreground. Set to true by default.
     */
    boolean isAppForeground = true;

    @Override
    public AppInfo getEnvInfo() {
        return appInfo;
    }

    /**
     * Collect app information and register marketplace switch listener.
     */
    @Override
    public void initialize(Context context) {
        ApplicationInformation applicationInformation = ShopKitProvider.getService(ApplicationInformation.class);
        Localization localization = ShopKitProvider.getService(Localization.class);
        Marketplace marketplace = localization.getCurrentMarketplace();
        Locale language = localization.getCurrentApplicationLocale();
        AndroidPlatform androidPlatform = AndroidPlatform.getInstance();
        appInfo.setErrorField("appId", applicationInformation.getApplicationName());
        // From this point a completed marketplace switch can overwrite marketplaceId and language
        // through onMarketplaceSwitched; the other fields set here are written only once.
        localization.registerMarketplaceSwitchListener(this);
        appInfo.setErrorField("appVersion", applicationInformation.getVersionName());
        appInfo.setErrorField("isDebug", androidPlatform.isDebug());
        appInfo.setErrorField("marketplaceId", marketplace.getObfuscatedId());
        appInfo.setErrorField("language", language.getDisplayLanguage());
        appInfo.setErrorField("userAgent", applicationInformation.getUserAgent());
        // Seeds the error field from the Java field, which is true unless a stop event already ran
        // before initialize.
        appInfo.setErrorField("isAppForeground", isAppForeground);
    }

    /**
     * Append the collected error info into AppErrorEvent
     */
    @Override
    public void append(AppErrorEvent appErrorEvent) {
        // Expects initialize to have stored appId, appVersion, isDebug, marketplaceId, language
        // and isAppForeground; these are dereferenced or cast without a null check.
        appErrorEvent.setAppId(appInfo.getErrorField("appId").toString());
        appErrorEvent.setAppVersion(appInfo.getErrorField("appVersion").toString());
        // isDebug was stored from a boolean, so the cast to Boolean matches the autoboxed value.
        appErrorEvent.setIsDebug((Boolean) appInfo.getErrorField("isDebug"));
        appErrorEvent.setMarketplaceId(appInfo.getErrorField("marketplaceId").toString());
        appErrorEvent.setLanguage(appInfo.getErrorField("language").toString());
        appErrorEvent.setIsAppForeground((Boolean) appInfo.getErrorField("isAppForeground"));

        // userAgent is the only optional field here; the event's user agent is left unset when it
        // is null.
        Object userAgent = appInfo.getErrorField("userAgent");
        if (userAgent != null) {
            appErrorEvent.setUserAgent(userAgent.toString());
        }
    }

    /**
     * invoked after marketplace has switched. Update the error fields with new marketplace id and language
     */
    @Override
    public void onMarketplaceSwitched(Marketplace previousMarketplace, Locale previousLanguage, Marketplace newMarketplace, Locale newLanguage, @Nullable Intent intent) {
        // Only the marketplace id and the display language of the new locale are replaced;
        // version, user agent and the other fields are kept.
        appInfo.setErrorField("marketplaceId", newMarketplace.getObfuscatedId());
        appInfo.setErrorField("language", newLanguage.getDisplayLanguage());
    }

    /**
     * Runs when the observed lifecycle reaches ON_START; the Java field and the stored error field
     * are updated together so they stay in sync.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        isAppForeground = true;
        appInfo.setErrorField("isAppForeground", Boolean.TRUE);
    }

    /**
     * ON_STOP counterpart: marks the app as background, so errors appended afterwards report
     * isAppForeground as false.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        isAppForeground = false;
        appInfo.setErrorField("isAppForeground", Boolean.FALSE);
    }

    /**
     * Only the completed switch matters; values are not changed while a switch is still in
     * progress.
     */
    @Override
    public void onMarketplaceSwitching(Marketplace previousMarketplace, Locale previousLanguage, Marketplace newMarketplace, Locale newLanguage, @Nullable Intent intent) {
        // ignore
    }
}
