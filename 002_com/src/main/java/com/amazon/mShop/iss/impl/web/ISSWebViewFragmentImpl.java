/*
 * Hosts the autocomplete web page in a MASH web fragment, keeps the native search-bar text in sync
 * with it, and turns suggestion taps into navigation. Query text arrives through onNewQueryText
 * and is pushed to the ISSWebView. onJavascriptReady pushes the latest stored text again and
 * flushes metrics queued while the page script was not ready. The progress bar is hidden only
 * after onPageRendered and onPrefixSuggestionsShown have both fired and a bar view has been set,
 * in whatever order those happen. onPageStarted must run before onPageRendered for load time to be
 * recorded, and a short tap starts a timer that onSuggestionSelection stops.
 */
package com.amazon.mShop.iss.impl.web;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.iss.api.ISSBenchmarkLoggingService;
import com.amazon.mShop.iss.api.listeners.ISSWebViewEventListener;
import com.amazon.mShop.iss.api.web.ISSWebViewFragment;
import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.iss.api.web.SearchAttributes;
import com.amazon.mShop.iss.api.web.WebViewEvent;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.AutocompleteTimedEvent;
import com.amazon.mShop.iss.impl.log.UnifiedLogger;
import com.amazon.mShop.iss.impl.web.listeners.ISSWebViewFragmentEventListener;
import com.amazon.mShop.iss.impl.web.model.AutoCompleteNavigationRequest;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mobile.mash.MASHWebFragment;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.navigate.FragmentStateHandlerProvider;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.mobile.mash.navigate.NavigationFailedException;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

/**
 * Web view wrapper supporting ISS handshake, query routing and suggestion selection routing.
 *
 */
public class ISSWebViewFragmentImpl extends MASHWebFragment implements ISSWebViewFragment, ISSWebViewFragmentEventListener {

    @Inject UnifiedLogger logger;
    /**
     * Last query text sent to the web view; never null, because both the constructor and
     * onNewQueryText replace null with an empty string.
     */
    private String query;
    private Integer cursorPosition;
    private final MASHNavigationDelegate mashNavigationDelegate;
    /**
     * finishProgressBar hides the bar only when both flags are true and a bar reference is still
     * held.
     */
    private boolean isFirstCompletionRequestReturned;
    private boolean isPageRendered;
    /**
     * Held weakly so the fragment does not keep the bar alive; set to null once the bar is hidden,
     * which stops further hide attempts.
     */
    private WeakReference<View> progressBarView;
    private ISSWebViewEventListener issWebViewEventListener;

    private final AutocompleteTimedEvent timeClickToListenerEvent;
    /**
     * Becomes true when a query differs from the previous search term, is never set back to false
     * here, and is sent with every query update.
     */
    private boolean userHasTyped;
    /**
     * Holds metrics emitted before the page script is ready; offloadMetricsOnJSReady drains it in
     * arrival order.
     */
    private List<WebViewEvent> metricsQueue;
    private float webviewHeight;
    private boolean keyboardEnabled;
    private boolean jsIsReady;
    /**
     * Created in onPageStarted; it is still null if the page reports rendered before it has
     * started.
     */
    private AutocompleteTimedEvent timeToLoadWebviewEvent;
    public ISSWebViewFragmentImpl() {
        // Injection has to come first because the logger it sets is used below to create the click
        // timer.
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        query = "";
        mashNavigationDelegate = ShopKitProvider.getService(MShopMASHService.class).getMASHNavigationDelegate();
        isFirstCompletionRequestReturned = false;
        isPageRendered = false;
        progressBarView = new WeakReference<>(null);
        this.timeClickToListenerEvent = logger.newTimedEvent("TimeClickSuggestionToEventListener");
        userHasTyped = false;
        // The synchronized wrapper makes each single add, get and remove call thread-safe.
        metricsQueue = Collections.synchronizedList(new ArrayList<WebViewEvent>());
        jsIsReady = false;
    }

    /**
     * Creates a new instance of Autocomplete UX web fragment
     *
     * @param navigationParameters {@link NavigationParameters} the mash navigation parameters
     * @param listener {@link ISSWebViewEventListener} the results listener
     * @return {@code ISSWebViewFragmentImpl} instance of the web view fragment
     */
    public static ISSWebViewFragmentImpl newInstance(
            final NavigationParameters navigationParameters,
            final ISSWebViewEventListener listener
    ) {
        final ISSWebViewFragmentImpl instance = new ISSWebViewFragmentImpl();
        instance.setIssWebViewEventListener(listener);
        instance.setArguments(navigationParameters);
        // The keyboard is assumed open at first; the service's inset listener changes this when
        // the measured state differs.
        instance.setKeyboardEnabled(true);
        return instance;
    }

