package com.amazon.shopkit.service.localization.impl.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.business.metrics.enums.MinervaSchema;
import com.amazon.mShop.business.metrics.publisher.ABMMinervaMetricsPublisher;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mshop.business.localization.api.BusinessLocalizationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.impl.metrics.MetricsRecorder;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformation;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;

import java.util.Set;

/**
 * <p>MarketplaceProvider returns the best matching {@link Marketplace} object that matches the device's country code &
 * language.</p>
 */
public class MarketplaceProvider {

    private static final String AB_METRIC_METHOD_NAME = "abmobile.marketplaceprovider";
    private final MShopLocalizationPreferences mLocalizationPreferences;
    private final LocalizationConfigurationService mLocalizationConfigurationService;
    private final DeviceInformation mDeviceInformation;
    private final LocalizationPickerParameter mLocalizationPickerParameter;
    private final MetricsRecorder mMetricsRecorder;

    public MarketplaceProvider(final MShopLocalizationPreferences localizationPreferences,
            final LocalizationConfigurationService localizationConfigurationService,
            final DeviceInformation deviceInformation,
            final LocalizationPickerParameter localizationPickerParameter,
            final MetricsRecorder metricsRecorder) {
        mLocalizationPreferences = localizationPreferences;
        mLocalizationConfigurationService = localizationConfigurationService;
        mDeviceInformation = deviceInformation;
        mLocalizationPickerParameter = localizationPickerParameter;
        mMetricsRecorder = metricsRecorder;
    }

    /**
     * <p>Returns a {@link Marketplace} object based on:</p>
     *
     * <ul>
     *     <li>Return locally stored marketplace ID if available </li>
     *     <li>Return the Amazon Business suggestion if the business localization service is available.</li>
     *     <li>Return using the {@link DeviceInformation#detectCountry()} API if available.</li>
     *     <li>No match? Default to the flavour's default marketplace (on Fire devices, the one for the account's auth pool).</li>
     * </ul>
     *
     * <p>Returning a {@link Marketplace} indicates that the marketplace has been matched successfully.</p>
     *
     * @return best matching {@link Marketplace}
     */
    public Marketplace getInitialMarketplace() {
        // A stored choice short-circuits detection and leaves the first-start flag untouched.
        final Marketplace localPreferredMarketplace = mLocalizationPreferences.getLocalPreferredMarketplace();
        if (localPreferredMarketplace != null) {
            return setDeviceInformationAndReturn(localPreferredMarketplace);
        }

        // Reaching here means nothing usable was stored, so this run is treated as a first start.
        mDeviceInformation.setFirstAppStart(true);
        String countryCode = mDeviceInformation.detectCountry().getDetectedCountry();
        // Devices report "GB" but the marketplace designator is "UK". Without this mapping, those
        // devices would drop to the default marketplace.
        if ("GB".equalsIgnoreCase(countryCode)) {
            countryCode = "UK";
        }

        final BusinessLocalizationService businessLocalizationService =
                ShopKitProvider.getServiceOrNull(BusinessLocalizationService.class);

        // The business service is optional and is skipped when absent. Any exception it raises is
        // recorded, and the device-country lookup runs instead.
        if (businessLocalizationService != null) {
            try {
                return setMarketplaceForABFlavor(businessLocalizationService, countryCode);
            } catch (final Exception e) {
                addExceptionMetric(countryCode, e);
            }
        }

        return setDeviceInformationAndReturn(getSuggestedMarketplaceForDeviceCountry(countryCode));
    }

    /**
     * Returns the suggested marketplace for the device country.
     * If there isn't any marketplace matching the device country then the default marketplace is returned.
     *
     * @param deviceCountry the device country's ISO 3166 code.
     * @return {@link Marketplace}
     */
    private Marketplace getSuggestedMarketplaceForDeviceCountry(final String deviceCountry) {

        // Code required for Blender's Pride.
        Set<Marketplace> marketplaces;
        if (mLocalizationPreferences.isBlendersPride()) {
            marketplaces = mLocalizationPreferences.marketplacesForBlendersPride();
        } else {
            marketplaces = mLocalizationConfigurationService.getSupportedMarketplaces();
        }

        for (final Marketplace marketplace : marketplaces) {
            // Marketplaces gated by a beta weblab are never suggested from the country alone.
            if (!TextUtils.isEmpty(marketplace.getBetaMarketplaceWeblab())) {
                continue;
            }
            // Case-sensitive. Only "GB" is normalised above; any other country must already match
            // the designator's case.
            if (deviceCountry.equals(marketplace.getDesignator())) {
                mLocalizationPickerParameter.marketplaceMatched();
                return marketplace;
            }
        }

        // No match: the pick is flagged as low confidence, and device details go into the
        // first-start query string.
        mLocalizationPickerParameter.setLowConfidenceMatch();
        mLocalizationPickerParameter.setFirstStartQueryString(mDeviceInformation);

        return getDefaultMarketplaceForFlavour();
    }

