package com.amazon.mobile.mash.api.command;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.WindowManager;

import com.amazon.mobile.mash.api.CommandException;
import com.amazon.mobile.mash.util.JsonArrayHelper;
import com.amazon.mobile.mash.util.JsonObjectHelper;
import com.amazon.mobile.mash.util.MASHDebug;
import com.amazon.platform.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates and shows an AlertDialog.
 *
 * Params:
 * (alertTitle, alertMessage, cancelButtonTitle, buttonTitles)
 */
public class ShowAlertCommand extends AbsShowCommand {

    private static final String TAG = ShowAlertCommand.class.getSimpleName();
    private String mMessage;

    /**
     * Set the Alert message
     */
    public void setMessage(String message) {
        mMessage = message;
    }

    /**
     * Parses parameters (e.g. TITLE, MESSAGE, BUTTON_TITLES, CANCEL_BUTTON_TITLE)
     * from JSONArray
     * [TITLE, MESSAGE, CANCEL_BUTTON_TITLE, BUTTON_TITLES]
     * BUTTON_TITLES: An array of strings
     */
    public void parseParameters(JSONArray command) throws JSONException {
        JsonArrayHelper array = new JsonArrayHelper(command);
        // Positions are fixed: title, message, cancel title, then the button-title array.
        setTitle(array.getString(0));
        setMessage(array.getString(1));
        setCancelButtonTitle(array.getString(2));
        setButtonTitles(array.getStringArray(3));
    }

    /**
     * Parses parameters (e.g. TITLE, MESSAGE, BUTTON_TITLES, CANCEL_BUTTON_TITLE)
     * from JSONObject.
     */
    public void parseParameters(JSONObject command) throws JSONException {
        JsonObjectHelper object = new JsonObjectHelper(command);
        setTitle(object.getString("title"));
        setMessage(object.getString("message"));
        setButtonTitles(object.getStringArray("buttonTitles"));
        setCancelButtonTitle(object.getString("cancelButtonTitle"));
    }

    /**
     * Sets the title of the AlertDialog Builder to the title parsed from the command. If the title
     * is null or empty, do nothing.
     *
     * @param builder the builder to set the title for
     */
    private void setTitle(AlertDialog.Builder builder) {
        final String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
    }

    /**
     * Sets the message of the AlertDialog Builder to the message parsed from the command. If the
     * message is null or empty, do nothing.
     *
     * @param builder the builder to set the message for
     */
    private void setMessage(AlertDialog.Builder builder) {
         if (!TextUtils.isEmpty(mMessage)) {
             builder.setMessage(mMessage);
         }
    }

    /**
     * Creates and shows an AlertDialog.
     */
    protected void onExecute() throws CommandException {
        final String[] buttonTitles = getButtonTitles();
        // getButtonTitles() must not return null here, or reading length throws.
        final int buttonCount = buttonTitles.length;
        if (MASHDebug.isEnabled()) {
            Log.d(TAG, "Showing dialog " + getTitle() + ": " + mMessage);
        }
        Context context = getAdapter().getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        setTitle(builder);
        setMessage(builder);
        // Only the first two titles become buttons: index 0 is the positive button and index 1 the
        // neutral one. A title that is null or empty gets no button, but it still counts toward
        // buttonCount.
        if (buttonCount > 0) {
            String okButtonTitle = buttonTitles[0];
            if (!TextUtils.isEmpty(okButtonTitle)) {
                builder.setPositiveButton(okButtonTitle,
                                          new SuccessClickListener(0));
            }
            if (buttonCount > 1) {
                String button2Title = buttonTitles[1];
                if (!TextUtils.isEmpty(button2Title)) {
                    builder.setNeutralButton(button2Title,
                                             new SuccessClickListener(1));
                }
            }
        }
        String cancelButtonTitle = getCancelButtonTitle();
        if (!TextUtils.isEmpty(cancelButtonTitle)) {
            // The cancel button reports buttonCount, one past the last entry of buttonTitles, so
            // its index never collides with a titled button. With three titles it reports 3, even
            // though the third title is never shown.
            builder.setNegativeButton(cancelButtonTitle, new SuccessClickListener(buttonCount));
        }
        // Resource id 0 means the dialog gets no icon.
        builder.setIcon(0);

        // show() throws BadTokenException when the context's window is no longer attached. The
        // dialog is then dropped and no success is ever reported.
        try {
            builder.create().show();
        } catch (WindowManager.BadTokenException badTokenException) {
            //ignore error caused by Alert since the window might be stale
            if (MASHDebug.isEnabled()) {
                Log.e(TAG, "Not showing dialog because the window is stale", badTokenException);
            }
        }
    }

    /**
     * Hook to specify behavior for when the given button is clicked.
     */
    private final class SuccessClickListener implements DialogInterface.OnClickListener {
        private final int mButtonIndex;

        SuccessClickListener(int buttonIndex) {
            mButtonIndex = buttonIndex;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The dialog's own "which" value is ignored. The adapter gets the fixed index given
            // when this listener was built.
            getAdapter().setSuccess(mButtonIndex);
        }
    }
}
