/*
 * Wires up the permission service's object graph. Most bindings are looked up in the ShopKit
 * service registry through one private helper. Application and DataStore come from platform
 * singletons, and the rest are built here from other bindings. Every binding is singleton-scoped,
 * so the component keeps one result per binding and shares it. The injected Context feeds storage,
 * client info and the event recorder, and storage plus the manifest reader feed the permission
 * checker.
 */
package com.amazon.mShop.permission.v2.di;

import android.app.Application;
import android.content.Context;

import com.amazon.client.metrics.nexus.NexusEventRecorder;
import com.amazon.client.metrics.nexus.RecorderConfig;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.permission.R;
import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.PermissionServiceInternal;
import com.amazon.mShop.permission.v2.manifest.DynamicManifestProvider;
import com.amazon.mShop.permission.v2.manifest.ManifestProvider;
import com.amazon.mShop.permission.v2.manifest.NativeManifestReader;
import com.amazon.mShop.permission.v2.manifest.PermissionManifestReader;
import com.amazon.mShop.permission.v2.manifest.TestManifestProvider;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.mShop.permission.v2.smash.ext.PermissionAuditScriptLoader;
import com.amazon.mShop.permission.v2.smash.ext.PermissionRequestParser;
import com.amazon.mShop.permission.v2.smash.ext.SMASHPermissionRequestParser;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;
import com.amazon.mShop.permission.v2.storage.PermissionCheckerImpl;
import com.amazon.mShop.permission.v2.storage.SharedPreferencesPermissionStorage;
import com.amazon.mShop.permission.v2.storage.TestPermissionState;
import com.amazon.mShop.permission.v2.util.ClientInfoProvider;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Holds no fields. Each method only looks something up or calls a constructor, so one instance can
 * back every factory that calls into it.
 */
@dagger.Module
public class MShopPermissionServiceInternalModule {

    @Provides
    @Singleton
    public RuntimeConfigService providesConfigService() {
        // Looked up from the ShopKit service registry, not built here, so the registry must
        // already hold a RuntimeConfigService when this is first injected.
        return getService(RuntimeConfigService.class);
    }

    @Provides
    @Singleton
    public Context providesContext() {
        // Comes from the registry's ContextService. Storage, client info and the Nexus recorder
        // all receive this same injected instance.
        return getService(ContextService.class).getAppContext();
    }

    @Provides
    @Singleton
    public PermissionManifestReader providesMShopPermissionServiceManifestReader(final NativeManifestReader nativeManifestReader,
            final DynamicManifestProvider dynamicManifestProvider, final TestManifestProvider testManifestProvider,
            final EventLogger eventLogger) {
        // Merges the native, dynamic and test manifest sources into one reader, with the event
        // logger also passed in. The permission checker receives this reader.
        return new ManifestProvider(nativeManifestReader, dynamicManifestProvider, testManifestProvider, eventLogger);
    }

    @Provides
    @Singleton
    public Application providesApplication() {
        // The AndroidPlatform context is cast, so it must be an Application. Otherwise the first
        // injection throws ClassCastException. This path is separate from the ContextService one
        // used for the Context binding.
        return (Application) AndroidPlatform.getInstance().getApplicationContext();
    }

    @Provides
    @Singleton
    public ApplicationInformation providesApplicationInformation() {
        return getService(ApplicationInformation.class);
    }

    @Provides
    @Singleton
    public MarketplaceResources providesMarketplaceResources() {
        return getService(MarketplaceResources.class);
    }

    @Provides
    @Singleton
    public PermissionServiceInternal providesPermissionService() {
        // The registry holds the service under the public PermissionService key, and the cast
        // narrows it to the internal interface. The registered object must implement
        // PermissionServiceInternal, or a ClassCastException follows.
        return (PermissionServiceInternal) getService(PermissionService.class);
    }

    @Provides
    @Singleton
    public PermissionRequestParser providesPermissionRequestParser() {
        // Needs no dependencies.
        return new SMASHPermissionRequestParser();
    }

    @Provides
    @Singleton
    public ClientInfoProvider providesClientInfoProvider(final Context context, final DataStore dataStore) {
        // Context and DataStore arrive through injection, but ApplicationInformation and
        // Localization are fetched straight from the registry at this call.
        return new ClientInfoProvider(context, dataStore, getService(ApplicationInformation.class),
                getService(Localization.class));
    }

    @Provides
    @Singleton
    public DataStore providesDataStore() {
        // Read from the Platform.Factory singleton rather than the registry.
        return Platform.Factory.getInstance().getDataStore();
    }

    @Provides
    @Singleton
    public NexusEventRecorder providesRecorderConfig(final Context context) {
        // The producer id is read from a string resource through the injected Context, and the
        // recorder is obtained for the config built from it.
        return NexusEventRecorder.get(RecorderConfig.newBuilder(context, context.getResources().getString(R.string.nexus_permission_events_producer_id)).build());
    }

    @Provides
    @Singleton
    public FeatureLevelPermissionStorage providesPermissionStorage(final Context context) {
        // Per-feature permission state is kept in SharedPreferences opened through the injected
        // Context.
        return new SharedPreferencesPermissionStorage(context);
    }

    @Provides
    @Singleton
    public PermissionChecker providesPermissionChecker(final FeatureLevelPermissionStorage storage,
            final PermissionManifestReader permissionManifestReader, final TestPermissionState testPermissionState) {
        // Combines stored feature-level state, the merged manifest and the test state, so all
        // three bindings must resolve before the checker exists.
        return new PermissionCheckerImpl(storage, permissionManifestReader, testPermissionState);
    }

    @Provides
    @Singleton
    public PermissionAuditScriptLoader providePermissionAuditScriptLoader(final Context context,
            final EventLogger eventLogger) {
        return new PermissionAuditScriptLoader(context, eventLogger);
    }

    @Provides
    @Singleton
    SsnapService providesSsnapService() {
        // Package-private, unlike the other provider methods, but it still takes part in
        // injection.
        return getService(SsnapService.class);
    }

    private <T> T getService(Class<T> serviceClass) {
        // Every registry lookup passes the same PERMISSION_SERVICE id. The type parameter lets
        // callers skip a cast unless they narrow further.
        return ShopKitProvider.getService(serviceClass, R.id.PERMISSION_SERVICE);
    }
}
