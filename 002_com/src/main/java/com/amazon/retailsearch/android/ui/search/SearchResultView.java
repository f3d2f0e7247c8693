package com.amazon.retailsearch.android.ui.search;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidgetSlot;

import java.util.EnumMap;
import java.util.Map;

/**
 * The view of the search results: a container for each slot of external widgets above the
 * results. On a large screen in landscape the results share the screen with the detail page (split
 * view).
 */
public class SearchResultView extends LinearLayout {
    private static final int LARGE_SCREEN_MIN_WIDTH_DP = 600;

    private final Map<ExternalSearchWidgetSlot, ViewGroup> slotContainers =
            new EnumMap<>(ExternalSearchWidgetSlot.class);

    public SearchResultView(Context context) {
        this(context, null);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * @return the container of the slot's widget, made on first use
     */
    public ViewGroup getSlotContainer(ExternalSearchWidgetSlot slot) {
        ViewGroup container = slotContainers.get(slot);
        if (container == null) {
            container = new FrameLayout(getContext());
            container.setVisibility(GONE);
            int index = 0;
            for (ExternalSearchWidgetSlot existing : slotContainers.keySet()) {
                if (existing.ordinal() < slot.ordinal()) {
                    index++;
                }
            }
            addView(container, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            slotContainers.put(slot, container);
        }
        return container;
    }

    /**
     * @return whether the results share the screen with the detail page: on a large screen in
     *         landscape
     */
    public boolean isInSplitView() {
        Configuration configuration = getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                && configuration.smallestScreenWidthDp >= LARGE_SCREEN_MIN_WIDTH_DP;
    }

    /**
     * Lets go of the widget containers and their views once the activity is gone.
     */
    public void onActivityDestroyed() {
        for (ViewGroup container : slotContainers.values()) {
            container.removeAllViews();
        }
        slotContainers.clear();
        removeAllViews();
    }
}
