package com.amazon.mShop.isswidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the widgets that the search entry shows in place of suggestions while its box is empty.
 * The search entry registers to hear when the widgets change or ask for a search.
 */
public class ISSWidgetsContainer extends LinearLayout {

    /**
     * What a search entry hears from the widgets.
     */
    public interface Interface {

        void onISSWidgetsStateChanged();

        /**
         * A widget asks for a search of the query, at the address when one is given.
         */
        void onISSWidgetsSearchRequested(String query, String url);
    }

    private final List<Interface> listeners = new CopyOnWriteArrayList<>();

    public ISSWidgetsContainer(Context context) {
        super(context);
    }

    public ISSWidgetsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registerListener(Interface listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(Interface listener) {
        listeners.remove(listener);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        notifyStateChanged();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        notifyStateChanged();
    }

    private void notifyStateChanged() {
        for (Interface listener : listeners) {
            listener.onISSWidgetsStateChanged();
        }
    }

    /**
     * Shows the widgets, or hides them while suggestions show.
     */
    public void enableWidgets(boolean enabled) {
        setVisibility(enabled ? VISIBLE : GONE);
    }
}
