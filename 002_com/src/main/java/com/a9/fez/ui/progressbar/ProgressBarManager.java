/*
 * Runs a segmented loading bar and its error message for a model download, inside the holder
 * fragment's view. The constructor looks up the views and inflates progress_bar_t1 into the
 * spinner container. updateModelDownloadProgressBar lights one segment per call through the shared
 * index. stopModelDownloadProgressBar fills the last two segments, then tears down and re-inflates
 * the bar. errorDownloadingModel swaps the bar for an error text. Most UI changes are posted to a
 * main-looper handler. A second handler carries delayed loading-dialog work and is cleared at each
 * transition.
 */
package com.a9.fez.ui.progressbar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a9.fez.R;
import com.a9.fez.ui.ARCoreFragment;

public class ProgressBarManager {

    private ARCoreFragment mFragment;
    private LinearLayout mLoadingProgressBarContainer;
    private LinearLayout mLoadingProgressBar;
    private View mLoadingTextLayout;
    private ImageView mLoadingErrorImage;
    private View mLoadingErrorTextLayout;
    private TextView mLoadingErrorTextView;
    private View mFreezeButton;
    private boolean mIsFromDetailsPage;
    /**
     * Index of the next segment to light. It is capped at 8 and by the bar's child count, and only
     * startModelDownloadProgressBar resets it to 0.
     */
    private int mProgressBarIndex = 0;
    private Handler mainLooperHandler;
    /**
     * Bound to the constructing thread's Looper and handed out through getLoadingDialogHandler.
     * stop, error, postModelDownload and onCleanUpMemory remove everything posted to it.
     */
    private Handler mLoadingDialogHandler;

    public ProgressBarManager(ARCoreFragment fragment) {
        mIsFromDetailsPage = false;
        // Bound to the main Looper, so work posted through it touches views on the main thread
        // whichever thread calls the public method.
        mainLooperHandler = new Handler(Looper.getMainLooper());
        mLoadingDialogHandler = new Handler();
        mFragment = fragment;
        init();
        setUpProgressBar();
    }

    private void init(){
        // Requires the holder fragment's view to exist when this manager is built. The freeze
        // button may be absent, which errorDownloadingModel checks for.
        mFreezeButton = mFragment.getHolderFragment().getView().findViewById(R.id.markerless_freeze_button);
        // Bundle.getBoolean returns false when the key is missing, which selects the non-details
        // error text later.
        mIsFromDetailsPage = mFragment.getArguments().getBoolean("KEY_FROM_DETAILS_PAGE");
    }

    public void setUpProgressBar(){
        mLoadingProgressBarContainer = mFragment.getHolderFragment().getView().findViewById(R.id.loading_spinner);
        mLoadingTextLayout = mFragment.getHolderFragment().getView().findViewById(R.id.loading_text_layout);
        mLoadingErrorImage = mFragment.getHolderFragment().getView().findViewById(R.id.loading_error_image);
        mLoadingErrorTextLayout = mFragment.getHolderFragment().getView().findViewById(R.id.loading_error_text_layout);
        mLoadingErrorTextView = mFragment.getHolderFragment().getView().findViewById(R.id.loading_error_text);
        LayoutInflater inflater = (LayoutInflater)mFragment.getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLoadingProgressBar = (LinearLayout) inflater.inflate(R.layout.progress_bar_t1, null);
        // Each call adds one more bar to the container and repoints mLoadingProgressBar at the
        // newest one.
        mLoadingProgressBarContainer.addView(mLoadingProgressBar);
    }

