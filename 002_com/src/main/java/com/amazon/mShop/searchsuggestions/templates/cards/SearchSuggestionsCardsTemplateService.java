/*
 * Decides whether a suggestion widget can be drawn as a card template, and inflates that view. The
 * service counts as enabled only when neither of two weblab treatments is "C". A model passes
 * canRenderWidget only if every item carries an id plus non-empty text and link metadata, and the
 * widget id is a key of the static map. inflateWidgetView then swaps the stub's layout, inflates
 * it, wires in the handler and initialises the view from the model.
 */
package com.amazon.mShop.searchsuggestions.templates.cards;

import android.text.TextUtils;
import android.view.ViewStub;

import com.amazon.mShop.iss.api.display.widgets.ISSWidget;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetService;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetItemModel;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.searchsuggestions.cardstemplate.R;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSuggestionsCardsTemplateService implements ISSWidgetService {

    /**
     * Widget ids this service accepts. Only "discover" is registered, and canRenderWidget checks
     * just the key.
     */
    private static Map<String, Integer> widgetIdToWeblabMapping = new HashMap<String, Integer>();

    static{
        widgetIdToWeblabMapping.put("discover", R.id.DISCOVER_WIDGET);
    }

    @Override
    public boolean isEnabled() {
        return (!"C".equals(Weblabs.getWeblab(R.id.CARDS_TEMPLATE_ENABLED).triggerAndGetTreatment()) &&
                !"C".equals(Weblabs.getWeblab(R.id.DISCOVER_WIDGET_LAUNCH).triggerAndGetTreatment()));
    }

    @Override
    public boolean canRenderWidget(ISSWidgetModel model) {

        // Data is checked first, so a null model returns false before model.getId() is read.
        if(!isDataValid(model)){
            return false;
        }
        if(!widgetIdToWeblabMapping.containsKey(model.getId())){
            return false;
        }

        return true;
    }

    @Override
    public ISSWidget inflateWidgetView(ViewStub stub, ISSWidgetModel model, ISSWidgetHandler issWidgetHandler) {
        // The layout must be set before inflate. The inflated root is cast, so the layout's root
        // must be a SearchSuggestionsCardsTemplate or a ClassCastException follows.
        stub.setLayoutResource(R.layout.card_template);
        SearchSuggestionsCardsTemplate searchSuggestionsCardsTemplate = (SearchSuggestionsCardsTemplate)stub.inflate();
        searchSuggestionsCardsTemplate.setHandler(issWidgetHandler);
        searchSuggestionsCardsTemplate.init(model);
        return searchSuggestionsCardsTemplate;
    }

    /**
     * One bad item rejects the whole model: with two items where the second lacks link_url, the
     * loop returns false on that item even though the first is complete.
     */
    private boolean isDataValid(ISSWidgetModel model){
        if(model == null) return false;
        List<ISSWidgetItemModel> widgetItems = model.getWidgetItems();
        if(widgetItems == null || widgetItems.size() <= 0){
            return false;
        }

        for(ISSWidgetItemModel widgetItem : widgetItems){
            if(widgetItem.getId() == null){
                return false;
            }
            Map<String, String> metadata = widgetItem.getMetadata();
            if(metadata != null){
                String text = metadata.get("text");
                String linkUrl = metadata.get("link_url");
                if(TextUtils.isEmpty(text) || TextUtils.isEmpty(linkUrl)){
                    return false;
                }
            }else {
                return false;
            }
        }

        return true;
    }
}
