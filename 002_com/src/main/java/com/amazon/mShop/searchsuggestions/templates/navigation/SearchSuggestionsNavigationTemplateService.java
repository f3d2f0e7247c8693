/*
 * Gates and inflates the navigation link template for suggestion widgets. isEnabled always returns
 * false. canRenderWidget delegates the data checks to NavigationTemplateModelMapper, then applies
 * the weblab for "ain-iss-nav" and accepts other ids outright. inflateWidgetView sets the stub's
 * layout, inflates it as SearchSuggestionsNavigationTemplate, sets the handler and calls init with
 * the model.
 */
package com.amazon.mShop.searchsuggestions.templates.navigation;

import android.view.ViewStub;

import com.amazon.mShop.iss.api.display.widgets.ISSWidget;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetService;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.searchsuggestions.navigationtemplate.R;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.HashMap;
import java.util.Map;

public class SearchSuggestionsNavigationTemplateService implements ISSWidgetService {

    private static Map<String, Integer> widgetIdToWeblabMapping = new HashMap<String, Integer>();

    static{
        widgetIdToWeblabMapping.put("ain-iss-nav", R.id.NAVIGATION_WIDGET);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean canRenderWidget(ISSWidgetModel model) {

        if(!NavigationTemplateModelMapper.isDataValid(model)){
            return false;
        }

        if(widgetIdToWeblabMapping.containsKey(model.getId())){
            // Only treatment "C" rejects the mapped id; any other treatment returns true.
            return (!"C".equals(Weblabs.getWeblab(widgetIdToWeblabMapping.get(model.getId())).triggerAndGetTreatment()));
        }

        return true;
    }

    @Override
    public ISSWidget inflateWidgetView(ViewStub stub, ISSWidgetModel model, ISSWidgetHandler issWidgetHandler) {
        stub.setLayoutResource(R.layout.navigation_template);
        SearchSuggestionsNavigationTemplate searchSuggestionsNavigationTemplate = (SearchSuggestionsNavigationTemplate)stub.inflate();
        // The handler is set before init, the same order the other template services use.
        searchSuggestionsNavigationTemplate.setHandler(issWidgetHandler);
        searchSuggestionsNavigationTemplate.init(model);
        return searchSuggestionsNavigationTemplate;
    }
}
