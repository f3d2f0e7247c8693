package com.amazon.mShop.chrome.subnav;

import android.content.Context;

import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;

/**
 * A class containing static methods for common subnav functionality.
 */
public class SubNavCommons {

	/**
	 * Used to define the type of subnav to render.
	 */
	public enum SubNavType {
		SIBLING_BASED_SUBNAV,
		QUICK_LINK_SUBNAV
	}

	/**
	 * Given a URI and the current web context, navigates to a sibling webview showing the URI.
	 * When the ShopKit navigation service is enabled the new webview is pushed on the current
	 * stack; otherwise the current fragment stack goes back one step (or is emptied) and a new
	 * web activity is started for the URI.
	 * @param uri The uri to navigate the new subnav'd webview to.
	 */
	public static void siblingBasedSubnavWebviewNavigation(Context context,
														   MShopWebMigrationContext currentWebContext,
														   String uri) {

		// The service is looked up on every call, so the enabled state is checked at click time.
		NavigationService navigationService = ShopKitProvider.getService(NavigationService.class);

		if (navigationService.isEnabled()) {
			// Push a new webview for the uri on the current navigation stack.
			navigationService.push(
				new MShopWebFragmentGenerator(NavigationParameters.get(uri)),
				NavigationStackInfo.CURRENT,
				new NavigationOrigin(SubNavCommons.class),
				null
			);
		} else {

			// Requires a current fragment stack. The legacy path always starts a new activity,
			// whether the stack went back or was emptied.
			FragmentStack fragmentStack = currentWebContext.getFragmentStack();

			// If there is at least 1 previous entry in the stack and it is possible
			// to go back, then go back; otherwise empty the stack.
			if (fragmentStack.size() > 1 && fragmentStack.canGoBack()) {
				try {
					// Go back on the stack to the previous ViewGroup
					currentWebContext.getFragmentStack().goBack();
				} catch (NavigationFailedException e) {
					// A failed goBack is only printed. The new web activity is still started
					// below.
					e.printStackTrace();
				}
			} else {
				// If there is nothing on the stack to go back to then empty the current stack
				// so that the activity started below can pick up the correct stack.
				fragmentStack.emptyStack();
			}
			// Start the web activity with the uri of the desired navigation web view
			context.startActivity(ActivityUtils.getStartWebActivityIntent(context, MShopWebMigrationActivity.class, uri, -1));
		}
	}

	/**
	 * Matching is exact and case-sensitive. Only "sibling_based" gives SIBLING_BASED_SUBNAV. Null,
	 * unknown values and other casings such as "Sibling_Based" all fall back to QUICK_LINK_SUBNAV.
	 */
	public static SubNavType getTypeFromString(String s) {
		if(s!=null){
			switch(s) {
				case "sibling_based":
					return SubNavCommons.SubNavType.SIBLING_BASED_SUBNAV;
				case "quick_link":
					return SubNavCommons.SubNavType.QUICK_LINK_SUBNAV;
				default:
					return SubNavCommons.SubNavType.QUICK_LINK_SUBNAV;
			}
		} else {
			return SubNavCommons.SubNavType.QUICK_LINK_SUBNAV;
		}
	}
}
