package com.amazon.retailsearch.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows a view in a dialog placed next to an anchor view of the activity, like a drop-down.
 *
 * @param <T> the type of the content view
 */
public class PopupDialogFragmentV4<T extends View> extends DialogFragment {

    /**
     * Told when the popup is closed, whatever closed it.
     */
    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener mOnCloseListener;
    private int mAnchorId;
    private T mContent;
    private Position mPosition;
    private int mXOffset;
    private int mYOffset;
    private int mWidth;
    private int mHeight;

    public void setOnCloseListener(final OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    /**
     * Shows the content below the anchor.
     *
     * @param anchorId the id of the activity's view that the popup hangs from
     * @param position where below the anchor the popup starts
     * @param xOffset pixels to the right of that place
     * @param yOffset pixels below it
     * @param width the popup's width, in pixels or as a layout constant
     * @param height the popup's height, in pixels or as a layout constant
     */
    public void show(final FragmentManager manager, final int anchorId, final T content, final Position position,
                     final int xOffset, final int yOffset, final int width, final int height) {
        mAnchorId = anchorId;
        mContent = content;
        mPosition = position;
        mXOffset = xOffset;
        mYOffset = yOffset;
        mWidth = width;
        mHeight = height;
        show(manager, PopupDialogFragmentV4.class.getSimpleName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(requireActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mContent.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContent.getParent()).removeView(mContent);
        }
        dialog.setContentView(mContent);
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.START;
        params.width = mWidth;
        params.height = mHeight;
        final View anchor = requireActivity().findViewById(mAnchorId);
        if (anchor != null) {
            final int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0];
            if (mPosition == Position.BELOW_CENTER && mWidth > 0) {
                x += (anchor.getWidth() - mWidth) / 2;
            }
            params.x = x + mXOffset;
            params.y = location[1] + anchor.getHeight() + mYOffset;
        }
        window.setAttributes(params);
        if (mContent instanceof PopupDialog) {
            // Content that sizes itself makes the window follow its height.
            ((PopupDialog) mContent).setSizeChangeListener(new DialogSizeChangedListener() {
                @Override
                public void onHeightChanged(final int newHeight) {
                    final WindowManager.LayoutParams changed = window.getAttributes();
                    changed.height = newHeight;
                    window.setAttributes(changed);
                }
            });
        }
        return dialog;
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
    }
}
