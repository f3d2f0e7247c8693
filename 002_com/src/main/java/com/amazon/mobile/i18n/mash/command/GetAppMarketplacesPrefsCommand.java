package com.amazon.mobile.i18n.mash.command;

import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mobile.i18n.mash.JsonKey;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command to return a JSON representation of the marketplace settings of
 * the app: the supported marketplaces and the current marketplace and locale.
 */
public class GetAppMarketplacesPrefsCommand extends I18nSMASHCommand {

    private final Localization mLocalization;

    public GetAppMarketplacesPrefsCommand(final Localization localization) {
        Preconditions.checkArgument(localization != null);

        mLocalization = localization;
    }

    @Override
    public boolean execute(JSONObject arguments, CallbackContext callbackContext) throws JSONException {
        final JSONObject rootObject = new JSONObject();

        rootObject.put(JsonKey.APP_SUPPORTED_MARKETPLACES.toString(), createAppSupportedMarketplaces(mLocalization.getSupportedMarketplaces()));
        // The current marketplace must be non-null, because createCurrentValuesObject dereferences
        // it.
        rootObject.put(JsonKey.APP_CURRENT_MARKETPLACE_PREFS.toString(), createCurrentValuesObject(mLocalization.getCurrentMarketplace(), mLocalization.getCurrentApplicationLocale()));

        callbackContext.success(rootObject);

        return true;
    }

    /**
     * Returns a JSONArray containing all the MarketplaceConfiguration(s)
     * registered with the framework.
     *
     * @param marketplaces A Set<Marketplace> the framework supports.
     *
     * @return JSONArray A JSONArray of MarketplaceConfiguration objects.
     *
     * @throws JSONException If there was an issue inserting a JSONObject into
     *   the resulting JSONArray.
     */
    private JSONArray createAppSupportedMarketplaces(final Set<Marketplace> marketplaces) throws JSONException {
        final JSONArray marketplacesJsonArr = new JSONArray();

        // Array order follows the set's iteration order.
        for(final Marketplace m : marketplaces) {
            marketplacesJsonArr.put(createMarketplaceJsonObj(m));
        }

        return marketplacesJsonArr;
    }

    /**
     * Creates a JSONObject representing a Marketplace.
     *
     * @param marketplace A marketplace to represent.
     *
     * @return A JSONObject representing a marketplace.
     *
     * @throws JSONException If there was an issue creating the JSONObject.
     */
    private JSONObject createMarketplaceJsonObj(final Marketplace marketplace) throws JSONException {
        final JSONObject obj = new JSONObject();

        obj.put(JsonKey.MARKETPLACE_OBFUSCATED_ID.toString(), marketplace.getObfuscatedId());
        obj.put(JsonKey.PRIMARY_LOCALE.toString(), LanguageTag.toLocaleString(marketplace.getPrimaryLocale()));
        obj.put(JsonKey.MARKETPLACE_DESIGNATOR.toString(), marketplace.getDesignator());
        obj.put(JsonKey.MARKETPLACE_NAME.toString(), marketplace.getMarketplaceName());
        // The flag is sent as the string "1" or "0", not as a JSON boolean.
        obj.put(JsonKey.INTERNATIONAL_SHOPPING_MODE.toString(), marketplace.isInternationalStore() ? "1" : "0");
        // A null domain becomes "" so the key is always present, since org.json's put with a null
        // value removes the key.
        obj.put(JsonKey.MARKETPLACE_CONFIG_DOMAIN.toString(), marketplace.getConfigDomain() == null ? "" : marketplace.getConfigDomain());

        final JSONArray localeArr = new JSONArray();
        final Set<Locale> supportedLocales = marketplace.getSupportedLocales();
        for(final Locale l : supportedLocales) {
            localeArr.put(LanguageTag.toLocaleString(l));
        }

        obj.put(JsonKey.SUPPORTED_LOCALES.toString(), localeArr);

        // AIS locales are listed separately from supported locales. Both arrays are always
        // present, even when empty.
        final JSONArray aisLocaleArr = new JSONArray();
        final Set<Locale> aisSupportedLocales = marketplace.getAisSupportedLocales();
        for(final Locale l : aisSupportedLocales) {
            aisLocaleArr.put(LanguageTag.toLocaleString(l));
        }

        obj.put(JsonKey.AIS_SUPPORTED_LOCALES.toString(), aisLocaleArr);

        return obj;
    }

    /**
     * Creates a JSONObject representing the marketplace and locale current values.
     *
     * @param currentMarketplace The current marketplace.
     * @param currentLocale The current locale.
     *
     * @return JSONObject The JSONObject representing the current values.
     * @throws JSONException If there was an issue inserting a value into the JSONObject.
     */
    private JSONObject createCurrentValuesObject(final Marketplace currentMarketplace, final Locale currentLocale) throws JSONException {
        // Uses the same keys that ChangeAppLocalizationPrefsCommand reads for the id, shopping
        // mode and locale.
        final JSONObject obj = new JSONObject();
        obj.put(JsonKey.MARKETPLACE_OBFUSCATED_ID.toString(), currentMarketplace.getObfuscatedId());
        obj.put(JsonKey.INTERNATIONAL_SHOPPING_MODE.toString(), currentMarketplace.isInternationalStore() ? "1" : "0");
        obj.put(JsonKey.LOCALE.toString(), LanguageTag.toLocaleString(currentLocale));

        return obj;
    }
}
