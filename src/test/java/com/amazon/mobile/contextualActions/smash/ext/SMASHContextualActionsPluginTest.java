/*
 * Checks that SMASHContextualActionsPlugin refuses calls from the page, with one error for an
 * unknown action and a different one for a known action while the feature is off.
 */
package com.amazon.mobile.contextualActions.smash.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMASHContextualActionsPluginTest {

    private final List<String> errors = new ArrayList<>();

    /**
     * A callback with no web view that keeps only the "error" field of each error result, in
     * arrival order, so messages can be checked by position.
     */
    private final CallbackContext callback = new CallbackContext("1", null) {
        @Override
        public void error(JSONObject message) {
            errors.add(message.optString("error"));
        }
    };

    @Test
    public void refusesUnknownActionsAndKnownOnesWhileTheFeatureIsOff() throws Exception {
        SMASHContextualActionsPlugin plugin = new SMASHContextualActionsPlugin();

        // execute returns false in both cases. The first error comes from the unknown name and the
        // second from a known name refused because the feature is off here.
        assertFalse(plugin.execute("openCart", new JSONObject(), callback));
        assertFalse(plugin.execute("getVisibleFabs", new JSONObject(), callback));

        assertEquals("Invalid ContextualActions MASH API", errors.get(0));
        assertEquals("ContextualActions is not enabled", errors.get(1));
    }
}
