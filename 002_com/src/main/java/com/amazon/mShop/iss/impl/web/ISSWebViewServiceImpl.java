/*
 * Provides the autocomplete web view service: it inflates a layout into a ViewStub and, once that
 * layout attaches to a window, commits an ISSWebViewFragmentImpl into the layout's container.
 * Metric and CSM calls are forwarded to the most recently committed fragment through a weak
 * reference. On attach, layout listeners feed the container's height in dp and the keyboard's
 * visibility to the fragment. Search attributes live in currentAttributes, which each inflate
 * resets and which setAttributes and processQuery update. A flag tracks whether a container with
 * the layout's original ID is still attached, so a second attach gets a fresh ID and is logged as
 * a duplicate.
 */
package com.amazon.mShop.iss.impl.web;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.iss.api.ISSBenchmarkLoggingService;
import com.amazon.mShop.iss.api.listeners.ISSWebViewEventListener;
import com.amazon.mShop.iss.api.web.ISSWebViewFragment;
import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.iss.api.web.SearchAttributes;
import com.amazon.mShop.iss.api.web.WebViewEvent;
import com.amazon.mShop.iss.impl.R;
import com.amazon.mShop.iss.impl.dagger.SearchSuggestionsComponentProvider;
import com.amazon.mShop.iss.impl.log.UnifiedLogger;
import com.amazon.mShop.iss.impl.web.utils.ISSWebViewServiceHelper;
import com.amazon.mShop.rendering.api.FragmentContainer;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.client.AndroidRetailSearchClient;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Optional;

import javax.inject.Inject;

import org.apache.commons.lang3.BooleanUtils;

/**
 * Implementation of {@code ISSWebViewService}.
 */
@Keep
public class ISSWebViewServiceImpl implements ISSWebViewService {

    public static final ObjectMapper jacksonMapperObj = new ObjectMapper();
    /**
     * Used both as the fragment transaction tag and as a prefix for local log lines.
     */
    private static final String TAG = ISSWebViewService.class.getName();
    /**
     * Marketplace ID for which isAutocompleteUXEnabled returns false.
     */
    private static final String OBFUSCATED_CN_MID = "AAHKV2X7AFYLW";
    @Inject UnifiedLogger logger;
    /**
     * Set after each successful commit and cleared on detach, so callers must expect it to be null
     * or empty.
     */
    private WeakReference<ISSWebViewFragment> topISSWebviewFragment;
    /**
     * Null until the first inflate or processQuery call; setAttributes does nothing while it is
     * null.
     */
    private SearchAttributes currentAttributes;
    /**
     * True while a container that still has the layout's original ID is attached with a committed
     * fragment; an attach in that state is treated as a duplicate.
     */
    private boolean originalAutocompleteViewExists;

    public ISSWebViewServiceImpl() {
        SearchSuggestionsComponentProvider.get().getComponent().inject(this);
        originalAutocompleteViewExists = false;
    }

    @Override
    public void preloadResources() {
        //no-op
    }

