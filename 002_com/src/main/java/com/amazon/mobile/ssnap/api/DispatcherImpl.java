package com.amazon.mobile.ssnap.api;

import com.amazon.mobile.ssnap.dagger.SsnapFramework;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.google.common.eventbus.EventBus;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Inject;

/**
 * The {@link Dispatcher} of the app. Native listeners receive the events of the names they are
 * subscribed to; every event is also posted on the SSNAP event bus, from which the Dispatcher
 * native module hands it on to the features that subscribed to its name.
 */
public class DispatcherImpl implements Dispatcher {

    /**
     * The bus shared with the Dispatcher native module. Filled by the SSNAP subcomponent on first
     * dispatch.
     */
    @Inject EventBus mEventBus;

    private final Map<String, Set<Listener>> mListeners = new ConcurrentHashMap<>();

    @Override
    public void dispatchEvent(final Event event) {
        final Set<Listener> listeners = mListeners.get(event.getName());
        if (listeners != null) {
            for (final Listener listener : listeners) {
                listener.onDispatchEvent(event);
            }
        }
        final EventBus eventBus = getEventBus();
        if (eventBus != null) {
            eventBus.post(event);
        }
    }

    @Override
    public void subscribeToEvent(final String eventName, final Listener listener) {
        Set<Listener> listeners = mListeners.get(eventName);
        if (listeners == null) {
            mListeners.putIfAbsent(eventName, new CopyOnWriteArraySet<Listener>());
            listeners = mListeners.get(eventName);
        }
        listeners.add(listener);
    }

    @Override
    public void unsubscribeFromEvent(final String eventName, final Listener listener) {
        final Set<Listener> listeners = mListeners.get(eventName);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void unsubscribeFromAll(final Listener listener) {
        for (final Set<Listener> listeners : mListeners.values()) {
            listeners.remove(listener);
        }
    }

    private EventBus getEventBus() {
        final SsnapFramework framework = SsnapShopKitModule.getSubcomponent();
        if (mEventBus == null && framework != null) {
            framework.inject(this);
        }
        return mEventBus;
    }
}