    private Marketplace getDefaultMarketplaceForFlavour() {

        // Flavor is checked before device type, so the blenderspride flavor keeps its own fixed
        // default even on a Fire device.
        if (mLocalizationPreferences.isBlendersPride()) { // This is for Blender's Pride.
            return getMarketplaceById("A21TJRUUN4KGV");
        } else if (mDeviceInformation.isFireDevice()) {
            return getMarketplaceForAuthPool(getAuthPool());
        } else {
            return getMarketplaceById("ATVPDKIKX0DER");
        }
    }

    /**
     * <p>Returns the {@link Marketplace} matching the given auth pool: the CN or JP marketplace for those pools,
     * the ATV marketplace otherwise.</p>
     *
     * @param authPool auth pool of the current account
     * @return matching {@link Marketplace}
     */
    private Marketplace getMarketplaceForAuthPool(final String authPool) {

        final Marketplace defaultMarketplace;
        // Pool names are resolved from the context on each call. A null or unrecognised auth pool
        // falls through to the last branch.
        if (getAuthPoolName(SSOUtil.AuthPool.AmazonCN).equals(authPool)) {
            defaultMarketplace = getMarketplaceById("AAHKV2X7AFYLW");
        } else if (getAuthPoolName(SSOUtil.AuthPool.AmazonJP).equals(authPool)) {
            defaultMarketplace = getMarketplaceById("A1VC38T7YXB528");
        } else { // Amazon (ATV) Pool
            defaultMarketplace = getMarketplaceById("ATVPDKIKX0DER");
        }
        return defaultMarketplace;
    }

    /**
     * <p>Returns {@link Marketplace} object for the specified marketplace ID</p>
     *
     * @param marketplaceId marketplace ID to look up
     * @return {@link Marketplace} object
     */
    private Marketplace getMarketplaceById(final String marketplaceId) {
        return mLocalizationConfigurationService.getMarketplaceById(marketplaceId);
    }

    private static Context getAppContext() {
        return ShopKitProvider.getService(ContextService.class).getAppContext();
    }

    private String getAuthPool() {
        return SSOUtil.peekAuthPoolFromAccount(SSOUtil.getCurrentAccount(getAppContext()), getAppContext());
    }

    private String getAuthPoolName(SSOUtil.AuthPool pool) {
        return pool.getAuthPool(getAppContext());
    }

    private void addExceptionMetric(final String deviceCountry, final Exception e) {
        // The metric name joins the exception class and country with "-", e.g.
        // "NullPointerException-US".
        final String exceptionName = Joiner.on("-").join(e.getClass().getSimpleName(), deviceCountry);

        ImmutableMap.Builder<String, Object> nap = new ImmutableMap.Builder<String, Object>();
        nap.put("exception", exceptionName);
        // The same failure is reported twice: once through the recorder and once as a counter
        // event under the same method name.
        mMetricsRecorder.record("abmobile.marketplaceprovider", nap.build());

        ABMMinervaMetricsPublisher.logCounterMetricEvent(MinervaSchema.AMAZON_BUSINESS_ANDROID, AB_METRIC_METHOD_NAME + "/exception:" + exceptionName);
    }

    private Marketplace setMarketplaceForABFlavor(final BusinessLocalizationService businessLocalizationService, final String deviceCountry) {
        businessLocalizationService.suggestABMarketplace(deviceCountry, mDeviceInformation.getDeviceLocale());
        // Always fails; the caller records the exception and falls back to the device country lookup.
        throw new NullPointerException();
    }

    private Marketplace setDeviceInformationAndReturn(final Marketplace marketplace) {
        // Every marketplace returned by getInitialMarketplace is also pushed into
        // DeviceInformation, so later device queries carry the chosen ID.
        mDeviceInformation.setMarketplaceId(marketplace.getObfuscatedId());
        return marketplace;
    }

    public Set<Marketplace> getSupportedMarketplaces() {
        return mLocalizationConfigurationService.getSupportedMarketplaces();
    }
}
