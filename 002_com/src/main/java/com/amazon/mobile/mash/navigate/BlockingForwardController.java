/*
 * Holds off user input on the fragment stack's activity while a forward navigation is prepared,
 * then reveals the hidden new fragment, first running any pending back-style op.
 * startBlockingProcess stores the hidden item, op and transition, then either shows a
 * non-cancelable progress dialog or makes the window untouchable, and schedules a timeout.
 * stopBlockingProcess, reached either directly or through that timeout, displays the page only
 * while blocking is active, then unblocks and clears the stored state. clearPendingTask only
 * cancels the timeout and dismisses the dialog; the blocking flag and window touch flag are left
 * as they are.
 */
package com.amazon.mobile.mash.navigate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.WindowManager;

import com.amazon.mobile.mash.transition.TransitionType;
import com.amazon.platform.util.Log;

/**
 * Controller class to handle blocking navigation for forward operations.
 */
public class BlockingForwardController {
    private static final String TAG = BlockingForwardController.class.getSimpleName();

    private ProgressDialog mProgressDialog;
    private boolean mIsBlockingUserInteraction;
    private FragmentStack mFragmentStack;

    private TransitionType mPendingTransitionEffect;
    private Op mPendingOp;
    private FragmentHistoryItem mHiddenFragmentStackItem;

    /**
     * Timeout path: ends the blocking even if nothing else calls stopBlockingProcess. Because a
     * Runnable cannot throw checked exceptions, a navigation failure here is only logged.
     */
    private final Runnable mPendingRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                stopBlockingProcess();
            } catch (NavigationFailedException e) {
                Log.e(TAG, "Failed to execute the pending runnable", e);
            }
        }
    };

    public BlockingForwardController(FragmentStack fragmentStack) {
        mFragmentStack = fragmentStack;
    }

    /**
     * To Block the user till navigation is complete
     * 
     * @param hiddenFragmentStackItem
     * @param transitionType
     * @param progressbarMsg
     * @param timeOutPeriod
     * @param forwardOp
     */
    void startBlockingProcess(FragmentHistoryItem hiddenFragmentStackItem, TransitionType transitionType,
            String progressbarMsg, int timeOutPeriod, Op forwardOp) {
        // The earlier pending item, op and transition are overwritten without checking whether a
        // block is already active.
        mHiddenFragmentStackItem = hiddenFragmentStackItem;
        mPendingOp = forwardOp;
        mPendingTransitionEffect = transitionType;
        blockUserInteraction(progressbarMsg, timeOutPeriod);
    }

    /**
     * To Un-Block the user after the naviagte is completed
     * 
     * @throws NavigationFailedException
     */
    void stopBlockingProcess() throws NavigationFailedException {
        // The flag makes a second stop a no-op, so whichever of the timeout and the explicit stop
        // comes second does nothing.
        if (mIsBlockingUserInteraction) {
            try {
                pageIsReadyToDisplay(mPendingTransitionEffect, mPendingOp, mHiddenFragmentStackItem);
            } finally {
                // Runs even when pageIsReadyToDisplay throws, so the window is unblocked and state
                // cleared before the exception reaches the caller.
                unBlockUserInteraction();
                mPendingTransitionEffect = null;
                mPendingOp = null;
                mHiddenFragmentStackItem = null;
            }
        }
    }

    /**
     * To unblock the window. Execute the pending Op would display the newly added fragment
     * 
     * @param transitionEffect
     * @param forwardOp
     * @throws NavigationFailedException
     */
    protected void pageIsReadyToDisplay(TransitionType transitionEffect, Op forwardOp,
            FragmentHistoryItem hiddenFragmentStackItem) throws NavigationFailedException {

        // Both animations come from the fragment stack for the stored transition type, which may
        // be null when nothing was stored.
        int enterAnim = mFragmentStack.getForwardEnterAnimation(transitionEffect);
        int exitAnim = mFragmentStack.getForwardExitAnimation(transitionEffect);

        // With no pending op, only the hidden fragment is shown, using both the enter and the exit
        // animation.
        if (forwardOp == null) {
            mFragmentStack.showHiddenFragment(hiddenFragmentStackItem, enterAnim, exitAnim);

        } else {
            // Commands 2, 3 and 4 pop pages in a transaction that carries only the exit animation.
            // Any other code skips the switch, and the hidden fragment is then shown with exit
            // animation 0 so the exit is not played twice.
            switch (forwardOp.command()) {
            case 2: // go back
                mFragmentStack.goBack(((BackOp) forwardOp).getBackAmount(), mFragmentStack.startTransaction(0, exitAnim),
                        false);
                break;

            case 3: // back to bookmark
                mFragmentStack.gotoBookmark(((BackToBookmarkOp) forwardOp).getBookmark(),
                        mFragmentStack.startTransaction(0, exitAnim), false);
                break;
            case 4: // back to root
                // Back to root pops all but the first page; for example, with 5 pages this is
                // goBack(4).
                mFragmentStack.goBack(mFragmentStack.getTotalPageSize() - 1,
                        mFragmentStack.startTransaction(0, exitAnim), false);
                break;

            }
            mFragmentStack.showHiddenFragment(hiddenFragmentStackItem, enterAnim, 0);

        }
    }

    private void blockUserInteraction(String message, int timeOutDelay) {
        // TextUtils.isEmpty treats null as empty, so a null or empty message blocks touches on the
        // window instead of showing a dialog.
        if (!TextUtils.isEmpty(message)) {
            mProgressDialog = new ProgressDialog(mFragmentStack.getContext());
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
            // Not cancelable, so the back button cannot dismiss the dialog while the navigation is
            // pending.
            mProgressDialog.setCancelable(false);
        } else {
            ((Activity) mFragmentStack.getContext()).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
        mIsBlockingUserInteraction = true;
        // The flag is set before the timeout is posted, so the runnable's stopBlockingProcess call
        // always passes its guard unless a stop already ran.
        mFragmentStack.postDelayed(mPendingRunnable, timeOutDelay);
    }

    private void unBlockUserInteraction() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        ((Activity) mFragmentStack.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mIsBlockingUserInteraction = false;
        // Clear the pending task.
        mFragmentStack.removeCallbacks(mPendingRunnable);
    }

    boolean isBlockingUserInteraction() {
        return mIsBlockingUserInteraction;
    }

    /**
     * To terminate any pending blocking process.
     */
    void clearPendingTask() {
        // Clear the pending task.
        mFragmentStack.removeCallbacks(mPendingRunnable);
        // Only a showing dialog is dismissed; with no dialog ever created, only the callback
        // removal has an effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
