/*
 * Builds the parameter map that the home page uses to confirm the marketplace and language. The
 * map is empty unless the picker parameter reports a low-confidence match. Otherwise it holds the
 * first-start query pairs, or the device's country and locale when there is no query, followed by
 * the locally preferred marketplace id and locale tag. The three dependencies come either from the
 * localization component's inject call or from the three-argument constructor.
 */
package com.amazon.shopkit.service.localization.impl;

import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService;
import com.amazon.shopkit.service.localization.impl.dagger.LocalizationComponentProvider;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerParameter;
import com.amazon.shopkit.service.localization.impl.util.CountryDetector;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformation;
import com.amazon.shopkit.service.localization.impl.util.DeviceInformationFactory;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

/**
 * Gives the home page what it needs to ask the customer to confirm the marketplace and language that
 * the first start guessed for the device: what the device told (as kept for the picker) and what was
 * chosen. Once the choice is no longer a guess, there is nothing to ask.
 */
@Keep
public class BlackjackParamServiceImpl implements BlackjackParamService {

    /**
     * These keys are put after the copied query pairs. A same-named pair from the first-start
     * query therefore gets the preferred value and keeps its original position.
     */
    static final String MARKETPLACE_ID_PARAM = "marketplaceId";
    static final String LOCALE_PARAM = "locale";

    @Inject
    MShopLocalizationPreferences mLocalizationPreferences;

    @Inject
    DeviceInformationFactory mDeviceInformationFactory;

    @Inject
    LocalizationPickerParameter mLocalizationPickerParameter;

    /**
     * Used by the service registry, which makes services by their no-argument constructor.
     */
    public BlackjackParamServiceImpl() {
        // This inject call is the only place that sets the three @Inject fields when the
        // no-argument constructor is used.
        LocalizationComponentProvider.getComponent().inject(this);
    }

    public BlackjackParamServiceImpl(final MShopLocalizationPreferences localizationPreferences,
                                     final LocalizationPickerParameter localizationPickerParameter,
                                     final DeviceInformationFactory deviceInformationFactory) {
        mLocalizationPreferences = localizationPreferences;
        mLocalizationPickerParameter = localizationPickerParameter;
        mDeviceInformationFactory = deviceInformationFactory;
    }

    @Override
    public Map<String, String> getMozartBlackjackParams() {
        // LinkedHashMap keeps insertion order: device or query pairs come first, then marketplace,
        // then locale.
        final Map<String, String> params = new LinkedHashMap<>();
        if (!mLocalizationPickerParameter.isLowConfidenceMatch()) {
            return params;
        }
        final String firstStartQuery = mLocalizationPickerParameter.getFirstStartQueryString();
        if (firstStartQuery != null) {
            // The "?" prefix lets the stored string parse as a URI query. For example, "a=1&b=2"
            // yields names a and b with decoded values "1" and "2". For a repeated name,
            // getQueryParameter returns only the first value.
            final Uri query = Uri.parse("?" + firstStartQuery);
            for (final String name : query.getQueryParameterNames()) {
                params.put(name, query.getQueryParameter(name));
            }
        } else {
            final DeviceInformation deviceInformation = mDeviceInformationFactory.create();
            final CountryDetector.DetectedCountry country = deviceInformation.detectCountry();
            // A country that wasn't detected is sent as an empty string rather than left out.
            params.put("deviceCountry", country.getDetectedCountry() == null ? "" : country.getDetectedCountry());
            params.put("deviceLocale", deviceInformation.getDeviceLocale().toLanguageTag());
        }
        final Marketplace marketplace = mLocalizationPreferences.getLocalPreferredMarketplace();
        if (marketplace != null) {
            params.put(MARKETPLACE_ID_PARAM, marketplace.getObfuscatedId());
        }
        final Locale locale = mLocalizationPreferences.getLocalPreferredLocale();
        if (locale != null) {
            params.put(LOCALE_PARAM, locale.toLanguageTag());
        }
        return params;
    }
}
