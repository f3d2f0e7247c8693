package com.amazon.mShop.contextualActions.saveFab;

import android.content.Context;
import android.view.View;

import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.ContextualActionsMetricsLogger;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.ContextualActionsWeblabUtil;
import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.bases.FabNavigationHandler;
import com.amazon.mShop.contextualActions.saveFab.toast.SaveToastPresenter;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.extension.web.PageLoadEvent;

import org.apache.cordova.CordovaWebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Acts as a centralized controller for the Save feature in Contextual Actions Framework. Responsible for handling the business logic for Save FAB
 * on detail page interactions. Acts as the mediator between the presenters and the models.
 *
 * SaveFabFeatureManager is the Android Callback for NonAndroidMash events. Callbacks from Mash are received on component creation (FAB on the Web)
 * & Toast creation (Toast on NativeApp)
 * Following Mash Events are handled for the Save Feature:-
 * 1. isHeartFABAvailable
 * 2. nativeToast
 * 3. nativeErrorToast
 * 4. renderFab
 */
public class SaveFabFeatureManager implements FabNavigationHandler, SaveFabMashHandler {

    /**
     * Single shared instance. The constructor is package-private, so code outside this package
     * goes through getInstance().
     */
    private final static SaveFabFeatureManager DEFAULT_INSTANCE = new SaveFabFeatureManager();

    private SaveFabPresenter mSaveFabPresenter;
    private SaveToastPresenter mSaveToastPresenter;

    private SaveFabModel mFabModel;
    private SaveToastModel mToastModel;

    private MShopWebView mWebView;
    //To track the mapping of a WebView to a product page after the WebView instance goes to back stack.
    private Map<MShopWebView,DetailPageSaveState> mWebViewPageSaveStateMap = new WeakHashMap<>();

    SaveFabFeatureManager() {
        //Hide constructor
    }

    public static SaveFabFeatureManager getInstance() {
        return DEFAULT_INSTANCE;
    }

    SaveFabPresenter getSaveFabPresenter() {
        return mSaveFabPresenter;
    }

    SaveToastPresenter getSaveToastPresenter() {
        return mSaveToastPresenter;
    }

    SaveFabModel createFabModel() {
        return new SaveFabModel();
    }

    SaveToastModel createToastModel() {
        return new SaveToastModel();
    }

    SaveFabModel getSaveFabModel() {
        return mFabModel;
    }

    SaveToastModel getToastModel() {
        return mToastModel;
    }

    MShopWebView getWebView() {
        return mWebView;
    }

    /**
     * This is a fresh navigation forward only handler. This call should only be received for the a new WebView navigation to a DetailPage.
     * The steps executed in this method are:
     * 1. Accept event for consumption if Save Feature is enabled.
     * 2.1 If the FAB has not been attached to the container yet, the UI resources(Presenter, Model) for this feature are initialized for the WebView(container fragment)
     * 2.2 Else, the forward navigation occurred on the same WebView as a result of
     *     the product page fragment being swapped with other types such as search,home etc.
     * 3. If the WebView is not a target WebViewType, ensure to report visibility false to the container ViewGroup.
     * @param webView - The active target forward Navigation WebView instance.
     * @param fabContainer - The container's fabContainerViewGroup
     */
    @Override
    public void onForwardNavigation(MShopWebView webView, FabContainerViewGroup fabContainer) {
        final Context context = webView != null ? webView.getContext() : null;

        // Returns before any state is touched, so the cached WebView and presenters keep their
        // previous values.
        if (context != null && ContextualActionsUtil.isA11yTalkBackEnabled(context)) {
            // The FAB is not shown while TalkBack is enabled
            return;
        }

        String url = null;
        if (context != null && webView != null){
        	url = webView.getUrl();
        }
        // A non-PDP URL, or a missing context or WebView, hides the FAB and clears both models.
        if (context == null
                || webView == null || !ContextualActionsUtil.isDetailPage(url)) {
            handleNonDetailPageNavigation();
            return;
        }

        /*
            Cache the PDP WebView from which the heart button interaction or heart state updates are received from the Mash SDK as inside the PDP webView.
         */
        mWebView = webView;
        // mWebView is cached before this check, but isHeartFabAvailable still reports false while
        // the feature is off.
        if (isSaveFeatureEnabled()) {

            /*
               Fab is not attached to the container yet
            */
            if (fabContainer != null && !fabContainer.isFabAlreadyAttached(R.id.contextual_actions_save_fab_button)) {
                // populate the Presenter Pipeline
                mFabModel = createFabModel();
                mToastModel = createToastModel();

                // The presenter and models are built once per container. Later WebViews are
                // swapped in through setWebViewAndForwardNavigation rather than by rebuilding
                // them.
                mSaveFabPresenter = new SaveFabPresenter(context, webView, fabContainer);
                mSaveFabPresenter.prepareViewForFab();
                mSaveFabPresenter.setFabModel(mFabModel);
                webView.setOnScrollChangeListenerCompat(mSaveFabPresenter);
                fabContainer.getAppearanceCoordinator().addListener(mSaveFabPresenter);
                mSaveToastPresenter = new SaveToastPresenter(context, fabContainer);
                mSaveToastPresenter.setToastModel(mToastModel);
            } else { // We have already added a fab
                // A cached state means this WebView already rendered a PDP, so the FAB is restored
                // without a new renderFab event.
                DetailPageSaveState detailPageSaveState = lookupPageState(webView);
                if (detailPageSaveState != null) {
                    applyDetailPageSaveState(detailPageSaveState, webView);
                } else {
                    /*
                    Configure Presenter for the new page, so that fab and the toast are available for the current webView instance.
                    */
                    SaveFabPresenter presenter = getSaveFabPresenter();
                    if (presenter != null) {
                        // true keeps scroll-end hiding off until onPageLoadCompletion reports a
                        // load for this WebView.
                        presenter.setWebViewAndForwardNavigation(webView, true);
                    }
                }
            }
        } else {
            // nothing to show.  if user exited treatment, remove any previously attached save fab
            handleNonDetailPageNavigation();
            if (fabContainer != null) {
                fabContainer.getAppearanceCoordinator().removeListener(mSaveFabPresenter);
            }
        }
    }


