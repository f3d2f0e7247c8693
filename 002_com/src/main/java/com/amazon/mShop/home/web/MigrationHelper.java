package com.amazon.mShop.home.web;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.startup.latency.AppStartWeblab;

/**
 * Helper to aid in WebActivity migrations.
 *
 * Tells whether gateway behavior is enabled.
 *
 */
public class MigrationHelper {

    /**
     * One shared instance, so the cached flag below is computed at most once per process.
     */
    private static final MigrationHelper INSTANCE = new MigrationHelper();

    /**
     * Null until the first isGatewayEnabled() call. After that the stored value is returned and
     * the weblabs are never read again.
     */
    private Boolean gatewayIsEnabled = null;

    public static MigrationHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Looks for the weblab setting to determine whether gateway should be enabled.
     * @return true when both the web activity and the gateway activity migrations are in treatment T1
     */
    public boolean isGatewayEnabled(){

        if(gatewayIsEnabled == null){
            // A missing treatment falls back to "C", so each weblab counts only when it returns
            // exactly "T1".
            boolean isWebActivityMigrationEnabled = "T1".equals(AppStartWeblab
                    .getInstance().getTreatmentFetchedFromLastAppStart(R.id.MSHOP_WEB_ACTIVITY_MIGRATION, "C"));
            boolean isGatewayActivityMigrationEnabled = "T1".equals(AppStartWeblab
                    .getInstance().getTreatmentFetchedFromLastAppStart(R.id.MSHOP_GATEWAY_ACTIVITY_MIGRATION, "C"));
            gatewayIsEnabled = isWebActivityMigrationEnabled && isGatewayActivityMigrationEnabled;
        }

        return gatewayIsEnabled;
    }
}
