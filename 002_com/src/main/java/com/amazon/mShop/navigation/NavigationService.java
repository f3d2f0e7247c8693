/*
 * Sends a URL down one of several navigation paths, checked in a fixed order. Browse paths come
 * first, then the appnav, mash and ssnap schemes, then a rule engine with a webview fallback. The
 * shared instance keeps a map from appnav host to handler. Both writes to that map and
 * navigateByUrl are synchronized on the instance. A Gson with a custom RawProperty serializer
 * turns the data map into JSON for mash broadcasts.
 */
package com.amazon.mShop.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mShop.mash.urlrules.NavigationRuleConfiguration;
import com.amazon.mShop.menu.rdc.model.RawMap;
import com.amazon.mShop.menu.rdc.model.RawProperty;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.Maps;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Routes a destination URL to the matching kind of navigation.
 */
@ThreadSafe
public class NavigationService {
	
	
	/**
	 * INSTANCE is built during static initialization, before BROWSE_PATH_PATTERNS is assigned.
	 * This works because construction only builds mGson and reads no static field.
	 */
	public static final NavigationService INSTANCE = new NavigationService();
	
	private final Map<String, NavigationHandler> mNavHandlers = new HashMap<String, NavigationHandler>();
	
	/**
	 * Registering a second handler for the same action replaces the first.
	 */
	public synchronized void addNavigationHandler(final String action, final NavigationHandler navHandler){
		mNavHandlers.put(action, navHandler);
	}
	
	/**
	 * Navigates to the given destination. Browse paths open the category browse activity,
	 * appnav:// calls the registered handler for the host, mash:// broadcasts a MASH event,
	 * ssnap:// launches the SSNAP feature. Anything else goes to the navigation rule engine
	 * and, if it is not handled there, to a webview.
	 */
	public synchronized void navigateByUrl(final Context context, final String url, final RawMap data){

		Uri destination = Uri.parse(url);
		
		// category browse page
		if (isBrowseUrl(destination)) {
			// The browse check runs before any scheme check and looks only at the path. For
			// example, an https URL or an appnav URL whose path is "/b/123" opens category browse.
			ActivityUtils.startCategoryBrowseActivity(context, destination);
		}
		else if ("appnav".equals(destination.getScheme())) {
			// The URL's host selects the handler. If no handler is registered for that host,
			// nothing happens.
			NavigationHandler navHandler = mNavHandlers.get(destination.getHost());
			if (navHandler != null){
				navHandler.handleTap(context);
			}
		}
		else if ("mash".equals(destination.getScheme())) {
			// Only the data map is broadcast; no part of the URL itself is sent.
			sendMASHEvent(data, context);
		}
		else if ("ssnap".equals(destination.getScheme())) {
			openSSNAPFeature(context, destination);
		}
		else {
			// If the navigation can be handled by the NavigationRuleEngine then return
			NavigationRequest request = new NavigationRequest(destination, NavigationType.USER_NAV, 0, new MASHWebView(context));
			boolean handled = NavigationRuleConfiguration.getNavigationRuleEngine(context).handle(request);
			if (!handled) {
				// The fallback passes the original url string, not the parsed Uri.
				AppNavigator.navigate(context, AppNavigator.Target.webview, Maps.of("url", url));
			}
		}
	}

	private void sendMASHEvent(Map data, Context context) {
		Intent notificationIntent = new Intent("com.amazon.mShop.mash.notification");
		notificationIntent.putExtra("type", "appxAction");
		// A null data map becomes the JSON text null.
		notificationIntent.putExtra("detail", mGson.toJson(data));
		LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
	}

	private void openSSNAPFeature(Context context, Uri uri){
		SsnapService ssnapService = ShopKitProvider.getService(SsnapService.class);
		ssnapService.getLaunchManager().launchFeatureByUri(context, uri);
	}
	
	private boolean isBrowseUrl(Uri uri) {
		for (String url : BROWSE_PATH_PATTERNS) {
			// A null path never matches. Otherwise a prefix match is enough, so "/gp/cb/x" and
			// even "/s/browsed" count as browse paths.
			if (uri.getPath() != null && (uri.getPath().startsWith(url) || uri.getPath().equals(url)))	return true;
		}
		
		return false;
	}

	private static final String[] BROWSE_PATH_PATTERNS = new String[] { "/s/browse", "/s/browse/", "/b/", "/gp/cb" };

	private final Gson mGson;
	{
		final GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.registerTypeAdapter(RawProperty.class, new JsonSerializer<RawProperty>() {
			@Override
			public JsonElement serialize(final RawProperty property, final Type typeOfSrc, final JsonSerializationContext context) {
				final JsonPrimitive primitive;
				switch (property.getType()) {
					case STRING:
						// A null string becomes the literal text "null", a null number 0 and a
						// null boolean false. Property types other than these three return null.
						primitive = new JsonPrimitive(null == property.getAsString() ? "null" : property.getAsString());
						break;
					case NUMBER:
						primitive = new JsonPrimitive(null == property.getAsNumber() ? 0 : property.getAsNumber());
						break;
					case BOOLEAN:
						primitive = new JsonPrimitive(null == property.getAsBoolean() ? false : property.getAsBoolean());
						break;
					default:
						primitive = null;
						break;
				}
				return primitive;
			}
		});

		// Built once per instance in this initializer and used only by sendMASHEvent.
		mGson = gsonBuilder.create();
	}
	
}
