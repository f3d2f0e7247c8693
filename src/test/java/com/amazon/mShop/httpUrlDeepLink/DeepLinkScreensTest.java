/*
 * Drives each deep link entry screen with a view intent for one product link. Through Robolectric
 * shadows it reads which activity each screen starts next and with what data. A @Before step runs
 * the app's start sequence first. Two tests register a fake browser with the shadow package
 * manager under the URL that each screen queries for the default browser, then check that the link
 * goes to that browser. The proxy is checked both for a fresh link and for one relaunched from
 * recents.
 */
package com.amazon.mShop.httpUrlDeepLink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.deeplink.DeepLinkDebugActivity;
import com.amazon.mShop.publicurl.PublicURLActivity;
import com.amazon.mShop.splashscreen.StartupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The deep link screens, as links from outside the app open them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class DeepLinkScreensTest {

    /**
     * One product link shared by the link tests, so each assertion on started intent data compares
     * against this same Uri.
     */
    private static final Uri LINK = Uri.parse("https://www.dratero.cn/dp/B00TEST");
    /** The address through which HttpUrlDeepLinkingActivity asks for the default browser. */
    private static final String HTTP_URL_SCREEN_BROWSER_QUERY = "https://determine-default-browser.amazon.com/";

    @Before
    public void showTheFirstScreen() {
        // Runs the app's start sequence before every test, so the screens find it already in
        // place.
        FirstScreen.start();
    }

    @Test
    public void theProxyHandsTheLinkToThePublicUrlScreenAndCloses() {
        final Intent link = new Intent(Intent.ACTION_VIEW, LINK);
        // setup() carries the proxy through create, start and resume, so any forwarding it does in
        // those callbacks has already happened when the shadow is read below.
        final DeepLinkingProxyActivity proxy = Robolectric.buildActivity(DeepLinkingProxyActivity.class, link).setup().get();

        // getNextStartedActivity takes the oldest intent that the activity started; a null here
        // would mean the proxy started nothing.
        final Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals(PublicURLActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(LINK, started.getData());
        // isFinishing shows that the proxy closes itself once it has forwarded the link.
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void aLinkShownInTheAppStartsTheProgramUnderTheLinkEntryThatTheDeepLinkScreenNames() {
        // The activity is only constructed, not set up, so its own lifecycle forwarding does not
        // run and the only started intent comes from the handler.
        final DeepLinkingProxyActivity screen = Robolectric.buildActivity(DeepLinkingProxyActivity.class).get();
        new DeepLinkingActivity.AppLaunchHandler(screen).accept(LINK);

        final Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(LINK, started.getData());
        // The intent is resolved the way the system would resolve it; the entry it matches is an
        // alias, so activityInfo.targetActivity, not name, holds StartupActivity.
        final ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
        assertEquals(StartupActivity.class.getName(), target.activityInfo.targetActivity);
    }

    @Test
    public void reopenedFromRecentsTheProxyStartsTheAppInsteadOfTheOldLink() {
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is the flag the system sets when a task is
        // relaunched from recents, which is the case this test covers.
        final Intent link = new Intent(Intent.ACTION_VIEW, LINK).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        final DeepLinkingProxyActivity proxy = Robolectric.buildActivity(DeepLinkingProxyActivity.class, link).setup().get();

        final Intent started = shadowOf(proxy).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), started.getComponent().getClassName());
        // No data on the started intent means the old link is dropped and the app simply opens.
        assertEquals(null, started.getData());
    }

    @Test
    public void theSecureDeepLinkScreenSendsALinkThatTheMarketplaceCannotServeBackToTheBrowser() {
        // A fake browser entry that the shadow package manager returns when the screen resolves
        // its browser query.
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browse";
        // Registered under BrowserLaunchHandler's query URL, so the screen's default-browser
        // lookup lands on this fake entry.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(BrowserLaunchHandler.DEFAULT_BROWSER_QUERY_URL)), browser);

        final SecureDeepLinkingActivity screen = Robolectric.buildActivity(SecureDeepLinkingActivity.class,
                new Intent(Intent.ACTION_VIEW, LINK)).setup().get();
        final Intent started = shadowOf(screen).getNextStartedActivity();
        // The link goes to the registered browser component with its data unchanged.
        assertEquals(browser.activityInfo.name, started.getComponent().getClassName());
        assertEquals(LINK, started.getData());
    }

    @Test
    public void theHttpUrlScreenSendsALinkThatAsksForNoDeepLinkToTheBrowserAndCloses() {
        final ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browse";
        // This screen queries the URL in the constant above rather than BrowserLaunchHandler's, so
        // the fake browser is registered under that one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(HTTP_URL_SCREEN_BROWSER_QUERY)), browser);
        // Appending nodl_android=1 marks the link as asking for no deep link, which is the case
        // that sends it to the browser.
        final Uri noDeepLink = LINK.buildUpon().appendQueryParameter("nodl_android", "1").build();

        final HttpUrlDeepLinkingActivity screen = Robolectric.buildActivity(HttpUrlDeepLinkingActivity.class,
                new Intent(Intent.ACTION_VIEW, noDeepLink)).setup().get();
        final Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(browser.activityInfo.name, started.getComponent().getClassName());
        assertEquals(noDeepLink, started.getData());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDebugScreenShowsTheDeepLinkConfig() {
        final DeepLinkDebugActivity debug = Robolectric.buildActivity(DeepLinkDebugActivity.class).setup().get();
        // The config text field is filled during setup, so a non-empty value shows that the debug
        // screen loaded some config.
        assertFalse(((EditText) debug.findViewById(R.id.config_text)).getText().toString().isEmpty());
    }
}
