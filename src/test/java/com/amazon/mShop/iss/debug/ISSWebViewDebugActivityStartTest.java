/*
 * Opens the ISS web view debug screen after the app's start, fills the host and port fields, taps
 * generate and checks the cookie text. It then ticks save-cookie, taps save, and checks that
 * ISSWebViewDebugOverrides holds the same value.
 */
package com.amazon.mShop.iss.debug;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.FirstScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The search suggestions web view's debug screen, opened once the program has started: a cookie made
 * from a host and its ports is saved as the override that the suggestions web view sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class ISSWebViewDebugActivityStartTest {

    @Test
    public void aCookieMadeFromHostAndPortsIsSavedAsTheOverride() {
        final Application app = RuntimeEnvironment.getApplication();
        FirstScreen.start();
        final ISSWebViewDebugActivity activity = Robolectric.buildActivity(ISSWebViewDebugActivity.class,
                new Intent(app, ISSWebViewDebugActivity.class)).setup().get();

        ((EditText) activity.findViewById(R.id.iss_webview_debug_cookie_hostname)).setText(" localhost ");
        ((EditText) activity.findViewById(R.id.iss_webview_debug_cookie_http_port)).setText("8080");
        ((EditText) activity.findViewById(R.id.iss_webview_debug_cookie_https_port)).setText("8443");
        // The generator joins dev, host, HTTP port and HTTPS port with colons and trims the host:
        // " localhost ", 8080 and 8443 give dev:localhost:8080:8443.
        activity.findViewById(R.id.iss_webview_debug_generate_cookie).performClick();
        final EditText cookie = activity.findViewById(R.id.iss_webview_debug_cookie_text);
        assertEquals("dev:localhost:8080:8443", cookie.getText().toString());

        ((CheckBox) activity.findViewById(R.id.iss_webview_debug_save_cookie_checkbox)).setChecked(true);
        activity.findViewById(R.id.iss_webview_debug_save_button).performClick();
        assertEquals("dev:localhost:8080:8443", ISSWebViewDebugOverrides.getSettings().getDebugCookieValueOverride());
    }
}
