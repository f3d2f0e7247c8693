/*
 * Gatekeeper and factory for the stores-template widget. isEnabled turns the whole service off
 * when STORES_TEMPLATE_ENABLED returns "C". canRenderWidget runs three checks in order: the item
 * data the mapper needs, a minimum screen height for ids that have one, and a per-id weblab.
 * Because of this order, a widget's weblab is only triggered after the data and height checks
 * pass. inflateWidgetView builds the view, gives it a new StoreWidgetServiceImpl, then calls init,
 * which needs that service.
 */
package com.amazon.mShop.searchsuggestions.templates.stores;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewStub;

import com.amazon.mShop.iss.api.display.widgets.ISSWidget;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetService;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetItemModel;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.storewidget.impl.service.StoreWidgetServiceImpl;
import com.amazon.mshop.searchsuggestions.storestemplate.R;
import com.amazon.platform.extension.weblab.Weblabs;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

public class SearchSuggestionsStoresTemplateService implements ISSWidgetService {
    private static final ImmutableMap<String, Integer> widgetIdToWeblabMapping = ImmutableMap.of(
            "softlines-visual-iss-brand", R.id.BRAND_STORE_WIDGET,
            "softlines-visual-iss-category", R.id.CATEGORY_STORE_WIDGET);
    /**
     * Minimum screen heights, measured as pixels divided by ydpi/160; ids not listed here skip the
     * height check.
     */
    private static final ImmutableMap<String, Integer> widgetIdToMinHeightMapping = ImmutableMap.of(
            "softlines-visual-iss-brand", 702,
            "softlines-visual-iss-category", 734);

    @Override
    public boolean isEnabled() {
        return !"C".equals(Weblabs.getWeblab(R.id.STORES_TEMPLATE_ENABLED).triggerAndGetTreatment());
    }

    @Override
    public boolean canRenderWidget(ISSWidgetModel ISSWidgetModel) {
        if (!isDataValid(ISSWidgetModel)) {
            return false;
        }

        if (isDpHeightSmallerThanMinHeight(ISSWidgetModel)) {
            return false;
        }

        String widgetId = ISSWidgetModel.getId();
        if (widgetIdToWeblabMapping.containsKey(widgetId)) {
            return !"C".equals(Weblabs.getWeblab(widgetIdToWeblabMapping.get(widgetId)).triggerAndGetTreatment());
        }

        return true;
    }

    @Override
    public ISSWidget inflateWidgetView(ViewStub viewStub, ISSWidgetModel ISSWidgetModel, ISSWidgetHandler issWidgetHandler) {
        viewStub.setLayoutResource(R.layout.store_card_template);
        SearchSuggestionsStoresTemplate searchSuggestionsStoresTemplate = (SearchSuggestionsStoresTemplate) viewStub.inflate();
        searchSuggestionsStoresTemplate.setHandler(issWidgetHandler);
        // This must come before init, which calls the service to inflate the card view.
        searchSuggestionsStoresTemplate.setStoreWidgetService(new StoreWidgetServiceImpl());
        searchSuggestionsStoresTemplate.init(ISSWidgetModel);
        return searchSuggestionsStoresTemplate;
    }

    /**
     * Rejects a null model, a null item list, and any item with no id, no metadata, or an empty or
     * absent link_url; the mapper and the tap handler dereference these without checks. An empty
     * item list passes.
     */
    private boolean isDataValid(ISSWidgetModel ISSWidgetModel) {
        if (ISSWidgetModel == null) {
            return false;
        }
        List<ISSWidgetItemModel> items = ISSWidgetModel.getWidgetItems();
        if (items == null) {
            return false;
        }
        for (ISSWidgetItemModel item : items) {
            if (item.getId() == null) {
                return false;
            }
            Map<String, String> itemMetadata = item.getMetadata();
            if (itemMetadata == null) {
                return false;
            }
            if (android.text.TextUtils.isEmpty(itemMetadata.get("link_url"))) {
                return false;
            }
        }
        return true;
    }

    private boolean isDpHeightSmallerThanMinHeight(ISSWidgetModel ISSWidgetModel){
        String widgetId = ISSWidgetModel.getId();
        if (!widgetIdToMinHeightMapping.containsKey(widgetId)) {
            return false;
        }
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float ydpi = displayMetrics.ydpi;
        // The scale uses the physical vertical dpi rather than a density bucket. Example: 1920
        // pixels at ydpi 480 gives scale 3 and height 640, which is below both 702 and 734, so
        // both store widgets are refused; 2400 pixels at ydpi 420 gives about 914 and passes.
        float scaleDensity = ydpi / 160;
        float height =
                Resources.getSystem().getDisplayMetrics().heightPixels / scaleDensity;
        return height < widgetIdToMinHeightMapping.get(widgetId);
    }
}