    public void setWebviewHeight(float height) {
        webviewHeight = height;
    }

    /**
     * The value is only stored; a caller that needs the page to see the change follows up with
     * reloadQueryText, as the service's inset listener does.
     */
    public void setKeyboardEnabled(boolean keyboardEnabled) {
        this.keyboardEnabled = keyboardEnabled;
    }

    public boolean isKeyboardEnabled() {
        return keyboardEnabled;
    }

    /**
     * Calling finishProgressBar here covers the case where the page and the first suggestions were
     * both ready before the bar view was handed over.
     */
    public void setProgressBarView(View progressBar) {
        progressBarView = new WeakReference<>(progressBar);
        finishProgressBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getWebView().setWebViewClient(createWebViewClient());
    }

    @Override
    public ISSWebView getWebView() {
        // orElse evaluates createWebView() even when mWebView is already set; this does no harm
        // because createWebView returns the existing view when there is one.
        return (ISSWebView)Optional.ofNullable(mWebView).orElse(createWebView());
    }

    @Override
    protected synchronized MASHWebView createWebView() {
        // The synchronized method and the null check together ensure that only one ISSWebView is
        // created per fragment.
        if (mWebView == null) {
            mWebView = new ISSWebView(getContext(), this);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            createWebChromeClient();
        }
        return mWebView;
    }

    @Override
    protected void onLoadInitialPage() {
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setFadingEdgeLength(getResources().getDimensionPixelSize(R.dimen.fading_edge_length));
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setFocusableInTouchMode(false);
    }

    @Override
    protected ISSWebViewClient createWebViewClient() {
        return new ISSWebViewClient(this, getWebView(), this);
    }

    /**
     * Handler for a new query text update processed by ISS backend
     *
     * @param cleansedQueryText newly processed query text
     */
    public void onNewQueryText(String cleansedQueryText) {
        // The cursor goes on the last character index: "shoe" gives 3, and an empty string gives
        // -1.
        onNewQueryText(cleansedQueryText, cleansedQueryText.length() - 1);
    }

    /**
     * Handler for resending an existing query text back to the webview
     */
    public void reloadQueryText() {
        // Resends the stored query, so the cursor moves to its end even if a different position
        // was set earlier.
        onNewQueryText(query);
    }
    
    @Override
    public void onNewQueryText(String cleansedQueryText, int cursorPosition) {
        // Text equal to the previous search term, with null treated as empty, does not count as
        // typing. For example, with a previous term of "tv", the text "tv" leaves the flag alone
        // and "tvs" sets it.
        if (!Optional.ofNullable(ShopKitProvider.getService(SearchService.class).getPreviousSearchTerm()).orElse("").equals(cleansedQueryText)) {
            userHasTyped = true;
        }
        query = Optional.ofNullable(cleansedQueryText).orElse("");
        this.cursorPosition = cursorPosition;

        // When no web view exists yet, the text is only stored; onJavascriptReady sends the stored
        // values later.
        Optional.ofNullable((ISSWebView) mWebView).ifPresent(
            (webView) -> webView.updateQuery(query, cursorPosition, userHasTyped, webviewHeight, keyboardEnabled)
        );
        ShopKitProvider.getService(ISSBenchmarkLoggingService.class).logSearchbarTextChange(query);
    }

    @Override
    public void logPrefixSearchCSM() {
        getWebView().logPrefixSearchCSM();
    }

    @Override
    public void emitMetricInWebView(WebViewEvent webViewEvent) {
        // Until the script reports ready, metrics are queued instead of being sent.
        if (jsIsReady) {
            getWebView().emitMetricInWebView(webViewEvent);
        } else {
            metricsQueue.add(webViewEvent);
        }
    }

    @Override
    public void onDetach() {
        Optional.ofNullable(mWebView).ifPresent(
            MASHWebView::destroy
        );
        super.onDetach();
    }

    @Override
    public void onPageRendered() {
        isPageRendered = true;
        // A render without a preceding onPageStarted is logged as an error instead of finishing a
        // timer that does not exist.
        if (timeToLoadWebviewEvent == null) {
            logger.error(UnifiedLogger.MetricName.PageFinishedBeforeStart);
        }
        else {
            timeToLoadWebviewEvent.finish();
        }
        finishProgressBar();
    }

