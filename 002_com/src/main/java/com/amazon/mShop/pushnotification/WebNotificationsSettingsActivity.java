/*
 * Pass-through activity that starts the main activity, pushes a web page for notification settings
 * onto the current navigation stack, and then closes itself, but only when the navigation service
 * exists and is enabled. The page URL is a debug override from the data store or, failing that, a
 * marketplace-specific string resource, with the app install id appended as the aiid query
 * parameter.
 */
package com.amazon.mShop.pushnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;

/**
 * class WebNotificationsSettingsActivity
 *
 * Launches MainActivity and pushes the web notifications settings page
 * through the NavigationService.
 *
 */
public class WebNotificationsSettingsActivity extends AmazonActivity {
	private static final String TAG = WebNotificationsSettingsActivity.class
			.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NavigationService navigationService = ShopKitProvider
				.getService(NavigationService.class);

		// When the service is missing or disabled, nothing is launched and finish is never called,
		// so this activity stays open.
		if (navigationService != null && navigationService.isEnabled()) {

			// MainActivity is started before the push, and the push targets the current navigation
			// stack.
			launchMainActivity(this);

			final String url = createWebNotificationsSettingsUrl();

			navigationService.push(
					new MShopWebFragmentGenerator(NavigationParameters
							.get(url)), NavigationStackInfo.CURRENT,
					new NavigationOrigin(WebNotificationsSettingsActivity.class),
					new NavigationStateChangeResultHandler() {
						@Override
						public void onSuccess(final Bundle resultBundle) {
						}

						@Override
						public void onError(final Exception e) {
							// Push failures are only logged; finish below runs whether or not the
							// push succeeds.
							Log.e(TAG,
									getClass().getSimpleName()
											+ " failed to invoke NavigationService.push for "
											+ url, e);
						}
					});
			finish();
		}
	}

	/**
	 * Launch MainActivity at first
	 */
	private void launchMainActivity(Activity activity) {
		Log.i(TAG, "Launching MainActivity from WebNotificationsSettingsActivity");
		final Intent intent = new Intent();
		final Context appContext = ShopKitProvider.getService(
				ContextService.class).getAppContext().getApplicationContext();
		// The target is named by a string, so renaming MainActivity is not caught at compile time.
		intent.setClassName(appContext,
				"com.amazon.mShop.navigation.MainActivity");
		activity.startActivity(intent);
	}

	private String createWebNotificationsSettingsUrl() {
		final DataStore dataStore = AndroidPlatform.getInstance().getDataStore();
		final String debugUrl = dataStore
				.getString("CURRENT_HTML_NOTIFICATIONS_SETTING_DEBUG_URL");
		// A non-empty value stored under CURRENT_HTML_NOTIFICATIONS_SETTING_DEBUG_URL replaces the
		// marketplace resource.
		String baseUrl = Util.isEmpty(debugUrl) ? ResourcesUtils
				.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/html_notifications_settings_web_page_url")
				: debugUrl;

		Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
		// appendQueryParameter encodes the install id and joins it with ? or &, e.g. a base
		// already ending in ?a=1 becomes ?a=1&aiid= followed by the id.
		uriBuilder.appendQueryParameter("aiid",
				NotificationUtil.getApplicationInstallId());
		baseUrl = uriBuilder.build().toString();
		if (DEBUG) {
			Log.v(TAG, "html Notifications URL:" + baseUrl);
		}
		return baseUrl;
	}

}
