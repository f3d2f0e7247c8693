package com.amazon.mShop.securestorage.ssnap;

import android.util.Log;

import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

import lombok.NonNull;

/**
 * Wrapper class for Dispatcher. This class contains an instance of Dispatcher and the public functions
 * to dispatch events
 *
 */
public class DispatcherService {

    private static final String TAG = DispatcherService.class.getName();

    private final Dispatcher dispatcher;

    /**
     * The dispatcher is looked up once, here. If the lookup failed it is null, and every later
     * call throws NullPointerException.
     */
    public DispatcherService() {
        this.dispatcher = getDispatcher();
    }


    /**
     * Client registers a {@code Listener} in order to subscribe to a dispatch event
     *
     * @param eventName Name of dispatch event
     * @param eventListener Listener object where events are received
     */
    public void subscribeEvent(@NonNull String eventName, @NonNull Dispatcher.Listener eventListener) {
        dispatcher.subscribeToEvent(eventName, eventListener);
    }

    /**
     * Client can unregister its listener in order to stop listening to a specific dispatch event
     *
     * @param eventName Name of dispatch event
     * @param eventListener Listener object where events are received
     */
    public void unsubscribeEvent(@NonNull String eventName, @NonNull Dispatcher.Listener eventListener) {
        dispatcher.unsubscribeFromEvent(eventName, eventListener);
    }

    /**
     * Client can unregister from all dispatch event
     *
     * @param eventListener Listener object where events are received
     */
    public void unsubscribeFromAllEvents(@NonNull Dispatcher.Listener eventListener) {
        dispatcher.unsubscribeFromAll(eventListener);
    }

    /**
     * Dispatches the given event
     *
     * @param event  Event
     */
    public void dispatchEvent(Dispatcher.Event event) {
        dispatcher.dispatchEvent(event);
    }

    /**
     * Any failure while resolving the service or its dispatcher is logged and returns null instead
     * of propagating. The exception itself is not logged.
     */
    private Dispatcher getDispatcher() {
        try {
            final SsnapService ssnapService =
                    ShopKitProvider.getService(SsnapService.class);
            return ssnapService.getDispatcher();
        } catch (Exception e) {
            Log.e(TAG, "Exception creating Dispatcher object");
            return null;
        }
    }

}
