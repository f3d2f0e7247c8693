/*
 * Tells the remote data controller how often to refetch, that remote data is to be used, and which
 * URL to fetch the menu tree from. Both endpoint methods first read a weblab treatment: "T1"
 * selects the ANTS host and link-tree path, and any other value selects the LTFS ones.
 * getRemoteEndpoint always uses the production host, while getDebugRemoteEndpoint picks the host,
 * path format and localized flag from the requested RDCEndpoint. Both then call generateEndpoint,
 * which appends the resource path and a fixed set of query parameters, including the tree and
 * group names given at construction.
 */
package com.amazon.mShop.menu.platform.config;

import android.content.Context;
import android.net.Uri;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.network.NetworkUtils;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.menu.rdc.config.RDCConfig;
import com.amazon.mShop.menu.rdc.config.RemoteFetchConfig;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * App specific implementation of {@link com.amazon.mShop.menu.rdc.config.RemoteFetchConfig}
 *
 * Provides remote fetch config as defined by interface
 */
public class NavMenuRemoteFetchConfig implements RemoteFetchConfig {

    /**
     * Resolved once per instance when the object is built; every host and path string in this
     * class is read through it by resource name.
     */
    private final MarketplaceResources marketplaceResources = ChromeShopkitModule.getSubcomponent().getMarketplaceResources();

    /**
     * 10 * 60 = 600, which getRemoteFetchInterval returns unchanged.
     */
    private static final int DEFAULT_FETCH_INTERVAL_IN_MIN = 10 * 60;

    @Nonnull
    private final String mTreeName;

    @Nonnull
    private final String mGroupName;

    /**
     * These names are written into every URL as the "tree" and "group" query parameters.
     */
    public NavMenuRemoteFetchConfig(String treeName, String groupName) {
        mTreeName = treeName;
        mGroupName = groupName;
    }

    @Override
    public int getRemoteFetchInterval() {
        return DEFAULT_FETCH_INTERVAL_IN_MIN;
    }

    /**
     * Returns true unconditionally, whatever the marketplace or locale.
     */
    @Override
    public boolean getShouldUseRemoteData() { return true; }

    @Override
    public String getRemoteEndpoint(@Nonnull Marketplace marketplace, @Nonnull Locale locale) {
        String endpoint;

        // Each call reads the treatment and also records the weblab trigger, so every endpoint
        // build records one.
        boolean useANTSEndpoint = getLTFSMigrationTreatment().equals("T1");
        if(useANTSEndpoint) {
            endpoint =  generateEndpoint(
                                    NetworkUtils.getAntsBaseUrlBuilder(),
                                    "com.amazon.mShop.chrome:string/ants_linktree_format",
                                    marketplace, locale);
        } else {
            // The production LTFS host is passed with localized set to true, matching the PROD
            // case of the debug method.
            endpoint = generateEndpoint(
                    NetworkUtils.getCustomBaseUrlBuilder(marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ltfs_base_endpoint"), true),
                                    "com.amazon.mShop.chrome:string/mshop_ltfs_prod_linktree_format", marketplace, locale);
        }

        return  endpoint;
    }

    @Override
    public String getDebugRemoteEndpoint(@Nonnull Marketplace marketplace, @Nonnull Locale locale, RDCConfig.RDCEndpoint endpoint, String customHost) {
        String endpointFormat;
        String endpointHost;
        // Starts true; in either branch only the INTEG and MBP cases clear it.
        boolean localized = true;

        boolean useANTSEndpoint = getLTFSMigrationTreatment().equals("T1");
        if(useANTSEndpoint) {
            endpointFormat =  "com.amazon.mShop.chrome:string/ants_linktree_format";
            // The ANTS branch keeps one path format for every case and changes only the host.
            switch(endpoint) {
                case PROD:
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ants_prod_endpoint");
                    break;
                case GAMMA:
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ants_gamma_endpoint");
                    break;
                case INTEG:
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ants_integ_endpoint");
                    localized = false;
                    break;
                case CUSTOM:
                    // CUSTOM uses the caller's host exactly as given and keeps localized true.
                    endpointHost = customHost;
                    break;
                case MBP:
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ants_mbp_endpoint");
                    localized = false;
                    break;
                default:
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ants_prod_endpoint");
                    break;
            }
        } else {
            endpointFormat =  "com.amazon.mShop.chrome:string/mshop_ltfs_prod_linktree_format";
            switch(endpoint) {
                case PROD:
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ltfs_base_endpoint");
                    break;
                case GAMMA:
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ltfs_base_endpoint_gamma");
                    // In the LTFS branch only GAMMA and INTEG switch to the integ link-tree
                    // format; PROD, CUSTOM, MBP and the default keep the production format.
                    endpointFormat =  "com.amazon.mShop.chrome:string/mshop_ltfs_integ_linktree_format";
                    break;
                case INTEG:
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ltfs_base_endpoint_integ");
                    localized = false;
                    endpointFormat =  "com.amazon.mShop.chrome:string/mshop_ltfs_integ_linktree_format";
                    break;
                case CUSTOM:
                    endpointHost = customHost;
                    break;
                case MBP:
                    // MBP uses the production LTFS host but with localized turned off.
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ltfs_base_endpoint");
                    localized = false;
                    break;
                default:
                    endpointHost = marketplaceResources.getString("com.amazon.mShop.chrome:string/mshop_ltfs_base_endpoint");
                    break;
            }
        }

        return generateEndpoint(NetworkUtils.getCustomBaseUrlBuilder(endpointHost, localized), endpointFormat, marketplace, locale);
    }

    /**
     * Builds the final URL string on top of the given host builder, using pathResId as a resource
     * name in marketplace resources rather than as a literal path.
     */
    private String generateEndpoint(Uri.Builder host, String pathResId, Marketplace marketplace, Locale locale) {
        Context context = (Context)Platform.Factory.getInstance().getApplicationContext();
        // Looks up the current account's customer id through SSOUtil and sends it as
        // "directedCustomerId".
        String currentActedAsCustomerId = SSOUtil.getCurrentAccount(context);
        String deviceId = AndroidPlatform.getInstance().getDeviceId();

        // appendEncodedPath adds the resource path without re-encoding it, while
        // appendQueryParameter encodes each value; for locale en_US the query gets "locale=en_US",
        // and isBeta is sent as "true" or "false".
        return host.appendEncodedPath(
                marketplaceResources.getString(pathResId)).appendQueryParameter(
                "group", mGroupName).appendQueryParameter(
                "tree", mTreeName).appendQueryParameter(
                "locale", String.valueOf(locale)).appendQueryParameter(
                "marketplace", marketplace.getObfuscatedId()).appendQueryParameter(
                "directedCustomerId", currentActedAsCustomerId).appendQueryParameter(
                "deviceId", deviceId).appendQueryParameter(
                "isBeta", String.valueOf(GNOUtils.isBeta())).toString();
    }

    private String getLTFSMigrationTreatment(){
        //Reads the treatment and records the weblab trigger
        return Weblab.APPNAV_LTFS_MIGRATION.getWeblab().getTreatmentAndRecordTrigger().getTreatment();
    }
}
