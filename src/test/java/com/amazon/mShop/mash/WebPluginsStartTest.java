/*
 * Starts the whole program, finds the home screen's web view, and calls its JavaScript bridge by
 * reflection the way a page's script would. It then reads the callback script the bridge evaluates
 * back into the page. The single test runs its checks in a set order against one shared web view,
 * because the program's start can happen only once per process. The checks are: a known plug-in
 * answers, an unknown name fails, every plug-in listed in the config is found with its listed
 * class, and the push subscription plug-in reports a missing field.
 */
package com.amazon.mShop.mash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.navigation.MainActivity;
import com.amazon.mShop.web.MShopWebView;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Once the program has started, the home page's web view (in the home's chrome) lets its page call the
 * web plug-ins of the program's list through its core bridge, as a page's {@code cordova.exec} does, and
 * hands each answer back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class WebPluginsStartTest {

    /** The page's callback as the bridge calls it: id, success, status, message, keep. */
    private static final Pattern CALLBACK =
            Pattern.compile("cordova\\.callbackFromNative\\(\"([^\"]*)\",(true|false),(\\d+),\\[(.*)\\],(true|false)\\);");

    /**
     * Set once in the test method before any helper runs. Every call goes through this one web
     * view.
     */
    private MShopWebView mWebView;

    /**
     * One start a process (the start's navigation state outlives a test), so the page's calls are checked in turn.
     */
    @Test
    public void aPageCallReachesEachListedPluginAndItsAnswerReachesThePage() throws Exception {
        FirstScreen.start();
        final Activity home = FirstScreen.activity(MainActivity.class);
        assertNotNull("the home is shown", home);
        // The search goes depth-first from the window's decor view and returns the first match it
        // finds.
        mWebView = find(home.getWindow().getDecorView());
        assertNotNull("the shown screen has a web view", mWebView);
        aPageCallReachesTheListedPluginAndAnUnknownNameAnswersAnError();
        eachListedPluginIsReachedFromThePage();
        aPagePushSubscriptionReachesItsTaskWhichAnswersAMissingTopicListWithTheError();
    }

    private void aPageCallReachesTheListedPluginAndAnUnknownNameAnswersAnError() throws Exception {
        final Matcher answer = call("A11yServicesPlugins", "isServiceEnabled", "A11yServicesPlugins1",
                "[{\"a11yName\":\"TALKBACK\"}]");
        assertEquals("A11yServicesPlugins1", answer.group(1));
        // The whole callback script is passed as the failure message, so a failed check shows what
        // the page actually received.
        assertEquals(answer.group(0), "true", answer.group(2));
        assertEquals("{\"result\":false}", answer.group(4));

        // Status 2 is Cordova's class-not-found result. It is the status an unlisted service name
        // gets.
        final Matcher unknown = call("NoSuchPlugin", "anything", "NoSuchPlugin2", "[]");
        assertEquals("NoSuchPlugin2", unknown.group(1));
        assertEquals("false", unknown.group(2));
        assertEquals("2", unknown.group(3));
    }

    private void eachListedPluginIsReachedFromThePage() throws Exception {
        // ConfigXmlParser reads the program's Cordova config from the web view's resources. That
        // config is the list of plug-ins checked below.
        final ConfigXmlParser list = new ConfigXmlParser();
        list.parse(mWebView.getContext());
        final List<PluginEntry> entries = list.getPluginEntries();
        assertFalse(entries.isEmpty());
        for (PluginEntry entry : entries) {
            // The action name is made up on purpose. Any answer other than status 2 shows that the
            // service name resolved to a plug-in, even though the action itself fails.
            final Matcher answer = call(entry.service, "noSuchAction", entry.service + "-id", "[{}]");
            assertEquals(entry.service + "-id", answer.group(1));
            assertFalse(entry.service + " was not found", "2".equals(answer.group(3)));
            // The plug-in the manager loaded has to be exactly the class the config names for that
            // service.
            assertTrue(entry.service, entry.pluginClass.equals(
                    mWebView.getCordovaWebView().getPluginManager().getPlugin(entry.service).getClass().getName()));
        }
        final Matcher device = call("MShopDevicePlugin", "getDeviceInfo", "MShopDevicePlugin1", "[]");
        assertEquals(device.group(0), "true", device.group(2));
        assertTrue(device.group(4), device.group(4).contains("\"platform\":\"Android\""));
    }

    private void aPagePushSubscriptionReachesItsTaskWhichAnswersAMissingTopicListWithTheError() throws Exception {
        final Matcher answer = call("PushNotificationSubscriptionPlugin", "subscribeToTopics", "Push1",
                "[{\"featureId\":\"Deals\"}]");
        assertEquals("false", answer.group(2));
        // The message is JSON-encoded, so the string keeps its quotes. The text is JSONObject's
        // error for a missing subscriptionId key.
        assertEquals("\"No value for subscriptionId\"", answer.group(4));
    }

    /**
     * Calls the bridge as the page's script does (from the web view's bridge thread) and returns the
     * answer that the page's callback receives.
     */
    private Matcher call(String service, String action, String callbackId, String arguments) throws Exception {
        // The bridge object is the one that was added to the web view under the name
        // "_cordovaNative".
        final Object bridge = shadowOf(mWebView).getJavascriptInterface("_cordovaNative");
        assertNotNull(bridge);
        final Method exec = bridge.getClass().getMethod("exec", String.class, String.class, String.class, String.class);
        // setAccessible lets reflection call exec even if the bridge's class is not public.
        exec.setAccessible(true);
        final Exception[] failure = new Exception[1];
        // exec runs off the main thread, as a page's call does. Any exception is kept in the array
        // and rethrown on the test thread.
        final Thread bridgeThread = new Thread(() -> {
            try {
                exec.invoke(bridge, service, action, callbackId, arguments);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        bridgeThread.start();
        // The join waits at most ten seconds, so a bridge that hangs fails the checks below
        // instead of stalling the test.
        bridgeThread.join(10000);
        if (failure[0] != null) {
            throw failure[0];
        }
        // The bridge posts its answer to the main looper, so running the looper is what makes the
        // callback script get evaluated.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last evaluated script is read. Each call therefore has to be checked before the
        // next call replaces it.
        final String script = shadowOf(mWebView).getLastEvaluatedJavascript();
        assertNotNull(service + " answered nothing", script);
        final Matcher matcher = CALLBACK.matcher(script);
        assertTrue(script, matcher.find());
        return matcher;
    }

    /**
     * Returns null when neither the view nor any of its descendants is a web view of this type.
     */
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
