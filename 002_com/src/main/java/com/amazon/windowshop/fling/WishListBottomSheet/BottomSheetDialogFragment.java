/*
 * Shows a caller-supplied view in a translucent dialog window placed relative to an anchor view.
 * show stores the anchor, its bounding box, the content, position, offsets and size in fields,
 * then commits the fragment. onCreateDialog, and later onConfigurationChanged, read those fields
 * through setDialogBounds to set the window's x, y, width and height. onCreateView returns the
 * stored content after detaching it from any old parent, and onDestroyView notifies the close
 * listener and detaches the content again. show must run before the dialog is created, since a
 * null anchor makes onCreateDialog dismiss at once.
 */
package com.amazon.windowshop.fling.WishListBottomSheet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.amazon.windowshop.R;

/**
 * PopupView only limits the content type that show accepts; everywhere else the content is handled
 * as a plain View.
 */
public class BottomSheetDialogFragment<PopupView extends View> extends DialogFragment {

    /**
     * Base dialog for popups
     */
    protected Dialog mDialog;

    protected View mContent;
    protected View mAnchorView;
    /**
     * Anchor rectangle from getLocationInWindow, recomputed each time setDialogBounds runs; null
     * while the anchor is null.
     */
    protected Rect mAnchorBoundingBox;

    /**
     * Must be non-null whenever bounds are applied, because the switch in setDialogBounds
     * dereferences it.
     */
    protected Position mPosition;
    protected int mXOffset;
    protected int mYOffset;
    private OnCloseListener mCloseListener;
    /**
     * Read when the dialog is built and on every touch; taps outside cancel the dialog only while
     * this is true.
     */
    protected boolean mCancelable = true;
    /**
     * A width of 0 means the full decor view width, and the height is capped at the space left
     * below the window's top.
     */
    protected int mDialogWidth;
    protected int mDialogHeight;
    protected OnSizeChangedListener mSizeChangedListener;
    private OnConfigurationChangedListener mOnConfigurationChangedListener;
    /**
     * Taken from the runtime class, so each subclass gets its own tag for logging, the back stack
     * entry and the fragment tag.
     */
    public final String DIALOG_TAG = getClass().getSimpleName();

    public interface OnSizeChangedListener {
        void onSizeChanged();
    }

