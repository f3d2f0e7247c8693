package com.amazon.mShop.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.Platform;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Small user interface helpers: alerts, notices, the soft keyboard and the screen's density.
 */
public final class UIUtils {

    private UIUtils() {
    }

    /**
     * Shows the message in an alert with an OK button.
     */
    public static AlertDialog alert(final Context context, final int messageId) {
        return alert(context, context.getString(messageId), null);
    }

    /**
     * Shows the message in an alert with an OK button; the listener, when given, hears when it goes.
     */
    public static AlertDialog alert(final Context context, final String message,
            final DialogInterface.OnDismissListener onDismissListener) {
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the message briefly.
     */
    public static void info(final Context context, final int messageId) {
        info(context, context.getString(messageId));
    }

    public static void info(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * @return the message that tells the user of the exception of a service call: what went wrong
     * with the network, else that the service could not complete the request
     */
    public static String getMessageForException(final Context context, final Exception exception) {
        final int messageId;
        if (exception instanceof SocketTimeoutException) {
            messageId = R.string.alert_error_network_error_socket_timeout;
        } else if (exception instanceof UnknownHostException) {
            messageId = R.string.alert_error_network_error_unknownhost;
        } else if (exception instanceof IOException) {
            messageId = R.string.alert_error_network_error;
        } else {
            messageId = R.string.alert_error_service_please_try_again;
        }
        return context.getString(messageId);
    }

    public static void closeSoftKeyboard(final View view) {
        if (view == null) {
            return;
        }
        final InputMethodManager manager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Sets how opaque the view is, from 0 (invisible) to 1 (opaque).
     */
    public static void setAlpha(final View view, final float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * @return whether the screen is of extra-high density or denser
     */
    public static boolean isXhdpiDevice() {
        final Context context = (Context) Platform.Factory.getInstance().getApplicationContext();
        return context.getResources().getDisplayMetrics().densityDpi >= DisplayMetrics.DENSITY_XHIGH;
    }

    /**
     * @return whether the context's screen is in portrait orientation
     */
    public static boolean isPortrait(final Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * @return the screen's logical density in dots per inch (160 for a density of 1)
     */
    public static float getDeviceLogicalDPI(final Context context) {
        return context.getResources().getDisplayMetrics().density * DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Wraps the text, at spaces where it can, into lines no wider than the width in the paint.
     *
     * @return at most maxLines lines, the rest of the text dropped; null when the text is null
     */
    public static List<String> breakLines(final String text, final int maxLines, final Paint paint, final int width) {
        if (text == null) {
            return null;
        }
        final List<String> lines = new ArrayList<>();
        String rest = text.trim();
        while (!rest.isEmpty() && lines.size() < maxLines) {
            int count = Math.max(1, paint.breakText(rest, true, width, null));
            if (count < rest.length()) {
                final int space = rest.lastIndexOf(' ', count);
                if (space > 0) {
                    count = space;
                }
            }
            lines.add(rest.substring(0, count).trim());
            rest = rest.substring(count).trim();
        }
        return lines;
    }
}
