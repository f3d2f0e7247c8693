/*
 * Dagger component implementation for search entry. The Builder supplies a SearchEntryModule, and
 * initialize turns it into one cached Logger provider. Four members injectors are built on that
 * provider, and each inject overload delegates to the matching one, which writes the logger into
 * the given object. All objects injected by one component therefore share the same Logger.
 */
package com.amazon.mShop.searchentry.impl.dagger;

import com.amazon.mShop.searchentry.impl.actionBar.display.ActionBarSearchEntryISSWebView;
import com.amazon.mShop.searchentry.impl.actionBar.display.ActionBarSearchEntryISSWebView_MembersInjector;
import com.amazon.mShop.searchentry.impl.actionBar.iss.ActionBarISSFilterListener;
import com.amazon.mShop.searchentry.impl.actionBar.iss.ActionBarISSFilterListener_MembersInjector;
import com.amazon.mShop.searchentry.impl.actionBar.listener.ActionBarSearchBoxActionListener;
import com.amazon.mShop.searchentry.impl.actionBar.listener.ActionBarSearchBoxActionListener_MembersInjector;
import com.amazon.mShop.searchentry.impl.display.ui.SearchEntryAutocompleteTextView;
import com.amazon.mShop.searchentry.impl.display.ui.SearchEntryAutocompleteTextView_MembersInjector;
import com.amazon.mShop.searchentry.impl.log.api.Logger;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSearchEntryComponent implements SearchEntryComponent {
  /**
   * Wrapped in DoubleCheck, so the module's logger factory runs at most once per component and
   * later get() calls return the cached value.
   */
  private Provider<Logger> provideLoggerProvider;

  private MembersInjector<ActionBarISSFilterListener> actionBarISSFilterListenerMembersInjector;

  private MembersInjector<ActionBarSearchBoxActionListener> actionBarSearchBoxActionListenerMembersInjector;

  private MembersInjector<SearchEntryAutocompleteTextView> searchEntryAutocompleteTextViewMembersInjector;

  private MembersInjector<ActionBarSearchEntryISSWebView> actionBarSearchEntryISSWebViewMembersInjector;

  /**
   * The constructor is private, so instances come only from Builder.build or create.
   */
  private DaggerSearchEntryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Shortcut for a builder with no module set, which makes build fall back to a default
   * SearchEntryModule.
   */
  public static SearchEntryComponent create() {
    return new Builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // This provider must be assigned first: the injectors created next capture the field's current
    // value, and building them earlier would hand them null.
    this.provideLoggerProvider = DoubleCheck.provider(SearchEntryModule_ProvideLoggerFactory.create(builder.searchEntryModule));
    this.actionBarISSFilterListenerMembersInjector = ActionBarISSFilterListener_MembersInjector.create(provideLoggerProvider);
    this.actionBarSearchBoxActionListenerMembersInjector = ActionBarSearchBoxActionListener_MembersInjector.create(provideLoggerProvider);
    this.searchEntryAutocompleteTextViewMembersInjector = SearchEntryAutocompleteTextView_MembersInjector.create(provideLoggerProvider);
    this.actionBarSearchEntryISSWebViewMembersInjector = ActionBarSearchEntryISSWebView_MembersInjector.create(provideLoggerProvider);
  }

  @Override
  public void inject(ActionBarISSFilterListener actionBarISSFilterListener) {
    actionBarISSFilterListenerMembersInjector.injectMembers(actionBarISSFilterListener);
  }

  @Override
  public void inject(ActionBarSearchBoxActionListener actionBarSearchBoxActionListener) {
    actionBarSearchBoxActionListenerMembersInjector.injectMembers(actionBarSearchBoxActionListener);
  }

  @Override
  public void inject(SearchEntryAutocompleteTextView searchEntryAutocompleteTextView) {
    searchEntryAutocompleteTextViewMembersInjector.injectMembers(searchEntryAutocompleteTextView);
  }

  @Override
  public void inject(ActionBarSearchEntryISSWebView actionBarSearchEntryISSWebView) {
    actionBarSearchEntryISSWebViewMembersInjector.injectMembers(actionBarSearchEntryISSWebView);
  }

  public static final class Builder {
    private SearchEntryModule searchEntryModule;

    private Builder() {
    }

    public Builder searchEntryModule(SearchEntryModule searchEntryModule) {
      // An explicit null is rejected with a NullPointerException instead of being replaced by the
      // default module.
      this.searchEntryModule = Preconditions.checkNotNull(searchEntryModule);
      return this;
    }

    public SearchEntryComponent build() {
      // When no module was given, a fresh default SearchEntryModule is created here, so initialize
      // always receives a module.
      if (searchEntryModule == null) {
        this.searchEntryModule = new SearchEntryModule();
      }
      return new DaggerSearchEntryComponent(this);
    }
  }
}
