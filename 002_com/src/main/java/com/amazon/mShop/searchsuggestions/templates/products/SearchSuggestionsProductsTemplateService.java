/*
 * Decides whether the products-template widget may appear in search suggestions, and builds its
 * view. The whole service is off when the PRODUCTS_TEMPLATE_ENABLED weblab returns treatment "C".
 * A single widget is refused when its data fails ProductsTemplateModelMapper.isDataValid, or when
 * its id has its own weblab that returns "C". inflateWidgetView loads the layout into the given
 * stub, sets the handler, then calls init with the model.
 */
package com.amazon.mShop.searchsuggestions.templates.products;

import android.view.ViewStub;

import com.amazon.mShop.iss.api.display.widgets.ISSWidget;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetService;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.searchsuggestions.productstemplate.R;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.HashMap;
import java.util.Map;

public class SearchSuggestionsProductsTemplateService implements ISSWidgetService {
    /**
     * Widget ids that need their own weblab check; ids not listed here render whenever their data
     * is valid.
     */
    private static Map<String, Integer> widgetIdToWeblabMapping = new HashMap<>();
    static {
        widgetIdToWeblabMapping.put("ain-iss-hero", R.id.HERO_ASIN_WIDGET);
    }
    @Override
    public boolean isEnabled() {
        return !"C".equals(Weblabs.getWeblab(R.id.PRODUCTS_TEMPLATE_ENABLED).triggerAndGetTreatment());
    }

    @Override
    public boolean canRenderWidget(ISSWidgetModel model) {
        if (!ProductsTemplateModelMapper.isDataValid(model)) {
            return false;
        }

        if (widgetIdToWeblabMapping.containsKey(model.getId())) {
            return !"C".equals(Weblabs.getWeblab(widgetIdToWeblabMapping.get(model.getId())).triggerAndGetTreatment());
        }

        return true;
    }

    @Override
    public ISSWidget inflateWidgetView(ViewStub viewStub, ISSWidgetModel ISSWidgetModel, ISSWidgetHandler issWidgetHandler) {
        viewStub.setLayoutResource(R.layout.products_template);
        // The cast relies on products_template having SearchSuggestionsProductsTemplate as its
        // root view.
        SearchSuggestionsProductsTemplate searchSuggestionsProductsTemplate = (SearchSuggestionsProductsTemplate) viewStub.inflate();
        searchSuggestionsProductsTemplate.setHandler(issWidgetHandler);
        searchSuggestionsProductsTemplate.init(ISSWidgetModel);
        return searchSuggestionsProductsTemplate;
    }
}
