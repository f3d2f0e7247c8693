/*
 * Keeps one category scope per navigation state and carries it between screens through intents.
 * registerToContext stores a Resolver under the current navigation state and tags the current
 * activity's intent with that state. bindToIntent and addSearchScoping write the state and the
 * scope's extras onto outgoing intents. setSearchInfo replaces the default "aps" alias and search
 * URL of a query when the intent's state matches the current one. setNavigationState should run
 * before registering, since the map key is the current state and the action bar manager used for
 * the hint is fetched only there.
 */
package com.amazon.mShop.searchscope.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.web.MShopWebBaseFragment;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@Keep
public class SearchScopeServiceImpl implements SearchScopeService {
  private static final String APS = "aps";
  
  private static final int DELETE_AFTER_DAYS = 1;
  
  public static final String FLAG_SEARCH_CATEGORY_ALIAS = "CATEGORY_ALIAS";
  
  public static final String FLAG_SEARCH_CATEGORY_NAME = "CATEGORY_NAME";
  
  public static final String FLAG_SEARCH_CATEGORY_URL = "CATEGORY_URL";
  
  /**
   * Fetched lazily in setNavigationState only. Until then, registration skips the search box hint
   * update.
   */
  private ChromeActionBarManager chromeActionBarManager;
  
  /**
   * Starts empty, so before any setNavigationState call, scopes are stored and looked up under the
   * empty key.
   */
  private String currentNavigationState = "";
  
  private ContextService mContextService;
  
  /**
   * Keyed by navigation state. A later registration under the same state replaces the earlier one.
   */
  private Map<String, Resolver> mResolverMap = new HashMap<>();
  
  private void bindToIntentForCXI(Intent intent) {
    Resolver resolver;
    String key = INTENT_CONTEXT_ID;
    String contextId = intent.getStringExtra(key);
    // Rewritten only when absent or different, so afterwards the intent carries the current state.
    if (contextId == null || !contextId.equals(this.currentNavigationState))
      intent.putExtra(key, this.currentNavigationState); 
    // With no scope for the current state, all three extras fall back to "aps". This is the same
    // default that getCurrentCategoryName and setSearchInfo treat as unscoped.
    if (this.mResolverMap.get(this.currentNavigationState) == null) {
      intent.putExtra("CATEGORY_NAME", "aps");
      intent.putExtra("CATEGORY_ALIAS", "aps");
      intent.putExtra("CATEGORY_URL", "aps");
      return;
    } 
    resolver = this.mResolverMap.get(this.currentNavigationState);
    intent.putExtra("CATEGORY_NAME", resolver.mCategory);
    intent.putExtra("CATEGORY_ALIAS", resolver.mAlias);
    intent.putExtra("CATEGORY_URL", resolver.mSearchUrl);
  }
  
  private String getPageUrlIfNoneProvided() {
    if (this.mContextService == null)
      this.mContextService = ShopKitProvider.getService(ContextService.class); 
    Activity activity = this.mContextService.getCurrentActivity();
    // Falls back to "aps" when no visible web fragment is found, which includes while search
    // results are shown.
    return (getVisibleWebViewUrl(activity) != null) ? getVisibleWebViewUrl(activity) : "aps";
  }
  
  private String getVisibleWebViewUrl(Context context) {
    if (ShopKitProvider.getService(SearchService.class).isSearchResultsDisplayed(context))
      return null; 
    if (context instanceof AmazonActivity) {
      List<Fragment> list = ((AmazonActivity)context).getSupportFragmentManager().getFragments();
      if (list != null)
        for (Fragment fragment : list) {
          // The first visible web fragment, in fragment manager order, supplies the URL.
          if (fragment instanceof MShopWebBaseFragment && fragment.isVisible())
            return ((MShopWebBaseFragment)fragment).getWebView().getUrl(); 
        }  
    } 
    return null;
  }
  
  // Drops resolvers registered more than a day ago.
  private void purgeOldResolvers() {
    ArrayList<String> arrayList = new ArrayList<>(this.mResolverMap.size());
    for (Map.Entry<String, Resolver> entry : this.mResolverMap.entrySet()) {
      long l = System.currentTimeMillis() - entry.getValue().mCreatedAt;
      // toDays truncates, so an entry goes once at least one whole day old: 23 hours gives 0
      // and is kept, 24 hours gives 1 and is dropped.
      if (TimeUnit.MILLISECONDS.toDays(l) >= DELETE_AFTER_DAYS)
        arrayList.add(entry.getKey()); 
    } 
    for (String str : arrayList)
      this.mResolverMap.remove(str); 
  }
  