    /**
     * Inflates the fragment for {@link ISSWebViewService} that handles the input.
     *
     * @param context instance of context for getting resources and fragmentManager
     * @param viewStub the viewstub to inflate to create the view
     * @param issWebViewEventListener the fragment view results listener
     *
     * @return the instance of the ISSWebViewFragment inflated
     */
    @Override
    public ISSWebViewFragmentImpl inflateAutocompleteUXFragment(
        final @NonNull Context context,
        final @NonNull ViewStub viewStub,
        final @NonNull ISSWebViewEventListener issWebViewEventListener
    ) {
        ShopKitProvider.getService(ISSBenchmarkLoggingService.class).logSearchTapped();
        final FragmentManager fragmentManager = getFragmentManager(context);
        // The listeners outlive this call, so they hold the context weakly.
        final WeakReference<Context> weakContext = new WeakReference<>(context);
        // Each inflate starts a fresh attribute set and drops anything collected earlier.
        currentAttributes = SearchAttributes.newInstance();
        final ISSWebViewFragmentImpl issWebViewFragment = ISSWebViewFragmentImpl
            .newInstance(ISSWebViewServiceHelper.getNavigationParams(), issWebViewEventListener);
        viewStub.setLayoutResource(R.layout.iss_autocomplete_ux);

        // ViewStub calls this listener during inflate() below; the attach listener it registers
        // runs later, each time the inflated view joins a window.
        viewStub.setOnInflateListener((stub, inflated) -> {
                inflated.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    private ViewTreeObserver.OnGlobalLayoutListener heightListener;
                    private ViewTreeObserver.OnGlobalLayoutListener imeListener;

                    @Override
                    public void onViewAttachedToWindow(@NonNull View v) {
                        try {
                            // A finishing activity gets no fragment. If the context is gone or is
                            // not a FragmentActivity, the exception is logged and setup continues
                            // anyway.
                            if (((FragmentActivity) weakContext.get()).isFinishing()) {
                                return;
                            }
                        } catch (Exception e) {
                            logger.error(UnifiedLogger.MetricName.ActivityContextLost);
                            if (DebugSettings.DEBUG_ENABLED)
                                logger.logLocally(TAG + " Context Lost");
                        }
                        issWebViewFragment.setProgressBarView(v.findViewById(R.id.iss_progress_bar));
                        final View innerView = v.findViewById(R.id.iss_autocomplete_ux_container);
                        if (innerView != null) {
                            innerView.getViewTreeObserver().addOnGlobalLayoutListener(heightListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    float height = innerView.getHeight();
                                    // Converts pixels to dp: 1200 px at density 3.0 gives 400.
                                    // Zero height or zero density is skipped, so the fragment
                                    // keeps its previous value.
                                    if (height > 0) {
                                        float density = Resources.getSystem().getDisplayMetrics().density;
                                        if (density > 0) {
                                            issWebViewFragment.setWebviewHeight(height / density);
                                        }
                                    }
                                }
                            });
                            innerView.getViewTreeObserver().addOnGlobalLayoutListener(imeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(innerView);
                                    if (insets != null) {
                                        // A non-zero bottom IME inset means the keyboard is
                                        // showing; BooleanUtils maps 0 to false and any other
                                        // value, such as 840, to true.
                                        int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                                        // Only a change of state updates the fragment and resends
                                        // the query, so later layouts with the keyboard unchanged
                                        // do nothing more.
                                        if (BooleanUtils.toBoolean(imeBottom) != issWebViewFragment.isKeyboardEnabled()) {
                                            issWebViewFragment.setKeyboardEnabled(BooleanUtils.toBoolean(imeBottom));
                                            issWebViewFragment.reloadQueryText();
                                        }
                                    }
                                }
                            });
                        }
                        // Another container with the original ID is still attached, so this one
                        // gets a generated ID; the replace below then targets this view and not
                        // the earlier one.
                        if(originalAutocompleteViewExists) {
                            uniquifyViewID(innerView);
                            logger.error(UnifiedLogger.MetricName.DuplicateISSPageLoad);
                            if(DebugSettings.DEBUG_ENABLED) {
                                logger.logLocally(TAG + "Duplicate navigation detected");
                            }
                        }
                        try {
                            // Commits only while the search page is shown for this context; if
                            // that check throws, the commit still goes ahead.
                            if (isAttachValid(weakContext)) {
                                fragmentManager
                                    .beginTransaction()
                                    .replace(innerView.getId(), issWebViewFragment, TAG)
                                    .commitNowAllowingStateLoss();
                                topISSWebviewFragment = new WeakReference<>(issWebViewFragment);
                                // Marks the original-ID container as occupied; a container that
                                // was given a generated ID leaves the flag unchanged.
                                clearOriginalAutocompleteViewExists(innerView);
                            }
                        } catch (Exception e) {
                            logger.error(UnifiedLogger.MetricName.WebViewFragmentCommit);
                        }
                    }

                    @Override
                    public void onViewDetachedFromWindow(@NonNull View v) {
                        // Releases the occupied mark only if the detaching container still has the
                        // original ID.
                        Optional.ofNullable((View) v.findViewById(R.id.iss_autocomplete_ux_container))
                                .ifPresent(autocompleteContainer -> setOriginalAutocompleteViewExists(autocompleteContainer));
                        // With the reference cleared, later logPrefixSearchCSM and
                        // emitMetricInWebview calls end in their catch blocks.
                        Optional.ofNullable(topISSWebviewFragment).ifPresent(Reference::clear);
                        // Nulling each listener after removal makes a repeated detach skip the
                        // removal.
                        if (heightListener != null) {
                            v.getViewTreeObserver().removeOnGlobalLayoutListener(heightListener);
                            heightListener = null;
                        }
                        if (imeListener != null) {
                            v.getViewTreeObserver().removeOnGlobalLayoutListener(imeListener);
                            imeListener = null;
                        }
                    }
                });
            }
        );

        // Inflating triggers the listener set above; the fragment is returned at once and is
        // committed only when the view attaches.
        viewStub.inflate();
        return issWebViewFragment;
    }

    /**
     * Checks if Autocomplete UX are eligible and enabled for the customer.
     *
     * @return true if enabled; otherwise false.
     */
    @Override
    public synchronized boolean isAutocompleteUXEnabled() {
        try {
            String realmMid = AndroidRetailSearchClient.getClient().getRealm().getObfuscatedMarketplaceId();
            // Any marketplace other than the constant enables the UX; if the realm lookup throws,
            // the method logs the failure and returns false.
            return !(OBFUSCATED_CN_MID.equals(realmMid));
        } catch (Exception e) {
            logger.error(UnifiedLogger.MetricName.FailedRealmCheck);
        }
        return false;
    }

    /**
     * Checks if Autocomplete UX Search egress jumpstart is enabled
     *
     * @return true if Weblab is enabled; otherwise false.
     */
    @Override
    public synchronized boolean isSearchEgressJumpstartEnabled() {
        // Only the "T1" treatment enables jump start; any other treatment returns false.
        return "T1".equals(Weblabs.getWeblab(R.id.AUTOCOMPLETE_UX_EGRESS_JUMPSTART).triggerAndGetTreatment());
    }
  
    @Override
    public void setAttributes(SearchAttributes attributes) {
        // Merges into the current set, and is ignored when no set exists yet.
        Optional.ofNullable(currentAttributes).ifPresent(atts -> atts.updateAttributes(attributes));
    }
  
    @Override
    public void processQuery(RetailSearchQuery query) {
        // Unlike setAttributes, a query creates the attribute set when needed, so the query is
        // always recorded.
        if (currentAttributes == null) {
            currentAttributes = SearchAttributes.newInstance();
        }

        currentAttributes.attributeRetailSearchQuery(query);
    }

    @Override
    public void logPrefixSearchCSM() {
        try {
            // Throws when no fragment was ever committed or the reference has been cleared; both
            // cases are only logged.
            topISSWebviewFragment.get().logPrefixSearchCSM();
        } catch (Exception e) {
            logger.error(UnifiedLogger.MetricName.LogPrefixSearchCSMNativeSide);
        }
    }

    @Override
    public void emitMetricInWebview(WebViewEvent metric) {
        // topISSWebviewFragment may be unset or already cleared
        try {
            topISSWebviewFragment.get().emitMetricInWebView(metric);
        } catch (Exception e) {
            logger.logErrorLocally(e);
        }
    }

    private FragmentManager getFragmentManager(
        final @NonNull Context context
    ) {
        FragmentManager retVal = null;
        try {
            // A context that is a FragmentContainer yields its fragment's child manager, so the
            // autocomplete fragment is nested inside that fragment.
            if (context instanceof FragmentContainer) {
                retVal = ((FragmentContainer) context).getFragment().getChildFragmentManager();
            }
        } catch (Exception e) {
            logger.error(UnifiedLogger.MetricName.FailedToObtainChildFM);
            if (DebugSettings.DEBUG_ENABLED)
                logger.logErrorLocally(e);
        }
        // orElse evaluates its argument even when a child manager was found, so the context must
        // be a FragmentActivity in every case.
        return Optional.ofNullable(retVal).orElse(((FragmentActivity)context).getSupportFragmentManager());
    }

    /**
     * Sets the flag to true when the container still has the original ID; it is called after a
     * successful commit.
     */
    private void clearOriginalAutocompleteViewExists(View innerView) {
        if(isOriginalAutoCompleteView(innerView)){
            originalAutocompleteViewExists = true;
        }
    }

    /**
     * Sets the flag to false when the container still has the original ID; it is called on detach.
     */
    private void setOriginalAutocompleteViewExists(View innerView) {
        if(isOriginalAutoCompleteView(innerView)) {
            originalAutocompleteViewExists = false;
        }
    }

    private boolean isOriginalAutoCompleteView(View innerView) {
        return (innerView.getId() == R.id.iss_autocomplete_ux_container);
    }
    private void uniquifyViewID(View innerView) {
        // View.generateViewId returns an ID that cannot clash with build-time IDs such as the
        // container's layout ID.
        innerView.setId(View.generateViewId());
    }

    private boolean isAttachValid(WeakReference<Context> weakContext) {
        try {
            // The context from the weak reference is passed on even if it is null; any exception
            // makes the attach count as valid.
            return  ShopKitProvider.getService(SearchService.class).isSearchPageDisplayed(weakContext.get());
        } catch(Exception e) {
            return true;
        }
    }
}
