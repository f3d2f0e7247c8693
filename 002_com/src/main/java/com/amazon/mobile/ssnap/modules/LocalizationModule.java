/*
 * Exposes the app's current marketplace and locale to React Native JavaScript under the name
 * "Localization". The constructor injects mLocalization through the shop-kit subcomponent and only
 * then registers a marketplace-switch listener, which depends on that field. JavaScript receives a
 * snapshot of the locale, marketplace and base URL as constants and can read the same values later
 * through the promise methods. After each completed switch it is also pushed an
 * EVENT_MARKETPLACE_LOCALE_UPDATED event with the fresh values.
 * getAllSupportedMarketplaceInfoAsync turns each supported marketplace outside the exports config
 * domain into a map built by getMarketplaceDetailsWritableMap.
 */
package com.amazon.mobile.ssnap.modules;

import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mobile.ssnap.shopkit.SsnapLocalizationShopKitModule;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class LocalizationModule extends ReactContextBaseJavaModule {

	private static String TAG = LocalizationModule.class.getSimpleName();

	/**
	 * These are the key names of the per-marketplace maps, plus the config domain value that
	 * getAllSupportedMarketplaceInfoAsync leaves out.
	 */
	public static final String EXPORTS_DOMAIN = "exports";
	public static final String ID = "id";
	public static final String OBFUSCATED_ID = "obfuscatedId";
	public static final String SECURE_BASE_URL = "secureBaseUrl";
	public static final String SUPPORTED_LOCALES = "supportedLocales";
	public static final String PRIMARY_LOCALE = "primaryLocale";

	/**
	 * getConstants publishes values under these names. The EVENT_ and KEY_ constants are published
	 * mapped to their own names, so JavaScript can refer to the event name and the payload keys
	 * without hard-coding strings.
	 */
	private static final String INITIAL_LOCALE = "INITIAL_LOCALE";
	private static final String INITIAL_MARKETPLACE = "INITIAL_MARKETPLACE";
	private static final String INITIAL_MARKETPLACE_BASE_URL = "INITIAL_MARKETPLACE_BASE_URL";
	private static final String EVENT_MARKETPLACE_LOCALE_UPDATED = "EVENT_MARKETPLACE_LOCALE_UPDATED";
	private static final String KEY_MARKETPLACE_BASE_URL = "KEY_MARKETPLACE_BASE_URL";
	private static final String KEY_MARKETPLACE = "KEY_MARKETPLACE";
	private static final String KEY_LOCALE = "KEY_LOCALE";

	@Inject
	public Localization mLocalization;

	private void sendEvent(String eventName, WritableMap params) {
		ReactContext reactContext = getReactApplicationContext();
		// Events are only emitted while the React context has a live JavaScript instance.
		// Otherwise the update is dropped without error, and JavaScript must read the current
		// values again through the async getters.
		if (reactContext != null && reactContext.hasActiveCatalystInstance()) {
			reactContext
					.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
					.emit(eventName, params);
		}
	}

	@Override
	public Map<String, Object> getConstants() {
		final Map<String, Object> constants = new HashMap<>();

		// These values are snapshots taken when React Native reads the constants. After a
		// marketplace switch they go stale, and only the event or the async getters carry the new
		// values.
		constants.put(INITIAL_LOCALE, mLocalization.getCurrentApplicationLocale().toString());
		constants.put(INITIAL_MARKETPLACE, mLocalization.getCurrentMarketplace().getDesignator());
		constants.put(INITIAL_MARKETPLACE_BASE_URL, mLocalization.getCurrentMarketplace().getSecureWebViewHost());

		constants.put(EVENT_MARKETPLACE_LOCALE_UPDATED, EVENT_MARKETPLACE_LOCALE_UPDATED);

		constants.put(KEY_LOCALE, KEY_LOCALE);
		constants.put(KEY_MARKETPLACE, KEY_MARKETPLACE);
		constants.put(KEY_MARKETPLACE_BASE_URL, KEY_MARKETPLACE_BASE_URL);

		return constants;
	}

	public LocalizationModule(ReactApplicationContext reactContext) {
		super(reactContext);

		// This must run before the listener registration below, which dereferences mLocalization.
		SsnapLocalizationShopKitModule.getSubcomponent().inject(this);

		mLocalization.registerMarketplaceSwitchListener(new MarketplaceSwitchListener() {

			@Override
			public void onMarketplaceSwitching(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace, Locale newLocale, @Nullable Intent intent) {
				// Nothing to report until the switch has completed.
			}

			@Override
			public void onMarketplaceSwitched(Marketplace oldMarketplace, Locale oldLocale, Marketplace newMarketplace, Locale newLocale, @Nullable Intent intent) {
				WritableMap newMarketplaceLocale = new WritableNativeMap();
				// Values are read back from mLocalization rather than taken from newMarketplace
				// and newLocale. The event therefore reports whatever the service holds as current
				// when the callback runs.
				newMarketplaceLocale.putString(KEY_MARKETPLACE, mLocalization.getCurrentMarketplace().getDesignator());
				newMarketplaceLocale.putString(KEY_MARKETPLACE_BASE_URL, mLocalization.getCurrentMarketplace().getSecureWebViewHost());
				newMarketplaceLocale.putString(KEY_LOCALE, mLocalization.getCurrentApplicationLocale().toString());

				sendEvent(EVENT_MARKETPLACE_LOCALE_UPDATED, newMarketplaceLocale);
			}

		});
	}

	@Override
	public String getName() {
		return "Localization";
	}

	@ReactMethod
	public void getSecureBaseUrlAsync(final Promise promise) {
		promise.resolve(mLocalization.getCurrentMarketplace().getSecureWebViewHost());
	}

	@ReactMethod
	public void getMarketplaceAsync(final Promise promise) {
		promise.resolve(mLocalization.getCurrentMarketplace().getDesignator());
	}

	@ReactMethod
	public void getLocaleAsync(final Promise promise) {
		promise.resolve(mLocalization.getCurrentApplicationLocale().toString());
	}

	@ReactMethod
	public void getAllSupportedMarketplaceInfoAsync(final Promise promise) {
		Set<Marketplace> supportedMarketplaces = mLocalization.getSupportedMarketplaces();
		WritableArray supportedMarketplacesArray = Arguments.createArray();

		for(Marketplace marketplace: supportedMarketplaces) {
			// The constant sits on the left of equals, so a marketplace with a null config domain
			// is kept instead of throwing. With an empty supported set, the promise resolves an
			// empty array.
			if(!(EXPORTS_DOMAIN.equals(marketplace.getConfigDomain()))) {
				WritableMap marketplaceInfoMap = getMarketplaceDetailsWritableMap(marketplace);

				supportedMarketplacesArray.pushMap(marketplaceInfoMap);
			}
		}

		promise.resolve(supportedMarketplacesArray);
	}

	private WritableMap getMarketplaceDetailsWritableMap(Marketplace marketplace) {
		Set<Locale> supportedLocales = marketplace.getSupportedLocales();

		WritableArray supportedLocaleStrings = Arguments.createArray();

		for(Locale locale : supportedLocales) {
			// Locale.toString joins language and country with an underscore, so English in the US
			// becomes "en_US". The primary locale below uses the same form.
			supportedLocaleStrings.pushString(locale.toString());
		}

		WritableMap marketplaceInfoMap = Arguments.createMap();

		marketplaceInfoMap.putString(ID, marketplace.getDesignator());
		marketplaceInfoMap.putString(OBFUSCATED_ID, marketplace.getObfuscatedId());
		marketplaceInfoMap.putString(SECURE_BASE_URL, marketplace.getSecureWebViewHost());
		marketplaceInfoMap.putArray(SUPPORTED_LOCALES, supportedLocaleStrings);
		marketplaceInfoMap.putString(PRIMARY_LOCALE, marketplace.getPrimaryLocale().toString());

		return marketplaceInfoMap;
	}
}
