/*
 * Exposes one Cordova action, willAppHandleURL, which asks the store-modes service whether the app
 * would handle a URL and returns that boolean to the page. The public constructor looks the
 * service up, and the protected one lets a caller supply it.
 */
package com.amazon.mobile.smash.ext;

import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mobile.mash.api.MASHCordovaPlugin;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * NavigationAndroidPlugin allows web pages to use service provided via navigation api in platform
 */
public class NavigationAndroidPlugin extends MASHCordovaPlugin {

	StoreModesService storeModesService;

	public NavigationAndroidPlugin() {
		this(ShopKitProvider.getService(StoreModesService.class));
	}

	protected NavigationAndroidPlugin(StoreModesService storeModesService) {
		this.storeModesService = storeModesService;
	}

	@Override
	public boolean execute(String action, JSONObject args, CallbackContext callbackContext) {
		// Any other action sends an error and returns false, so Cordova treats it as unhandled.
		switch (action) {
			case "willAppHandleURL":
				return willAppHandleURLAction(args, callbackContext);
			default:
				callbackContext.error("Action not supported");
				return false;
		}
	}

	protected boolean willAppHandleURLAction(JSONObject args, CallbackContext callbackContext) {
		String url;
		// A missing url key sends an error but still returns true, because the action itself was
		// recognized.
		try {
			url = args.getString("url");
		} catch (JSONException ignored) {
			callbackContext.error("No URL provided");
			return true;
		}
		boolean willHandle = storeModesService.willHandleURL(url);
		callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, willHandle));
		return true;
	}
}
