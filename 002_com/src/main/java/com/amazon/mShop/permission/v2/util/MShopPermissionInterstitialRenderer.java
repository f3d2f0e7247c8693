/*
 * Launches the V1 permission interstitial by turning the requested resources into Android
 * permission strings and packing them, with two localized bottom-sheet configurations, into an
 * Intent for PermissionRequestActivity. The first configuration asks for the permission and the
 * fallback one points to settings. A PermissionRequestResultReceiver rides in the same Intent, so
 * the activity's outcome reaches the caller's MShopPermissionPrompt and the feature-level storage.
 * Texts switch between singular and plural resources by the number of permissions in the request
 * manifest.
 */
package com.amazon.mShop.permission.v2.util;

import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.permission.PermissionRequestActivity;
import com.amazon.mShop.permission.service.InterstitialConfiguration;
import com.amazon.mShop.permission.v2.MShopPermissionPrompt;
import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;
import com.amazon.mShop.permission.v2.storage.PermissionChecker;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.List;

import javax.inject.Inject;

public class MShopPermissionInterstitialRenderer {

    private final Application application;
    private final MarketplaceResources marketplaceResources;
    /**
     * Not read here; it is passed to each result receiver, which records request and permission
     * status in it.
     */
    private final FeatureLevelPermissionStorage permissionStorage;
    /**
     * Also only forwarded to the receiver, which queries it for system-level grant state on
     * denial.
     */
    private final PermissionChecker permissionChecker;

    @Inject
    public MShopPermissionInterstitialRenderer(final Application application,
                                           final MarketplaceResources marketplaceResources,
                                           final FeatureLevelPermissionStorage permissionStorage,
                                           final PermissionChecker permissionChecker) {
        this.application = application;
        this.marketplaceResources = marketplaceResources;
        this.permissionStorage = permissionStorage;
        this.permissionChecker = permissionChecker;
    }

    public void launchActivity(PermissionInterstitialRenderer.UIParameters uiParameters,
                               MShopPermissionPrompt callback) {
        // The array is built from this field, while the interstitial texts and the receiver use
        // requestManifest.getPermissions(); the UIParameters constructor fills this field from
        // that same call.
        List<PermissionResource> permissions = uiParameters.resources;

        // Index i of the array holds the Android permission string of resource i, keeping request
        // order.
        String[] permissionsRequested = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            permissionsRequested[i] = permissions.get(i).androidPermissionString();
        }

        // Precondition: the manifest must list at least one permission, because both text helpers
        // read its first element.
        Intent intent = setupV1Activity(uiParameters, permissionsRequested, callback);
        // Starting an activity from the Application context requires FLAG_ACTIVITY_NEW_TASK, which
        // setupV1Activity adds.
        application.startActivity(intent);
    }

    private Intent setupV1Activity(PermissionInterstitialRenderer.UIParameters parameters,
                                   String[] permissionsRequested,
                                   MShopPermissionPrompt callback) {
        // Each extra is keyed by a fixed PermissionRequestActivity.Request string; changing a key
        // or its value type changes what the activity reads.
        Intent permissionRequestIntent = new Intent(application, PermissionRequestActivity.class);
        permissionRequestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        permissionRequestIntent.putExtra("PermissionRequestActivity.Request.RequestId", parameters.requestManifest.getId());
        permissionRequestIntent.putExtra("PermissionRequestActivity.Request.PermissionsRequested", permissionsRequested);
        permissionRequestIntent.putExtra("PermissionRequestActivity.Request.InformationInterstitialConfiguration", this.getInitialConfiguration(parameters));
        permissionRequestIntent.putExtra("PermissionRequestActivity.Request.FallbackInterstitialConfiguration", this.getFallbackConfiguration(parameters));
        // A ResultReceiver is Parcelable, so it can travel in the Intent; the activity's result
        // comes back through it on the main thread rather than through this class.
        permissionRequestIntent.putExtra("PermissionRequestActivity.Request.ResultReceiver", new PermissionRequestResultReceiver(
                callback,
                parameters.permissionRequest,
                permissionStorage,
                parameters.requestManifest.getPermissions(),
                permissionChecker,
                application));

        return permissionRequestIntent;
    }

    /**
     * More than one permission selects the plural resource with no arguments; otherwise the
     * singular resource is formatted with the first permission's display name. Example: [CAMERA]
     * gives the singular text filled with the camera name, while [CAMERA, MICROPHONE] gives the
     * plural text, naming neither.
     */
    private String getPluralPermissionString(List<PermissionResource> permissions, String singularStringId, String pluralStringId) {
        int permissionsCount = permissions.size();

        return permissionsCount > 1 ?
                marketplaceResources.getString(pluralStringId) :
                marketplaceResources.getString(singularStringId, getResourceName(permissions.get(0)));
    }

    //this method takes the permission enum and returns the resource name to be used in the permission interstitial
    private String getResourceName(PermissionResource resource) {
        // An unlisted resource keeps this starting value and gets an empty name instead of null. A
        // null resource throws NullPointerException at the switch.
        String permissionResourceName = "";
        switch (resource) {
            case FINE_LOCATION:
                permissionResourceName = marketplaceResources.getString("com.amazon.mShop.permission:string/location");
                break;
            case CAMERA:
                permissionResourceName = marketplaceResources.getString("com.amazon.mShop.permission:string/camera");
                break;
            case MEDIA:
                permissionResourceName = marketplaceResources.getString("com.amazon.mShop.permission:string/media");
                break;
            case CONTACTS:
                permissionResourceName = marketplaceResources.getString("com.amazon.mShop.permission:string/contacts");
                break;
            case BLUETOOTH:
                permissionResourceName = marketplaceResources.getString("com.amazon.mShop.permission:string/bluetooth");
                break;
            case MICROPHONE:
                permissionResourceName = marketplaceResources.getString("com.amazon.mShop.permission:string/microphone");
                break;
            case NOTIFICATIONS:
                permissionResourceName = marketplaceResources.getString("com.amazon.mShop.permission:string/notifications");
                break;
        }
        return permissionResourceName;
    }

    private InterstitialConfiguration getInitialConfiguration(PermissionInterstitialRenderer.UIParameters parameters) {
        // One string serves as both the title and the allow button label.
        String allowText = getPluralPermissionString(parameters.requestManifest.getPermissions(),
                "com.amazon.mShop.permission:string/allow",
                "com.amazon.mShop.permission:string/allow_multiple");

        // The description comes from the caller's UI resources, not from marketplace strings.
        return new InterstitialConfiguration.Builder()
                .template(InterstitialConfiguration.Template.BOTTOM_SHEET)
                .title(allowText)
                .description(parameters.permissionUIResources.getDescription())
                .allowButtonTitle(allowText)
                .build();
    }

    private InterstitialConfiguration getFallbackConfiguration(PermissionInterstitialRenderer.UIParameters parameters) {
        List<PermissionResource> permissions = parameters.requestManifest.getPermissions();
        // The title switches to plural for several permissions, but the description below names
        // only the first one.
        String titleText = getPluralPermissionString(permissions,
                "com.amazon.mShop.permission:string/fallback_title",
                "com.amazon.mShop.permission:string/fallback_title_multiple");

        return new InterstitialConfiguration.Builder()
                .template(InterstitialConfiguration.Template.BOTTOM_SHEET)
                .title(titleText)
                .description(
                        marketplaceResources.getString("com.amazon.mShop.permission:string/fallback_description",
                                getResourceName(permissions.get(0))))
                .allowButtonTitle(
                        marketplaceResources.getString("com.amazon.mShop.permission:string/go_to_settings"))
                .build();
    }

}