    public void startModelDownloadProgressBar() {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(new Runnable() {
                                             @Override
                                             public void run() {
                                                 // Only the index is reset. Segment alphas start
                                                 // unlit because stopModelDownloadProgressBar and
                                                 // errorDownloadingModel re-inflate the bar.
                                                 mProgressBarIndex = 0;
                                             }
                                         });
        }
    }

    /**
     * The lock only covers posting. The segment change itself runs later on the main thread, one
     * segment per call. Example: with the index at 2, child 2 gets alpha 1 and the index becomes
     * 3.
     */
    public synchronized void updateModelDownloadProgressBar() {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {

                    boolean canAdvance = mProgressBarIndex < 8;
                    // When the eighth segment (index 7) is about to be lit, pending loading-dialog
                    // callbacks are dropped first.
                    if (mProgressBarIndex == 7) {
                        mLoadingDialogHandler.removeCallbacksAndMessages(null);
                    }

                    // Stops at 8 segments, or sooner if the inflated bar has fewer children, so
                    // extra calls do nothing.
                    if (mProgressBarIndex >= mLoadingProgressBar.getChildCount() || !canAdvance) {
                        return;
                    }
                    mLoadingProgressBar.getChildAt(mProgressBarIndex).setAlpha(1.0f);
                    mProgressBarIndex++;
                }
            });
        }
    }

    public void postModelDownload() {
        // Cancels pending loading-dialog work and hides any error. The loading bar itself is left
        // untouched.
        mLoadingDialogHandler.removeCallbacksAndMessages(null);
        hideErrorLoadingMessage();
    }

    public void stopModelDownloadProgressBar() {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialogHandler.removeCallbacksAndMessages(null);
                    // Lights the last two children whatever the index is, so the bar needs at
                    // least two segments.
                    int last = mLoadingProgressBar.getChildCount();
                    mLoadingProgressBar.getChildAt(last - 2).setAlpha(1.0f);
                    mLoadingProgressBar.getChildAt(last - 1).setAlpha(1.0f);
                    mLoadingTextLayout.setVisibility(View.GONE);
                    // To show the full progress bar for a while.
                    mLoadingDialogHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on mLoadingDialogHandler. The re-inflated bar drops the lit
                            // segments, but mProgressBarIndex keeps its value until
                            // startModelDownloadProgressBar resets it.
                            hideLoadingMessage();
                            hideErrorLoadingMessage();
                            resetLoadingDialogUIT1();
                        }
                    }, 100);
                }
            });
        }
    }

    public void errorDownloadingModel() {
        if (mainLooperHandler != null) {
            mainLooperHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Drops pending loading-dialog work, so a queued final reset from
                    // stopModelDownloadProgressBar cannot hide the error shown next.
                    mLoadingDialogHandler.removeCallbacksAndMessages(null);
                    hideLoadingMessage();
                    showErrorLoadingMessage();
                    resetLoadingDialogUIT1();
                    if (mFreezeButton != null) {
                        mFreezeButton.setVisibility(View.GONE);
                    }
                    if (mIsFromDetailsPage) {
                        mLoadingErrorTextView.setText(R.string.ARKitLoadingProgressTimeOutPD);
                    } else {
                        mLoadingErrorTextView.setText(R.string.ARKitLoadingProgressTimeOutM);
                    }
                    // Sets the fragment's model flag to true even though the download failed.
                    mFragment.mIsModelSet = true;
                }
            });
        }
    }

    public Handler getLoadingDialogHandler() {
        return mLoadingDialogHandler;
    }

    private void resetLoadingDialogUIT1(){
        // The old bar and its lit segments are discarded, and the new bar's alphas come from the
        // layout.
        mLoadingProgressBarContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)mFragment.getActivity().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLoadingProgressBar = (LinearLayout) inflater.inflate(R.layout.progress_bar_t1, null);
        mLoadingProgressBarContainer.addView(mLoadingProgressBar);
    }

    public int getProgressBarIndex(){
        return mProgressBarIndex;
    }

    public void showLoadingMessage(){
        mLoadingProgressBarContainer.setVisibility(View.VISIBLE);
        mLoadingTextLayout.setVisibility(View.VISIBLE);
    }

    public void hideLoadingMessage() {
        // Hides both views together if either one is visible.
        if (mLoadingProgressBarContainer.getVisibility() == View.VISIBLE ||
                mLoadingTextLayout.getVisibility() == View.VISIBLE) {
            mLoadingProgressBarContainer.setVisibility(View.GONE);
            mLoadingTextLayout.setVisibility(View.GONE);
        }
    }

    private void showErrorLoadingMessage(){
        mLoadingErrorImage.setVisibility(View.VISIBLE);
        mLoadingErrorTextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The visibility check runs on the calling thread, but the hide is posted, so the views change
     * only when the main looper runs it.
     */
    public void hideErrorLoadingMessage() {
        if (mLoadingErrorImage.getVisibility() == View.VISIBLE ||
                mLoadingErrorTextLayout.getVisibility() == View.VISIBLE) {
            if (mainLooperHandler != null) {
                mainLooperHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingErrorImage.setVisibility(View.GONE);
                        mLoadingErrorTextLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public boolean isProgressBarVisible(){
        return mLoadingProgressBarContainer.getVisibility() == View.VISIBLE ;
    }

    public void onCleanUpMemory(){
        if (mainLooperHandler != null) {
            // removeCallbacksAndMessages(null) drops only this handler's pending work, including
            // queued segment updates and the delayed final reset.
            mainLooperHandler.removeCallbacksAndMessages(null);
        }
        if (mLoadingDialogHandler != null){
            mLoadingDialogHandler.removeCallbacksAndMessages(null);
        }
    }
}
