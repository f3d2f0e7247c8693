/*
 * Adapts an AdModel into a list entry displayed by an AdWidgetView. getView reuses a recycled
 * AdWidgetView or creates one, builds it against the model, and then hands it the parent so the
 * widget can attach or load its ad.
 */
package com.amazon.retailsearch.android.ads;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.retailsearch.android.ui.listadapter.ModelView;
import com.amazon.retailsearch.android.ui.listadapter.ModelViewEntry;

/**
 * AdWidgetView view entry for AdModel model.
 */
public class AdViewEntry<Widget extends View & ModelView<Model>, Model> extends ModelViewEntry<Widget, Model> {

    @SuppressWarnings("unchecked")
    public static <Widget extends View & ModelView<Model>, Model> AdViewEntry<Widget, Model> create(AdModel model) {
        // A raw constructor call, hence the unchecked suppression, and the widget class is always
        // AdWidgetView.
        return new AdViewEntry(AdWidgetView.class, model);
    }

    private AdViewEntry(Class<Widget> widgetClass, Model model) {
        super(22, widgetClass, model);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        AdWidgetView widget;
        // A recycled view of any other type is discarded.
        if (convertView != null && convertView instanceof AdWidgetView)
            widget = (AdWidgetView)convertView;
        else
            widget = (AdWidgetView)createView(parent);

        buildView(widget);

        // initialize the ad against the parent view it is displayed in
        widget.initView(parent);

        return widget;
    }
}
