package com.amazon.mobile.i18n.mash.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.aee.resolver.api.ExportExperienceMarketplaceConfiguration;
import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.util.HtmlUrlUtil;
import com.amazon.mobile.i18n.mash.JsonKey;
import com.amazon.mobile.mash.error.MASHError;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.marketplace.SwitchMarketplaceRequest;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;

import java.net.URL;
import java.util.Currency;
import java.util.Locale;

import org.apache.commons.lang.LocaleUtils;
import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command for changing mShop's language and currency used.
 */
public class ChangeAppLocalizationPrefsCommand extends I18nSMASHCommand {
    private final Localization mLocalization;

    public ChangeAppLocalizationPrefsCommand(final Localization localization) {
        super();
        // A null service is rejected here with IllegalArgumentException, so later calls on
        // mLocalization need no null check.
        Preconditions.checkArgument(localization != null);
        mLocalization = localization;
    }

    @Override
    public boolean execute(final JSONObject arguments, final CallbackContext callbackContext) {
        try {
            // setup values from the args
            String marketplaceId = arguments.getString(JsonKey.MARKETPLACE_OBFUSCATED_ID.toString());

            // A missing or empty locale becomes null. A malformed locale string makes LocaleUtils
            // throw IllegalArgumentException, which is reported as INVALID_ARGUMENTS.
            String localeString = getPreferenceFromArgs(arguments, JsonKey.LOCALE.toString());
            Locale locale = localeString.isEmpty() ? null : LocaleUtils.toLocale(localeString);

            String currencyString = getPreferenceFromArgs(arguments, JsonKey.CURRENCY.toString());
            // An unknown ISO 4217 code makes Currency.getInstance throw IllegalArgumentException,
            // which is also reported as INVALID_ARGUMENTS.
            Currency currency = currencyString.isEmpty() ? null : Currency.getInstance(currencyString);

            // When neither a locale nor a currency is given, the call succeeds without touching
            // the config domain or the marketplace.
            if (locale == null && currency == null) {
                callbackContext.success();
                return true;
            }

            // change the language/currency through the service
            boolean international = isInternationalStore(arguments);
            Marketplace marketplace = getMarketplace(marketplaceId, international);
            // Only the marketplace with this id and the requested store type is searched for. If none
            // matches, the request is built with a null marketplace.
            SwitchMarketplaceRequest.Builder builder = new SwitchMarketplaceRequest.Builder()
                    .marketplace(marketplace)
                    .locale(locale)
                    .currency(currency);

            // The config domain is written before switchMarketplace and is not rolled back if a
            // later step throws.
            EEResolverPublicUtils.writeConfigDomainFromDeviceStorage(
                    EEResolverPublicUtils.readConfigDomainFromDeviceStorage("aisCurrentConfigDomain"),
                    international ? "exports" : "retailwebsite");

            // check if we need to navigate anywhere else in the native nav stack after switching the marketplace
            if (arguments.has(JsonKey.NAVIGATE_TO_URL.toString())) {
                String navigateToUrl = arguments.getString(JsonKey.NAVIGATE_TO_URL.toString());
                if ((navigateToUrl != null)
                        && !TextUtils.isEmpty(navigateToUrl)
                        && isValidUrl(navigateToUrl)) {
                    // A navigation intent is attached only for a non-empty, well-formed URL that
                    // is not the localization settings URL. Otherwise the switch carries no
                    // navigation.
                    if (!navigateToUrl.equals(HtmlUrlUtil.getLocalizationSettingsUrl())) {
                        builder.startActivityIntent(getNavigateToIntent(navigateToUrl));
                    }
                }
            }

            mLocalization.switchMarketplace(builder.build());

            callbackContext.success();
        } catch (IllegalArgumentException | JSONException e) {
            // This multi-catch must stay ahead of the generic catch. A missing marketplace id or a
            // bad locale or currency maps to INVALID_ARGUMENTS, and anything else maps to UNKNOWN.
            callbackContext.error(generateError(MASHError.INVALID_ARGUMENTS, e));
        } catch (Exception e) {
            callbackContext.error(generateError(MASHError.UNKNOWN, e));
        }

        // Always true, even on failure, because errors go back through callbackContext.error
        // rather than through the return value.
        return true;
    }

