/*
 * Declares the search scope contract: registering a category scope for the current navigation
 * state, copying that scope onto intents, and applying it to a query.
 */
package com.amazon.mShop.searchscope.api;

import android.content.Context;
import android.content.Intent;

import com.amazon.search.resources.query.RetailSearchQuery;

public interface SearchScopeService {
  /**
   * Intent extra key, the interface's simple name plus ".INTENT_CONTEXT_ID", which holds the
   * navigation state a scope was registered under.
   */
  public static final String INTENT_CONTEXT_ID = SearchScopeService.class.getSimpleName() + ".INTENT_CONTEXT_ID";
  
  void addSearchScoping(Context context, Intent intent);
  
  void bindToIntent(Intent intent);
  
  void deregisterScopeFromCurrentContext();
  
  String getCurrentCategoryName();
  
  boolean isEnabled();
  
  String registerToContext(String alias, String category, String searchUrl, String pageUrl);
  
  void setNavigationState(String navigationState);
  
  void setSearchInfo(Intent intent, RetailSearchQuery query);
}
