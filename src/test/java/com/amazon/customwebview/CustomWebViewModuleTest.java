/*
 * Checks the React Native module that opens a web page screen. A call with an allowed URL starts
 * CustomWebViewActivity for a result from the resumed host activity, the screen loads that URL,
 * and closing the screen answers the script's callback once the result reaches the context. With
 * no resumed host nothing starts, and a host outside the domain list makes the screen finish
 * before it loads anything.
 */
package com.amazon.customwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CustomWebViewModuleTest {

    @Test
    public void opensAnAllowedPageAndAnswersTheCallbackWhenTheScreenCloses() {
        final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        final CustomWebViewModule module = new CustomWebViewModule(context);
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // onHostResume makes this activity the context's current one, and the module starts its
        // screen from it; without this call the test would behave like the second one, where
        // nothing starts.
        context.onHostResume(host);
        // Each callback invocation adds its arguments here, so the test can count the answers
        // after the result arrives.
        final List<Object[]> answers = new ArrayList<>();
        final WritableNativeMap urlMap = new WritableNativeMap();
        urlMap.putString("url", "http://shop.localhost:8080/help");

        module.customWebView(urlMap, args -> answers.add(args));

        final ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CustomWebViewActivity.class.getName(), started.intent.getComponent().getClassName());
        final CustomWebViewActivity screen =
                Robolectric.buildActivity(CustomWebViewActivity.class, started.intent).setup().get();
        final WebView page = screen.findViewById(R.id.webView);
        assertEquals("http://shop.localhost:8080/help", shadowOf(page).getLastLoadedUrl());
        assertFalse(screen.isFinishing());

        // The close button finishes the screen with RESULT_OK.
        screen.findViewById(R.id.parentCloseButton).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Robolectric does not hand the finished screen's result to the host on its own, so the
        // test passes it to the context by hand; the module's callback must then run exactly once.
        context.onActivityResult(host, started.requestCode, shadowOf(screen).getResultCode(), null);
        assertEquals(1, answers.size());
    }

    @Test
    public void startsNothingWhileNoScreenIsShown() {
        final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        final CustomWebViewModule module = new CustomWebViewModule(context);
        final WritableNativeMap urlMap = new WritableNativeMap();
        urlMap.putString("url", "http://shop.localhost:8080/help");

        // The callback throws, so any answer, success or error, fails the test; the check below
        // also shows that no activity start reached the application.
        module.customWebView(urlMap, args -> { throw new AssertionError("answered"); });

        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void closesAtOnceOnAHostOutsideTheDomainList() {
        // The screen is started directly, bypassing the module; "badlocalhost" ends in localhost
        // with no dot before it, unlike shop.localhost above, and must still be refused.
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomWebViewActivity.class)
                .putExtra("url", "http://badlocalhost/");
        final CustomWebViewActivity screen =
                Robolectric.buildActivity(CustomWebViewActivity.class, intent).setup().get();

        assertTrue(screen.isFinishing());
        // Nothing was loaded: the screen finished during setup before giving the WebView a URL.
        assertEquals(null, shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
