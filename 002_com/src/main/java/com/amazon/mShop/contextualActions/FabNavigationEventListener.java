/*
 * Bridges platform navigation callbacks to the shared ContextualActionsServiceImpl instance.
 * Forward navigation to a web view inside the fragment switch container triggers FAB attachment.
 * Back navigation forwards a POP event so handlers can restore their FABs. A location change to a
 * native screen that is not transparent hides the current container. Each callback with a body
 * returns at once when the contextual actions experience weblab is off.
 */
package com.amazon.mShop.contextualActions;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Keep;

import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiParams;
import com.amazon.mShop.web.MShopWebFragmentGenerator;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.platform.navigation.NavigationEvent;
import com.amazon.platform.navigation.NavigationListener;
import com.amazon.platform.navigation.api.state.Navigable;
import com.amazon.platform.navigation.api.state.NavigationLocationsRemovedEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEventListener;

/**
 * Fab navigation event listener. This class has to be registered so that
 * this navigation event listener can listen to various Fab navigation events. Based
 * on various navigation events, Fab actions will be taken.
 */
@Keep
public class FabNavigationEventListener
    implements NavigationStateChangeEventListener, NavigationListener {
  /**
   * Always returns the shared instance, so state stored during forward navigation is the same
   * state seen on back navigation.
   */
  public ContextualActionsServiceImpl getContextualActionsService() {
    return ContextualActionsServiceImpl.getInstance();
  }


  /***
   * Handle navigation state change events (POP and PUSH)
   */
  @Override
  public void onCurrentLocationChanged(NavigationStateChangeEvent navigationStateChangeEvent) {
    if (!ContextualActionsWeblabUtil.isContextualActionsExperienceEnabled()) {
      return;
    }
    // Nothing happens when the final navigation state has no location.
    if (navigationStateChangeEvent.getFinalNavigationState().getLocation() != null && getContextualActionsService() != null) {
      Navigable currentLocationNavigable =
          navigationStateChangeEvent.getFinalNavigationState().getLocation().getNavigable();

      // Web fragment locations leave the container as it is; their FABs are handled through
      // onForward and onBack.
      if (currentLocationNavigable instanceof MShopWebFragmentGenerator) {
        return;
      }
      // If the incoming fragment is transparent, skip hiding the container
      if (currentLocationNavigable instanceof FragmentGenerator) {
        Bundle navigationBundle = ((FragmentGenerator) currentLocationNavigable).getParameters();
        // The style falls back to PAGE when the bundle has none, so only an explicit
        // TRANSPARENT_FULLSCREEN keeps the container visible.
        if (UiContentStyle.TRANSPARENT_FULLSCREEN.equals(UiParams.getStyle(navigationBundle, UiContentStyle.PAGE))) {
          return;
        }
      }

      // Reached for every other navigable, including fragment generators with a non-transparent
      // style.
      getContextualActionsService().hideCurrentContainer();
    }

  }

  @Override
  public void onNavigationLocationsRemoved(NavigationLocationsRemovedEvent navigationLocationsRemovedEvent) {

  }

  @Override
  public void onBack(NavigationEvent navigationEvent) {
    if (!ContextualActionsWeblabUtil.isContextualActionsExperienceEnabled()) {
      return;
    }
    // Register back navigation event on the fabs
    propagateNavigationEvent(navigationEvent, NavigationStateChangeEvent.EventType.POP);
  }

  @Override
  public void onForward(NavigationEvent navigationEvent) {
    if (!ContextualActionsWeblabUtil.isContextualActionsExperienceEnabled()) {
      return;
    }
    // Only navigation whose target monitor is an MShopWebView is acted on; any other target is
    // ignored.
    final Object resultantObject = navigationEvent.getTarget().getMonitor();
    if (!(resultantObject instanceof MShopWebView) || getContextualActionsService() == null) {
      return;
    }
    MShopWebView webView = (MShopWebView) resultantObject;
    if (shouldAttachContextActionsService(webView)) {
      getContextualActionsService().attachContextActionsService(webView);
    }
  }

  // Attach only when the web view sits inside the fragment switch container below the root container
  private boolean shouldAttachContextActionsService(MShopWebView webView) {
    ViewParent parentViewGroup = webView.getParent();

    // Walks up the parents, and the first matching id decides. A web view under the fragment
    // switch container returns true even when that container is itself inside the root container,
    // because the switch container is met first. A web view placed directly under the root
    // container returns false, as does reaching a parent that is not a View.
    while (parentViewGroup != null && parentViewGroup instanceof View) {
      View parentView = (View) parentViewGroup;
      if (parentView.getId() == R.id.root_container) {
        return false;
      }
      if (parentView.getId() == R.id.fragment_switch_view_container) {
        return true;
      }
      parentViewGroup = parentView.getParent();
    }
    return false;
  }

  /**
   * Passes the event type through unchanged; onBack supplies POP, which onNavigationContextChange
   * handles as back navigation.
   */
  void propagateNavigationEvent(NavigationEvent navigationEvent, NavigationStateChangeEvent.EventType eventType) {
    final Object resultantObject = navigationEvent.getTarget().getMonitor();
    if (!(resultantObject instanceof MShopWebView) || getContextualActionsService() == null) {
      return;
    }
    MShopWebView webView = (MShopWebView) resultantObject;
    getContextualActionsService().onNavigationContextChange(webView, eventType);
  }
}
