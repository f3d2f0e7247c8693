/*
 * Drives the app's location bar end to end under Robolectric, with every https request answered
 * in-process by a URL stream handler installed once for the class. The handler records each
 * request URL in REQUESTS and each posted address change in CHANGES. It answers the label endpoint
 * from sLocationLabel, which a test sets before inflating the bar and rewrites to change what the
 * next fetch returns. Each test starts the app, pins a weblab, adds the app bars to the activity
 * and then polls the main looper through awaitLabel or awaitSheetText until the asynchronous
 * result reaches the views.
 */
package com.amazon.mShop.packard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.aee.resolver.EEResolverPublicUtils;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.MShopMainActivity;
import com.amazon.mShop.chrome.appbar.AppBar;
import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.chrome.appbar.AppBarServiceContext;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.startup.AppStartTimeline;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mobile.mash.api.MASHEventPlugin;
import com.amazon.platform.service.ShopKitProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Glow location bar in the app bars of a page: the bar asks the marketplace's Glow API for the
 * delivery location (answered here, in place of the site, by a URL handler of this test) and shows
 * it; a new delivery country switches the store; the page's overlay events hide and show the bar;
 * a tap on the bar opens the location sheet, whose address list sets the delivery location.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class GlowBarStartTest {
    /**
     * Each handled request's full URL, query included, in arrival order; a thread-safe list
     * because connections may be opened on a thread other than the test's.
     */
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /**
     * Bodies posted to the address-change endpoint, added when the caller reads that response.
     */
    private static final List<String> CHANGES = new CopyOnWriteArrayList<>();
    private static final String ADDRESSES =
            "{\"AddressList\":[{\"addressId\":\"A1\",\"addressLabel\":\"Home, Berlin 10117\"}]}";
    /**
     * The JSON served for the label endpoint; volatile because the test thread writes it while a
     * connection may read it on another thread, and the address-change answer also rewrites it.
     */
    private static volatile String sLocationLabel;

    @BeforeClass
    public static void answerTheGlowApi() {
        // The JDK lets this factory be set only once per JVM, hence @BeforeClass; returning null
        // for every protocol but https leaves those protocols on their default handlers.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                final String path = url.getPath();
                // Only the three endpoints the bar uses are answered; any other https URL fails
                // with IOException, so no request leaves the process.
                if (!path.equals("/gp/glow/get-location-label.html") && !path.equals("/gp/glow/get-address-selections.html")
                        && !path.equals("/gp/delivery/ajax/address-change.html")) {
                    throw new IOException("unreachable: " + url);
                }
                REQUESTS.add(url.toString());
                // No socket is opened: connect and disconnect do nothing, every response code is
                // 200, and the body comes from getInputStream.
                return new HttpURLConnection(url) {
                    // Collects what the caller writes through getOutputStream, so an address
                    // change must be written before its response is read.
                    private final ByteArrayOutputStream mBody = new ByteArrayOutputStream();

                    @Override
                    public int getResponseCode() {
                        return HTTP_OK;
                    }

                    @Override
                    public InputStream getInputStream() {
                        if (path.equals("/gp/delivery/ajax/address-change.html")) {
                            // The site takes an address of the customer's own list.
                            CHANGES.add(mBody.toString());
                            // Moves the label to the chosen address: "Deliver to Berlin 10115"
                            // becomes "Deliver to Home, Berlin 10117" for the next label fetch.
                            sLocationLabel = sLocationLabel.replace("Berlin 10115", "Home, Berlin 10117");
                            // Answers isValidAddress "1" only when the posted body holds the
                            // quoted id "A1" of the one listed address, else "0".
                            return answer("{\"isValidAddress\":\"" + (mBody.toString().contains("\"A1\"") ? 1 : 0) + "\"}");
                        }
                        // The selections endpoint always gets the fixed one-address list; the
                        // label endpoint gets whatever sLocationLabel holds at the moment of the
                        // fetch.
                        return answer(path.equals("/gp/glow/get-address-selections.html") ? ADDRESSES : sLocationLabel);
                    }

                    @Override
                    public OutputStream getOutputStream() {
                        return mBody;
                    }

                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
    }

    private static InputStream answer(String body) {
        // Encodes the body as UTF-8 and serves all of it from memory.
        return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void theBarShowsTheDeliveryLocationAndANewCountrySwitchesTheStore() {
        final Application application = FirstScreen.start();
        AppStartTimeline.fireReadyForUserInteraction();
        // The weblab client that takes the treatment comes with the site's first session.
        CookieBridge.setCookie(application, true, "session-id", "000-0000000-0000000");
        // Pins the named weblab to treatment T1 before the activity and the bar are built.
        RedstoneWeblabController.getInstance().lock("PACKARD_ANDROID_GLOBAL_SUBNAV_114943", "T1");
        // The bar's text comes from deliveryShortLine; the customer intent gives US as the
        // country, which the rewrite further down changes to DE.
        sLocationLabel = "{\"deliveryShortLine\":\"Deliver to Berlin 10115\",\"glowShouldBeVisible\":true,"
                + "\"customerIntent\":{\"locationType\":\"ACCOUNT_ADDRESS\",\"countryCode\":\"US\"}}";

        final Activity activity = Robolectric.buildActivity(MShopMainActivity.class).setup().get();
        final GlowSubNavBar bar = inflateGlowBar(activity);
        awaitLabel(bar, "Deliver to Berlin 10115");
        // The earliest recorded request must carry osType=android in its query.
        assertTrue(REQUESTS.get(0), REQUESTS.get(0).contains("osType=android"));

        // The page's overlays hide the bar and show it again.
        MASHEventPlugin.sendMASHEventBroadcast("appOverlays.Hide", null, activity);
        // The broadcast is handled through the main looper, so it must be idled before the
        // visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        MASHEventPlugin.sendMASHEventBroadcast("appOverlays.Show", null, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Once the app defaulting's phase 2 is on, a delivery address in another country switches the
        // store: Germany is served by the exports store.
        RedstoneWeblabController.getInstance().lock("APP_DEFAULTING_PHASE_2_MASTER", "T1");
        RedstoneWeblabController.getInstance().lock("APP_DEFAULTING_PHASE_2_FEATURE", "T1");
        EEResolverPublicUtils.updateAppFirstStartUserInfo(false);
        // Replacing the quoted end "Berlin 10115\"" touches only the short line, which becomes
        // "Deliver to Berlin 10117", while the country code US becomes DE.
        sLocationLabel = sLocationLabel.replace("Berlin 10115\"", "Berlin 10117\"").replace("\"US\"", "\"DE\"");
        // The export experience's international shopping transition goes with the next fetch.
        LocalBroadcastManager.getInstance(application).sendBroadcastSync(
                new Intent("com.amazon.shopkit.service.localization.DEXPACKARD_UPDATE_AIS_CONTEXT_NOTIFICATION")
                        .putExtra("aisTransitionState", "IN"));
        // sendBroadcastSync delivered the transition state on this thread before returning, so it
        // is in place when this refresh fetches; the service must accept the refresh of this bar
        // by returning true.
        assertTrue(ShopKitProvider.getService(com.amazon.mShop.packard.api.GlowSubNavBarService.class)
                .refreshGlowSubNavBar(bar));
        awaitLabel(bar, "Deliver to Berlin 10117");
        // The refetch carries the transition state, IN, in its query.
        assertTrue(REQUESTS.get(REQUESTS.size() - 1), REQUESTS.get(REQUESTS.size() - 1).contains("aisTransitionState=IN"));
        // After the DE answer, device storage names "exports" as the current config domain.
        assertEquals("exports", EEResolverPublicUtils.readConfigDomainFromDeviceStorage(application, "aisCurrentConfigDomain"));
    }

    @Test
    public void aTapOnTheBarOpensTheLocationSheetWhereAnAddressOfTheListSetsTheLocation() {
        final Application application = FirstScreen.start();
        AppStartTimeline.fireReadyForUserInteraction();
        CookieBridge.setCookie(application, true, "session-id", "000-0000000-0000000");
        RedstoneWeblabController.getInstance().lock("PACKARD_ANDROID_GLOBAL_SUBNAV_114943", "T1");
        // No customerIntent here, so the label answer carries no country.
        sLocationLabel = "{\"deliveryShortLine\":\"Deliver to Berlin 10115\",\"glowShouldBeVisible\":true}";
        final FragmentActivity activity = Robolectric.buildActivity(MShopMainActivity.class).setup().get();
        final GlowSubNavBar bar = inflateGlowBar(activity);
        awaitLabel(bar, "Deliver to Berlin 10115");

        // Tapping the ingress view opens the sheet, which then fetches the address list.
        bar.findViewById(R.id.glow_subnav_ingress).performClick();
        final View sheet = awaitSheetText(activity, "Home, Berlin 10117");
        // The last request is the selections endpoint with no query string, since the URL must end
        // with its path.
        assertTrue(REQUESTS.get(REQUESTS.size() - 1), REQUESTS.get(REQUESTS.size() - 1).endsWith("/gp/glow/get-address-selections.html"));

        // Choosing the address sends the change; once the site took it, the sheet closes and the bar
        // shows the new location.
        findText(sheet, "Home, Berlin 10117").performClick();
        // The handler rewrote the label when the change was posted, so the bar's next fetch shows
        // "Deliver to Home, Berlin 10117".
        awaitLabel(bar, "Deliver to Home, Berlin 10117");
        // The first posted change names the address by its id A1 and as an account address.
        assertTrue(CHANGES.get(0), CHANGES.get(0).contains("\"addressId\":\"A1\"")
                && CHANGES.get(0).contains("\"locationType\":\"ACCOUNT_ADDRESS\""));
        // Once the change is accepted, the sheet, found by its tag "LOCUX", is no longer in the
        // fragment manager.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LOCUX"));
    }

    /** Runs the main looper until the location sheet shows the text, and returns the sheet's view. */
    private static View awaitSheetText(final FragmentActivity activity, final String text) {
        // Up to 500 rounds, each advancing the looper clock by 20 ms and sleeping 10 ms of real
        // time: about 10 s of looper time and 5 s of wall time before failing.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            final DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LOCUX");
            // The sheet must be added, have its view created and show the exact text somewhere in
            // its tree.
            if (sheet != null && sheet.getView() != null && findText(sheet.getView(), text) != null) {
                return sheet.getView();
            }
            try {
                // The real sleep lets work on other threads progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting, after which the method fails
                // with the assertion below.
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("the location sheet does not show " + text);
    }

    private static View findText(final View view, final String text) {
        // contentEquals compares against any CharSequence, so styled text matches when its
        // characters equal text exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first over the children in order: the first match wins, and null means no TextView
        // in the tree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static GlowSubNavBar inflateGlowBar(final Activity activity) {
        final List<AppBar> bars = new ArrayList<>();
        // The service hands each app bar it builds to the callback, which collects them in bars;
        // the context gives the activity and no store info.
        ShopKitProvider.getService(AppBarService.class).inflate(bars::add, new AppBarServiceContext() {
            @Override
            public android.content.Context getContext() {
                return activity;
            }

            @Override
            public String getAmazonStoreInfo() {
                return null;
            }
        });
        // The first GlowSubNavBar found is used; other bars are left out of the layout.
        for (AppBar appBar : bars) {
            if (appBar instanceof GlowSubNavBar) {
                // As in the web view container, the app bars stand in a vertical layout above the page.
                final LinearLayout content = new LinearLayout(activity);
                content.setOrientation(LinearLayout.VERTICAL);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the column fills the screen, and
                // the bar, its first child, takes its own height at the top.
                activity.addContentView(content, new ViewGroup.LayoutParams(-1, -1));
                content.addView(appBar.getView(), new LinearLayout.LayoutParams(-1, -2));
                return (GlowSubNavBar) appBar;
            }
        }
        // Fails when the service built no GlowSubNavBar, listing the bars it did build.
        throw new AssertionError("no Glow bar among " + bars);
    }

    /** Runs the main looper until the fetch has come back and the bar shows the label. */
    private static void awaitLabel(final GlowSubNavBar bar, final String label) {
        String shown = null;
        // Up to 500 rounds of running the main looper and sleeping 10 ms, so the wait ends after
        // about 5 s of wall time.
        for (int i = 0; i < 500; i++) {
            // idle runs the tasks already due without moving the looper clock, unlike idleFor in
            // awaitSheetText.
            shadowOf(Looper.getMainLooper()).idle();
            final TextView text = bar.findViewById(R.id.glow_subnav_label);
            // The label view may not exist yet, so a missing view counts as no text.
            shown = text == null ? null : text.getText().toString();
            if (label.equals(shown)) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // Restores the interrupt flag and ends the wait early.
                return;
            }
        }
        // Reached only on timeout, where it fails showing the expected label against the last text
        // seen, or null.
        assertEquals(label, shown);
    }
}
