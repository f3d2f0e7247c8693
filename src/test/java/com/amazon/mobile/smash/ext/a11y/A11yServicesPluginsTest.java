/*
 * Checks A11yServicesPlugins in the test environment, where no accessibility service is on.
 * TalkBack reads as disabled, the enabled list is empty, an unknown service name is refused, and
 * an unknown action is declined.
 */
package com.amazon.mobile.smash.ext.a11y;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mShop.platform.AndroidPlatform;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class A11yServicesPluginsTest {

    private final List<String> results = new ArrayList<>();

    private final CallbackContext callback = new CallbackContext("1", null) {
        @Override
        public void sendPluginResult(PluginResult result) {
            // Each result is stored as status ordinal and encoded message, so the list follows the
            // order of the calls.
            results.add(result.getStatus() + ":" + result.getEncodedMessage());
        }
    };

    @Before
    public void setUp() {
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void reportsEnabledServicesAndRefusesUnknownOnes() throws Exception {
        A11yServicesPlugins plugin = new A11yServicesPlugins();

        assertTrue(plugin.execute("isServiceEnabled", new JSONObject().put("a11yName", "TALKBACK"), callback));
        assertTrue(plugin.execute("getEnabledServices", new JSONObject(), callback));
        assertTrue(plugin.execute("isServiceEnabled", new JSONObject().put("a11yName", "Magnifier"), callback));
        // enableService returns false and sends no result, which is why only three results are
        // recorded.
        assertFalse(plugin.execute("enableService", new JSONObject(), callback));

        int ok = PluginResult.Status.OK.ordinal();
        assertEquals(ok + ":{\"result\":false}", results.get(0));
        assertEquals(ok + ":[]", results.get(1));
        assertTrue(results.get(2).startsWith(PluginResult.Status.ERROR.ordinal() + ":"));
        // The refusal of Magnifier is an ERROR result whose message holds code 3.
        assertTrue(results.get(2).contains("\"code\":3"));
        assertEquals(3, results.size());
    }
}
