/*
 * Places and drives floating action buttons (FABs) on web pages through one shared instance. On
 * first use by a device that passes the eligibility check, it registers navigation handlers from
 * the save, add-to-cart and buy-now feature managers. It inserts a FAB container view into the
 * current activity's root layout and forwards page-load, navigation and lifecycle events to those
 * handlers and to the container. Containers are remembered per activity in a static weak map,
 * which later navigation and lifecycle calls read to find the visible one. The service interface
 * calls delegate to the save handler, back-to-top controller or add-to-cart manager, returning
 * false or doing nothing while those are unset.
 */
package com.amazon.mShop.contextualActions;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Keep;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.contextualActions.addToCartFab.presenter.AddToCartFabFeatureManager;
import com.amazon.mShop.contextualActions.backtotop.FABBackToTopController;
import com.amazon.mShop.contextualActions.buyNow.presenter.BuyNowFabFeatureManager;
import com.amazon.mShop.contextualActions.contextualRemoteConfig.FabHtmlElementIdRemoteConfigProvider;
import com.amazon.mShop.contextualActions.fabModels.FabNavigationHandler;
import com.amazon.mShop.contextualActions.fabView.container.FabContainerLayout;
import com.amazon.mShop.contextualActions.fabView.container.FabContainerLinearLayout;
import com.amazon.mShop.contextualActions.saveFab.SaveFabFeatureManager;
import com.amazon.mShop.contextualActions.saveFab.SaveFabMashHandler;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.utilities.metrics.ContextualActionsMetricsLogger;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.apache.cordova.CordovaWebView;

/**
 * Implementation for Contextual Actions Service
 */
@Keep
public class ContextualActionsServiceImpl implements ContextualActionsService {

  /**
   * Created lazily by getInstance; the interface methods below read their collaborators through
   * getInstance(), so they use this shared instance's state even when invoked on another instance.
   */
  private static ContextualActionsServiceImpl INSTANCE;
  /**
   * Stored containers hold their activity as context, so entries for destroyed activities are
   * removed when a container is stored or a lifecycle update arrives. The map is cleared on home
   * page navigation.
   */
  static WeakHashMap<Activity, FabContainerLayout> activityFabContainerLayoutHashMap = new WeakHashMap<>();
  static String TAG = ContextualActionsServiceImpl.class.getName();

  /**
   * Filled in registration order (save, add-to-cart, buy-now), with null handlers dropped, so it
   * can hold fewer than three entries; nothing in this class ever removes entries.
   */
  List<FabNavigationHandler> mFabNavigationHandlerList = new ArrayList<FabNavigationHandler>();

  // Save Fabs
  private SaveFabMashHandler mSaveFabMashHandler;

  /**
   * Replaced on each call to prepareAndAttachBackToTop, so it refers to the most recently attached
   * back-to-top controller; it is null until the first such call.
   */
  FABBackToTopController mBackToTopController;

  // add To Cart
  AddToCartFabFeatureManager mAtcFabManager;

  // Make sure registration happens only once.
  private boolean mIsFabHandlersRegistrationComplete = false;

