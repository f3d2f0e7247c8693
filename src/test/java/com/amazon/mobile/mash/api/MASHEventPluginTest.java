/*
 * Checks that MASHEventPlugin.sendMASHEventBroadcast delivers native events to receivers
 * registered with LocalBroadcastManager under the MASH event filter. The type and the JSON detail
 * travel as string extras. A receiver subclass records each intent in arrival order.
 */
package com.amazon.mobile.mash.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MASHEventPluginTest {

    @Test
    public void nativeEventsReachTheRegisteredMashReceiversWithTypeAndDetail() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new AmazonMASHNotificationReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                received.add(intent);
            }
        }, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);

        // The second event has a null detail, which leaves its intent with no detail extra at all,
        // not an empty one.
        MASHEventPlugin.sendMASHEventBroadcast("cartUpdated", new JSONObject().put("count", 2), context);
        MASHEventPlugin.sendMASHEventBroadcast("bottomBarsUpdate", null, context);
        // LocalBroadcastManager delivers through the main looper, so idling it runs the receiver
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, received.size());
        assertEquals("cartUpdated", received.get(0).getStringExtra("type"));
        // The detail arrives as a JSON string and is parsed back here to read the count of 2.
        assertEquals(2, new JSONObject(received.get(0).getStringExtra("detail")).getInt("count"));
        assertFalse(received.get(1).hasExtra("detail"));
    }
}
