/*
 * Dagger 1 module for the locker. It binds the locker policy to its default implementation,
 * supplies a private SharedPreferences file under a name qualifier, and builds the table that
 * sends each incoming intent action to the App Manager delegate that handles it. Delegates come in
 * as dagger.Lazy handles, so building the table makes none of them. library = true lets Dagger
 * accept bindings here that nothing uses, and complete = false lets the module rely on others for
 * the bindings it lacks.
 */
package com.amazon.mas.client.locker.inject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerProvider;
import com.amazon.mas.client.locker.service.DefaultLockerPolicyProvider;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.appmgr.AppManagerAndroidPackageDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerCloudDeleteDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerDeregistrationDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerLocalAppDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerOpenDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerPurchaseDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerRemoveEntitlementDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerSafeModeAppDownloadDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerService;
import com.amazon.mas.client.locker.service.appmgr.AppManagerShareAppDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerUpdateDelegate;
import com.amazon.mas.client.locker.service.appmgr.AppManagerVerifyAndInsertDelegate;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Named;

/**
 * Dagger module of the locker: the provider that holds the customer's apps, entitlements and
 * content metadata, the policy it follows, and the services that keep it up to date.
 */
@Module(
        includes = { ContextModule.class, FullLockerSyncModule.class },
        injects = { LockerProvider.class, LockerBroadcaster.class, AppManagerService.class, AppMetadataService.class,
                LockerSyncService.class },
        complete = false,
        library = true
)
public class LockerModule {

    // Dagger supplies impl from its own binding for DefaultLockerPolicyProvider, so this method
    // only exposes it under the interface type.
    @Provides
    public LockerPolicyProvider provideLockerPolicyProvider(final DefaultLockerPolicyProvider impl) {
        return impl;
    }

    // The Named qualifier sets this binding apart from any other SharedPreferences; callers must
    // ask with the same name. MODE_PRIVATE keeps the file to this app.
    @Provides @Named("lockerSharedPreferences")
    public SharedPreferences provideLockerSharedPreferences(final Context context) {
        return context.getSharedPreferences("lockerSharedPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The App Manager Service's delegates by the intent action that each handles. A delegate is
     * built when its action first comes in.
     */
    @Provides @Named("appManagerServiceLazyMap")
    public Map provideAppManagerServiceLazyMap(final Lazy<AppManagerAndroidPackageDelegate> androidPackage,
            final Lazy<AppManagerCloudDeleteDelegate> cloudDelete,
            final Lazy<AppManagerDeregistrationDelegate> deregistration,
            final Lazy<AppManagerOpenDelegate> open,
            final Lazy<AppManagerPurchaseDelegate> purchase,
            final Lazy<AppManagerSafeModeAppDownloadDelegate> safeModeAppDownload,
            final Lazy<AppManagerShareAppDelegate> shareApp,
            final Lazy<AppManagerUpdateDelegate> update,
            final Lazy<AppManagerVerifyAndInsertDelegate> verifyAndInsert,
            final Lazy<AppManagerRemoveEntitlementDelegate> removeEntitlement,
            final Lazy<AppManagerLocalAppDelegate> localApp) {
        // Keyed by intent action, with the map typed here but returned raw to match the raw Map
        // binding.
        final Map<String, Lazy<? extends IntentHandlerDelegate>> delegates = new HashMap<>();
        // Package added, replaced and removed share one Lazy, so a single delegate object serves
        // all three. Each action may be put only once, because a second put with the same action
        // would replace the first.
        delegates.put(Intent.ACTION_PACKAGE_ADDED, androidPackage);
        delegates.put(Intent.ACTION_PACKAGE_REPLACED, androidPackage);
        delegates.put(Intent.ACTION_PACKAGE_REMOVED, androidPackage);
        // Delete and undelete completions both go to the cloud delete delegate through the same
        // Lazy.
        delegates.put("com.amazon.mas.client.pdiservice.PdiService.deleteAsinComplete", cloudDelete);
        delegates.put("com.amazon.mas.client.pdiservice.PdiService.undeleteAsinComplete", cloudDelete);
        delegates.put("com.amazon.mas.client.authentication.action.USER_DEREGISTERED_ACTION", deregistration);
        delegates.put("com.amazon.mas.client.locker.service.appmgr.APP_OPEN", open);
        delegates.put(PurchaseResponse.ACTION_RESPONSE, purchase);
        delegates.put("com.amazon.mas.client.safemode.SAFEMODE_DOWNLOAD_APP", safeModeAppDownload);
        delegates.put("com.amazon.mas.client.safemode.SAFEMODE_SHARE_APPS", shareApp);
        // Both update actions share one Lazy, so stuck reasons and app details reach the same
        // delegate object.
        delegates.put("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS", update);
        delegates.put("com.amazon.mas.client.locker.service.appmgr.UPDATE_APP_DETAILS", update);
        delegates.put("com.amazon.mas.client.locker.service.appmgr.VERIFY_AND_INSERT_APP", verifyAndInsert);
        delegates.put("com.amazon.mas.client.safemode.SAFEMODE_REMOVE_ENTITLEMENTS", removeEntitlement);
        delegates.put("com.amazon.mas.client.locker.service.appmgr.GET_APP_LOCAL_DETAILS", localApp);
        // Fifteen actions are put for eleven delegates, so the map has at most fifteen entries.
        return delegates;
    }
}
