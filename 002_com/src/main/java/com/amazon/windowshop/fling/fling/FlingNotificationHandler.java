/*
 * Shows Fling messages in the activity passed to init: a one-button instruction dialog about
 * closing Fling, and a success banner drawn into the view handed to updateView.
 * disableNotification hides the current banner and suppresses both kinds of message until
 * enableNotification is called. A success message is shown only when a view has been supplied, and
 * init must run before either kind is shown, because the activity supplies the strings and the
 * fragment manager.
 */
package com.amazon.windowshop.fling.fling;

import android.content.DialogInterface;
import android.content.res.Resources;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.amazon.windowshop.R;
import com.amazon.windowshop.support.ui.dialog.AlertDialogFragment;

public class FlingNotificationHandler {
    private static FlingNotificationHandler sFlingNotificationHandler = null;

    private View mSuccessNotificationView;
    private FragmentActivity mActivity;
    /**
     * When true, both showCloseFlingPrompt and showSuccessNotification do nothing.
     */
    private boolean mIsNotificationDisabled = false;

    private FlingNotificationHandler() {
    }

    public static FlingNotificationHandler getInstance() {
        if (sFlingNotificationHandler == null) {
            sFlingNotificationHandler = new FlingNotificationHandler();
        }
        return sFlingNotificationHandler;
    }

    public void init(FragmentActivity activity) {
        mActivity = activity;
    }

    public void enableNotification() {
        mIsNotificationDisabled = false;
    }

    /**
     * The visible banner is hidden first, so disabling leaves nothing on screen.
     */
    public void disableNotification() {
        dismissAllNotifications();
        mIsNotificationDisabled = true;
    }

    public void updateView(View successNotificationView) {
        mSuccessNotificationView = successNotificationView;
    }

    public void dismissAllNotifications() {
        dismissSuccessNotification();
    }

    /**
     * The animation listener is detached before the animation is cleared, so its callbacks no
     * longer act on this view; the view is then hidden.
     */
    private void dismissSuccessNotification() {
        if (mSuccessNotificationView != null) {
            if (mSuccessNotificationView.getAnimation() != null) {
                mSuccessNotificationView.getAnimation().setAnimationListener(null);
            }
            mSuccessNotificationView.clearAnimation();
            mSuccessNotificationView.setVisibility(View.GONE);
        }
    }

    public void showCloseFlingPrompt() {
        if (!mIsNotificationDisabled) {
            AlertDialogFragment.Builder instructionDialogFragment = new AlertDialogFragment.Builder();
            instructionDialogFragment.setTitle(mActivity.getString(R.string.fling_menu_return_to_fling_instruction_title));
            instructionDialogFragment.setMessage(mActivity.getString(R.string.fling_menu_return_to_fling_instruction_message));
            // The single acknowledge button only dismisses the dialog.
            instructionDialogFragment.setPositiveButton(mActivity.getString(R.string.fling_menu_return_to_fling_instruction_acknowledge), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // The dialog is shown through the activity's support fragment manager.
            instructionDialogFragment.build().show(mActivity.getSupportFragmentManager());
        }
    }

    public void showSuccessNotification(FlingSuccessNotificationType notificationType, Object... args) {
        if (mSuccessNotificationView != null && !mIsNotificationDisabled) {
            Resources res = mActivity.getResources();
            // The type's message resource is used as a format string filled with args: a resource
            // "Added %s" with the argument "Lamp" gives "Added Lamp".
            String messageString = String.format(res.getString(notificationType.getMessageResourceID()), args);
            if (messageString != null) {
                // A new handler is made for each message, but each one draws into the same shared
                // view.
                SuccessNotificationHandler successNotificationHandler = new SuccessNotificationHandler(mSuccessNotificationView);
                successNotificationHandler.showNotification(messageString);
            }
        }
    }
}
