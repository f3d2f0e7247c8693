package com.amazon.retailsearch.android.ui.externalwidgets;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows in one container the first candidate widget that suits the search state, in the order the
 * candidates were added, and hides the container when none does.
 */
public class SearchExternalWidgetController {
    private final ExternalWidgetState state;
    private final List<ExternalSearchWidget> candidates = new ArrayList<>();
    private ViewGroup widgetContainer;
    private ExternalSearchWidget shownWidget;

    public SearchExternalWidgetController(ExternalWidgetState state) {
        this.state = state;
    }

    public void setWidgetContainer(ViewGroup widgetContainer) {
        this.widgetContainer = widgetContainer;
    }

    public void addCandidateWidget(ExternalSearchWidget widget) {
        if (widget != null && !candidates.contains(widget)) {
            candidates.add(widget);
        }
    }

    /**
     * Shows the first candidate that suits the state; hides the container when none does.
     */
    public void show() {
        ExternalSearchWidget chosen = null;
        for (ExternalSearchWidget candidate : candidates) {
            if (candidate.shouldDisplay(state)) {
                chosen = candidate;
                break;
            }
        }
        if (chosen == null || widgetContainer == null) {
            hide();
            return;
        }
        if (chosen != shownWidget) {
            removeShownWidget();
            View view = chosen.getView();
            if (view != null) {
                widgetContainer.addView(view);
            }
            shownWidget = chosen;
            chosen.onAddedToSlot();
        }
        widgetContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the shown widget out of the container and hides the container.
     */
    public void hide() {
        removeShownWidget();
        if (widgetContainer != null) {
            widgetContainer.setVisibility(View.GONE);
        }
    }

    private void removeShownWidget() {
        if (shownWidget != null) {
            if (widgetContainer != null) {
                widgetContainer.removeAllViews();
            }
            shownWidget.onRemovedFromSlot();
            shownWidget = null;
        }
    }
}
