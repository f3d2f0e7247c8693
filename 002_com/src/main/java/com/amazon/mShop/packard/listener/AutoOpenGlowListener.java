/*
 * Opens the glow location selector once both the glow sheet is ready and the QR bottom sheet is
 * out of the way. Broadcast intents update shared flags, and each path that sees both conditions
 * met calls openGlow, which fires the listener only once per receiver instance.
 */
package com.amazon.mShop.packard.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.packard.util.MASHNotificationHandler;
import com.amazon.mShop.packard.util.ToasterActionListener;

public class AutoOpenGlowListener extends BroadcastReceiver {
    ToasterActionListener toasterActionListener;
    MASHNotificationHandler mashNotificationHandler;
    boolean isQRBottomsheetClosed = false;
    boolean isGlowOpening = false;
    /**
     * Null means no QR signal has arrived yet, true means the QR sheet is opening, and false means
     * it will not open.
     */
    Boolean isQrBottomsheetOpening = null;
    boolean isGlowTriggered = false;

    public AutoOpenGlowListener(ToasterActionListener toasterActionListener, MASHNotificationHandler mashNotificationHandler) {
        this.toasterActionListener = toasterActionListener;
        this.mashNotificationHandler = mashNotificationHandler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mashNotificationHandler.intentIsMashActionType(intent, "bottomsheet.glow.opening")){
            isGlowOpening = true;
            // With no QR signal yet, opening waits for a later "qr.notOpening" or "qr.closed"
            // broadcast.
            if (isQrBottomsheetOpening == null) {
                return;
            }
            if (!isQrBottomsheetOpening || isQRBottomsheetClosed) {
                openGlow();
                return;
            }
        }
        if (mashNotificationHandler.intentIsMashActionType(intent, "bottomsheet.qr.closed")) {
            isQRBottomsheetClosed = true;
            // Covers the order where the glow was ready first but the QR sheet was showing, e.g.
            // opening, then glow.opening, then qr.closed.
            if (isGlowOpening) {
                openGlow();
            }
        }
        if (mashNotificationHandler.intentIsMashActionType(intent, "bottomsheet.qr.opening")) {
            isQrBottomsheetOpening = true;
        }
        if (mashNotificationHandler.intentIsMashActionType(intent, "bottomsheet.qr.notOpening")) {
            isQrBottomsheetOpening = false;
            if (isGlowOpening) {
                openGlow();
            }
        }
    }

    private void openGlow() {
        // Later qualifying broadcasts are ignored, so onSelectLocation runs at most once.
        if (isGlowTriggered) {
            return;
        }
        isGlowTriggered = true;
        toasterActionListener.onSelectLocation();
    }

}
