/*
 * Adds bottom sheet tooltip behavior to web pages. Each page load attaches this object as the web
 * view's scroll listener. On Gateway pages with the context switcher enabled, it also subscribes
 * to translation events and schedules a home-tab tooltip three seconds later. Scrolling tracks
 * whether the bottom tab bar is hidden and dismisses the tooltip when the bar hides, and the
 * delayed tooltip reads the same flag. Tab updates store the home tab view in a static field.
 */
package com.amazon.mShop.bottomsheetframework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomTabs.BottomTabsBarUpdateListener;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.bottomsheetframework.utilities.metrics.BottomSheetFrameworkMetricsRefMarkers;
import com.amazon.mShop.bottomsheetframework.utilities.weblab.BottomsheetFrameworkWeblabUtil;
import com.amazon.mShop.mash.PageTypeHelper;
import com.amazon.mShop.ui.OnScrollChangeListenerCompat;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mobile.mash.api.MASHEventPlugin;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.extension.web.NoOpPageLoadListener;
import com.amazon.platform.extension.web.PageLoadEvent;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class BottomSheetFrameworkEventListener extends NoOpPageLoadListener implements OnScrollChangeListenerCompat, BottomTabsBarUpdateListener {

    public BottomSheetTooltipManagerImpl mBottomSheetTooltipManagerImpl = BottomSheetTooltipManagerImpl.getInstance();
    /**
     * Written only by onScrollChange, from the scroll direction, and read by the delayed tooltip
     * runnable.
     */
    public boolean isBottomTabHidden = false;
    private String ASIN_KEY = "cafASIN";
    private String CAF_KEY = "cafId";
    /**
     * Static, so all instances share it. It stays null until a HOME tab update arrives with the
     * context switcher enabled, and it may still be null when the tooltip properties are built.
     */
    private static ViewGroup mHomeTabView;
    /**
     * Static, and empty until a translation event for the HOME tab arrives.
     */
    private static String contextSwitcherTranslation = "";

    @Override
    public void onPageLoaded(PageLoadEvent event) {
        MShopWebView webView = (MShopWebView) event.getView();
        // Done on every load, before the page type check, so scroll tracking covers all pages, not
        // only Gateway.
        webView.removeOnScrollChangeListenerCompat(this);
        webView.setOnScrollChangeListenerCompat(this);
        final String pageType = PageTypeHelper.getPageType(event.getUrl());

        if(
          "Gateway".equals(pageType) &&
          BottomsheetFrameworkWeblabUtil.isContextSwitcherEnabled()
        ) {
          subscribeContextSwitcherTranslation();
          final Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();

          // With no current activity, neither the preferences nor a tooltip are used.
          if (activity != null) {
            SharedPreferences sharedPreferences = activity.getPreferences(
              Context.MODE_PRIVATE
            );

            final BottomSheetTooltipProperties bottomSheetTooltipProperties = new BottomSheetTooltipProperties(BottomSheetFrameworkConstants.GestureType.LONG_PRESS, BottomTabStack.HOME, "csht");
            bottomSheetTooltipProperties.setBottomTabView(mHomeTabView);

            if (mBottomSheetTooltipManagerImpl.shouldDisplayTooltip(sharedPreferences, bottomSheetTooltipProperties)) {
              // Show tooltip with a delay of 3 seconds
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  // Checked when the runnable fires, so a downward scroll during the three-second
                  // wait suppresses the tooltip.
                  if (!isBottomTabHidden) {
                    // Show tooltip if bottom tab is not hidden.
                    mBottomSheetTooltipManagerImpl.showBottomSheetTooltip(bottomSheetTooltipProperties);
                  }
                }
              }, 3000L); // 3000 milliseconds = 3 seconds

            }
          }
        }
    }

    @Override
    public void onJavascriptReady(PageLoadEvent event) {

        /**
         * Broadcasts the ASIN from a URL carrying an ASIN but no CAF id
         * as a MASH feedback result event.
         */

        if(!Util.isEmpty(event.getUrl())) {
            String url = event.getUrl();
            // These are substring checks on the whole URL. For ...?cafASIN=B01 the broadcast
            // carries asin B01. If the key text appears without being a query parameter name,
            // getQueryParameter gives null, JSONObject.put with a null value stores nothing, and
            // an empty object is still broadcast.
            if (url.contains(ASIN_KEY) && !url.contains(CAF_KEY)) {
                final Uri uri = Uri.parse(url);
                final JSONObject reviewJsonResult = new JSONObject();

                try {
                    reviewJsonResult.put(
                            "asin", uri.getQueryParameter(ASIN_KEY));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                MASHEventPlugin.sendMASHEventBroadcast(
                        "axf:consultAFriend:feedbackResult",
                        reviewJsonResult,
                        BottomSheetFrameworkUtil.getCurrentActivity());

                BottomSheetFrameworkUtil.logMetric(BottomSheetFrameworkMetricsRefMarkers.BOTTOM_SHEET_DEEPLINK_HANDLING);
            }
        }
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        /** Scroll event listener to Hide Tooltip
         If Bottom tab bar is visible and while scrolling it if it hides dismiss the tooltip
         if bottom tab is already in hidden state while scrolling keep it hidden
         **/


        final int scrollDeltaY = scrollY - oldScrollY;
        // Example: going from oldScrollY 480 to scrollY 500 gives a delta of 20, which marks the
        // bar hidden and dismisses the tooltip once. Further downward scrolls do nothing until a
        // negative delta, such as -20, marks it visible again. A zero delta changes nothing.
        if (scrollDeltaY > 0 && !isBottomTabHidden) {
            isBottomTabHidden = true;
            dismissTooltip();

        } else if (scrollDeltaY < 0 && isBottomTabHidden) {
            isBottomTabHidden = false;
        }
    }

    public void dismissTooltip() {
        mBottomSheetTooltipManagerImpl.dismissTooltip();
    }

    public void subscribeContextSwitcherTranslation() {
      // Without the SSNAP service or its dispatcher, no subscription is made and the stored
      // translation stays as it was.
      SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);
      if (ssnapService != null) {
        Dispatcher ssnapDispatcher = ssnapService.getDispatcher();
        if (ssnapDispatcher != null) {
          ssnapDispatcher.subscribeToEvent("ctx_switcher_tooltip_translation_ready", mSsnapDispatchListener);
        }
      }
    }

    /**
     * One static listener shared by every instance; other event names are ignored.
     */
    public static final Dispatcher.Listener mSsnapDispatchListener = new Dispatcher.Listener() {
      @Override
      public void onDispatchEvent(Dispatcher.Event event) {
        final String eventName = event.getName();

        if ("ctx_switcher_tooltip_translation_ready".equals(eventName)) {
          setContextSwitcherTooltipTranslation(event);
        }
      }
    };

    public static void setContextSwitcherTooltipTranslation(Dispatcher.Event event) {
      JSONObject eventData = event.getData();
      if (eventData != null) {
        try {
          // get throws JSONException when a key is missing; the catch logs it and the stored
          // translation is left unchanged. Values are converted with toString.
          String translation = eventData.get("translation").toString();
          String tab = eventData.get("tab").toString();
          // Only HOME tab translations are kept; others are dropped.
          if (tab.equals(BottomTabStack.HOME.toString())) {
            contextSwitcherTranslation = translation;
          }
        } catch (JSONException e) {
          Log.e("BottomSheetTooltipManagerImpl", "Unable to parse eventData for tooltip translation", e);
        }
      }
    }

    public static String getContextSwitcherTranslation() {
      return contextSwitcherTranslation;
    }

    @Override
    public void onTabUpdated(ViewGroup scrollableView, View view, BottomTabStack currentTabState, int currentSelectedTabIndex) {
      if(
        BottomTabStack.HOME == currentTabState &&
        BottomsheetFrameworkWeblabUtil.isContextSwitcherEnabled()
      ) {
        // Other tabs, or a disabled context switcher, leave the previously stored view in place.
        mHomeTabView = scrollableView;
      }
    }
}
