/*
 * Shows an educational tooltip on the ME bottom tab whenever a show_me_tab_educational_tooltip
 * event arrives through the SSNAP dispatcher. The constructor looks up the dispatcher once.
 * subscribeToEvent and unsubscribeFromEvent add and remove the same listener, and only log a
 * warning when no dispatcher was found. Each matching event is turned into tooltip properties and
 * handed to the shared tooltip manager.
 */
package com.amazon.mShop.bottomsheetframework;

import android.util.Log;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONObject;

public class MeTabEducationalTooltipManager {
    private String TAG = MeTabEducationalTooltipManager.class.getName();
    private Dispatcher mDispatcher;
    /**
     * The same instance is used for both subscribe and unsubscribe, so unsubscribing removes
     * exactly what was added. Events with any other name are ignored.
     */
    protected final Dispatcher.Listener mSsnapDispatchListener = new Dispatcher.Listener() {
        @Override
        public void onDispatchEvent(Dispatcher.Event event) {
            if ("show_me_tab_educational_tooltip".equals(event.getName())) {
                showMeTabEducationalTooltip(event);
            }
        }
    };

    public MeTabEducationalTooltipManager() {
        SsnapService ssnapService = ShopKitProvider.getServiceOrNull(SsnapService.class);
        // A missing or unavailable service leaves mDispatcher null, which turns both subscription
        // methods into logged no-ops.
        if (ssnapService == null || !ssnapService.isAvailable()) {
            return;
        }
        mDispatcher = ssnapService.getDispatcher();
    }

    public void subscribeToEvent() {
        if (mDispatcher == null) {
            Log.w(TAG, "Failed to subscribeToEvent since SSNAP dispatcher is null");
            return;
        }
        mDispatcher.subscribeToEvent("show_me_tab_educational_tooltip", mSsnapDispatchListener);
    }

    public void unsubscribeFromEvent() {
        if (mDispatcher == null) {
            Log.w(TAG, "Failed to unsubscribeFromEvent since SSNAP dispatcher is null");
            return;
        }
        mDispatcher.unsubscribeFromEvent("show_me_tab_educational_tooltip", mSsnapDispatchListener);
    }

    public void showMeTabEducationalTooltip(Dispatcher.Event data) {
        JSONObject eventData = data.getData();
        if (eventData == null) {
            return;
        }

        final String message = eventData.optString("message");
        final String iconUrl = eventData.optString("image_name");
        // The tooltip needs at least a message or an image; an event with neither shows nothing.
        if (Util.isEmpty(message) && Util.isEmpty(iconUrl)) {
            Log.w(TAG, "Missing tooltip message and image from eventData for showMeTabEducationalTooltip");
            return;
        }

        String identifier = eventData.optString("identifier");
        if (Util.isEmpty(identifier)) {
            // Falls back to mettp as the tooltip identifier when the event supplies none.
            identifier = "mettp";
        }

        final BottomTabStack tabStack = BottomTabStack.ME;
        BottomSheetTooltipProperties properties = new BottomSheetTooltipProperties(BottomSheetFrameworkConstants.GestureType.TAP,
                tabStack,
                identifier);
        // Unlike the cart long-press hint, this tooltip closes on tap or on an outside touch, and
        // after 3000 ms.
        properties.setShouldDismissOnTap(true);
        properties.setShouldDismissOnTouchOutside(true);
        properties.setTooltipTranslation(message);
        properties.setToolTipIcon(iconUrl);
        properties.setDisplayDuration(3000);

        BottomSheetManager mBottomSheetManager = BottomSheetManager.getInstance();
        // The tooltip is anchored to whatever view the sheet manager maps to the ME tab stack.
        properties.setBottomTabView(mBottomSheetManager.getTabViewFromBottomTabStack(tabStack));

        BottomSheetTooltipManagerImpl bottomSheetTooltipManagerImpl = BottomSheetTooltipManagerImpl.getInstance();
        bottomSheetTooltipManagerImpl.showBottomSheetTooltip(properties);
    }
}
