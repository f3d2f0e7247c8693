/*
 * Connects the native dispatcher with JavaScript in both directions. The constructor fills the
 * injected fields and registers the module on the event bus. JavaScript names the events it wants
 * through subscribeToEvent and unsubscribeFromEvent. handleEvent then forwards only bus events
 * whose names are in that set, converting their JSON data into a React map and emitting it through
 * the Core. emitEvent works the other way: it wraps a name and map from JavaScript as a
 * Dispatcher.Event and hands it to DispatcherImpl. The module unregisters from the bus when the
 * React instance is destroyed.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.amazon.mobile.ssnap.internal.core.Core;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.mobile.ssnap.util.ReadableJSONConverters;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.common.collect.Sets;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Set;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A javascript accessible Dispatcher module {@link DispatcherImpl}.
 */
public class DispatcherModule extends BaseSsnapNativeModule {
    public static final String MODULE_NAME = "Dispatcher";

    /**
     * tag for logging.
     */
    private static String TAG = DispatcherModule.class.getSimpleName();

    /**
     * Javascript accessible dispatcher. Javascript software components can emit events and subscribe to events.
     */
    @Inject DispatcherImpl mDispatcher;

    /**
     * The event bus we will use to communicate between JavaScript and native code.
     */
    @Inject EventBus mEventBus;

    /**
     * The list of events that we care about.
     */
    private Set<String> subscribedEvents;

    public DispatcherModule(ReactApplicationContext reactContext) {
        super(reactContext);

        // Injection must run before register, because mEventBus is still null until the
        // subcomponent sets it.
        SsnapShopKitModule.getSubcomponent().inject(this);
        mEventBus.register(this);
        // A concurrent set, because handleEvent allows concurrent delivery and reads the set from
        // bus threads while bridge calls add and remove names.
        subscribedEvents = Sets.newConcurrentHashSet();
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Unregistering stops the bus from delivering events to a module whose React instance is
        // gone.
        mEventBus.unregister(this);
    }

    /**
     * Handles a dispatcher event.
     */
    @AllowConcurrentEvents
    @Subscribe
    public void handleEvent(Dispatcher.Event event) {
        // Events that JavaScript has not subscribed to are dropped before any JSON conversion.
        if (event == null || !subscribedEvents.contains(event.getName())) {
            return;
        }

        try {
            WritableMap rnEvent = ReadableJSONConverters.toWritableMap(event.getData());
            final Core core = getCore();

            // Without a Core the event is only logged and is lost, not queued.
            if(core != null) {
                core.emitJsEvent(event.getName(), rnEvent);
            } else {
                Log.d(TAG, "Failed to send event to JS: '"+event.getName()+"'.");
            }
        } catch (JSONException e) {
            Log.d(TAG, "Cannot emit event into JS. JSON parsing failed");
            return;
        }
    }

    @ReactMethod
    public void subscribeToEvent(String event) {
        // Set semantics: subscribing twice changes nothing, and a single unsubscribe removes the
        // name.
        subscribedEvents.add(event);
    }

    @ReactMethod
    public void unsubscribeFromEvent(String event) {
        subscribedEvents.remove(event);
    }

    @ReactMethod
    public void emitEvent(final String eventName, final ReadableMap data) {

        try {

            // Conversion happens once, before the event is built, so a JSONException means nothing
            // is dispatched.
            final JSONObject jsonData = ReadableJSONConverters.toJSONObject(data);

            Dispatcher.Event event = new Dispatcher.Event() {
                @Override
                public String getName() {
                    return eventName;
                }

                @Override
                public JSONObject getData() {
                    return jsonData;
                }
            };

            mDispatcher.dispatchEvent(event);

        } catch (JSONException e) {
            Log.d(TAG, "Cannot emit event into native. JSON parsing failed");
            return;
        }
    }
}
