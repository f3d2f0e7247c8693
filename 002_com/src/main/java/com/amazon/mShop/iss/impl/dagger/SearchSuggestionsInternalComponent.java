/*
 * Lists the objects the search suggestions graph can fill: each inject method takes an already
 * constructed object and sets its @Inject fields from the bindings of SearchSuggestionsModule.
 * ISSFilter and ISSListViewAdapterImpl call it from their constructors through
 * SearchSuggestionsComponentProvider, so their loggers are set before the constructor returns. The
 * methods are overloads, and the parameter's type picks which fields are filled.
 */
package com.amazon.mShop.iss.impl.dagger;

import com.amazon.mShop.iss.impl.SearchSuggestionsServiceImpl;
import com.amazon.mShop.iss.impl.data.PersonalizedSuggestionLoader;
import com.amazon.mShop.iss.impl.data.SearchSuggestionLoader;
import com.amazon.mShop.iss.impl.data.SearchSuggestionsDataProviderImpl;
import com.amazon.mShop.iss.impl.display.ISSFilter;
import com.amazon.mShop.iss.impl.display.ISSListViewAdapterImpl;
import com.amazon.mShop.iss.impl.display.ISSListViewImpl;
import com.amazon.mShop.iss.impl.display.ui.ActionViewBuilder;
import com.amazon.mShop.iss.impl.display.ui.GeneralISSComponent;
import com.amazon.mShop.iss.impl.log.AutocompleteTimedEvent;
import com.amazon.mShop.iss.impl.log.ISSBenchmarkLoggingServiceImpl;
import com.amazon.mShop.iss.impl.log.old.ISSLogger;
import com.amazon.mShop.iss.impl.web.ISSWebView;
import com.amazon.mShop.iss.impl.web.ISSWebViewClient;
import com.amazon.mShop.iss.impl.web.ISSWebViewFragmentImpl;
import com.amazon.mShop.iss.impl.web.ISSWebViewServiceImpl;
import com.amazon.mShop.iss.impl.web.cache.PreloadHelper;

/**
 * The search suggestions' own Dagger graph: it fills the loggers and the data client of the
 * classes that ask for them.
 */
public interface SearchSuggestionsInternalComponent {
    void inject(ActionViewBuilder actionViewBuilder);

    void inject(GeneralISSComponent generalISSComponent);

    /**
     * ISSFilter's logger field is the old Logger type, which provideLogger supplies as a new
     * DCMLogger.
     */
    void inject(ISSFilter issFilter);

    /**
     * Same old Logger binding as ISSFilter, so the adapter and its filter each get their own
     * instance.
     */
    void inject(ISSListViewAdapterImpl issListViewAdapterImpl);

    void inject(ISSListViewImpl issListViewImpl);

    void inject(ISSLogger issLogger);

    void inject(SearchSuggestionLoader searchSuggestionLoader);

    void inject(SearchSuggestionsDataProviderImpl searchSuggestionsDataProviderImpl);

    void inject(SearchSuggestionsServiceImpl searchSuggestionsServiceImpl);

    void inject(ISSWebViewFragmentImpl iSSWebViewFragmentImpl);

    void inject(ISSWebViewClient iSSWebViewClient);

    void inject(ISSWebView iSSWebView);

    void inject(ISSWebViewServiceImpl iSSWebViewServiceImpl);

    void inject(ISSBenchmarkLoggingServiceImpl iSSBenchmarkLoggingServiceImpl);

    void inject(AutocompleteTimedEvent autocompleteTimedEvent);

    /**
     * This class's logger field is the newer log.api.Logger, supplied by provideSuggestionsLogger,
     * not the old one.
     */
    void inject(PersonalizedSuggestionLoader personalizedSuggestionLoader);

    void inject(PreloadHelper preloadHelper);

    /**
     * Written with its full package because another class named AutocompleteTimedEvent is already
     * imported above, and overloading tells the two apart by parameter type.
     */
    void inject(com.amazon.mShop.iss.impl.web.logging.AutocompleteTimedEvent autocompleteTimedEvent);
}
