package com.a9.fez.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.a9.fez.base.BaseAREngineContract;
import com.a9.fez.base.BaseARStaticView;
import com.a9.fez.datamodels.ARProduct;
import com.a9.fez.datamodels.ARProductsContent;
import com.a9.fez.engine.gesture.ARGestureBuffer;
import com.a9.fez.furniture.adapter.FurnitureVariantDimensionsAdapter;
import com.a9.fez.helpers.FezDialogHelper;
import com.a9.fez.helpers.FezDialogType;
import com.a9.fez.helpers.config.ARViewConfigProvider;
import com.a9.fez.main.MainFragment;
import com.a9.fez.productselection.ARProductView;
import com.a9.fez.productselection.ProductInformationView;
import com.a9.fez.productselection.ProductSelectionListener;
import com.a9.fez.productselection.ProductSelectionView;
import com.a9.fez.ui.variants.DimensionUIItem;
import com.a9.fez.ui.variants.DimensionUIModel;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.sso.SigninPromptMigrationActivity;
import com.amazon.mShop.web.MShopWebMigrationActivity;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.vsearch.config.VSearchApp;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * From the running program, a page's "View in your room" calls reach the fez plug-in through the home
 * page's bridge: without ARCore the link is not offered; a launch marks the AR view launched and pushes
 * the AR screen, which the home shows in its fragment container and which, on this device without
 * ARCore, opens the AR view's fallback page in the web screen and closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ARViewStartTest {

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
    public void thePagesARCallOpensTheARScreenInTheHomeWhichFallsBackToTheWebPageWithoutARCore() throws Exception {
        final Application application = FirstScreen.start();
        // The customer skips the sign-in that the start asks for, and the home is in front.
        FirstScreen.activity(SigninPromptMigrationActivity.class).findViewById(R.id.skip_sign_in_button).performClick();
        FirstScreen.toFront(MainActivity.class);
        final MainActivity home = FirstScreen.activity(MainActivity.class);
        final MShopWebView page = find(home.getWindow().getDecorView());
        assertNotNull("the home shows a page", page);

        // The page asks first whether to show the link: without ARCore it is not shown.
        assertTrue(call(page, "isProductPreviewEnabledEnhanced", "A9VSFezPlugin1")
                .contains("cordova.callbackFromNative(\"A9VSFezPlugin1\",true,1,[false],false);"));
        // A product without media details gets the same answer.
        final String withoutMedia = new JSONArray().put(new JSONObject().put("productDetailsJSON",
                new JSONObject().put("asin", "B000000002").put("arProductType", "ROOM_DECORATOR").toString())).toString();
        assertTrue(call(page, "isProductPreviewEnabledEnhanced", "A9VSFezPlugin3", withoutMedia)
                .contains("cordova.callbackFromNative(\"A9VSFezPlugin3\",true,1,[false],false);"));

        // The AR screens that the home shows in its fragment container, with the launch mark at the time.
        final List<String> shown = new ArrayList<>();
        home.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                if (fragment instanceof MainFragment && view.getParent() == home.getFragmentSwitchView().getChildAt(0)) {
                    shown.add(fragment.getArguments().getString("arasin") + " launched=" + A9VSFezPlugin.HAS_LAUNCHED_ARVIEW);
                }
            }
        }, false);
        call(page, "launchProductPreview", "A9VSFezPlugin2");
        assertEquals(Collections.singletonList("B000000001 launched=true"), shown);

        // Without ARCore the AR screen opens the AR view's fallback page in the web screen and closes:
        // the home shows the page again, and the page may launch the AR view again.
        FirstScreen.openStarted(application);
        final MShopWebMigrationActivity fallback = FirstScreen.activity(MShopWebMigrationActivity.class);
        assertNotNull(fallback);
        assertEquals("https://www.amazon.com/adlp/arview",
                fallback.getIntent().getStringExtra(WebConstants.getWebViewUrlKey()));
        assertFalse(home.getFragmentSwitchView().getCurrentFragment() instanceof MainFragment);
        assertFalse(A9VSFezPlugin.HAS_LAUNCHED_ARVIEW);
    }

    /**
     * The browse sheet's product cards fit their space, and the product information card shows its
     * product and hands a tap on its buying details to the sheet's listener.
     */
    @Test
    public void theBrowseSheetsProductCardsFitTheirSpaceAndTheProductInformationCardShowsItsProduct() {
        final Application application = RuntimeEnvironment.getApplication();
        final ARProductView card = new ARProductView(application);
        card.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        assertEquals(600, card.getMeasuredWidth());
        assertEquals(600, card.getMeasuredHeight());

        final ARProductsContent product = new ARProductsContent();
        product.properties = new ARProduct();
        product.properties.title = "A chair";
        product.properties.price = "$25.00";
        product.properties.rating = 3.5;
        final List<String> calls = new ArrayList<>();
        final ProductInformationView information = new ProductInformationView(new ProductSelectionView(application),
                application, product, (ProductSelectionListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{ProductSelectionListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        final ProductInformationView.ViewHolder holder = information.onCreateViewHolder(new FrameLayout(application), 0);
        information.onBindViewHolder(holder, 0);
        assertEquals("$25.00", ((TextView) holder.itemView.findViewById(com.a9.fez.R.id.product_information_price)).getText().toString());
        assertEquals("A chair", ((TextView) holder.itemView.findViewById(com.a9.fez.R.id.product_information_expanded)).getText().toString());
        holder.itemView.findViewById(com.a9.fez.R.id.product_information_see_buying_details_button).performClick();
        assertEquals(Collections.singletonList("onBuyingDetailsSelected"), calls);
    }

    /**
     * A category request that the server keeps failing while the device is online is sent again a
     * few times, and then the browse sheet's listener hears of the error, instead of the request
     * going out without end.
     */
    @Test
    public void aCategoryRequestThatTheServerKeepsFailingEndsInTheNetworkError() throws Exception {
        final AtomicInteger requests = new AtomicInteger();
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            VSearchApp.getSharedPreferences().edit().putBoolean("arBetaEndpoint", true)
                    .putString("betaEndpointText", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
            final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // As the AR screen does before it shows the browse sheet.
            ARViewConfigProvider.setLocale(Locale.US);
            ARViewConfigProvider.downloadJSONConfig(activity.getApplicationContext());
            final List<String> errors = new ArrayList<>();
            new ProductSelectionView(activity).setProductSelectionListener((ProductSelectionListener) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[]{ProductSelectionListener.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("onNetworkError")) {
                            errors.add(method.getName());
                        }
                        return method.getReturnType() == int.class ? -1 : method.getReturnType() == boolean.class ? false : null;
                    }));
            for (long end = System.currentTimeMillis() + 10000; errors.isEmpty() && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Collections.singletonList("onNetworkError"), errors);
            assertEquals(4, requests.get());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A tap on the photo mode's surface reaches the engine's gesture queue: the view claims the
     * finger's down so that its lift comes to it too.
     */
    @Test
    public void aTapOnThePhotoModeSurfaceIsQueuedForTheEngine() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BaseARStaticView surface = new BaseARStaticView(activity, Robolectric.buildAttributeSet().build());
        final List<String> taps = new ArrayList<>();
        final BaseAREngineContract.Engine engine = (BaseAREngineContract.Engine) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BaseAREngineContract.Engine.class},
                (proxy, method, args) -> {
                    taps.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                });
        surface.init(engine, activity, 0, null, null, null);
        activity.setContentView(surface);
        shadowOf(Looper.getMainLooper()).idle();
        ARGestureBuffer.mGestureQueue.clear();

        final long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));

        // The engine is asked first and, as it does not take the tap itself, the tap is queued.
        assertEquals(Collections.singletonList("onTapGesture"), taps);
        assertEquals(1, ARGestureBuffer.mGestureQueue.size());
    }

    /**
     * The action given with one dialog runs when that dialog goes, and not when a later dialog,
     * shown without one, is dismissed.
     */
    @Test
    public void aDialogsDismissActionRunsOnlyForThatDialog() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final FezDialogHelper dialogs = new FezDialogHelper(activity);
        final List<String> exits = new ArrayList<>();
        dialogs.showDialog(FezDialogType.NETWORK_ERROR, v -> { }, null, dialog -> exits.add("exit"));
        dialogs.dismissCurrentDialogImmediately();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("exit"), exits);

        dialogs.showDialog(FezDialogType.RESCAN, v -> { }, v -> { });
        dialogs.dismissCurrentDialogImmediately();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("exit"), exits);
    }

    /** A variant dimension row whose item list grows tells its list that the whole set changed. */
    @Test
    public void aVariantDimensionRowWhoseItemsGrowTellsItsListThatTheWholeSetChanged() {
        final List<String> events = new ArrayList<>();
        final FurnitureVariantDimensionsAdapter adapter = new FurnitureVariantDimensionsAdapter(dimension("Twin"), position -> { });
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                events.add("all");
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                events.add("changed " + start + "+" + count);
            }
        });
        adapter.updateDimensionItems(dimension("Twin", "Queen"));
        assertEquals(Collections.singletonList("all"), events);
    }

    private static DimensionUIModel dimension(String... names) {
        final List<DimensionUIItem> items = new ArrayList<>();
        for (String name : names) {
            items.add(new DimensionUIItem(name, null, false, true, null));
        }
        return new DimensionUIModel("Size", "size", items, 0, false, false);
    }

    /**
     * Calls the fez plug-in through the page's bridge, as the page's script does (from the web view's
     * bridge thread), and returns the last script that the web view ran.
     */
    private static String call(MShopWebView page, String action, String callbackId) throws Exception {
        return call(page, action, callbackId, productDetails());
    }

    private static String call(MShopWebView page, String action, String callbackId, String arguments) throws Exception {
        final Object bridge = shadowOf(page).getJavascriptInterface("_cordovaNative");
        assertNotNull(bridge);
        final Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        exec.setAccessible(true);
        final Exception[] failure = new Exception[1];
        final Thread bridgeThread = new Thread(() -> {
            try {
                exec.invoke(bridge, "A9VSFezPlugin", action, callbackId, arguments);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        bridgeThread.start();
        bridgeThread.join(10000);
        if (failure[0] != null) {
            throw failure[0];
        }
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(shadowOf(page).getLastEvaluatedJavascript());
    }

    private static MShopWebView find(View view) {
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
