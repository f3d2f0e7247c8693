package com.amazon.mShop.storemodes.oneTapIngress;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.MashEventBroadcastReceiverExtension;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;

/**
 * Chrome extension of the one-tap bar that takes the customer back into the store mode they have
 * just left. A store offers the bar only when its config turns it on ("reIngressBarEnabled"), for
 * the egress reasons it lists ("reasonsToShowReIngressBar"). No store config turns it on, so no
 * navigation, page event or keyboard change brings the bar up, and it has no view.
 */
@Keep
public class OneTapIngressBarController implements UIController, MashEventBroadcastReceiverExtension {

    @Override
    public void updateUI(final NavigationStateChangeEvent event) {
    }

    @Override
    public void onReceiveMashEvent(final String eventType, final String eventJson) {
    }

    public void onSoftKeyboardOpened() {
    }
}