    public interface OnConfigurationChangedListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.mCloseListener = listener;
    }

    public void setOnConfigurationChangedListener(OnConfigurationChangedListener onConfigurationChangedListener) {
        this.mOnConfigurationChangedListener = onConfigurationChangedListener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    public void show(FragmentManager fm, View anchorView, PopupView content, Position position, int xOffset,
            int yOffset, int width, int height) {

        // A null content logs and returns before any field is set, so nothing is shown.
        if (content == null) {
            Log.e(DIALOG_TAG, "Creating PopupDialogFragment with null view");
            return;
        }

        // Fields are set before the transaction, because onCreateDialog runs later, when the
        // transaction executes, and reads them.
        this.mAnchorView = anchorView;
        this.mAnchorBoundingBox = getBoundingBox(anchorView);
        this.mContent = content;
        this.mPosition = position;
        this.mXOffset = xOffset;
        this.mYOffset = yOffset;
        this.mDialogWidth = width;
        this.mDialogHeight = height;

        // Just in case we're preparing to remove the fragment, we check before adding
        if (!isAdded()) {
            try {
                FragmentTransaction ft = fm.beginTransaction();
                // The back stack entry is added only when the transaction allows it, so the back
                // key can pop the dialog.
                if (ft.isAddToBackStackAllowed()) {
                    ft.addToBackStack(DIALOG_TAG);
                }
                show(ft, DIALOG_TAG);
            } catch (Exception e) {
                Log.e(DIALOG_TAG, "Unable to show PopupDialogFragment", e);
            }
        }
    }

    /**
     * Dismiss the popup if a touch occurs outside the dialog bounds. This is odd, but since we are using DecorView it is
     * required.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The overridden touch handler cancels on an ACTION_DOWN outside the decor view, but only
        // if the base handler did not consume it and the dialog is cancelable and showing.
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                boolean result = super.onTouchEvent(event);
                if (!result && BottomSheetDialogFragment.this.mCancelable && isShowing()
                        && event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(event)) {
                    cancel();
                    result = true;
                }
                return result;
            }

            private boolean isOutOfBounds(MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                View decorView = getWindow().getDecorView();
                // Touch coordinates are relative to the dialog window, so y = -5, or x greater
                // than the decor width, counts as outside.
                return x < 0 || y < 0 || x > decorView.getWidth() || y > decorView.getHeight();
            }
        };

        // With no anchor no position can be computed, so the fragment dismisses itself but still
        // returns the dialog it built.
        if (mAnchorView == null) {
            dismiss();
            return mDialog;
        }

        mDialog.setCanceledOnTouchOutside(mCancelable);
        setCancelable(mCancelable);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // TOP|LEFT gravity makes the x and y set in setDialogBounds offsets from the window's
        // top-left corner.
        mDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);

        WindowManager.LayoutParams wlmp = mDialog.getWindow().getAttributes();

        // onCreateView later replaces this animation with MenuDialogAnimation.
        wlmp.windowAnimations = R.style.PopupDialogFragmentAnimation;

        // Zero width and height keep the sizes stored by show.
        setDialogBounds(mDialog, 0, 0);

        return mDialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The content may still be attached from an earlier show, and a view can have only one
        // parent, so it is detached before it is returned.
        if (mContent != null && mContent.getParent() != null) {
            ((ViewGroup) mContent.getParent()).removeView(mContent);
        }
        this.getDialog().getWindow().setWindowAnimations(
                com.amazon.windowshop.R.style.MenuDialogAnimation);
        return mContent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The close listener runs whenever the view is torn down, whatever caused the teardown.
        if (mCloseListener != null) {
            mCloseListener.onClose();
        }

        if (mContent != null) {
            if (mContent.getParent() != null) {
                ((ViewGroup) mContent.getParent()).removeView(mContent);
            }
            // Once the reference is cleared, onCreateView returns null until show supplies new
            // content.
            mContent = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mOnConfigurationChangedListener != null) {
            mOnConfigurationChangedListener.onConfigurationChanged(newConfig);
        }

        // Bounds are recomputed 250 ms after the anchor's next global layout, so they use the
        // anchor's position under the new configuration.
        if (mAnchorView != null) {
            // Recompute the bounds once the anchor has been laid out with the new configuration
            runAfterNextLayoutPass(mAnchorView, new Runnable() {
                @Override
                public void run() {
                    refreshLayoutBounds();
                }
            }, 250);
        }
    }

    /**
     * Does nothing until both an anchor and a dialog exist, and passes zeros so the stored sizes
     * are kept.
     */
    public void refreshLayoutBounds() {
        if (mAnchorView != null && getDialog() != null) {
            setDialogBounds(getDialog(), 0, 0);
        }
    }

    /**
     * Sets the position and dimensions for the popup relative to the anchor view.
     * 
     * @param dialog
     * @param width
     * @param height
     */
    protected void setDialogBounds(final Dialog dialog, final int width, final int height) {
        // Zero means keep the stored value, so this method can never set a dimension back to 0.
        if (width != 0)
            this.mDialogWidth = width;
        if (height != 0)
            this.mDialogHeight = height;

        // The anchor must be non-null here, because its box is dereferenced below; refreshing the
        // box picks up any move of the anchor since show.
        this.mAnchorBoundingBox = getBoundingBox(mAnchorView);

        final Activity activity = getActivity();
        // Without an attached activity the stored sizes change but the window is left as it was.
        if (activity == null || activity.getWindow() == null) {
            return;
        }

        final View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }

        WindowManager.LayoutParams wlmp = dialog.getWindow().getAttributes();
        // The default placement puts the window's top at the anchor's bottom edge.
        wlmp.y = mAnchorBoundingBox.bottom;
        switch (mPosition) {
        case ABOVE_RIGHT:
            wlmp.x = mAnchorBoundingBox.right;
            // ABOVE_RIGHT puts the left edge at the anchor's right edge and the bottom at the
            // anchor's top: an anchor top of 400 and a height of 300 give y = 100 before the
            // offset.
            wlmp.y = mAnchorBoundingBox.top - mDialogHeight;
            break;
        default:
            break;
        }

        // add offsets to respective coordinates
        wlmp.x += mXOffset;
        wlmp.y += mYOffset;

        // Set dimensions of the window. Height is limited to the remaining space down to the bottom of the
        // decorView.
        wlmp.width = (mDialogWidth == 0) ? decorView.getWidth() : mDialogWidth;
        // With a decor height of 1000, y of 700 and a stored height of 500, bottomSpace is 300, so
        // the window height becomes 300.
        int bottomSpace = decorView.getHeight() - wlmp.y;
        wlmp.height = (mDialogHeight < bottomSpace) ? mDialogHeight : bottomSpace;

        // Assign attributes
        dialog.getWindow().setAttributes(wlmp);

        // Notify listener
        if (mSizeChangedListener != null) {
            // The listener fires after every bounds update, including the first one made from
            // onCreateDialog.
            mSizeChangedListener.onSizeChanged();
        }
    }

    /**
     * Utility, perform a task after the LayoutPass.
     * 
     * @param view
     *            View to perform runnable on after layout pass.
     * @param runnable
     *            Runnable to run after layout pass.
     * @param delayMs
     *            Amount of delay after layout pass.
     */
    @SuppressLint("NewApi")
    public void runAfterNextLayoutPass(final View view, final Runnable runnable, final int delayMs) {
        // The listener removes itself on its first callback, so the runnable runs once per call;
        // API levels below 16 use the older removal method.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (delayMs > 0) {
                    // new Handler() binds to the looper of the thread that delivers the layout
                    // callback.
                    new Handler().postDelayed(runnable, delayMs);
                } else {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Gets the reference view's bounding box.
     * 
     * @param view
     *            reference view.
     * @return Bounding rectangle of the reference view.
     */
    protected Rect getBoundingBox(View view) {
        // Returns null for a null view, which setDialogBounds cannot handle; its callers check the
        // anchor first.
        if (view == null) {
            return null;
        }
        int[] viewLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        // A 100 by 50 view located at (20, 300) yields Rect(20, 300, 120, 350).
        return new Rect(viewLocation[0], viewLocation[1], viewLocation[0] + view.getWidth(),
                viewLocation[1] + view.getHeight());
    }

    /**
     * ABOVE_RIGHT is the only value; the default branch in setDialogBounds places the window below
     * the anchor.
     */
    public enum Position {
        ABOVE_RIGHT
    }
}
