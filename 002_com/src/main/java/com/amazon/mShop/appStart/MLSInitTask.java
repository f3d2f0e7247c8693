/*
 * Seeds the event logging library's shared event metadata with the app context at start, then
 * keeps three of its fields current through callbacks. apply writes ten fields once, each through
 * put. It then registers a user listener for the customer id, a marketplace switch listener for
 * the marketplace id, and a session id callback for the session id. Every write, at start or from
 * a callback, goes through put into the one metadata object from ConfigurationApi.
 */
package com.amazon.mShop.appStart;

import static com.amazon.mShop.metrics.events.metadata.AppContextMetadataField.*;

import android.content.Intent;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.metrics.api.event.impl.MShopEventAppContextMetadataProviderImpl;
import com.amazon.mShop.metrics.events.metadata.AppContextMetadataField;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mls.config.ConfigurationApi;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.util.Locale;

/**
 * Gives the event logging library the app's context, which it adds to every logged event, and keeps the
 * customer, the marketplace and the session in it current as they change.
 */
public class MLSInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "MLS.init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // One provider supplies most of the fields; only the user agent is read from the
        // ApplicationInformation service instead.
        final MShopEventAppContextMetadataProviderImpl provider = new MShopEventAppContextMetadataProviderImpl();
        put(ApplicationName, provider.getAppName());
        put(ApplicationVersion, provider.getAppVersion());
        put(OperatingSystemName, provider.getOsName());
        put(OperatingSystemVersion, provider.getOsVersion());
        put(DeviceId, provider.getDeviceId());
        put(DeviceType, provider.getDeviceType());
        put(UserAgent, ShopKitProvider.getService(ApplicationInformation.class).getUserAgent());
        // The customer, marketplace and session values written here are the ones known at start;
        // the callbacks registered below write them again as they change.
        put(DirectedCustomerId, provider.getDirectedCustomerId());
        put(ObfuscatedMarketplaceId, provider.getObfuscatedMarketplaceId());
        put(SessionId, provider.getSessionId());
        // Both sign-in and update read the id again from the provider rather than from the User
        // passed in.
        User.addUserListener(new UserListener() {
            @Override
            public void userSignedIn(final User user) {
                put(DirectedCustomerId, provider.getDirectedCustomerId());
            }

            @Override
            public void userSignedOut() {
                // On sign-out the customer id is set to null, which put stores as an empty string.
                put(DirectedCustomerId, null);
            }

            @Override
            public void userUpdated(final User user) {
                put(DirectedCustomerId, provider.getDirectedCustomerId());
            }
        });
        ShopKitProvider.getService(Localization.class).registerMarketplaceSwitchListener(new MarketplaceSwitchListener() {
            @Override
            public void onMarketplaceSwitching(final Marketplace currentMarketplace, final Locale currentLocale,
                    final Marketplace newMarketplace, final Locale newLocale, final Intent intent) {
            }

            @Override
            public void onMarketplaceSwitched(final Marketplace previousMarketplace, final Locale previousLocale,
                    final Marketplace newMarketplace, final Locale newLocale, final Intent intent) {
                put(ObfuscatedMarketplaceId, newMarketplace.getObfuscatedId());
            }
        });
        // Each session id the cookie bridge reports is written as it comes, and put maps a null
        // one to an empty string.
        CookieBridge.addSessionIdCallback(sessionId -> put(SessionId, sessionId));
    }

    /**
     * Every field of the app context is a required string: one not known yet (no customer signed in, no
     * session) is empty, as the logging library fills a missing one.
     */
    private static void put(final AppContextMetadataField field, final String value) {
        // Keys are the fields' getFieldName strings, not the enum constant names.
        ConfigurationApi.getInstance().getEventMetadata().put(field.getFieldName(), value == null ? "" : value);
    }
}