  /**
   * Returns the one shared instance, creating it on the first call; every entry point in this
   * package reaches the service through here.
   */
  static ContextualActionsServiceImpl getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new ContextualActionsServiceImpl();
    }
    return INSTANCE;
  }

  /***
   * Registers all Fabs at CI Service init time.
   */
  void ensureFabHandlersRegistration() {
    // Fab handlers are only registered if all contextual actions'
    // features are enabled, instead of each fab feature separately enabled.
    if (!ContextualActionsUtil.isContextualActionsEnabledForCurrentDevice()) {
      // Returning before the flag is set means registration is tried again on each later call,
      // rather than being skipped for good.
      return;
    }
    if (!mIsFabHandlersRegistrationComplete) {
      // Save Fabs
      final SaveFabFeatureManager saveFabFeatureManager = SaveFabFeatureManager.getInstance();
      addFabNavigationHandler(saveFabFeatureManager.getSaveFabNavigationHandler());
      mSaveFabMashHandler = saveFabFeatureManager.getSaveFabMashHandler();

      // Add to Cart
      mAtcFabManager = AddToCartFabFeatureManager.getInstance();
      addFabNavigationHandler(mAtcFabManager.getAddToCartFabNavigationHandler());

      // Buy Now FAB
      final BuyNowFabFeatureManager buyNowFabFeatureManager = BuyNowFabFeatureManager.getInstance();
      addFabNavigationHandler(buyNowFabFeatureManager.getBuyNowFabNavigationHandler());

      // Set only after all three managers were asked for handlers, so later calls skip
      // registration and no handler is ever added twice.
      mIsFabHandlersRegistrationComplete = true;
    }
  }

  /**
   * Null handlers are skipped here so the loops over the list need no null checks.
   */
  void addFabNavigationHandler(FabNavigationHandler fabNavigationHandler) {
    if (fabNavigationHandler != null) {
      mFabNavigationHandlerList.add(fabNavigationHandler);
    }
  }

  /**
   * Handles the event when a web page is loaded
   * (1) Attaches the back to top FAB on detail, retail cart and buy again pages
   */
  void onPageLoadEvent(final Context context, final MShopWebView webView, final String url) {
    ensureFabHandlersRegistration();
    // Picks the back-to-top source label from the URL, checking in order: a detail page that is
    // not a bond experience page gives "DetailPage", a retail cart page gives "RetailCart", a
    // buy-again page gives "BuyAgain", and any other URL gives null, which ends the method below.
    final String backToTopSource = ContextualActionsUtil.isDetailPage(url) && !ContextualActionsUtil.isBondExperienceDetailPage(url) ? "DetailPage" :
        (ContextualActionsUtil.isRetailCartPage(url) ? "RetailCart" :
            (ContextualActionsUtil.isBuyAgainPage(url) ? "BuyAgain" : null));
    if (context == null || webView == null || backToTopSource == null) {
      return;
    }
    // Attaches without a container (null) and only while the action bar weblab is off; the
    // attachment check looks only at the web view's direct RelativeLayout parent.
    if (!isFabAlreadyAttached(webView, R.id.contextual_actions_back_to_top_button) && !ContextualActionsWeblabUtil.isActionBarEnabled()) {
      prepareAndAttachBackToTop(context, webView, backToTopSource, null);
    }
    getCurrentActivity();
  }

  /**
   * Runs on forward navigation to a web view. On plain detail pages it finds or creates the
   * container, records it for the current activity and lets each handler attach its FAB; on any
   * other page it hides an existing container. It does nothing when the device is ineligible,
   * there is no current activity, or the container weblab is off.
   */
  public void attachContextActionsService(MShopWebView webView) {
    if (!ContextualActionsUtil.isContextualActionsEnabledForCurrentDevice()) {
      return;
    }
    ensureFabHandlersRegistration();
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      return;
    }

    if (ContextualActionsWeblabUtil.shouldAttachFabContainer()) {
      // Bond experience, Fresh and Whole Foods detail pages fall to the else branch, so they never
      // get FABs.
      if (ContextualActionsUtil.isDetailPage(webView.getUrl()) &&
          !ContextualActionsUtil.isBondExperienceDetailPage(webView.getUrl()) &&
          !ContextualActionsUtil.isAmazonFreshOrWholeFoodsDetailPage(webView.getUrl())) {

        // Attach Save Fab as it depends on page url. Currently, Save Fab is only on detail pages.
        FabContainerLayout fabContainerLayout = getOrCreateFabContainer(currentActivity, getTargetRootLayoutId(), true);

        if (fabContainerLayout != null) {
          // Pruning first keeps entries for destroyed activities out of the map before the new
          // pair is stored.
          removeDestroyedActivities();
          activityFabContainerLayoutHashMap.put(currentActivity, fabContainerLayout);
          fabContainerLayout.getAppearanceCoordinator().resetActiveListeners();

          // Read once, so every handler in this pass is routed by the same value.
          final boolean isActionBarEnabled = ContextualActionsWeblabUtil.isActionBarEnabledAndTriggered();

          // attach the fabs if needed
          fabContainerLayout.attachFabsIfNeeded(currentActivity, webView);
          // Add-to-cart and buy-now handlers draw into this linear sub-container unless the action
          // bar is enabled and triggered; all other handlers use the main container.
          FabContainerLinearLayout linearLayoutFabContainer = FabContainerLinearLayout.getOrCreateLinearLayoutFabContainer(currentActivity, fabContainerLayout);

          for (FabNavigationHandler mFabNavigationHandler : mFabNavigationHandlerList) {
            // Forward navigation routes on the enabled-and-triggered check, while
            // onNavigationContextChange routes on isActionBarEnabled alone.
            if((mFabNavigationHandler instanceof AddToCartFabFeatureManager || mFabNavigationHandler instanceof BuyNowFabFeatureManager)&& !isActionBarEnabled){
              mFabNavigationHandler.onForwardNavigation(webView, linearLayoutFabContainer);
            } else{
              mFabNavigationHandler.onForwardNavigation(webView, fabContainerLayout);
            }
          }
          // Runs after the handlers, so the back-to-top button is placed into a container the
          // handlers have already populated.
          attachBackToTopOntoActionBar(webView, fabContainerLayout);
        }
      } else {
        // Passing false means a container is never created just to be hidden; when none exists
        // there is nothing to do.
        FabContainerLayout fabContainerLayout = getOrCreateFabContainer(currentActivity, getTargetRootLayoutId(), false);
        if (fabContainerLayout != null) {
          fabContainerLayout.toggleVisibility(false);
        }
      }
    }
  }

  /**
   * Returns null when the root layout is missing or is not a ViewGroup (for example when the
   * context is not an AmazonActivity), or when no container exists and createIfNotExist is false.
   * Otherwise it returns the existing container found by id or a new one; the cast relies on the
   * view with that id being a FabContainerLayout.
   */
  FabContainerLayout getOrCreateFabContainer(Context context, @IdRes int rootLayoutId, boolean createIfNotExist) {

    View targetLayout = findTargetRootLayout(context, rootLayoutId);

    if (!(targetLayout instanceof ViewGroup)) {
      return null;
    }

    // Try to get layout container
    if (targetLayout.findViewById(R.id.contextual_actions_container) == null) {
      if (!createIfNotExist) {
        return null;
      }
      return createFabContainer((ViewGroup) targetLayout, context);
    }
    return (FabContainerLayout) targetLayout.findViewById(R.id.contextual_actions_container);
  }

  /**
   * Inserts the container at the index of the bottom overlay bar, so it sits just before that bar
   * among the root's children. If the bar is absent, indexOfChild returns -1 and addView appends
   * the container at the end instead.
   */
  FabContainerLayout createFabContainer(ViewGroup targetLayout, Context context) {
    FabContainerLayout fabContainerLayout = new FabContainerLayout(context);
    View addToBeforeView = targetLayout.findViewById(R.id.bottom_overlay_bar_container);
    int addToBeforeViewIndex = targetLayout.indexOfChild(addToBeforeView);
    targetLayout.addView(fabContainerLayout, addToBeforeViewIndex);
    return fabContainerLayout;
  }

  /**
   * This function is used to get target Id where the FAB container will be attached
   *
   * @return
   */
  @IdRes
  int getTargetRootLayoutId() {
    // Kept as a method so subclasses, such as test doubles, can point the container at another
    // root layout.
    return R.id.root_container;
  }

  /**
   * Each call builds a new controller and sets it as the web view's scroll listener, replacing the
   * previous one; the page-load and home paths pass a null container, the action bar path passes
   * the active one.
   */
  void prepareAndAttachBackToTop(Context context, MShopWebView webView, String backToTopSource, FabContainerLayout fabContainerLayout) {
    mBackToTopController = new FABBackToTopController(context, webView, backToTopSource, fabContainerLayout);
    webView.setOnScrollChangeListenerCompat(mBackToTopController);
  }

  @Deprecated
  private boolean isFabAlreadyAttached(MShopWebView webView, int btnId) {
    if (webView != null) {
      ViewParent parent = webView.getParent();
      if (parent instanceof RelativeLayout) {
        RelativeLayout relativeLayout = (RelativeLayout) parent;
        if (relativeLayout.findViewById(btnId) != null) {
          return true;
        }
      }
    }
    return false;
  }

  // Override this function for test
  View findTargetRootLayout(Context context, @IdRes int rootLayoutId) {
    if (context instanceof AmazonActivity) {
      return ((AmazonActivity) context).findViewById(rootLayoutId);
    }
    return null;
  }

  /***
   * At every navigation event, invokes OnBackNavigation in all Fab Handlers for fabs on the detail page
   */
  public void onNavigationContextChange(MShopWebView webView, NavigationStateChangeEvent.EventType eventType) {
    if (!ContextualActionsUtil.isContextualActionsEnabledForCurrentDevice()) {
      return;
    }
    if (webView != null && ContextualActionsUtil.isHomePage(webView.getUrl())) {
      activityFabContainerLayoutHashMap.clear();
    }
    if (eventType == NavigationStateChangeEvent.EventType.PUSH) {
      return;
    }

    FabContainerLayout activeFabContainerLayout = getCurrentVisibleFabContainer();
    if (activeFabContainerLayout != null) {
      activeFabContainerLayout.getAppearanceCoordinator().resetActiveListeners();
    }

    activeFabContainerLayout = getCurrentVisibleFabContainer();
    if (activeFabContainerLayout != null) {
      // The linear sub-container is looked up against the current activity, matching the activity
      // used as the map key.
      FabContainerLinearLayout linearLayoutFabContainer = FabContainerLinearLayout.getOrCreateLinearLayoutFabContainer(getCurrentActivity(), activeFabContainerLayout);
      if (webView == null) {
        // This is an event where we are not going to a webview. So hide all FABs.
        for (FabNavigationHandler mFabNavigationHandler : mFabNavigationHandlerList) {
          mFabNavigationHandler.handleNonWebViewNavigation();
        }
        // Handlers are told first, then the whole container is hidden.
        activeFabContainerLayout.toggleVisibility(false);
      } else {
        for (FabNavigationHandler fabNavigationHandler : mFabNavigationHandlerList) {
          if((fabNavigationHandler instanceof AddToCartFabFeatureManager || fabNavigationHandler instanceof BuyNowFabFeatureManager) && !ContextualActionsWeblabUtil.isActionBarEnabled()){
            fabNavigationHandler.onBackNavigation(webView, linearLayoutFabContainer);
          } else {
            fabNavigationHandler.onBackNavigation(webView, activeFabContainerLayout);
          }
        }
        // The container's own back handling runs only after every handler has updated its FAB.
        activeFabContainerLayout.onBackNavigation(webView);

      /*Attaching BTT back onto the action bar on navigation event when enabled*/
        attachBackToTopOntoActionBar(webView, activeFabContainerLayout);
      }
    }
  }

  /**
   * When back-to-top on the action bar is enabled, removes any existing back-to-top button from
   * the container so only one remains, then attaches a new controller with the "DetailPage" source
   * and shows it. The container must be non-null while that weblab is on; both callers pass a
   * non-null container.
   */
  public void attachBackToTopOntoActionBar(MShopWebView webView, FabContainerLayout activeFabContainerLayout) {
    if (ContextualActionsWeblabUtil.isBTTEnabledForActionBar()) {
      if (activeFabContainerLayout.findViewById(R.id.contextual_actions_back_to_top_button) != null) {
        activeFabContainerLayout.removeView(activeFabContainerLayout.findViewById(R.id.contextual_actions_back_to_top_button));
      }
      prepareAndAttachBackToTop(getCurrentActivity(), webView, "DetailPage", activeFabContainerLayout);
      if (getFABBackToTopController() != null) {
        getFABBackToTopController().showBackToTop();
      }
    }
  }

  /**
   * Sets the current activity's container to GONE without removing it, so a later attach or back
   * navigation can reuse it.
   */
  public void hideCurrentContainer() {
    RelativeLayout currentContainer = getCurrentVisibleFabContainer();
    if (currentContainer != null) {
      currentContainer.setVisibility(View.GONE);
    }
  }



  @Override
  public boolean isContextualActionsEnabled() {
    // Both the experience weblab and the per-device check must pass.
    return ContextualActionsWeblabUtil.isContextualActionsExperienceEnabled() && ContextualActionsUtil.isContextualActionsEnabledForCurrentDevice();
  }

  @Override
  public String getContextualWeblabTreatment(String weblabName) {
    return Weblabs.getWeblab(weblabName).getTreatment();
  }

  /**
   * Handles only home page loads in an MShopWebView, attaching back-to-top with the "Gateway"
   * source; other pages are covered by onPageLoadEvent.
   */
  public void notifyPageLoaded(PageLoadEvent pageLoadEvent) {
    if (pageLoadEvent == null
        || !(pageLoadEvent.getView() instanceof MShopWebView)) {
      return;
    }

    String url = pageLoadEvent.getUrl();
    Context context = pageLoadEvent.getContext();
    MShopWebView webView = (MShopWebView) pageLoadEvent.getView();
    boolean isHomePage = ContextualActionsUtil.isHomePage(url);
    if (context != null && isHomePage) {
      if (!isFabAlreadyAttached(webView, R.id.contextual_actions_back_to_top_button) && !ContextualActionsWeblabUtil.isActionBarEnabled()) {
        prepareAndAttachBackToTop(context, webView, "Gateway", null);
      }
    }
  }

  SaveFabMashHandler getSaveFabMashHandler() {
    return mSaveFabMashHandler;
  }

  FABBackToTopController getFABBackToTopController() {
    return mBackToTopController;
  }

  AddToCartFabFeatureManager getAtcFabManager() {
    return mAtcFabManager;
  }

  @Override
  public boolean isHeartFabAvailable() {
    // Stays false until registration has stored the save handler, which needs an eligible device.
    if (getInstance().getSaveFabMashHandler() != null) {
      return getInstance().getSaveFabMashHandler().isHeartFabAvailable();
    }
    return false;
  }

  @Override
  public boolean renderHeartFab(String asin, boolean isSaveState, long timeOutMillis, CordovaWebView webView) {
    if (getInstance().getSaveFabMashHandler() != null) {
      return getInstance().getSaveFabMashHandler().renderHeartFab(asin, isSaveState, timeOutMillis, webView);
    }
    return false;
  }

  @Override
  public boolean renderNativeToast(String toastContent, boolean activateIcon, String deactivateIcon, boolean iconVisibility, long timeoutMillis) {
    if (getInstance().getSaveFabMashHandler() != null) {
      return getInstance().getSaveFabMashHandler().renderNativeToast(toastContent, activateIcon, deactivateIcon, iconVisibility, timeoutMillis);
    }
    return false;
  }

  @Override
  public boolean renderNativeErrorToast(String alertText, long timeoutMillis) {
    if (getInstance().getSaveFabMashHandler() != null) {
      return getInstance().getSaveFabMashHandler().renderNativeErrorToast(alertText, timeoutMillis);
    }
    return false;
  }

  @Override
  public void toggleFabViewVisibility(String fabName, boolean shouldShow, CordovaWebView webView) {
    // Does nothing when the toggle API weblab is off or the name is null; only "backToTop" and
    // "addToCart" are recognised, and any other name is ignored.
    if (!ContextualActionsWeblabUtil.isToggleFabVisibilityAPIEnable()) {
      return;
    }
    if (fabName == null) {
      return;
    }
    switch (fabName) {
      case "backToTop":
        if (getInstance().getFABBackToTopController() != null) {
          getInstance().getFABBackToTopController().toggleFabViewVisibility(shouldShow, webView);
        }
        break;
      case "addToCart":
        if (getInstance().getAtcFabManager() != null) {
          getInstance().getAtcFabManager().toggleFabViewVisibility(shouldShow, webView);
        }
        break;
    }
  }

  @Override
  public List<String> getVisibleFabs(CordovaWebView webView) {
    List<String> visibleFabs = new ArrayList<String>();
    if (getInstance().getFABBackToTopController() != null) {
      if (getInstance().getFABBackToTopController().isBackToTopVisible(webView)) {
        visibleFabs.add("backToTop");
      }
    }
    if (getInstance().getAtcFabManager() != null) {
      if (getInstance().getAtcFabManager().isAtcVisible(webView)) {
        visibleFabs.add("addToCart");
      }
    }

    return visibleFabs;
  }

  @Override
  public Map<String, String> getRemoteConfigParams(String name) {
    if ("addToCart".equals(name) && ContextualActionsWeblabUtil.isAddToCartFabEnabled()) {
      Map<String, String> atcFabRemoteConfig = FabHtmlElementIdRemoteConfigProvider.getInstance().getAddToCartParameters();
      atcFabRemoteConfig.put("weblab_treatment", "T2");
      return atcFabRemoteConfig;
    }
    return null;
  }

  @Override
  public void logContextualMetric(String contextualActionsEvent) {
    ContextualActionsMetricsLogger.getInstance().logRefMarker(contextualActionsEvent, true);
  }

  @IdRes
  @Override
  public int getContextualFabContainerResourceId() {
    return R.id.contextual_actions_container;
  }

  /**
   * Returns null when there is no current activity or the map holds no container for it, for
   * example right after a home page cleared the map.
   */
  FabContainerLayout getCurrentVisibleFabContainer() {
    Activity currentActivity = getCurrentActivity();
    if (currentActivity != null && !activityFabContainerLayoutHashMap.isEmpty()) {
      return activityFabContainerLayoutHashMap.get(currentActivity);
    }
    return null;
  }

  /**
   * Removing through the iterator allows deleting entries during the walk; null keys are removed
   * as well as destroyed activities.
   */
  private static void removeDestroyedActivities() {
    Iterator<Activity> iterator = activityFabContainerLayoutHashMap.keySet().iterator();
    while (iterator.hasNext()) {
      Activity activity = iterator.next();
      if (activity == null || activity.isDestroyed()) {
        iterator.remove();
      }
    }
  }

  /**
   * Prunes on every update, but forwards only RESUMED to the current container.
   */
  public void onActivityLifecycleUpdate(ContextualActionsActivityLifecycleListener.ActivityLifecycleState activityLifecycleState) {
    removeDestroyedActivities();
    FabContainerLayout activeFabContainerLayout = getCurrentVisibleFabContainer();
    if (activeFabContainerLayout != null && activityLifecycleState.equals(ContextualActionsActivityLifecycleListener.ActivityLifecycleState.RESUMED)) {
      activeFabContainerLayout.onActivityLifecycleUpdate(activityLifecycleState);
    }
  }

  /**
   * Null when ContextService is not registered with ShopKitProvider or reports no current
   * activity.
   */
  Activity getCurrentActivity() {
    ContextService contextService = ShopKitProvider.getServiceOrNull(ContextService.class);

    return contextService == null ? null : contextService.getCurrentActivity();
  }
}