    boolean isSaveFeatureEnabled() {
        // Only treatment "T1" enables the feature; any other value, including null, disables it.
        return "T1".equals(ContextualActionsWeblabUtil.getSaveFabWeblabTreatmentAndTrigger());
    }

    @Override
    public void onBackNavigation(MShopWebView webView, FabContainerViewGroup fabContainer) {
        // Same gate as forward navigation: a disabled feature or a non-PDP page hides the FAB and
        // clears the models.
        if (!isSaveFeatureEnabled() || webView == null || !ContextualActionsUtil.isDetailPage(webView.getUrl())) {
            handleNonDetailPageNavigation();
            return;
        } else {
            /*
            Restore the cached save state for this WebView if there is one, otherwise
            configure the Fab Presenter for the WebView without waiting for a page load.
             */
            mWebView = webView;
            DetailPageSaveState detailPageSaveState = lookupPageState(webView);
            if (detailPageSaveState != null) {
                applyDetailPageSaveState(detailPageSaveState, webView);
            } else {
                if (getSaveFabPresenter() != null) {
                    // false treats a page reached by going back as already loaded, so scroll-end
                    // hiding works at once.
                    getSaveFabPresenter().setWebViewAndForwardNavigation(webView, false);
                }
            }
        }
    }

    DetailPageSaveState lookupPageState(final MShopWebView webView) {
        // Returns null for any WebView that never received renderHeartFab.
        return mWebViewPageSaveStateMap.get(webView);
    }

    /*
        Re-render the FAB from the save state cached for the WebView and reset the toast.
    */
    void applyDetailPageSaveState(final DetailPageSaveState detailPageSaveState,final MShopWebView webView) {
        // The presenter must be pointed at the WebView first. Its onChange ignores updates while
        // its WebView is null, so rendering the model before this would be dropped.
        final SaveFabPresenter presenter = getSaveFabPresenter();
        if (presenter != null) {
            presenter.setWebViewAndForwardNavigation(webView, false);
        }
        final SaveFabModel model = getSaveFabModel();
        if (model != null) {
            model.renderFab(detailPageSaveState.getAsin(), detailPageSaveState.isHearted());
        }
        final SaveToastModel toastModel = getToastModel();
        if(toastModel != null){
            // Clears toast state without notifying listeners.
            toastModel.reset();
        }
    }

    /**
     * Callback for all other navigation not including to {@link MShopWebView} mWebView like to {@link android.app.Activity}
     * Hides the FAB and resets the FAB and toast models.
     */
    @Override
    public void handleNonWebViewNavigation() {
        handleNonDetailPageNavigation();
    }

    /*
     * Called when the user navigates away from the PDP WebView to a different WebView instance.For e.g. when the user hits home, search, utility, web replace etc.
     */
    void handleNonDetailPageNavigation(){
        // With mWebView null, isHeartFabAvailable reports false and the render callbacks do
        // nothing until a PDP navigation sets it again.
        mWebView = null;
        SaveFabPresenter presenter = getSaveFabPresenter();
        if(presenter != null){
            presenter.onNonWebViewNavigation();
        }
        final SaveFabModel model = getSaveFabModel();
        if (model != null) {
            // The model reset does not notify; the FAB was already hidden by the presenter call
            // above.
            model.reset();
        }
        final SaveToastModel toastModel = getToastModel();
        if(toastModel != null){
            toastModel.reset();
        }
    }

