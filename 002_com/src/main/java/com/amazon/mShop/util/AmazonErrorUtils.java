package com.amazon.mShop.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.net.NetInfo;

/**
 * Tells the user of a failed service call: an error box over the view that failed, with the
 * message of the error and one button for what to do next (try again, by default).
 */
public final class AmazonErrorUtils {

    /**
     * Error types of {@link #reportError}: no network connection, and any other error.
     */
    public static final int ERROR_TYPE_NO_CONNECTION = 1;
    public static final int ERROR_TYPE_GENERIC = 4;

    /**
     * The number of the box's one button, handed to the listener.
     */
    public static final int ACTION_BUTTON = 1;

    private AmazonErrorUtils() {
    }

    public static void reportMShopServerError(final AmazonActivity activity,
            final AmazonErrorBox.AmazonErrorBoxActionListener listener, final View viewWithError,
            final Exception exception) {
        reportMShopServerError(activity, listener, viewWithError, exception,
                activity.getString(R.string.error_box_try_again));
    }

    /**
     * Shows the error of the call: that there is no connection when the device has none, else the
     * message of the exception.
     */
    public static void reportMShopServerError(final AmazonActivity activity,
            final AmazonErrorBox.AmazonErrorBoxActionListener listener, final View viewWithError,
            final Exception exception, final String buttonText) {
        final boolean connected = NetInfo.hasNetworkConnection();
        reportError(activity, connected ? ERROR_TYPE_GENERIC : ERROR_TYPE_NO_CONNECTION, listener, viewWithError,
                connected ? UIUtils.getMessageForException(activity, exception) : null, buttonText);
    }

    /**
     * Shows an error box in the view that failed, or, where that view cannot hold one, in an
     * alert. Pressing the button takes the box away and tells the listener.
     *
     * @param message the message of a generic error; a missing connection has its own
     */
    public static void reportError(final AmazonActivity activity, final int errorType,
            final AmazonErrorBox.AmazonErrorBoxActionListener listener, final View viewWithError,
            final String message, final String buttonText) {
        final String shown = errorType == ERROR_TYPE_NO_CONNECTION || Util.isEmpty(message)
                ? activity.getString(errorType == ERROR_TYPE_NO_CONNECTION
                        ? R.string.error_network_no_connection_message
                        : R.string.error_something_wrong_will_fix_message)
                : message;
        if (!(viewWithError instanceof ViewGroup) || viewWithError instanceof AdapterView) {
            UIUtils.alert(activity, shown, dialog -> {
                if (listener != null) {
                    listener.onActionButtonClick(ACTION_BUTTON);
                }
            });
            return;
        }
        final ViewGroup container = (ViewGroup) viewWithError;
        final AmazonErrorBox errorBox = new AmazonErrorBox(activity);
        errorBox.setMessage(shown);
        errorBox.setButtonText(ACTION_BUTTON, buttonText);
        errorBox.setButtonOnClick(ACTION_BUTTON, view -> {
            container.removeView(errorBox);
            if (listener != null) {
                listener.onActionButtonClick(ACTION_BUTTON);
            }
        });
        container.addView(errorBox, 0);
    }

    /**
     * Hands an exception that the app recovered from to the crash reports, which send it on.
     */
    public static void postExceptionToServer(final Context context, final Exception exception) {
        final CrashDetectionHelper crashDetectionHelper = CrashDetectionHelper.getInstance();
        if (crashDetectionHelper != null) {
            crashDetectionHelper.caughtException(exception);
        }
    }
}
