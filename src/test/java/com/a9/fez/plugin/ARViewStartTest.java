package com.a9.fez.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;


import com.a9.fez.ARCoreShimMigrationActivity;
import com.a9.fez.main.MainFragment;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.web.AmazonWebActivity;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mobile.mash.constants.WebConstants;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A product page's "View in your room" calls reach the fez plug-in through Cordova's plug-in
 * manager: without ARCore the link is not offered; a launch marks the AR view launched (a second one
 * is refused) and pushes the AR screen; the screen, on this device without ARCore, opens the AR
 * view's fallback page in the web screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ARViewStartTest {

    private static final String PAGE = "https://www.dratero.cn/dp/B000000001";

    /** The page's call arguments: the product's details, as JSON text. */
    private static String productDetails() throws Exception {
        final JSONObject product = new JSONObject()
                .put("asin", "B000000001")
                .put("arProductType", "ROOM_DECORATOR")
                .put("productTitle", "A chair")
                .put("mediaDetails", new JSONArray().put(new JSONObject().put("variant", "3D").put("orientation", "horizontal")));
        return new JSONArray().put(new JSONObject().put("productDetailsJSON", product.toString())).toString();
    }

    @Test
    public void thePagesARCallOpensTheARScreenWhichFallsBackToTheWebPageWithoutARCore() throws Exception {
        final Application application = FirstScreen.start();
        final AmazonWebActivity page = Robolectric.buildActivity(AmazonWebActivity.class,
                new Intent(application, AmazonWebActivity.class).putExtra(AmazonWebActivity.WEBVIEW_URL, PAGE)).setup().get();
        // The page's host and web view, as the plug-in manager hands them to its plug-ins.
        final Map<String, String> answers = new LinkedHashMap<>();
        final CordovaWebView webView = (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaWebView.class}, (proxy, method, args) -> {
                    if ("sendPluginResult".equals(method.getName())) {
                        answers.put((String) args[1], ((PluginResult) args[0]).getEncodedMessage());
                    }
                    return null;
                });
        final CordovaInterface host = (CordovaInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {CordovaInterface.class}, (proxy, method, args) ->
                        "getActivity".equals(method.getName()) || "getContext".equals(method.getName()) ? page : null);
        final PluginManager plugins = new PluginManager(webView, host,
                Collections.singletonList(new PluginEntry("A9VSFezPlugin", A9VSFezPlugin.class.getName(), false)));

        // The page asks first whether to show the link: without ARCore it is not shown.
        plugins.exec("A9VSFezPlugin", "isProductPreviewEnabledEnhanced", "1", productDetails());
        assertEquals("false", answers.get("1"));

        plugins.exec("A9VSFezPlugin", "launchProductPreview", "2", productDetails());
        assertTrue(A9VSFezPlugin.HAS_LAUNCHED_ARVIEW);
        // A second launch while the AR screen is up is refused.
        assertFalse(((A9VSFezPlugin) plugins.getPlugin("A9VSFezPlugin")).execute("launchProductPreview",
                new JSONArray(productDetails()), null));
        shadowOf(Looper.getMainLooper()).idle();

        // The AR screen, started with the details that the plug-in gives it. (Under Robolectric the
        // navigation stack that the plug-in pushes the screen onto shows no fragment.)
        final ActivityController<ARCoreShimMigrationActivity> screen = Robolectric.buildActivity(ARCoreShimMigrationActivity.class,
                new Intent(page, ARCoreShimMigrationActivity.class).putExtra("KEY_FROM_DETAILS_PAGE", true)
                        .putExtra("arasin", "B000000001").putExtra("orientation", "horizontal")
                        .putExtra("arProductType", "ROOM_DECORATOR")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().getFragment() instanceof MainFragment);

        // Without ARCore the screen opens the AR view's fallback page.
        final Intent started = shadowOf(application).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MShopWebMigrationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.amazon.com/adlp/arview", started.getStringExtra(WebConstants.getWebViewUrlKey()));
    }
}
