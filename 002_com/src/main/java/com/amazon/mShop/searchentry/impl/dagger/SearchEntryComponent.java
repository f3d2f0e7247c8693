/*
 * Dagger component interface, singleton-scoped and fed by SearchEntryModule, whose inject methods
 * fill the injectable fields of objects the caller has already constructed.
 */
package com.amazon.mShop.searchentry.impl.dagger;

import com.amazon.mShop.searchentry.impl.actionBar.display.ActionBarSearchEntryISSWebView;
import com.amazon.mShop.searchentry.impl.actionBar.iss.ActionBarISSFilterListener;
import com.amazon.mShop.searchentry.impl.actionBar.listener.ActionBarSearchBoxActionListener;
import com.amazon.mShop.searchentry.impl.display.ui.SearchEntryAutocompleteTextView;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = { SearchEntryModule.class})
public interface SearchEntryComponent {

  // There is one overload per target type, and Dagger generates a separate members injector for
  // each.
  void inject(ActionBarISSFilterListener filterListener);

  void inject(ActionBarSearchBoxActionListener actionListener);

  void inject(SearchEntryAutocompleteTextView searchEntryAutocompleteTextView);

  void inject(ActionBarSearchEntryISSWebView actionBarSearchEntryISSWebView);
}