    @Override
    public void onPageStarted() {
        ShopKitProvider.getService(ISSBenchmarkLoggingService.class).logAutocompleteInitalized();
        // A new timer is created for each page start, so a reload measures its own load time.
        this.timeToLoadWebviewEvent = logger.newTimedEvent(UnifiedLogger.MetricName.TimeToLoadWebPage);
        timeToLoadWebviewEvent.begin();
        getWebView().setOnTouchListener(new View.OnTouchListener() {
            private long startClickTime;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startClickTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_UP:
                        long clickDuration = System.currentTimeMillis() - startClickTime;
                        // Only a press and release shorter than 200 ms counts as a tap. Down at
                        // 1000 ms and up at 1150 ms restarts the timer; a 300 ms hold does not.
                        if(clickDuration < 200){
                            timeClickToListenerEvent.reset();
                            timeClickToListenerEvent.begin();
                        }
                }
                // Returning false leaves the event for the web view, so its own scrolling and
                // clicks still work.
                return false;
            }
        });
    }

    @Override
    public void onJavascriptReady() {
        // Resends the latest stored query state now that the page script can take it, then flushes
        // the queued metrics.
        getWebView().updateQuery(query, cursorPosition, userHasTyped, webviewHeight, keyboardEnabled);
        offloadMetricsOnJSReady();
    }

    @Override
    public void onSuggestionSelection(AutoCompleteNavigationRequest request) {
        timeClickToListenerEvent.finish();
        ShopKitProvider.getService(ISSBenchmarkLoggingService.class).logSearchAccepted();
        // Keyword navigations are offered to the listener first; a true result means the listener
        // handled the query and nothing more happens here.
        if(request.getKeywords() != null) {
            if (issWebViewEventListener.onWebViewQuerySubmit(request.getUri().toString())) {
                return;
            }
            // A ref tag, when present, is stored in the service's search attributes together with
            // the current time before navigating.
            Optional.ofNullable(request.getReftag()).ifPresent(ref ->
                ShopKitProvider.getService(ISSWebViewService.class).setAttributes(
                    SearchAttributes.SearchAttributesBuilder.get()
                        .withRefTag(ref)
                        .withTimeStamp(System.currentTimeMillis())
                        .build()
            ));
            if(ShopKitProvider.getService(ISSWebViewService.class).isSearchEgressJumpstartEnabled()) {
                try {
                    ShopKitProvider.getService(MShopMASHJumpStartService.class).jumpStart(request.getUri().toString());
                } catch (Exception e) {
                    // A jump-start failure is only logged, so navigation still proceeds.
                    logger.error(UnifiedLogger.MetricName.JumpStart);
                }
            }
            navigate(request);
        }
        else {
            // Without keywords, the request navigates directly and skips the listener, the
            // attributes and the jump start.
            navigate(request);
        }
    }

    @Override
    public void onPrefixSuggestionsShown(String prefix) {
        isFirstCompletionRequestReturned = true;
        finishProgressBar();
    }

    private void finishProgressBar(){
        // The null check stops any work once the bar has already been hidden.
        if(progressBarView != null && isFirstCompletionRequestReturned && isPageRendered) {
            try {
                Optional.ofNullable(progressBarView.get())
                        .ifPresent(progressBar -> {
                            progressBar.setVisibility(View.GONE);
                            progressBarView.clear();
                            progressBarView = null;
                        });

            }
            catch(Exception e){
                // do nothing
            }
        }
    }

    private void setIssWebViewEventListener(final ISSWebViewEventListener issWebViewEventListener) {
        this.issWebViewEventListener = issWebViewEventListener;
    }

    private void offloadMetricsOnJSReady() {
        // Set before draining, so the emitMetricInWebView calls below send directly instead of
        // adding back to the queue, which would loop forever.
        jsIsReady = true;
        while(!metricsQueue.isEmpty()) {
            emitMetricInWebView(metricsQueue.get(0));
            metricsQueue.remove(0);
        }
    }
    private void navigate(AutoCompleteNavigationRequest request) {
        try {
            FragmentStateHandlerProvider provider = getFragmentProvider(request);
            // The Weblabs treatment picks the navigation call: "T1" passes the context and
            // parameters built from the request URI, and any other value uses the single-argument
            // replace.
            String mapping = Weblabs.getWeblab(R.id.AUTOCOMPLETE_UX_ROUTING_LAUNCH).triggerAndGetTreatment();

            if ("T1".equals(mapping)) {
                mashNavigationDelegate.replace(provider, getContext(), NavigationParameters.get(request.getUri()));
            }
            else {
                // keep the old code path in case weblab is off
                mashNavigationDelegate.replace(provider);
            }

            // Recorded only after a successful replace; onNewQueryText compares incoming text
            // against this term to decide whether the user has typed.
            ShopKitProvider.getService(SearchService.class).setPreviousSearchTerm(request.getKeywords());
        } catch (NavigationFailedException e) {
            // A failed navigation is logged with its target URI and leaves the previous search
            // term unchanged.
            logger.navigationError(request.getUri().toString());
        }
    }
}