    /**
     * Set the WebView to a pageLoadComplete state. NOTE: This might never be received if the product details fragment gets
     * swapped from other search, home, utility fragments.
     * @param pageLoadEvent
     */
    @Override
    public void onPageLoadCompletion(PageLoadEvent pageLoadEvent) {
        // No presenter means the FAB was never set up, so load events are ignored.
        if (getSaveFabPresenter() == null) {
            return;
        }

        View view = pageLoadEvent.getView();

        if (view == null) {
            return;
        }

        if (view instanceof MShopWebView) {
            MShopWebView webView = (MShopWebView) view;
            // The presenter ignores loads of any WebView other than its current one.
            getSaveFabPresenter().setPageHasLoadedForWebView(webView);
        }
    }

    /**
     * Check the Component instantiation for the Save Fab Feature.
     */
    @Override
    public boolean isHeartFabAvailable() {
        // Every one of these is needed by the render callbacks. A null WebView means the current
        // page is not a PDP.
        if (isSaveFeatureEnabled()
                && getSaveFabPresenter() != null
                && getSaveToastPresenter() != null
                && getSaveFabModel() != null
                && getToastModel() != null
                && getWebView() != null) {
            return true;
        }
        return false;
    }

    /**
     * Renders the FAB state received from the Web for the current product details page.
     * @param asin
     * @param isHeart
     * @param startTime
     */
    @Override
    public boolean renderHeartFab(String asin, boolean isHeart, long startTime, CordovaWebView webView) {
        // Events that arrive while no PDP WebView is current are dropped, but their latency is
        // still logged below.
        final boolean isRendered = getSaveFabModel() != null && getWebView() != null;
        if (isRendered) {
            getSaveFabModel().renderFab(asin, isHeart);

            //Maintain a mapping between the rendered fab state and the current webView so it can be restored on back navigation.
            final DetailPageSaveState detailPageSaveState = new DetailPageSaveState(asin,isHeart);
            mWebViewPageSaveStateMap.put(getWebView(),detailPageSaveState);
        }
        // Logged whether or not the FAB was rendered.
        ContextualActionsMetricsLogger.getInstance().logTimerMetricsWithStartTime(ContextualActionsMetricNames.SAVE_FAB_LOAD_LATENCY,startTime);
        return isRendered;
    }

    /**
     * Callback from our MASH event handlers for the native toasts. The filter logic for checking success addition or deletion is done at the java layer instead of the JS
     * layer to keep the JS side stateless. Show toast only when the webview is populated
     * @param asin
     * @param additionToList
     * @param listName
     * @param startTime
     */
    @Override
    public boolean renderNativeToast(String asin, boolean additionToList, String listName, boolean isReusableHearts, long startTime) {
        // A toast is shown only while a PDP WebView is current; latency is logged either way.
        final boolean isRendered = getToastModel() != null && getWebView() != null;
        if (isRendered) {
            getToastModel().renderNativeToast(asin, additionToList, listName);
        }
        ContextualActionsMetricsLogger.getInstance().logTimerMetricsWithStartTime(ContextualActionsMetricNames.SAVE_FAB_TOAST_LOAD_LATENCY,startTime);
        return isRendered;
    }

    @Override
    public boolean renderNativeErrorToast(String asin, long startTime) {
        final boolean isRendered = getToastModel() != null && getWebView() != null;
        if (isRendered) {
            getToastModel().renderNativeErrorToast(asin);
        }
        ContextualActionsMetricsLogger.getInstance().logTimerMetricsWithStartTime(ContextualActionsMetricNames.SAVE_FAB_ERROR_TOAST_LOAD_LATENCY,startTime);
        return isRendered;
    }

    /**
     * Hides the Save FAB while an overlay covers the page and shows it again when the overlay goes.
     */
    public void setVisibilityOnPageState(boolean isVisible) {
        SaveFabPresenter presenter = getSaveFabPresenter();
        if (presenter != null && getWebView() != null) {
            presenter.setVisibilityOnPageState(isVisible);
        }
    }

    /**
     * Both getters return this singleton, which implements both interfaces.
     */
    public SaveFabMashHandler getSaveFabMashHandler() {
        return this;
    }

    public FabNavigationHandler getSaveFabNavigationHandler() {
        return this;
    }

}