  @Override
  public void addSearchScoping(Context context, Intent intent) {
    String url = getVisibleWebViewUrl(context);
    // With no visible web page, the context id is copied unconditionally. With one, it is copied
    // only when the activity's scope was registered for that exact page URL. Example: scope
    // registered on page P, user now on page Q, so nothing is copied.
    if ((url != null) ? shouldBindToContext(context, url) : true) {
      if (context instanceof Activity) {
        Intent activityIntent = ((Activity)context).getIntent();
        String key = INTENT_CONTEXT_ID;
        intent.putExtra(key, activityIntent.getStringExtra(key));
      } 
    } 
  }
  
  @Override
  public void bindToIntent(Intent intent) {
    bindToIntentForCXI(intent);
  }
  
  @Override
  public void deregisterScopeFromCurrentContext() {
    // Removes only the map entry. Intents already tagged with this state keep the extra, but their
    // lookups now find nothing.
    this.mResolverMap.remove(this.currentNavigationState);
  }
  
  String getCurrentNavigationState() {
    return this.currentNavigationState;
  }
  
  @Override
  public String getCurrentCategoryName() {
    Resolver resolver = this.mResolverMap.get(this.currentNavigationState);
    // The "aps" default category is reported as "", the same as having no scope.
    return (resolver != null && !resolver.mCategory.equals("aps")) ? resolver.mCategory : "";
  }
  
  @Override
  public boolean isEnabled() {
    return true;
  }
  
  @Override
  public String registerToContext(String alias, String category, String searchUrl, String pageUrl) {
    return registerToContextForCXI(alias, category, searchUrl, pageUrl);
  }
  
  @Override
  public void setNavigationState(String navigationState) {
    if (this.chromeActionBarManager == null)
      this.chromeActionBarManager = ShopKitProvider.getService(ChromeExtensionService.class).getChromeActionBarManager(); 
    if (!navigationState.equals(this.currentNavigationState))
      this.currentNavigationState = navigationState; 
  }
  
  @Override
  public void setSearchInfo(Intent intent, RetailSearchQuery query) {
    String contextId = intent.getStringExtra(INTENT_CONTEXT_ID);
    if (Strings.isNullOrEmpty(contextId))
      return; 
    Resolver resolver = this.mResolverMap.get(contextId);
    // Needs three things: a scope for the intent's id, that id still being the current state, and
    // a query still on the default alias. Example: id "s1" with current state "s2" leaves the
    // query untouched.
    if (resolver != null && contextId.equals(this.currentNavigationState) && "aps".equals(query.getAlias())) {
      query.setAlias(resolver.mAlias);
      query.setSearchUrl(resolver.mSearchUrl);
    } 
  }
  
  public boolean shouldBindToContext(Context context, String url) {
    String contextId = ((Activity)context).getIntent().getStringExtra(INTENT_CONTEXT_ID);
    boolean bool = Strings.isNullOrEmpty(contextId);
    if (bool)
      return false; 
    Resolver resolver = this.mResolverMap.get(contextId);
    // True only for an exact match between url and the page URL stored at registration.
    bool = (resolver != null && url.equals(resolver.mPageUrl)) ? true : false;
    return bool;
  }
  
  private String registerToContextForCXI(String alias, String category, String searchUrl, String pageUrl) {
    // Alias, category and search URL are all required. If any is null or empty, the current scope
    // is deregistered instead, and the state is still returned.
    if (!Strings.isNullOrEmpty(alias) && !Strings.isNullOrEmpty(category) && !Strings.isNullOrEmpty(searchUrl)) {
      // Purging runs only on registration, so stale entries stay until the next registerToContext
      // call.
      purgeOldResolvers();
      if (Strings.isNullOrEmpty(pageUrl))
        pageUrl = getPageUrlIfNoneProvided(); 
      this.mResolverMap.put(this.currentNavigationState, new Resolver(alias, category, searchUrl, pageUrl));
      if (this.mContextService == null)
        this.mContextService = ShopKitProvider.getService(ContextService.class); 
      Activity activity = this.mContextService.getCurrentActivity();
      if (activity != null) {
        // Tags the activity so addSearchScoping can copy the state onto intents launched from it.
        activity.getIntent().putExtra(INTENT_CONTEXT_ID, this.currentNavigationState);
        ChromeActionBarManager chromeActionBarManager = this.chromeActionBarManager;
        if (chromeActionBarManager != null)
          chromeActionBarManager.updateSearchBoxHint(activity); 
      } 
    } else {
      deregisterScopeFromCurrentContext();
    } 
    return this.currentNavigationState;
  }
  
  /**
   * One registered scope. mCreatedAt is fixed at construction and is what purgeOldResolvers ages.
   */
  private static class Resolver {
    private final String mAlias;
    
    private final String mCategory;
    
    private final long mCreatedAt = System.currentTimeMillis();
    
    private final String mPageUrl;
    
    private final String mSearchUrl;
    
    public Resolver(String alias, String category, String searchUrl, String pageUrl) {
      this.mAlias = alias;
      this.mCategory = category;
      this.mSearchUrl = searchUrl;
      this.mPageUrl = pageUrl;
    }
  }
}
