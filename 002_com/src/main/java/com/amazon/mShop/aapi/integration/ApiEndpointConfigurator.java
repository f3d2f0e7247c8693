package com.amazon.mShop.aapi.integration;

import aapi.client.ApiEndpoint;

import android.util.Log;

import com.amazon.mshop.storageservice.StorageServiceException;
import com.amazon.mshop.storageservice.api.StorageInstance;
import com.amazon.mshop.storageservice.api.StorageService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Used for AAPI endpoint switching.
 * This is supposed to be internal API and should NOT be used by non testing related flows
 */

public class ApiEndpointConfigurator {
    private static final String TAG = ApiEndpointConfigurator.class.getSimpleName();

    /**
     * Get an instance of ApiEndpointConfigurator
     * @return an instance of ApiEndpointConfigurator
     */
    public static ApiEndpointConfigurator getInstance() {
        return ApiEndpointConfigurator.InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance() call, and class
     * initialisation makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        private static final ApiEndpointConfigurator INSTANCE = new ApiEndpointConfigurator();
    }

    /**
     * Default constructor
     */
    ApiEndpointConfigurator() {}

    /**
     * Change AAPI endpoint Stage
     * Updates the value of debug settings so that the next AAPI call uses the updated Stage
     * @param stage AAPI Stage to which this will switch
     */
    public void switchToEndpointStage(ApiEndpoint.Stage stage) {
        // isDebuggable() returns false in this class. The writes run only in a subclass that
        // overrides it, which is possible because it is package-private and not final.
        if (isDebuggable()) {
            try {
                StorageService storageService = ShopKitProvider.getService(StorageService.class);
                StorageInstance storageInstance =
                        storageService.getStorageInstance("Core:UDL:Debug");
                storageInstance.setBool("isPreProdStage",
                        stage == ApiEndpoint.Stage.PRE_PROD);
                // Clears any user-defined endpoint override so the chosen stage takes effect.
                storageInstance.setBool("isOverriddenEndpoint",
                        false);
            } catch (StorageServiceException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Change AAPI endpoint to a user defined one
     * Updates the value of debug settings so that the next AAPI call uses the updated endpoint
     * @param overriddenEndpoint endpoint url to which this will switch
     * @return true if the endpoint was successfully changed else false
     */
    public boolean switchToUserDefinedEndpoint(String overriddenEndpoint) {
        if (isDebuggable()) {
            try {
                StorageService storageService = ShopKitProvider.getService(StorageService.class);
                StorageInstance storageInstance =
                        storageService.getStorageInstance("Core:UDL:Debug");
                // set pre-prod as false to make sure we can switch back from pre-prod
                storageInstance.setBool("isPreProdStage", false);
                // The override flag and URL are written together. The URL is stored as given.
                storageInstance.setBool("isOverriddenEndpoint",
                        true);
                storageInstance.setString("overriddenEndpoint",
                        overriddenEndpoint);
                // True only when every write completed. False on a storage failure or when
                // isDebuggable() is false.
                return true;
            } catch (StorageServiceException e) {
                Log.e(TAG, "Failed to override endpoint: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Check if the debug settings can be configured to point to a different AAPI endpoint
     * @return whether the endpoint can be switched in this build
     */
    boolean isDebuggable() {
        return false;
    }
}
