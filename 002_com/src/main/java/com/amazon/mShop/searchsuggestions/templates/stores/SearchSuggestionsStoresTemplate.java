/*
 * Store-card widget view for search suggestions. It inflates a fixed layout that holds a stub, and
 * init replaces that stub with a view from the store widget service. init then wires the view's
 * logger and selection handler and fills it from the mapped model. setStoreWidgetService must be
 * called before init, because init dereferences the service. The mapped model is kept in a field
 * so that card taps can look up each card's link.
 */
package com.amazon.mShop.searchsuggestions.templates.stores;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.amazon.mShop.iss.api.display.widgets.ISSWidget;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.storewidget.api.StoreWidgetHandler;
import com.amazon.mShop.storewidget.api.StoreWidgetView;
import com.amazon.mShop.storewidget.api.models.StoreCardModel;
import com.amazon.mShop.storewidget.api.models.StoreWidgetModel;
import com.amazon.mShop.storewidget.api.service.StoreWidgetService;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mshop.searchsuggestions.storestemplate.R;

public class SearchSuggestionsStoresTemplate extends LinearLayout implements ISSWidget {
    private final Context context;
    private ISSWidgetHandler handler;
    private StoreWidgetService storeWidgetService;
    private StoreWidgetModel storeWidgetModel;

    @Override
    public void setHandler(ISSWidgetHandler handler) {
        this.handler = handler;
    }

    public void setStoreWidgetService(StoreWidgetService storeWidgetService) {
        this.storeWidgetService = storeWidgetService;
    }

    public SearchSuggestionsStoresTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating into this with the layout attached is what lets init find card_template_stub.
        View.inflate(context, R.layout.store_card_template_view, this);
    }

    public void init(ISSWidgetModel data) {
        ViewStub viewStub = (ViewStub) findViewById(R.id.card_template_stub);
        StoreWidgetView storeWidgetView = storeWidgetService.inflateStoreWidgetView(viewStub);
        // The logger is keyed by the ISS widget id together with two fixed source names.
        storeWidgetView.setLogger(storeWidgetService.getLogger(data.getId(), "StoresTemplateISSAndroid", "StoresTemplate"));
        storeWidgetView.setSelectionHandler(new SearchSuggestionsStoresTemplate.ISSCardSelectionHandler());
        // The model is stored before the view is populated, so the selection handler, which reads
        // this field, sees the same cards that are shown.
        storeWidgetModel = StoreWidgetTemplateModelMapper.mapToStoreWidgetModel(data);
        storeWidgetView.populateView(storeWidgetModel);
    }

    private class ISSCardSelectionHandler implements StoreWidgetHandler {
        @Override
        public void storeCardSelected(String widgetId, String cardId, int index, String eventOrigin) {
            // The webview opens the link address of the card with this id. widgetId, index and
            // eventOrigin are ignored.
            for (StoreCardModel card : storeWidgetModel.getCards()) {
                // Card ids must be non-null here; the stores service's data check rejects items
                // that have no id.
                if (card.getId().equals(cardId)) {
                    WebUtils.openWebview(context, card.getMetadata().getLinkUrl());
                }
            }
        }
    }
}
