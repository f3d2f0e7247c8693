/*
 * Displays a headed, horizontally scrolling row of navigation links inside this RelativeLayout.
 * Construction inflates the widget layout and builds an image ResourceProvider; populateView then
 * sets the header and attaches a NavigationLinkAdapterImpl that reports clicks back to this view,
 * which forwards them to the client handler and logs them. The handler and logger should be set
 * before populateView, because the logger is handed to the adapter at build time, and
 * setMaxLinksToDisplay only has an effect once an adapter exists.
 */
package com.amazon.mShop.navigationlinks.impl;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ansel.fetch.LoaderContext;
import com.amazon.ansel.fetch.ResourceProvider;
import com.amazon.mShop.navigationlinks.api.NavigationLinkAdapter;
import com.amazon.mShop.navigationlinks.api.NavigationLinksHandler;
import com.amazon.mShop.navigationlinks.api.NavigationLinksView;
import com.amazon.mShop.navigationlinks.api.metrics.Logger;
import com.amazon.mShop.navigationlinks.api.models.LinkModel;
import com.amazon.mShop.navigationlinks.api.models.NavigationLinksModel;
import com.amazon.mShop.navigationlinks.impl.utils.NavigationLinksUtils;

import java.util.List;
import java.util.Map;

/*
 Navigation Links view implementation. Displays the links from the data model using an adapter for a recyclerview.
 */

public class NavigationLinksViewImpl extends RelativeLayout implements NavigationLinksHandler,
        NavigationLinksView{

    private Context context;
    private TextView headerView;
    private View mainView;
    private NavigationLinksHandler handler;
    private NavigationLinkAdapter adapter;
    private ResourceProvider resourceProvider;
    private String widgetId;
    private List<LinkModel> navigationLinks;
    private LinearLayoutManager listLayoutManager;
    private Activity activity;
    private Logger logger;

    public NavigationLinksViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateView();
    }

    /**
     * The layout is inflated into this view as its parent, so the header and list are looked up
     * from the inflated hierarchy. setWillNotDraw(false) keeps this layout's own drawing enabled.
     */
    protected View inflateView() {
        mainView = inflate(context, R.layout.navigation_links_widget, this);

        setWillNotDraw(false);
        headerView = (TextView) mainView.findViewById(R.id.nav_links_widget_header);

        // Create resource fetcher
        LoaderContext loaderContext = new LoaderContext
                .Builder(context)
                .setUseWeakResourceListeners(true)
                .build();
        resourceProvider = new ResourceProvider(loaderContext);
        return mainView;
    }

    @Override
    public void populateView(NavigationLinksModel theModel) {
        populateFromViewModel(theModel);
    }

    /**
     * Before populateView builds the adapter, this call is ignored and the limit is not stored for
     * later.
     */
    public void setMaxLinksToDisplay(int numLinksToDisplay) {
        if (adapter != null) {
            // Delegate this the NavigationLinksAdapter.
            adapter.setMaxLinksToDisplay(numLinksToDisplay);
        }
    }

    @Override
    public void setNavigationLinksHandler(NavigationLinksHandler theHandler) {
        // Used to delegate user interactions to client
        handler = theHandler;
    }

    @Override
    public void setLogger(Logger loggerInstance) {
        logger = loggerInstance;
    }

    /**
     * The adapter passes a null requestId, so the client receives the widget id taken from the
     * model instead. Clicks whose link data is null, or that arrive while no handler is set, are
     * dropped and not logged.
     */
    @Override
    public void linkClicked(String linkId,
                            Map<String, Object> theLink,
                            int linkPosition,
                            String requestId) {
        // To be notified by adapter and delegated to the client handler
        if (handler != null && theLink != null) {
            handler.linkClicked(linkId, theLink, linkPosition, requestId == null ? widgetId : requestId);
            if (logger != null) {
                logger.logLinkClicked(linkPosition);
            }
        }
    }

    /**
     * Follows the same null checks and requestId fallback as linkClicked, but reports link-builder
     * taps.
     */
    @Override
    public void linkBuilderClicked(String linkId, Map<String, Object> theLink, int linkPosition,
            String requestId) {
        // To be notified by adapter and delegated to the client handler
        if (handler != null && theLink != null) {
            handler.linkBuilderClicked(
                    linkId,
                    theLink,
                    linkPosition,
                    requestId == null ? widgetId : requestId);
            if (logger != null) {
                logger.logLinkBuilderClicked(linkPosition);
            }
        }
    }

    /**
     * The header text is applied before the links are checked, so it is set even when the widget
     * is then hidden. An empty or null link list hides the widget and logs "nolinks"; a null model
     * hides it and logs "null". Each call with links creates and attaches a new adapter.
     */
    public void populateFromViewModel(NavigationLinksModel theModel) {
        if (theModel != null) {
            widgetId = theModel.getId();

            NavigationLinksUtils.setTextOnTextView(
                headerView,
                theModel.getHeader(),
                theModel.getHeaderSpan()
            );

            navigationLinks = theModel.getLinks();
            if (navigationLinks != null && navigationLinks.size() > 0) {
                buildNavigationLinks();
            } else {
                // Don't display widget if there are no labels to display.
                this.setVisibility(View.GONE);
                if(logger != null) {
                    logger.logError("nolinks");
                }
            }
        } else {
            // Don't display widget if there is no model to display.
            this.setVisibility(View.GONE);
            if (logger != null) {
                logger.logError("null");
            }
        }
    }

    /**
     * Build the view label list
     */
    private void buildNavigationLinks() {

        if (logger != null) {
            logger.widgetLoading();
        }

        // The widget is only reported as loading when a logger was set before this point.
        RecyclerView list = mainView.findViewById(R.id.nav_links_list);

        // use a linear layout manager
        listLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(listLayoutManager);

        // Create the adapter and specify it for the recycler view.
        adapter = new NavigationLinkAdapterImpl(navigationLinks,
                getActivity(),
                this,
                resourceProvider,
                logger);

        // The field is typed as the API interface, so it is cast back to the RecyclerView adapter
        // class that the list requires.
        list.setAdapter((NavigationLinkAdapterImpl) adapter);

        // After populating the recycler we need to show the widget.
        this.setVisibility(View.VISIBLE);

        if (logger != null) {
            logger.logImpression();
        }
    }

    // Finds the hosting activity by unwrapping the context.
    protected Activity getActivity() {
        // The result is cached after the first successful lookup. The loop unwraps nested
        // ContextWrappers until an Activity is found; if none is, null is returned and handed to
        // the adapter, which catches any failure to get its bitmap cache and then loads images
        // without it.
        if (activity == null) {
            Context context = getContext();
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    activity = (Activity)context;
                    break;
                }
                context = ((ContextWrapper)context).getBaseContext();
            }
        }
        return activity;
    }
}
