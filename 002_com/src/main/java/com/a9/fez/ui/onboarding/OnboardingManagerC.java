/*
 * Drives an AR "move your phone" hint made of the bottom-sheet text, an arrow layout and a hand
 * animation. showOnboarding sets the text, reveals the arrow and starts the animation, while
 * hideOnboarding clears the flag, hides the arrow and stops the animation but leaves the text as
 * it is. onResetUIState picks a point-camera message and, while tracking is not world tracking,
 * hides the arrow and schedules a re-show 3000 ms later. That delayed run reads
 * mIsOnboardingVisible, so a hideOnboarding call in between cancels the re-show.
 */
package com.a9.fez.ui.onboarding;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.a9.fez.R;
import com.a9.fez.ui.ARCoreFragment;
import com.a9.fez.ui.HandAnimationManager;

public class OnboardingManagerC implements OnboardingManager {
    private ARCoreFragment mFragment;
    private boolean mIsOnboardingVisible;
    private View mArrowLayout;
    private HandAnimationManager mHandAnimationManager;
    private Handler mHandler;
    private TextView mBottomSheetMessageTextView;
    /**
     * Selects the point-camera message in onResetUIState: true gives the horizontal text, false
     * the wall text.
     */
    private boolean mIsHorizontalMode = false;
    private View mBottomSheetMessageParentView;

    public OnboardingManagerC(ARCoreFragment parent, View view, boolean isHorizontalMode) {
        mIsHorizontalMode = isHorizontalMode;
        mFragment = parent;
        mHandAnimationManager = new HandAnimationManager(mFragment);
        // A Handler built with no argument uses the constructing thread's Looper, so the delayed
        // re-show runs on that thread.
        mHandler = new Handler();

        mArrowLayout = view.findViewById(R.id.arrow_layout);
        mBottomSheetMessageTextView = view.findViewById(R.id.bottom_sheet_text);
        mBottomSheetMessageParentView = view.findViewById(R.id.bottom_sheet);
        mIsOnboardingVisible = false;
    }

    public void showOnboarding() {
        mIsOnboardingVisible = true;
        mBottomSheetMessageTextView.setText(mFragment.getString(R.string.ARKitMovePhone));
        mArrowLayout.setVisibility(View.VISIBLE);
        mHandAnimationManager.startHandAnimation();
    }

    public void hideOnboarding() {
        mIsOnboardingVisible = false;
        mArrowLayout.setVisibility(View.INVISIBLE);
        mHandAnimationManager.stopHandAnimation();
    }

    public boolean isOnboardingVisible(){return mIsOnboardingVisible;}

    @Override
    public void onFreezeState() {
        mHandAnimationManager.stopHandAnimation();
    }

    @Override
    public void onResetUIState(boolean  isWorldTracking, boolean isTrackingFailed) {
        // The text is compared with the low-light warning string, so a shown warning, like a
        // tracking failure, keeps the message from being overwritten.
        boolean lowLightWarningShown = mBottomSheetMessageTextView.getText().equals(mFragment.getString(R.string.ARKitLowLightWarning));
        if (!isTrackingFailed && !lowLightWarningShown) {
            if (mIsHorizontalMode) {
                mBottomSheetMessageTextView.setText(mFragment.getString(R.string.ARKitPointCameraMessage));
            }
            else{
                mBottomSheetMessageTextView.setText(mFragment.getString(R.string.ARKitWallPointCameraText));
            }
        }
        if (!isWorldTracking && !isTrackingFailed) {
            mArrowLayout.setVisibility(View.INVISIBLE);
            // Earlier posts are not cancelled here, so each call to onResetUIState adds another
            // runnable that re-checks the same conditions when it fires.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Skips all work once the fragment is detached, so getString is not called
                    // without a host.
                    if (mFragment.isAdded()) {

                        // Re-shows only if the bottom sheet is still visible and hideOnboarding
                        // has not run since the hint was last shown.
                        if(mBottomSheetMessageParentView.getVisibility() == View.VISIBLE && isOnboardingVisible()) {
                            mBottomSheetMessageTextView.setText(mFragment.getString(R.string.ARKitMovePhone));
                            mArrowLayout.setVisibility(View.VISIBLE);
                            mHandAnimationManager.startHandAnimation();
                        }
                    }
                }
            }, 3000);
        }
    }

}
