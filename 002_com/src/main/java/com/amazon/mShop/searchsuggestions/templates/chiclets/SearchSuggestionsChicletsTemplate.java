/*
 * Android layout that shows chiclet-style search suggestions and turns a tapped chiclet into a
 * search request. The constructor inflates the template layout. init then fills a view stub with a
 * chiclet selection view, attaches a logger keyed by the widget id, maps the widget model to a
 * chiclet model and populates the view. setHandler may come before or after init, because the
 * inner selection handler reads the handler field only when a chiclet is tapped. A tap starts a
 * search only when both keyword and url are non-empty and a handler is present.
 */
package com.amazon.mShop.searchsuggestions.templates.chiclets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.amazon.mShop.chicletselection.api.ChicletSelectionHandler;
import com.amazon.mShop.chicletselection.api.ChicletSelectionView;
import com.amazon.mShop.chicletselection.api.models.ChicletSelectionModel;
import com.amazon.mShop.chicletselection.api.service.ChicletSelectionService;
import com.amazon.mShop.chicletselection.impl.service.ChicletSelectionServiceImpl;
import com.amazon.mShop.iss.api.display.widgets.ISSWidget;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.searchsuggestions.chicletstemplate.R;

import java.util.Map;

/**
 * Widget Implementation for SearchSuggestions Chiclets Template
 *
 ***/
public class SearchSuggestionsChicletsTemplate extends LinearLayout implements ISSWidget
{
    private ISSWidgetHandler handler;
    private ISSWidgetModel widgetModel;
    private Context context;

    public SearchSuggestionsChicletsTemplate(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.context = context;
        // Attaching the inflated layout to this view is what lets init find the stub by id later.
        View.inflate(context, R.layout.chiclet_template_view, this);
    }

    public void init(ISSWidgetModel widgetModel)
    {
        this.widgetModel = widgetModel;
        // A ViewStub can be inflated only once, so calling init a second time on the same instance
        // depends on what the service does with an already used stub.
        ViewStub viewStub = (ViewStub)findViewById(R.id.chiclet_template_stub);
        ChicletSelectionService chicletSelectionService = new ChicletSelectionServiceImpl();
        ChicletSelectionView chicletSelectionView = chicletSelectionService.inflateChicletSelectionView(viewStub);
        chicletSelectionView.setLogger(chicletSelectionService.getLogger(widgetModel.getId(), "ISSChicletsTemplateAndroid", "ChicletsTemplate"));
        chicletSelectionView.setSelectionHandler(new ISSChicletSelectionHandler());
        // The mapper stores keyword and url under the same keys that chicletSelected reads back
        // from the extra map.
        ChicletSelectionModel chicletSelectionModel = ChicletsTemplateModelMapper.map(widgetModel);
        chicletSelectionView.populateView(chicletSelectionModel);
    }

    @Override
    public void setHandler(ISSWidgetHandler handler)
    {
        this.handler = handler;
    }

    private class ISSChicletSelectionHandler implements ChicletSelectionHandler
    {
        @Override
        public void chicletSelected(String id, Map<String, Object> extra, int position, String displayText, String logData)
        {
            if(extra != null) {
                String keyword = (String)extra.get("keyword");
                String url = (String)extra.get("url");

                // A tap is dropped silently when it lacks a keyword or url, or when no handler has
                // been set yet, for example a tap made before setHandler is called.
                if(TextUtils.isEmpty(keyword) || TextUtils.isEmpty(url) || handler == null) {
                    return;
                }

                handler.onStartSearch(keyword, url, logData);
            }
        }
    }
}
