/*
 * Starts the app and takes the SSNAP dispatcher, listening for the native response event that
 * belongs to request id 42. WormholeUtility subscribes to process-transaction events for that id,
 * which is expected to resolve with "SUCCESS_42", and then unsubscribes from all of them. A
 * request event for id 42 dispatched afterwards must produce no response event.
 */
package com.amazon.mShop.securestorage.ssnap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class WormholeUtilityStartTest {

    /**
     * Both event names end in the request id, 42, which is the id put in the subscribe request and
     * in the dispatched event's data.
     */
    private static final String REQUEST = "PROCESS_TRANSACTION_WORMHOLE_API_REQUEST_EVENT_FROM_JS_42";
    private static final String RESPONSE = "PROCESS_TRANSACTION_WORMHOLE_API_RESPONSE_EVENT_FROM_NATIVE_42";

    @Test
    public void afterUnsubscribingFromAllEventsARequestFromTheFeatureIsNoLongerAnswered() throws Exception {
        FirstScreen.start();
        final Dispatcher dispatcher = ShopKitProvider.getService(SsnapService.class).getDispatcher();
        final List<String> responses = new ArrayList<>();
        // Records the name of every response event dispatched under RESPONSE; the test expects
        // none.
        dispatcher.subscribeToEvent(RESPONSE, event -> responses.add(event.getName()));
        final WormholeUtility utility = new WormholeUtility();
        final WritableNativeMap request = new WritableNativeMap();
        request.putString("requestId", "42");
        final Settled subscribed = new Settled();

        utility.subscribeProcessTransactionEvent(request, subscribed);
        utility.unsubscribeAllProcessTransactionEvents();
        final JSONObject data = new JSONObject().put("requestId", "42");
        dispatcher.dispatchEvent(new Dispatcher.Event() {
            @Override public String getName() { return REQUEST; }
            @Override public JSONObject getData() { return data; }
        });

        // The subscribe call is expected to have settled its promise before returning, with the
        // request id appended to SUCCESS_.
        assertEquals(Collections.singletonList("SUCCESS_42"), subscribed.values);
        assertTrue(responses.isEmpty());
    }

    /**
     * Records each answer in call order; a rejection is stored as its message alone, without its
     * code.
     */
    private static final class Settled implements Promise {
        final List<Object> values = new ArrayList<>();

        @Override public void resolve(Object value) { values.add(value); }
        @Override public void reject(String code, String message) { values.add(message); }
        @Override public void reject(String code, Throwable throwable) { values.add(throwable.getMessage()); }
        @Override public void reject(String code, String message, Throwable throwable) { values.add(message); }
        @Override public void reject(Throwable throwable) { values.add(throwable.getMessage()); }
        @Override public void reject(String message) { values.add(message); }
    }
}
