/*
 * A LinearLayout widget that shows navigation links for a search suggestion model and routes taps
 * on them. The constructor inflates its own layout, which holds the stub that init later fills
 * with a links view from NavigationLinksServiceImpl. That view gets a logger keyed by the widget
 * id, an inner click handler and data mapped from the model. Plain link taps navigate to the
 * item's link_url using the hosting Activity, while builder taps pass the keyword to the ISS
 * handler given through setHandler.
 */
package com.amazon.mShop.searchsuggestions.templates.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.amazon.mShop.iss.api.display.widgets.ISSWidget;
import com.amazon.mShop.iss.api.display.widgets.ISSWidgetHandler;
import com.amazon.mShop.iss.api.display.widgets.models.ISSWidgetModel;
import com.amazon.mShop.navigationlinks.api.NavigationLinksHandler;
import com.amazon.mShop.navigationlinks.api.NavigationLinksView;
import com.amazon.mShop.navigationlinks.api.service.NavigationLinksService;
import com.amazon.mShop.navigationlinks.impl.service.NavigationLinksServiceImpl;
import com.amazon.mShop.searchsuggestions.navigationtemplate.R;

import java.util.Map;

public class SearchSuggestionsNavigationTemplate extends LinearLayout implements ISSWidget {

    /**
     * Set by setHandler and may stay null, so builder taps check it before use.
     */
    private ISSWidgetHandler handler;
    /**
     * Activity cached by getActivity; null until the first lookup succeeds.
     */
    private Activity activity;

    public SearchSuggestionsNavigationTemplate(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.navigation_template_view, this);
    }

    public void init(ISSWidgetModel issWidgetModel) {
        // The stub exists only because the constructor inflated the layout into this view. So init
        // must follow construction and relies on that layout containing this id.
        ViewStub stub = (ViewStub)findViewById(R.id.navigation_template_stub);

        NavigationLinksService navigationLinksService = new NavigationLinksServiceImpl();
        NavigationLinksView navigationLinksView = navigationLinksService
                .inflateNavigationLinksView(stub);

        navigationLinksView.setLogger(navigationLinksService.getLogger(issWidgetModel.getId(),
                "ISSNavigationTemplateAndroid", "NavigationTemplate"));
        navigationLinksView.setNavigationLinksHandler(new ISSNavigationLinksHandler());

        navigationLinksView.populateView(NavigationTemplateModelMapper.map(issWidgetModel));
    }

    @Override
    public void setHandler(ISSWidgetHandler issWidgetHandler) {
        handler = issWidgetHandler;
    }

    /**
     * Unwraps the context chain until it finds an Activity. For example, a ContextThemeWrapper
     * around an Activity yields that Activity after one step. If the chain ends without one, null
     * is returned and the lookup runs again on the next call.
     */
    private Activity getActivity(){
        if(activity == null) {
            Context context = getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    activity = (Activity) context;
                    break;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
        }
        return activity;
    }

    private class ISSNavigationLinksHandler implements NavigationLinksHandler{

        @Override
        public void linkClicked(String itemTitle, Map<String, Object> params, int position, String refTag) {
            if(params != null) {
                // The value is cast to String, so a non-String link_url would throw; a missing key
                // passes null as the request URL.
                String linkUrl = (String) params.get("link_url");
                NavigationRequest navRequest = NavigationRequest.builder()
                        .requestURL(linkUrl)
                        .context(getActivity())
                        .build();

                NavigationManager.getInstance().navigateToUrl(navRequest);
            }
        }

        @Override
        public void linkBuilderClicked(String itemTitle, Map<String, Object> params, int position, String refTag) {
            if(params != null) {
                String label = (String) params.get("keyword");
                // Empty or missing keywords are ignored, so no blank query is built.
                if (!TextUtils.isEmpty(label)) {
                    if (handler != null) {
                        handler.onBuildQuery(label, refTag);
                    }
                }
            }
        }
    }
}
