/*
 * Starts the full application through FirstScreen and finds the MShopWebView by walking
 * MainActivity's content view depth-first. It then feeds that view's web view client two finish
 * events for the same detail page URL. Once the main looper drains, the contextual actions
 * singleton should list each FAB handler once, in the order Save, Add to Cart, Buy Now, and the
 * web view's parent should hold the back-to-top button.
 */
package com.amazon.mShop.contextualActions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.contextualActions.addToCartFab.presenter.AddToCartFabFeatureManager;
import com.amazon.mShop.contextualActions.buyNow.presenter.BuyNowFabFeatureManager;
import com.amazon.mShop.contextualActions.saveFab.SaveFabFeatureManager;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A detail page that the first screen's web view loads reaches the contextual actions service
 * through its registered page load listener: the Save, Add to Cart and Buy Now FAB handlers are
 * registered once and the page gets its back-to-top FAB beside the web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ContextualActionsStartTest {

    @Test
    public void loadedDetailPageRegistersTheFabHandlersAndBackToTop() {
        final Context context = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        final MainActivity activity = FirstScreen.activity(MainActivity.class);
        final MShopWebView webView = find(activity.findViewById(android.R.id.content));
        assertNotNull(webView);
        final ContextualActionsServiceImpl service = ContextualActionsServiceImpl.getInstance();

        webView.getWebViewClient().onPageFinished(webView, "https://www.amazon.com/gp/aw/d/B00TEST000");
        // The second finish for the same URL checks that handlers are not registered twice; a
        // duplicate would make the list comparison below fail.
        webView.getWebViewClient().onPageFinished(webView, "https://www.amazon.com/gp/aw/d/B00TEST000");
        // Work that the page load listeners post to the main looper runs only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(SaveFabFeatureManager.getInstance(), AddToCartFabFeatureManager.getInstance(),
                BuyNowFabFeatureManager.getInstance()), service.mFabNavigationHandlerList);
        assertNotNull(service.getFABBackToTopController());
        assertNotNull(((View) webView.getParent()).findViewById(R.id.contextual_actions_back_to_top_button));
        assertNotNull(ShopKitProvider.getService(ContextualActionsService.class));
    }

    /**
     * Returns the first MShopWebView found in a depth-first, pre-order walk, or null when the tree
     * holds none.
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
