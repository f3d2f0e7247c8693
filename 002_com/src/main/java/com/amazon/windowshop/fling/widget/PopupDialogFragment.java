package com.amazon.windowshop.fling.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows a view in a dialog window placed beside an anchor view. A tap outside the window closes it
 * and tells the close listener; each change of the view's size tells the size listener.
 */
public class PopupDialogFragment extends DialogFragment {

    private static final String TAG = PopupDialogFragment.class.getSimpleName();

    /** Where the window stands beside its anchor. */
    public enum Position {
        /** Above the anchor, from its left edge rightwards. */
        ABOVE_RIGHT
    }

    /** Told when a tap outside closes the window. */
    public interface OnCloseListener {
        void onClose();
    }

    /** Told when the shown view changes its size. */
    public interface OnSizeChangedListener {
        void onSizeChanged();
    }

    private View mAnchor;
    private View mContentView;
    private Position mPosition;
    private int mXOffset;
    private int mYOffset;
    private int mWidth;
    private int mHeight;
    private OnCloseListener mOnCloseListener;
    private OnSizeChangedListener mOnSizeChangedListener;

    private final View.OnLayoutChangeListener mLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom,
                final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
            if (mOnSizeChangedListener != null
                    && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
                mOnSizeChangedListener.onSizeChanged();
            }
        }
    };

    public void setOnCloseListener(final OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    public void setOnSizeChangedListener(final OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    /**
     * Shows {@code contentView} in a window of the given size (pixels or a {@link ViewGroup.LayoutParams}
     * constant) at {@code position} beside {@code anchor}, moved by the offsets.
     */
    public void show(final FragmentManager fragmentManager, final View anchor, final View contentView,
            final Position position, final int xOffset, final int yOffset, final int width, final int height) {
        mAnchor = anchor;
        mContentView = contentView;
        mPosition = position;
        mXOffset = xOffset;
        mYOffset = yOffset;
        mWidth = width;
        mHeight = height;
        show(fragmentManager, TAG);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (mContentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        dialog.setContentView(mContentView);
        dialog.setCanceledOnTouchOutside(true);
        mContentView.addOnLayoutChangeListener(mLayoutChangeListener);

        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final WindowManager.LayoutParams params = window.getAttributes();
        final int[] anchorLocation = new int[2];
        mAnchor.getLocationOnScreen(anchorLocation);
        if (mPosition == Position.ABOVE_RIGHT) {
            // The window's bottom meets the anchor's top; y counts up from the screen's bottom.
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.x = anchorLocation[0] + mXOffset;
            params.y = mAnchor.getRootView().getHeight() - anchorLocation[1] + mYOffset;
        }
        params.width = mWidth;
        params.height = mHeight;
        window.setAttributes(params);
        return dialog;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
    }

    @Override
    public void onDestroyView() {
        if (mContentView != null) {
            mContentView.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        super.onDestroyView();
    }
}
