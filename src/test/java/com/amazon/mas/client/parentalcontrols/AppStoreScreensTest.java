/*
 * Opens the app store's real screens under Robolectric, with the full application, from the same
 * intents the program builds. Before each test, the program is started and a customer is signed in
 * through a summary map. The map's keys are accessor names and its values are what those accessors
 * return. Tests build activities and fragments, deliver broadcasts and start services by hand, and
 * walk the queue of started services to find the one they need. Work that finishes in the
 * background is awaited with bounded polls that sleep and idle the main looper, and each poll is
 * followed by a check of the final state.
 */
package com.amazon.mas.client.parentalcontrols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mas.bamberg.settings.parentalcontrols.ParentalControlsDetailSettingsFragment;
import com.amazon.mas.client.DeclaredReceivers;
import com.amazon.mas.client.SignedInGraph;
import com.amazon.mas.client.iap.challenge.IapChallengeProvider;
import com.amazon.mas.client.iap.purchase.PurchaseActivity;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.util.NonceGenerator;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.ui.myapps.MyAppsFragment;
import com.amazon.mcc.resources.UpdateResourcesReceiver;
import com.amazon.mcc.resources.service.ResourceUpdateService;
import com.amazon.venezia.iap.PurchaseChallengeActivity;
import com.amazon.venezia.settings.SettingsActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app store's screens, opened once the program has started (and a customer has signed in), from the
 * intents that the program makes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class AppStoreScreensTest {

    /**
     * Holds the application returned by starting the program. It is set again before every test.
     */
    private Application app;

    @Before
    public void startAndSignIn() {
        app = FirstScreen.start();
        // Each key names an identity accessor and each value is what that accessor returns. The
        // first name set here later appears in the PIN screen's greeting.
        final Map<String, Object> summary = new HashMap<>();
        summary.put("getFirstName", "Pat");
        summary.put("getLastName", "Lee");
        summary.put("getAmznCustomerId", "C1");
        SignedInGraph.signIn(app, summary);
    }

    /** The purchase challenge's PIN screen, as the challenge provider starts it. */
    private PinChallengeActivity challenge() {
        // Builds the PIN challenge with the extras the challenge provider sets for an in-app
        // purchase: origin, item title, price and product type. `setup()` takes the activity
        // through create, start and resume.
        return Robolectric.buildActivity(PinChallengeActivity.class, new Intent(app, PinChallengeActivity.class)
                .putExtra("origin", "iap").putExtra("itemTitle", "Gems").putExtra("itemPrice", "$0.99")
                .putExtra("productType", IapChallengeProvider.ProductType.DIGITAL)).setup().get();
    }

    /**
     * The app store's start broadcast has the resource update service load the shipped resources into
     * the resource database, from which the PIN screen then reads its texts.
     */
    @Test
    public void theStartsResourceUpdateGivesTheScreensTheirTexts() {
        // The startup broadcast goes to the resource receiver, which starts the resource update
        // service among possibly other services.
        DeclaredReceivers.deliver(app, new Intent("com.amazon.mas.client.application.events.STARTUP"),
                UpdateResourcesReceiver.class);
        Intent update = shadowOf(app).getNextStartedService();
        // Other services may have been started first, so queued starts are popped until the one
        // aimed at the resource update service is found.
        while (!ResourceUpdateService.class.getName().equals(update.getComponent().getClassName())) {
            update = shadowOf(app).getNextStartedService();
        }
        // `handleIntent` runs the intent service's work synchronously on the test thread. The
        // resources are therefore loaded before the screen is built.
        Robolectric.buildIntentService(ResourceUpdateService.class, update).create().handleIntent();

        final PinChallengeActivity screen = challenge();
        assertEquals("Parental controls PIN", screen.title.getText().toString());
        // The label joins the signed-in first name with the shipped text, which shows that both
        // the sign-in and the loaded resources reached the screen.
        assertEquals("Pat, enter your parental controls PIN.", screen.enterPinLabel.getText().toString());
    }

    /** A purchase's PIN challenge refuses a wrong PIN and stays open. */
    @Test
    public void thePinChallengeRefusesAWrongPin() {
        final PinChallengeActivity screen = challenge();
        // Sets the PIN to 1357. Entering 2 in each of the four boxes then gives 2222, which does
        // not match.
        screen.parentalControls.setPIN("1357");
        for (int i = 0; i < 4; i++) {
            screen.pinBox[i].setText("2");
        }
        // Filling the last box triggers the check. A mismatch shows the invalid-PIN label and
        // leaves the activity open.
        assertEquals(View.VISIBLE, screen.invalidPinLabel.getVisibility());
        assertFalse(screen.isFinishing());
    }

    /**
     * The settings that the challenges' parental controls link opens show that group's details, above the
     * list of the settings groups.
     */
    @Test
    public void theSettingsOpenOnParentalControlsAboveTheirGroups() {
        // The intent comes from the parental controls helper that the challenge screen links to,
        // so it is the one the program itself would launch.
        final Intent settings = challenge().parentalControls.createIntentForParentalControlsSettings();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        final SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        // The settings open straight onto the parental controls detail fragment in the shared
        // fragment container.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(
                com.amazon.mas.bamberg.settings.R.id.fragment_container) instanceof ParentalControlsDetailSettingsFragment);
        // Back pops the detail fragment. Idling the main looper then runs the pending transaction,
        // so the list of groups is shown before it is read.
        screen.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        final ViewGroup groups = (ViewGroup) ((ViewGroup) screen.findViewById(
                com.amazon.mas.bamberg.settings.R.id.scrollview)).getChildAt(0);
        // The scroll view's first child holds one row per settings group: eight in all, with
        // parental controls first.
        assertEquals(8, groups.getChildCount());
        assertEquals("Parental controls", ((TextView) groups.getChildAt(0)
                .findViewById(com.amazon.mas.bamberg.settings.R.id.heading)).getText().toString());
    }

    /** My Apps lists the app that the locker holds for the customer. */
    @Test
    public void myAppsListsTheLockersApp() throws InterruptedException {
        // The app row is inserted as not installed, with a modified date of 1 and latest version
        // 1, so it can only appear as a cloud app.
        final ContentValues row = new ContentValues();
        row.put(LockerContract.Apps.ASIN.toString(), "B00GAME");
        row.put(LockerContract.Apps.PACKAGE_NAME.toString(), "com.example.game");
        row.put(LockerContract.Apps.APP_NAME.toString(), "Game");
        row.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        row.put(LockerContract.Apps.IS_INSTALLED.toString(), 0);
        row.put(LockerContract.Apps.LATEST_VERSION.toString(), "1");
        app.getContentResolver().insert(LockerContract.Apps.getContentUri(app), row);
        final ContentValues entitlement = new ContentValues();
        // The entitlement ties the ASIN to customer id C1, the same id the sign-in used, so the
        // locker holds the app for the signed-in customer.
        entitlement.put(LockerContract.Entitlements.ECID.toString(), "C1");
        entitlement.put(LockerContract.Entitlements.ASIN.toString(), "B00GAME");
        app.getContentResolver().insert(LockerContract.Entitlements.getContentUri(app), entitlement);

        // A bare fragment activity is used as the host, so the test shows the My Apps fragment on
        // its own.
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // `commitNow` attaches the fragment synchronously, so its list view can be found right
        // after.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MyAppsFragment.newInstance(MyAppsFragment.ScreenType.CLOUD)).commitNow();
        final ListView list = (ListView) host.findViewById(com.amazon.mas.client.ui.myapps.R.id.updates_list);
        // The list loads in the background. The loop polls up to 100 × 50 ms, about five seconds,
        // idling the main looper each time so the results reach the adapter.
        for (int wait = 0; wait < 100 && list.getCount() == 0; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getCount());
        // Builds the first row from the adapter and reads its title, which should be the inserted
        // app's name.
        assertEquals("Game", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(com.amazon.mas.client.ui.myapps.R.id.title)).getText().toString());
    }

    /**
     * The purchase screen for a SKU, opened as the in-app purchase command opens it: the page's buy call (its
     * script bridge) passes the purchase challenge, the screen has the in-app purchase service buy the item,
     * the service's delegate asks the purchase service, which answers not bought, and the screen tells the page
     * that the purchase failed.
     */
    @Test
    public void thePurchaseScreenForASkuEndsNotBought() throws Exception {
        final Map<String, Object> summary = new HashMap<>();
        summary.put("getAmznCustomerId", "C1");
        summary.put("getPreferredMarketplace", "ATVPDKIKX0DER");
        summary.put("getCountryOfResidence", "US");
        summary.put("getIdentityTokenXMain", "token");
        summary.put("getDeviceDescriptorId", "device-1");
        // Signs in again with a summary that also holds the marketplace, country, identity token
        // and device descriptor. The purchase path reads these values.
        SignedInGraph.signIn(app, summary);
        // Every extra is keyed under the in-app purchase service's prefix, as the purchase command
        // sets them. The nonce comes from the same generator the program uses.
        final Intent open = new Intent(app, PurchaseActivity.class)
                .putExtra("com.amazon.mas.client.iap.service.nonce", NonceGenerator.getInstance().generate())
                .putExtra("com.amazon.mas.client.iap.service.appAsin", "B00GAME")
                .putExtra("com.amazon.mas.client.iap.service.appVersion", "1")
                .putExtra("com.amazon.mas.client.iap.service.appPackage", "com.example.game")
                .putExtra("com.amazon.mas.client.iap.service.contentId", "content-1")
                .putExtra("com.amazon.mas.client.iap.service.requestId", "request-1")
                .putExtra("com.amazon.mas.client.iap.service.sdkVersion", "2.0")
                .putExtra("com.amazon.mas.client.iap.service.sku", "gems.100");
        final PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, open).setup().get();
        final Fragment purchase = screen.getSupportFragmentManager().findFragmentByTag("purchase");
        // The fragment keeps its web view container in a private field, so it is read by
        // reflection. The WebView is that container's first child.
        final Field field = purchase.getClass().getDeclaredField("webView");
        field.setAccessible(true);
        final WebView page = (WebView) ((ViewGroup) field.get(purchase)).getChildAt(0);
        // The page reaches the app through the JavaScript interface registered under the name
        // "IAP". The test takes that object and calls its buy method directly.
        final Object bridge = shadowOf(page).getJavascriptInterface("IAP");
        final Method buy = bridge.getClass().getMethod("purchaseConsumable", String.class);
        buy.setAccessible(true);
        // The JSON argument describes the item as the page would: ASIN, version, price, currency,
        // title and a false zeroes-payment flag.
        buy.invoke(bridge, "{\"itemAsin\":\"B00GEMS\",\"itemVersion\":\"1\",\"priceValue\":\"0.99\","
                + "\"priceCurrency\":\"USD\",\"zeroesPaymentActive\":false,\"itemTitle\":\"Gems\"}");

        // The buy call starts the purchase challenge for a result before any service is involved.
        final ShadowActivity.IntentForResult challenge = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PurchaseChallengeActivity.class.getName(), challenge.intent.getComponent().getClassName());
        // The challenge's answer, as the challenge activity gives it when no challenge is needed.
        shadowOf(screen).receiveResult(challenge.intent, Activity.RESULT_OK,
                new Intent().putExtra("isSuccess", true).putExtra("challengeType", "NONE"));

        // Skips other queued service starts until the one whose component is the in-app purchase
        // service.
        Intent buying = shadowOf(app).getNextStartedService();
        while (!new ComponentName(app, IapService.class).equals(buying.getComponent())) {
            buying = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.amazon.mas.client.iap.service.purchaseConsumable", buying.getAction());
        // Running the start command hands the purchase to the service. The answer reaches the
        // screen asynchronously.
        Robolectric.buildService(IapService.class, buying).create().startCommand(0, 1);
        // Polls up to 200 × 50 ms, about ten seconds. `String.valueOf` turns a not-yet-loaded null
        // URL into "null", so the check is safe before the page is first driven.
        for (int wait = 0; wait < 200 && !String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("onPurchaseFailed");
                wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The screen reports the outcome by loading a javascript: URL that calls the page's
        // `onPurchaseFailed` if that function is defined.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:if(onPurchaseFailed)onPurchaseFailed("));
    }

    /**
     * The PIN screen's forgotten-PIN link opens the password challenge, whose IAP client (the stand-in)
     * refuses the password entered: the challenge stays open and says that the password is invalid.
     */
    @Test
    public void theForgottenPinLinkOpensThePasswordChallengeThatRefusesAPassword() throws InterruptedException {
        final PinChallengeActivity pin = challenge();
        pin.forgotPinButton.performClick();
        // The forgotten-PIN link starts the password challenge for a result, so its intent is
        // taken from the PIN screen's started activities.
        final Intent opened = shadowOf(pin).getNextStartedActivityForResult().intent;
        assertEquals(PasswordChallengeActivity.class.getName(), opened.getComponent().getClassName());
        final PasswordChallengeActivity screen = Robolectric.buildActivity(PasswordChallengeActivity.class, opened)
                .setup().get();
        // The password challenge shows its form in a dialog, so fields are looked up in the most
        // recent dialog and not in the activity's views.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(com.amazon.mas.client.iap.challenge.R.id.password_box)).setText("guess");
        dialog.findViewById(com.amazon.mas.client.iap.challenge.R.id.continue_button).performClick();
        final View invalid = dialog.findViewById(com.amazon.mas.client.iap.challenge.R.id.invalid_password_label);
        // The password check answers asynchronously. The loop polls up to 250 × 20 ms, about five
        // seconds, until the invalid-password label shows.
        for (int i = 0; i < 250 && invalid.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, invalid.getVisibility());
        // A refused password leaves both the dialog and the activity open, so the customer can try
        // again.
        assertTrue(dialog.isShowing());
        assertFalse(screen.isFinishing());
    }
}
