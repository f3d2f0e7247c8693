package com.amazon.internationalization.service.localization.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells observers before and after the app's locale changes.
 */
public class PreferencesUpdateObserverRegistry {

    /**
     * Told of a locale change.
     */
    public interface PreferencesUpdateObserver {

        /** Before the change, while the old locale still applies. */
        void onPreferencesUpdating(UpdatePreferencesEvent event);

        /** After the change. */
        void onPreferencesUpdated(UpdatePreferencesEvent event);
    }

    private final List<PreferencesUpdateObserver> mObservers = new CopyOnWriteArrayList<PreferencesUpdateObserver>();

    public void register(final PreferencesUpdateObserver observer) {
        mObservers.add(observer);
    }

    public void firePreferencesUpdatingEvent(final UpdatePreferencesEvent event) {
        for (final PreferencesUpdateObserver observer : mObservers) {
            observer.onPreferencesUpdating(event);
        }
    }

    public void firePreferencesUpdatedEvent(final UpdatePreferencesEvent event) {
        for (final PreferencesUpdateObserver observer : mObservers) {
            observer.onPreferencesUpdated(event);
        }
    }
}
