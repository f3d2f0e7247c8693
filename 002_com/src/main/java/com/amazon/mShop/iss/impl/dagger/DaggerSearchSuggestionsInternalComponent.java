/*
 * Wires the search suggestions classes to their dependencies. initialize builds three memoized
 * providers from module factories (a Logger, a UnifiedLogger and a SearchSuggestionsDataClient)
 * and three more from module method references, and hands them to one members injector per
 * injectable class. Each inject overload forwards to the matching injector. Because providers are
 * wrapped in DoubleCheck, classes sharing a provider within one component receive the same
 * instance, created on first use. Components come from Builder or create, and both end with a
 * default SearchSuggestionsModule.
 */
package com.amazon.mShop.iss.impl.dagger;

import com.amazon.mShop.iss.impl.SearchSuggestionsServiceImpl;
import com.amazon.mShop.iss.impl.SearchSuggestionsServiceImpl_MembersInjector;
import com.amazon.mShop.iss.impl.data.PersonalizedSuggestionLoader;
import com.amazon.mShop.iss.impl.data.PersonalizedSuggestionLoader_MembersInjector;
import com.amazon.mShop.iss.impl.data.SearchSuggestionLoader;
import com.amazon.mShop.iss.impl.data.SearchSuggestionLoader_MembersInjector;
import com.amazon.mShop.iss.impl.data.SearchSuggestionsDataProviderImpl;
import com.amazon.mShop.iss.impl.data.SearchSuggestionsDataProviderImpl_MembersInjector;
import com.amazon.mShop.iss.impl.data.api.SearchSuggestionsDataClient;
import com.amazon.mShop.iss.impl.display.ISSFilter;
import com.amazon.mShop.iss.impl.display.ISSFilter_MembersInjector;
import com.amazon.mShop.iss.impl.display.ISSListViewAdapterImpl;
import com.amazon.mShop.iss.impl.display.ISSListViewAdapterImpl_MembersInjector;
import com.amazon.mShop.iss.impl.display.ISSListViewImpl;
import com.amazon.mShop.iss.impl.display.ISSListViewImpl_MembersInjector;
import com.amazon.mShop.iss.impl.display.ui.ActionViewBuilder;
import com.amazon.mShop.iss.impl.display.ui.ActionViewBuilder_MembersInjector;
import com.amazon.mShop.iss.impl.display.ui.GeneralISSComponent;
import com.amazon.mShop.iss.impl.display.ui.GeneralISSComponent_MembersInjector;
import com.amazon.mShop.iss.impl.log.AutocompleteTimedEvent;
import com.amazon.mShop.iss.impl.log.AutocompleteTimedEvent_MembersInjector;
import com.amazon.mShop.iss.impl.log.ISSBenchmarkLoggingServiceImpl;
import com.amazon.mShop.iss.impl.log.ISSBenchmarkLoggingServiceImpl_MembersInjector;
import com.amazon.mShop.iss.impl.log.UnifiedLogger;
import com.amazon.mShop.iss.impl.log.old.ISSLogger;
import com.amazon.mShop.iss.impl.log.old.ISSLogger_MembersInjector;
import com.amazon.mShop.iss.impl.log.old.api.Logger;
import com.amazon.mShop.iss.impl.web.ISSWebView;
import com.amazon.mShop.iss.impl.web.ISSWebViewClient;
import com.amazon.mShop.iss.impl.web.ISSWebViewClient_MembersInjector;
import com.amazon.mShop.iss.impl.web.ISSWebViewFragmentImpl;
import com.amazon.mShop.iss.impl.web.ISSWebViewFragmentImpl_MembersInjector;
import com.amazon.mShop.iss.impl.web.ISSWebViewServiceImpl;
import com.amazon.mShop.iss.impl.web.ISSWebViewServiceImpl_MembersInjector;
import com.amazon.mShop.iss.impl.web.ISSWebView_MembersInjector;
import com.amazon.mShop.iss.impl.web.cache.PreloadHelper;
import com.amazon.mShop.iss.impl.web.cache.PreloadHelper_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class DaggerSearchSuggestionsInternalComponent implements SearchSuggestionsInternalComponent {
  /**
   * Shared by the data provider and the service implementation, so both see one data client per
   * component.
   */
  private Provider<SearchSuggestionsDataClient> provideSearchSuggestionsDataClientProvider;

  /**
   * Logger provider shared by the seven display, loader and old-logger injectors.
   */
  private Provider<Logger> provideLoggerProvider;

  /**
   * UnifiedLogger provider shared by the six web view, benchmark and autocomplete timed event
   * injectors.
   */
  private Provider<UnifiedLogger> provideWebViewLoggerProvider;

  private MembersInjector<ActionViewBuilder> actionViewBuilderMembersInjector;

  private MembersInjector<GeneralISSComponent> generalISSComponentMembersInjector;

  private MembersInjector<ISSFilter> iSSFilterMembersInjector;

  private MembersInjector<ISSListViewAdapterImpl> iSSListViewAdapterImplMembersInjector;

  private MembersInjector<ISSListViewImpl> iSSListViewImplMembersInjector;

  private MembersInjector<ISSLogger> iSSLoggerMembersInjector;

  private MembersInjector<SearchSuggestionLoader> searchSuggestionLoaderMembersInjector;

  private MembersInjector<SearchSuggestionsDataProviderImpl> searchSuggestionsDataProviderImplMembersInjector;

  private MembersInjector<SearchSuggestionsServiceImpl> searchSuggestionsServiceImplMembersInjector;

  private MembersInjector<ISSWebViewFragmentImpl> iSSWebViewFragmentImplMembersInjector;

  private MembersInjector<ISSWebViewClient> iSSWebViewClientMembersInjector;

  private MembersInjector<ISSWebView> iSSWebViewMembersInjector;

  private MembersInjector<ISSWebViewServiceImpl> iSSWebViewServiceImplMembersInjector;

  private MembersInjector<ISSBenchmarkLoggingServiceImpl> iSSBenchmarkLoggingServiceImplMembersInjector;

  private MembersInjector<AutocompleteTimedEvent> autocompleteTimedEventMembersInjector;

  private MembersInjector<PersonalizedSuggestionLoader> personalizedSuggestionLoaderMembersInjector;

  private MembersInjector<PreloadHelper> preloadHelperMembersInjector;

  /**
   * Injector for the web logging package's AutocompleteTimedEvent, a different class from the log
   * package's one held in autocompleteTimedEventMembersInjector.
   */
  private MembersInjector<com.amazon.mShop.iss.impl.web.logging.AutocompleteTimedEvent> webAutocompleteTimedEventMembersInjector;

  /**
   * Private, so instances come only from Builder.build; all wiring happens once here, before any
   * inject call.
   */
  private DaggerSearchSuggestionsInternalComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Returns a fresh Builder each time; it has no setters, so the module is chosen in build.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shortcut for a component with the default module, equivalent to builder().build().
   */
  public static SearchSuggestionsInternalComponent create() {
    return builder().build();
  }

  /**
   * Order matters: each provider field is assigned before the injectors built from it, because the
   * injector factories store the reference they receive at that moment.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck defers module.provideLogger until the first injection that needs a Logger. It
    // then caches that result for this component's lifetime, and its double-checked locking makes
    // the first creation safe across threads.
    this.provideLoggerProvider = DoubleCheck.provider(SearchSuggestionsModule_ProvideLoggerFactory.create(builder.searchSuggestionsModule));
    this.actionViewBuilderMembersInjector = ActionViewBuilder_MembersInjector.create(provideLoggerProvider);
    this.generalISSComponentMembersInjector = GeneralISSComponent_MembersInjector.create(provideLoggerProvider);
    this.iSSFilterMembersInjector = ISSFilter_MembersInjector.create(provideLoggerProvider);
    this.iSSListViewAdapterImplMembersInjector = ISSListViewAdapterImpl_MembersInjector.create(provideLoggerProvider);
    this.iSSListViewImplMembersInjector = ISSListViewImpl_MembersInjector.create(provideLoggerProvider);
    this.iSSLoggerMembersInjector = ISSLogger_MembersInjector.create(provideLoggerProvider);
    this.searchSuggestionLoaderMembersInjector = SearchSuggestionLoader_MembersInjector.create(provideLoggerProvider);
    // The data client provider does not depend on the logger-based injectors above; it only has to
    // exist before the two injectors on the next lines capture it.
    this.provideSearchSuggestionsDataClientProvider = DoubleCheck.provider(SearchSuggestionsModule_ProvideSearchSuggestionsDataClientFactory.create(builder.searchSuggestionsModule));
    this.searchSuggestionsDataProviderImplMembersInjector = SearchSuggestionsDataProviderImpl_MembersInjector.create(provideSearchSuggestionsDataClientProvider);
    this.searchSuggestionsServiceImplMembersInjector = SearchSuggestionsServiceImpl_MembersInjector.create(provideSearchSuggestionsDataClientProvider);
    this.provideWebViewLoggerProvider = DoubleCheck.provider(SearchSuggestionsModule_ProvideWebViewLoggerFactory.create(builder.searchSuggestionsModule));
    this.iSSWebViewFragmentImplMembersInjector = ISSWebViewFragmentImpl_MembersInjector.create(provideWebViewLoggerProvider);
    this.iSSWebViewClientMembersInjector = ISSWebViewClient_MembersInjector.create(provideWebViewLoggerProvider);
    this.iSSWebViewMembersInjector = ISSWebView_MembersInjector.create(provideWebViewLoggerProvider);
    this.iSSWebViewServiceImplMembersInjector = ISSWebViewServiceImpl_MembersInjector.create(provideWebViewLoggerProvider);
    this.iSSBenchmarkLoggingServiceImplMembersInjector = ISSBenchmarkLoggingServiceImpl_MembersInjector.create(provideWebViewLoggerProvider);
    this.autocompleteTimedEventMembersInjector = AutocompleteTimedEvent_MembersInjector.create(provideWebViewLoggerProvider);
    // The personalized suggestion loader, the web cache and the web logging package take their
    // own logger types.
    this.personalizedSuggestionLoaderMembersInjector = PersonalizedSuggestionLoader_MembersInjector.create(
        DoubleCheck.provider(builder.searchSuggestionsModule::provideSuggestionsLogger));
    // Like the personalized loader above, the method reference binds to this builder's module now,
    // and the DoubleCheck wrapper is kept only by this injector. The cache web view logger is
    // therefore created at most once per component and shared with no other class.
    this.preloadHelperMembersInjector = PreloadHelper_MembersInjector.create(
        DoubleCheck.provider(builder.searchSuggestionsModule::provideCacheWebViewLogger));
    // Same pattern for the web logging timed event; its injector is separate from the log
    // package's autocompleteTimedEventMembersInjector, which receives the shared UnifiedLogger
    // instead.
    this.webAutocompleteTimedEventMembersInjector = com.amazon.mShop.iss.impl.web.logging.AutocompleteTimedEvent_MembersInjector.create(
        DoubleCheck.provider(builder.searchSuggestionsModule::provideTimedEventWebViewLogger));
  }

  /**
   * Each inject overload forwards to the injector for its parameter type; which overload runs is
   * decided by the argument's static type at the call site.
   */
  @Override
  public void inject(ActionViewBuilder actionViewBuilder) {
    actionViewBuilderMembersInjector.injectMembers(actionViewBuilder);
  }

  @Override
  public void inject(GeneralISSComponent generalISSComponent) {
    generalISSComponentMembersInjector.injectMembers(generalISSComponent);
  }

  @Override
  public void inject(ISSFilter issFilter) {
    iSSFilterMembersInjector.injectMembers(issFilter);
  }

  @Override
  public void inject(ISSListViewAdapterImpl issListViewAdapterImpl) {
    iSSListViewAdapterImplMembersInjector.injectMembers(issListViewAdapterImpl);
  }

  @Override
  public void inject(ISSListViewImpl issListViewImpl) {
    iSSListViewImplMembersInjector.injectMembers(issListViewImpl);
  }

  @Override
  public void inject(ISSLogger issLogger) {
    iSSLoggerMembersInjector.injectMembers(issLogger);
  }

  @Override
  public void inject(SearchSuggestionLoader searchSuggestionLoader) {
    searchSuggestionLoaderMembersInjector.injectMembers(searchSuggestionLoader);
  }

  @Override
  public void inject(SearchSuggestionsDataProviderImpl searchSuggestionsDataProviderImpl) {
    searchSuggestionsDataProviderImplMembersInjector.injectMembers(searchSuggestionsDataProviderImpl);
  }

  /**
   * Sets the service's data client from the shared provider, so an instance injected twice gets
   * the same client both times.
   */
  @Override
  public void inject(SearchSuggestionsServiceImpl searchSuggestionsServiceImpl) {
    searchSuggestionsServiceImplMembersInjector.injectMembers(searchSuggestionsServiceImpl);
  }

  @Override
  public void inject(ISSWebViewFragmentImpl iSSWebViewFragmentImpl) {
    iSSWebViewFragmentImplMembersInjector.injectMembers(iSSWebViewFragmentImpl);
  }

  @Override
  public void inject(ISSWebViewClient iSSWebViewClient) {
    iSSWebViewClientMembersInjector.injectMembers(iSSWebViewClient);
  }

  @Override
  public void inject(ISSWebView iSSWebView) {
    iSSWebViewMembersInjector.injectMembers(iSSWebView);
  }

  @Override
  public void inject(ISSWebViewServiceImpl iSSWebViewServiceImpl) {
    iSSWebViewServiceImplMembersInjector.injectMembers(iSSWebViewServiceImpl);
  }

  @Override
  public void inject(ISSBenchmarkLoggingServiceImpl iSSBenchmarkLoggingServiceImpl) {
    iSSBenchmarkLoggingServiceImplMembersInjector.injectMembers(iSSBenchmarkLoggingServiceImpl);
  }

  /**
   * Takes the log package's AutocompleteTimedEvent; the web logging class with the same simple
   * name needs the fully qualified overload below, which injects a different logger.
   */
  @Override
  public void inject(AutocompleteTimedEvent autocompleteTimedEvent) {
    autocompleteTimedEventMembersInjector.injectMembers(autocompleteTimedEvent);
  }

  @Override
  public void inject(PersonalizedSuggestionLoader personalizedSuggestionLoader) {
    personalizedSuggestionLoaderMembersInjector.injectMembers(personalizedSuggestionLoader);
  }

  @Override
  public void inject(PreloadHelper preloadHelper) {
    preloadHelperMembersInjector.injectMembers(preloadHelper);
  }

  @Override
  public void inject(com.amazon.mShop.iss.impl.web.logging.AutocompleteTimedEvent autocompleteTimedEvent) {
    webAutocompleteTimedEventMembersInjector.injectMembers(autocompleteTimedEvent);
  }

  /**
   * Holds only the module; nothing in Builder assigns it before build, so the first build supplies
   * a new SearchSuggestionsModule.
   */
  public static final class Builder {
    private SearchSuggestionsModule searchSuggestionsModule;

    private Builder() {
    }

    public SearchSuggestionsInternalComponent build() {
      // Calling build twice on one builder reuses the module from the first call, so both
      // components call the same module object.
      if(searchSuggestionsModule == null) {
        this.searchSuggestionsModule = new SearchSuggestionsModule();
      }
      return new DaggerSearchSuggestionsInternalComponent(this);
    }
  }
}
