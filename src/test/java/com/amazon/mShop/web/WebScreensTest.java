/*
 * Opens the app's web screens the way the app does after its first screen appears, and checks the
 * page each one loads or holds. Shared setup starts the app and keeps its home activity, which is
 * used to build intents and to read back started activities through Robolectric shadows. Other
 * tests follow links through routing rules and drive the MASH plugin's embedded browser and
 * barcode scanner calls. They also check the cart reload, the cart button under experiment
 * treatments, and the debug HTML sandbox.
 */
package com.amazon.mShop.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.aiv.AIVGatewayActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.cart.web.WebCartActivity;
import com.amazon.mShop.cart.web.WebCartMigrationActivity;
import com.amazon.mShop.details.web.OfferListingsActivity;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.details.web.WebProductDetailsActivity;
import com.amazon.mShop.goldbox.WebGoldboxActivity;
import com.amazon.mShop.help.web.WebAIVHelpActivity;
import com.amazon.mShop.help.web.WebContactUsActivity;
import com.amazon.mShop.help.web.WebCustomerServiceActivity;
import com.amazon.mShop.lowerNaviBar.DiscoverActivity;
import com.amazon.mShop.lowerNaviBar.LowerNaviBarActivity;
import com.amazon.mShop.lowerNaviBar.MyAccountActivity;
import com.amazon.mShop.lowerNaviBar.PromotionActivity;
import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.mash.urlrules.AlexaMobileURLHandler;
import com.amazon.mShop.mash.urlrules.MShopPhonePathRuleEngine;
import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.home.web.MShopWebGatewayActivity;
import com.amazon.mShop.home.web.MShopWebGatewaySecondaryActivity;
import com.amazon.mShop.mobileads.AdsWebActivity;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.moa.interstitial.MessageCenterInterstitialOnMoaCreationWebActivity;
import com.amazon.mShop.order.web.WebViewOrderActivity;
import com.amazon.mShop.parentalControlsService.ParentalControlsServiceImpl;
import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.mShop.primeupsell.PrimeUpsellActivity;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.search.image.ScanEntryActivity;
import com.amazon.mShop.startup.StartupLocalizationSelectionActivity;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mShop.wishlist.web.WebWishListMigrationActivity;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.cordova.PluginResult;
import org.apache.cordova.api.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The web screens, opened as the program opens them once its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class WebScreensTest {

    /**
     * One page address used throughout; each screen is expected to end up with exactly this
     * string.
     */
    private static final String PAGE = "https://www.dratero.cn/gp/help";

    /**
     * The home activity shown by the start sequence; it builds the intents and is where started
     * activities are read from.
     */
    private Activity mHome;

    @Before
    public void showTheFirstScreen() {
        FirstScreen.start();
        mHome = FirstScreen.activity(MainActivity.class);
        // Clearing the started-activity queue means a later getNextStartedActivity returns only
        // what the test itself started, not what startup launched.
        shadowOf(mHome).clearNextStartedActivities();
        // No module gives the parental controls service at the start yet: it is made as its module makes it.
        new ShopKitProvider().seed(ParentalControlsService.class, () -> new ParentalControlsServiceImpl(
                org.robolectric.RuntimeEnvironment.getApplication(), ShopKitProvider.getService(FireDeviceContextService.class)));
    }

    /**
     * Builds the screen through create, start and resume with the given intent and returns the
     * live activity.
     */
    private static <T extends MShopWebActivity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the last address the screen's web view was asked to load, as recorded by the shadow;
     * it does not wait for a page to finish.
     */
    private static String pageOf(MShopWebActivity screen) {
        return shadowOf(screen.getWebView()).getLastLoadedUrl();
    }

    @Test
    public void webScreensLoadThePageThatTheirIntentNames() {
        // Every listed screen gets an intent for the same page; the simple name is the assertion
        // message, so a failure names the screen at fault.
        for (Class<? extends MShopWebActivity> screen : Arrays.asList(MShopWebActivity.class, WebAIVHelpActivity.class,
                WebContactUsActivity.class, WebCustomerServiceActivity.class, AdsWebActivity.class,
                WebViewOrderActivity.class, MessageCenterInterstitialOnMoaCreationWebActivity.class,
                MShopWebGatewayActivity.class, MShopWebGatewaySecondaryActivity.class, WebGoldboxActivity.class,
                WebCartActivity.class, WebProductDetailsActivity.class)) {
            final Intent intent = ActivityUtils.getStartWebActivityIntent(mHome, screen, PAGE, -1);
            assertEquals(screen.getSimpleName(), PAGE, pageOf(open(screen, intent)));
        }
    }

    @Test
    public void webMigrationScreensHoldThePageThatTheirIntentNames() {
        // Migration screens hold the page in a top fragment, so the address is read from that
        // fragment rather than from a web view.
        for (Class<? extends MShopWebMigrationActivity> screen : Arrays.asList(StartupLocalizationSelectionActivity.class,
                MShopModalWebMigrationActivity.class, WebWishListMigrationActivity.class, LowerNaviBarActivity.class,
                DiscoverActivity.class, MyAccountActivity.class, PromotionActivity.class, ScopeSearchMigrationActivity.class)) {
            final Intent intent = ActivityUtils.getStartWebActivityIntent(mHome, screen, PAGE, -1);
            final MShopWebMigrationActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals(screen.getSimpleName(), PAGE, activity.getTopFragment().getUrl());
        }
    }

    @Test
    public void aPageOpenedFromAModalScreenOpensAsAModalPage() {
        final Intent intent = ActivityUtils.getStartWebActivityIntent(mHome, MShopModalWebMigrationActivity.class, PAGE, -1);
        final MShopModalWebMigrationActivity modal =
                Robolectric.buildActivity(MShopModalWebMigrationActivity.class, intent).setup().get();
        // Asks the modal screen's top fragment which provider it would use to show the page if it
        // were opened from there.
        final FragmentGenerator next =
                (FragmentGenerator) modal.getTopFragment().getWebFragmentProvider(NavigationParameters.get(PAGE));
        // The generated fragment must be the modal kind, so a page opened from a modal stays
        // modal.
        assertTrue(next.newInstance() instanceof MShopModalWebFragment);
    }

    @Test
    public void theCartPageIsLoadedAgainOnReturnAfterTheCartChanged() {
        final Intent intent = ActivityUtils.getStartWebActivityIntent(mHome, WebCartActivity.class, PAGE, -1);
        // Keeping the controller, not just the activity, lets the test move the screen through
        // pause and resume.
        final ActivityController<WebCartActivity> cart = Robolectric.buildActivity(WebCartActivity.class, intent).setup();
        // The change is announced while the screen is paused, so any reload can only come from the
        // resume that follows.
        cart.pause();
        NativeAppNotification.notifyNativeCartChanged(2);
        cart.resume();
        // The shadow must count exactly one reload, the one from the resume.
        assertEquals(1, shadowOf(cart.get().getWebView()).getReloadInvocations());
    }

    @Test
    public void theCartButtonOpensTheWebCartPageOnceBothMigrationsAreOn() {
        // The weblab client that takes the migrations' treatments comes with the site's first session.
        CookieBridge.setCookie(mHome, true, "session-id", "000-0000000-0000000");
        // Locks both experiments to treatment T1, which the cart button needs before it picks the
        // web cart screen.
        RedstoneWeblabController.getInstance().lock("MSHOP_WEB_ACTIVITY_MIGRATION", "T1");
        RedstoneWeblabController.getInstance().lock("MSHOP_WEBCART_ACTIVITY_MIGRATION_235258", "T1");
        // Under Robolectric the start is only recorded, so the intent is read back from the home
        // activity and the screen is built from it by hand.
        ActivityUtils.startCartActivity(mHome);

        final Intent started = shadowOf(mHome).getNextStartedActivity();
        assertEquals(WebCartMigrationActivity.class.getName(), started.getComponent().getClassName());
        final WebCartMigrationActivity cart = Robolectric.buildActivity(WebCartMigrationActivity.class, started).setup().get();
        // The cart screen's top fragment must hold the web cart page address from the app's string
        // resources.
        assertEquals(mHome.getString(R.string.web_cart_page), cart.getTopFragment().getUrl());
    }

    /** A link that the page follows, taken by the rule that the routing service registers for it. */
    private boolean follow(RoutingRule rule, String url, WebView origin) {
        // Builds a URL-interception request for a user navigation that starts from the given web
        // view.
        final RoutingRequest link = RoutingRequest.builder(mHome, RoutingRequest.RuleType.URL_INTERCEPTION)
                .withUri(Uri.parse(url)).withSMASHNavType(NavigationType.USER_NAV).withOriginWebView(origin).build();
        // The && skips handle when the rule does not match, so false means either no match or a
        // link the rule refused.
        return rule.match(link) && rule.handle(link);
    }

    /**
     * Opens a plain web activity on the shared page, giving a test a real web view and plugin
     * host.
     */
    private AmazonWebActivity aPage() {
        return Robolectric.buildActivity(AmazonWebActivity.class,
                new Intent(mHome, AmazonWebActivity.class).putExtra(AmazonWebActivity.WEBVIEW_URL, PAGE)).setup().get();
    }

    /**
     * Wires the plugin by hand, setting its host and web view fields directly.
     */
    private static AmazonMASHPlugin pluginIn(AmazonWebActivity page) {
        final AmazonMASHPlugin plugin = new AmazonMASHPlugin();
        plugin.cordova = page;
        plugin.webView = page.getWebView();
        return plugin;
    }

    /** A MASH callback that keeps its answers: "ok", or the code of the error. */
    private static CallbackContext into(List<String> answers) {
        // The id is "1" and no web view is given. error records the JSON code, or 0 if there is
        // none, while sendPluginResult records "ok" whatever the result holds.
        return new CallbackContext("1", null) {
            @Override
            public void error(JSONObject message) {
                answers.add("error " + message.optInt("code"));
            }

            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add("ok");
            }
        };
    }

    @Test
    public void checkoutLinksOpenTheCheckoutModal() {
        // The link must both match and be handled by the phone path rule engine, and the modal
        // service must then report the checkout modal as open.
        assertTrue(follow(new MShopPhonePathRuleEngine(), "https://www.amazon.com/gp/cart/mobile/go-to-checkout.html",
                aPage().getWebView()));
        assertTrue(ShopKitProvider.getService(ModalService.class).isOpen("checkout"));
    }

    @Test
    public void voiceAssistantLinksOpenItsAppOrItsStorePage() {
        // The link is handled, and the next intent started from home carries the store address for
        // the assistant's app.
        assertTrue(follow(new AlexaMobileURLHandler(), "https://alexa.amazon.com/spa/index.html", aPage().getWebView()));
        assertEquals("market://details?id=com.amazon.dee.app&referrer=AlexaMobile",
                shadowOf(mHome).getNextStartedActivity().getDataString());
    }

    @Test
    public void aPageOpensTheEmbeddedBrowserThatHandsBackThePageToGoOnWith() throws Exception {
        final List<String> answers = new ArrayList<>();
        final AmazonWebActivity page = aPage();
        final AmazonMASHPlugin plugin = pluginIn(page);
        // The arguments are the address to open, "GET", an empty JSON object and false, in that
        // order.
        plugin.execute("ShowEmbeddedBrowser", new JSONArray().put(PAGE + "?embedded").put("GET").put(new JSONObject())
                .put(false), into(answers));
        // Drains the main looper so the browser's start is recorded before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        final Intent started = shadowOf(page).getNextStartedActivity();
        // The browser is built from the exact intent the page started, so that intent decides what
        // it loads.
        final EmbeddedBrowserActivity browser = Robolectric.buildActivity(EmbeddedBrowserActivity.class, started).setup().get();
        assertEquals(PAGE + "?embedded", shadowOf(browser.getWebView()).getLastLoadedUrl());

        // Exiting with an empty address from inside the browser closes it with RESULT_OK, and each
        // of the two plugin calls answers "ok" once.
        pluginIn(browser).execute("ExitEmbeddedBrowser",
                new JSONArray().put("").put("GET").put(new JSONObject()), into(answers));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals(Arrays.asList("ok", "ok"), answers);
    }

    @Test
    public void aPageScansABarcodeAndHearsOfACancel() throws Exception {
        final List<String> answers = new ArrayList<>();
        final AmazonWebActivity page = aPage();
        final AmazonMASHPlugin plugin = pluginIn(page);
        plugin.execute("ShowBarcodeScanner", new JSONArray(), into(answers));
        shadowOf(Looper.getMainLooper()).idle();
        // The scanner call must start the scan entry screen from the page.
        assertEquals(ScanEntryActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // Hands the plugin a cancelled result with request code 4 and no data.
        plugin.onActivityResult(4, Activity.RESULT_CANCELED, null);
        // Exactly one answer is expected, the user-cancelled error, whose code comes from
        // MASHError.USER_CANCELLED's JSON rather than a literal.
        assertEquals(Arrays.asList("error " + MASHError.USER_CANCELLED.toJSONObejct().optInt("code")), answers);
    }

    @Test
    public void theVideoGatewayWithoutAPageShowsItsDefaultOne() {
        // With a null page, the gateway must fall back to the AIV navigation address from the
        // string resources.
        ActivityUtils.startAIVGatewayActivity(mHome, null, -1);
        final AIVGatewayActivity gateway = open(AIVGatewayActivity.class, shadowOf(mHome).getNextStartedActivity());
        assertEquals(mHome.getString(R.string.mshop_nav_menu_aiv_url), pageOf(gateway));
    }

    @Test
    public void offerListingsLoadTheOffersOfTheAsinInItsList() {
        // The list id, item id and ASIN go in, and the loaded address must end with
        // B00TEST?listId=L1&listItemId=I1: the ASIN, then the two ids as query parameters.
        OfferListingsActivity.startOfferListingsActivity(mHome, "L1", "I1", "B00TEST");
        final String page = pageOf(open(OfferListingsActivity.class, shadowOf(mHome).getNextStartedActivity()));
        assertTrue(page, page.endsWith("B00TEST?listId=L1&listItemId=I1"));
    }

    @Test
    public void productDetailsFromALinkOutsideTheAppAskForSignIn() {
        // The public-URL launch extra marks the details screen as opened from a link outside the
        // app.
        final Intent intent = ActivityUtils.getStartWebActivityIntent(mHome, WebProductDetailsActivity.class, PAGE, -1)
                .putExtra("Launch_From_Public_Url", true);
        final WebProductDetailsActivity details = open(WebProductDetailsActivity.class, intent);
        // The screen must start the sign-in prompt migration activity, compared by its class name
        // as a string.
        assertEquals("com.amazon.mShop.sso.SigninPromptMigrationActivity",
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void amazonWebScreensLoadTheirPage() {
        // These screens take their page from the WEBVIEW_URL extra, not from the intent helper
        // used above.
        for (Class<? extends AmazonWebActivity> screen : Arrays.asList(AmazonWebActivity.class, PrimeUpsellActivity.class)) {
            final Intent intent = new Intent(mHome, screen).putExtra(AmazonWebActivity.WEBVIEW_URL, PAGE);
            final AmazonWebActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals(screen.getSimpleName(), PAGE, shadowOf(activity.getWebView()).getLastLoadedUrl());
        }
    }

    @Test
    public void theHtmlSandboxOpensTheTypedAddressInAWebScreen() {
        final DebugHtmlSandboxSettingsActivity sandbox =
                Robolectric.buildActivity(DebugHtmlSandboxSettingsActivity.class).setup().get();
        ((EditText) sandbox.findViewById(R.id.html_sandbox_url)).setText(PAGE);
        // Pressing go after typing the address must start a web migration screen, with the address
        // stored under the WebConstants web view URL key.
        sandbox.findViewById(R.id.html_go_button).performClick();

        final Intent started = shadowOf(sandbox).getNextStartedActivity();
        assertEquals(MShopWebMigrationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra(WebConstants.getWebViewUrlKey()));
    }
}
