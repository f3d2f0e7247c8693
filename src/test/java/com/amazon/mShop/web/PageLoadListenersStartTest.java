/*
 * Starts the app and finds the web view on its first screen. It then reports a finished home page
 * load through that view's client and checks that the splash screen listener's flag flips from
 * false to true.
 */
package com.amazon.mShop.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.appunique.splashscreen.plugins.SplashScreenPageLoadListener;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.navigation.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A page that the first screen's web view loads reaches the listeners registered at the page load
 * extension point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class PageLoadListenersStartTest {

    @Test
    public void loadedHomePageReachesTheRegisteredPageLoadListeners() {
        final Context context = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        final MainActivity activity = FirstScreen.activity(MainActivity.class);
        final MShopWebView webView = find(activity.findViewById(android.R.id.content));
        assertNotNull(webView);
        // The flag must be false before the load, so a true value afterwards comes from this load
        // alone.
        assertEquals(Boolean.FALSE, SplashScreenPageLoadListener.HAS_LOADED_HOME.getValue());

        // The client's onPageFinished is called directly with a home page address instead of
        // loading anything over the network.
        webView.getWebViewClient().onPageFinished(webView, "https://www.amazon.com/gp/gw/ajax/mshop.html");

        assertEquals(Boolean.TRUE, SplashScreenPageLoadListener.HAS_LOADED_HOME.getValue());
    }

    /**
     * Depth-first search through the view tree. It returns the view itself if it is an
     * MShopWebView, otherwise the first match among its children in order, or null when the
     * subtree holds none.
     */
    private static MShopWebView find(final View view) {
        if (view instanceof MShopWebView) {
            return (MShopWebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final MShopWebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