    private boolean isInternationalStore(final JSONObject arguments) throws JSONException {
        String marketplaceId = arguments.getString(JsonKey.MARKETPLACE_OBFUSCATED_ID.toString());
        Marketplace marketplace = mLocalization.getMarketplaceForObfuscatedId(marketplaceId);
        // This is true only when the flag is present and true and the marketplace is
        // AIS-supported. The ExportExperienceMarketplaceConfiguration lookup runs only when the
        // flag is true.
        return arguments.has(JsonKey.INTERNATIONAL_SHOPPING_MODE.toString())
                && arguments.getBoolean(JsonKey.INTERNATIONAL_SHOPPING_MODE.toString())
                && ShopKitProvider.getService(ExportExperienceMarketplaceConfiguration.class)
                .isAisSupportedMarketplace(marketplace);
    }

    /**
     * Retrieve the marketplace model by its obfuscated id. Marketplace objects can be differentiated by this id
     * and whether or not it's an international marketplace. This function assumes at most one marketplace object
     * will be found for the above 2 parameters.
     *
     * @param marketplaceId          Obfuscated ID of the marketplace.
     * @param isInternationalStore   Whether the marketplace is regular or international.
     * @return The Marketplace object found.
     */
    private Marketplace getMarketplace(final String marketplaceId, final Boolean isInternationalStore) {
        // When several marketplaces match, the last one in the iteration wins. When none matches,
        // the result is null.
        Marketplace marketplaceFound = null;
        for (Marketplace m : mLocalization.getSupportedMarketplaces()) {
            if (m.getObfuscatedId().equals(marketplaceId)
                    && m.isInternationalStore().equals(isInternationalStore)) {
                marketplaceFound = m;
            }
        }

        return marketplaceFound;
    }

    private Intent getNavigateToIntent(final String uriString) {
        Context appContext = ShopKitProvider.getService(ContextService.class).getAppContext();
        Intent intent = new Intent();
        // The target activity is named by a string, so renaming that class breaks navigation
        // without a compile error.
        intent.setClassName(appContext, "com.amazon.mShop.navigation.MainActivity");
        intent.setData(Uri.parse(uriString));
        return intent;
    }

    /**
     * Build JSON containing the given error and its message to be returned to JavaScript.
     *
     * @param mashError The error code.
     * @param exception Exception containing raw error message.
     * @return A JSONObject that represents the exception.
     */
    private static JSONObject generateError(final MASHError mashError, final Exception exception) {
        // For example, an IllegalArgumentException with message "bad" gives
        // "java.lang.IllegalArgumentException:bad". With a null message, skipNulls leaves only the
        // class name.
        String errorMessage = Joiner.on(":").skipNulls().join(exception.getClass().getCanonicalName(), exception.getMessage());

        JSONObject error = mashError.toJSONObject();
        // If the error object is null it is returned as null. An empty message adds no "message"
        // key.
        if (error != null && !TextUtils.isEmpty(errorMessage)) {
            try {
                error.put("message", errorMessage);
            } catch (JSONException jsonException) {
                throw new IllegalStateException("Could not append message to error object", jsonException);
            }
        }

        return error;
    }

    public static boolean isValidUrl(final String url) {
        try {
            //noinspection ResultOfObjectAllocationIgnored
            new URL(url).toURI();
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Read a string preference from the arguments.
     *
     * @param arguments The arguments passed from JavaScript.
     * @param key       The key to read.
     * @return The value, or an empty string if the key is absent or its value is empty.
     */
    private String getPreferenceFromArgs(final JSONObject arguments, final String key) throws JSONException {
        // An empty value is treated the same as an absent key, so both yield "".
        if (arguments.has(key)) {
            String value = arguments.getString(key);
            if (!value.isEmpty()) {
                return value;
            }
        }
        return "";
    }
}
