/*
 * Checks that a navigation event for a web host makes that host's web view the one that holds the
 * floating native views, for both forward and back. Events go through fresh NavigationDispatcher
 * instances. The test then reads WebViewManager's static currentWebView field, which holds a
 * WeakReference.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.navigation.NavigationDispatcher;
import com.amazon.platform.navigation.NavigationEvent;
import com.amazon.platform.navigation.WebNavigationHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class FloatingNativeViewsNavigationStartTest {

    @Test
    public void goingBackOrForwardToAWebPageMakesItsWebViewTheOneThatHoldsTheFloatingViews() throws Exception {
        // The application returned by FirstScreen.start is the context for both web views.
        final Application application = FirstScreen.start();
        final MShopWebView first = new MShopWebView(application);
        final MShopWebView second = new MShopWebView(application);

        new NavigationDispatcher().fireOnForward(new NavigationEvent(new WebNavigationHost(first)));
        assertSame(first, currentWebView());
        // A back event for the second page replaces the first one, so the field follows the latest
        // event whatever its direction.
        new NavigationDispatcher().fireOnBack(new NavigationEvent(new WebNavigationHost(second)));
        assertSame(second, currentWebView());
    }

    /** WebViewManager is internal to the Kotlin module, so its field is read by reflection. */
    private static Object currentWebView() throws Exception {
        final Field field = Class.forName("com.amazon.mobile.floatingnativeviews.smash.ext.WebViewManager")
                .getDeclaredField("currentWebView");
        field.setAccessible(true);
        // The field is static, so get(null) reads it. The weak reference gives null if the view
        // has been collected, which would fail assertSame.
        return ((WeakReference<?>) field.get(null)).get();
    }
}
