/*
 * Decides whether a suggestion widget can be drawn as chiclets, and inflates that view. The
 * service is on unless its weblab treatment is "C". canRenderWidget first requires valid item
 * metadata. For the two ids in the static map it also requires that id's own weblab not to return
 * "C"; any other id is accepted on its data alone. inflateWidgetView sets the layout, inflates it,
 * attaches the handler and initialises the view with the model.
 */
package com.amazon.mShop.searchsuggestions.templates.chiclets;

import android.text.TextUtils;
import android.view.ViewStub;

import com.amazon.mShop.iss.api.display.widgets.ISSWidget;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetService;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetItemModel;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.searchsuggestions.chicletstemplate.R;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchSuggestionsChicletsTemplateService implements ISSWidgetService {

    /**
     * Maps widget ids to the weblab resource that gates each one; ids missing here are not gated.
     */
    private static Map<String, Integer> widgetIdToWeblabMapping = new HashMap<String, Integer>();

    static{
        widgetIdToWeblabMapping.put("ain-iss-prc", R.id.PRICE_WIDGET);
        widgetIdToWeblabMapping.put("ain-iss-gnr", R.id.GENDER_WIDGET);
    }

    @Override
    public boolean isEnabled() {
        return !"C".equals(Weblabs.getWeblab(R.id.CHICLETS_TEMPLATE_ENABLED).triggerAndGetTreatment());
    }

    @Override
    public boolean canRenderWidget(ISSWidgetModel model) {

        if(!isDataValid(model)){
            return false;
        }
        if(widgetIdToWeblabMapping.containsKey(model.getId())){
            // Example: id "ain-iss-gnr" whose GENDER_WIDGET weblab returns "C" is rejected, while
            // an unlisted id such as "other" falls through to true.
            return (!"C".equals(Weblabs.getWeblab(widgetIdToWeblabMapping.get(model.getId())).triggerAndGetTreatment()));
        }

        return true;
    }

    @Override
    public ISSWidget inflateWidgetView(ViewStub stub, ISSWidgetModel model, ISSWidgetHandler issWidgetHandler) {
        stub.setLayoutResource(R.layout.chiclet_template);
        SearchSuggestionsChicletsTemplate searchSuggestionsChicletsTemplate = (SearchSuggestionsChicletsTemplate)stub.inflate();
        searchSuggestionsChicletsTemplate.setHandler(issWidgetHandler);
        searchSuggestionsChicletsTemplate.init(model);
        return searchSuggestionsChicletsTemplate;
    }

    /**
     * Unlike the cards check, items need no id. Each item needs a non-empty keyword and at least
     * one of url or link_url. Example: keyword "shoes" with an empty url and a set link_url
     * passes, while an empty keyword fails whatever the links hold.
     */
    private boolean isDataValid(ISSWidgetModel model){
        if(model == null) return false;
        List<ISSWidgetItemModel> widgetItems = model.getWidgetItems();
        if(widgetItems == null || widgetItems.size() <= 0){
            return false;
        }

        for(ISSWidgetItemModel widgetItem : widgetItems){
            Map<String, String> metadata = widgetItem.getMetadata();
            if(metadata != null){
                String label = metadata.get("keyword");
                String url = metadata.get("url");
                String link_url = metadata.get("link_url");
                if(TextUtils.isEmpty(label) || (TextUtils.isEmpty(url) && TextUtils.isEmpty(link_url))){
                    return false;
                }
            }else {
                return false;
            }
        }

        return true;
    }
}
