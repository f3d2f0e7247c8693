/*
 * Inflates the fling layout, gathers its child views into a ViewHolder, and wires a FlingManager
 * (which owns the views) to a FlingController (which handles gestures): the controller hands
 * flings to the manager, and the manager reports view changes back to the controller. onCreateView
 * must run before onActivityCreated. The second method finds the activity's shared intercept
 * layout, registers the controller on it to receive intercepted touches, and parents the animation
 * layout there. Each resume resets metrics and rebuilds the tutorial detectors. Each pause sends
 * metrics and, for a logged-in user, ends tracked animators, dismisses notifications, saves state
 * and cancels the controller. onDestroyView destroys the manager and drops view references.
 */
package com.amazon.windowshop.fling;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.amazon.androidmotion.layout.AnimationLayout;
import com.amazon.androidmotion.lifecycle.AnimatorTracker;
import com.amazon.windowshop.R;
import com.amazon.windowshop.fling.accessibility.FlingFragmentAccessibilityDelegate;
import com.amazon.windowshop.fling.animators.OverlayAnimators;
import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.windowshop.fling.fling.FlingStateManager;
import com.amazon.windowshop.fling.metrics.FlingMetricsLogger;
import com.amazon.windowshop.fling.tray.TrayListView;
import com.amazon.windowshop.fling.tray.TraySingleItemView;
import com.amazon.windowshop.fling.tray.TrayTransitionView;
import com.amazon.windowshop.fling.tray.TrayZeroItemView;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholder;
import com.amazon.windowshop.fling.tutorial.popup.BaseDetector;
import com.amazon.windowshop.fling.tutorial.popup.FlingGestureDetector;
import com.amazon.windowshop.fling.tutorial.popup.TutorialManager;
import com.amazon.windowshop.fling.widget.HorizontalListViewSizer;
import com.amazon.windowshop.fling.widget.SharedInterceptRelativeLayout;
import com.amazon.mShop.fling.FlingData;
import com.amazon.mShop.fling.FlingController;
import com.amazon.mShop.fling.FlingAPI;
import com.amazon.mShop.fling.FlingBindingManager;

/**
 * Fling main fragment that handles the views and delegates the behavior to the appropriate
 * sub-component.
 */
public class FlingFragment extends Fragment {
    /**
     * Holds all of the views.
     */
    public static class ViewHolder {
        /**
         * Built in code rather than found in the inflated layout; it has no host until
         * onActivityCreated calls setLayout, and it later receives the two buttons moved out of
         * the fragment layout.
         */
        public AnimationLayout animationLayout;
        public View buttonTray;
        public View menuButtonTrayLeftShadow;
        public ImageButton collapsedButton;

        public ImageButton animatableSingleMenuButton;
        public View menuOverlay;
        public View trayMenuContainer;
        public TrayListView trayListView;

        public ImageButton singleMenuButton;
        public View singleMenuButtonBackground;
        public TrayZeroItemView trayZeroItemView;
        public TraySingleItemView traySingleItemView;
        public TrayTransitionView trayTransitionView;
        public View flingSuccessNotificationView;
        public View toolTip;
    }

    /**
     * Root of the inflated layout; it takes focus on touch and carries the accessibility delegate,
     * and is nulled in onDestroyView.
     */
    private ViewGroup mFragmentLayout;

    private HorizontalListViewSizer mScratchpadHorizontalSizer;

    private ViewHolder mViewHolder;

    private FlingManager mFlingManager;
    private FlingController mFlingController;
    private SharedInterceptRelativeLayout mSharedInterceptLayout;
    /**
     * One tracker shared by the manager and the controller, so onPause can end every animator
     * either of them registered.
     */
    private AnimatorTracker mEndOnPauseAnimators;
    private OverlayAnimators mOverlayAnimators;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mFragmentLayout = (ViewGroup) inflater.inflate(R.layout.fling_fragment, container, false);

        mScratchpadHorizontalSizer = (HorizontalListViewSizer) mFragmentLayout
                .findViewById(R.id.fling_scratchpad_horizontal_sizer);

        // Initialize the FlingMain components
        mViewHolder = new ViewHolder();
        // Must exist before the FlingManager and FlingController are built below, since both are
        // handed this tracker.
        mEndOnPauseAnimators = new AnimatorTracker();
        mViewHolder.animationLayout = new AnimationLayout(
                activity, R.id.fling_animation_layout_zindex);
        mViewHolder.buttonTray = mFragmentLayout.findViewById(R.id.fling_scratchpad_button_tray);
        mViewHolder.menuButtonTrayLeftShadow = mFragmentLayout.findViewById(
                R.id.fling_scratchpad_button_tray_left_shadow);
        mViewHolder.collapsedButton = (ImageButton) mFragmentLayout.findViewById(
                R.id.fling_collapsed_button);
        mViewHolder.animatableSingleMenuButton = (ImageButton) mFragmentLayout.findViewById(
                R.id.fling_scratchpad_single_menu_animatable_button);
        mViewHolder.menuOverlay = mFragmentLayout.findViewById(R.id.fling_menu_overlay);
        mViewHolder.trayMenuContainer = mFragmentLayout.findViewById(
                R.id.fling_tray_menu_container);
        mViewHolder.trayListView =
                (TrayListView) mFragmentLayout.findViewById(R.id.fling_tray_list_view);
        // The tray list is sized through the scratchpad sizer, so the sizer must be looked up
        // before this call.
        mViewHolder.trayListView.setHorizontal(mScratchpadHorizontalSizer);
        mViewHolder.singleMenuButton = (ImageButton) mFragmentLayout.findViewById(
                R.id.fling_scratchpad_single_menu_button);
        mViewHolder.singleMenuButtonBackground = mFragmentLayout.findViewById(
                R.id.fling_scratchpad_button_background);
        mViewHolder.trayZeroItemView = (TrayZeroItemView) mFragmentLayout.findViewById(
                R.id.fling_tray_zero_item_view);
        mViewHolder.traySingleItemView = (TraySingleItemView) mFragmentLayout.findViewById(
                R.id.fling_tray_single_item_view);
        mViewHolder.trayTransitionView = (TrayTransitionView) mFragmentLayout.findViewById(
                R.id.fling_tray_transition_view);
        mViewHolder.flingSuccessNotificationView = mFragmentLayout.findViewById(
                R.id.fling_success_notification);
        // Needs animationLayout, so it has to follow the assignment of that field.
        mOverlayAnimators = new OverlayAnimators(activity, mViewHolder.animationLayout);
        mViewHolder.toolTip = mFragmentLayout.findViewById(R.id.tutorial_tool_tip);

        // Take focus on touch without consuming the event
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // make this view focusable so that it pulls focus from other views when touched
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);

                v.requestFocus();
                // Returning false leaves the touch unconsumed, so child views still get it; the
                // listener only moves focus.
                return false;
            }
        });

        // The manager gets the same view holder and tracker the controller's overlay animators and
        // tracker depend on, keeping both sides working on one set of views.
        mFlingManager = new FlingManager(activity, mViewHolder, mEndOnPauseAnimators);
        mFlingController = new FlingController(getActivity(), mOverlayAnimators,
                mEndOnPauseAnimators, new TrayItemPlaceholder(getActivity()),
                FlingStateManager.getInstance());
        // The link runs both ways: the controller pushes flings to the manager, and the next line
        // makes the manager report view status back to the controller.
        mFlingController.setFlingConsumer(mFlingManager);
        mFlingManager.addFlingViewStatusListener(mFlingController);
        // Once a fling gesture is confirmed, keep the parent of the shared intercept layout
        // from intercepting the touch events
        mFlingController.addFlingListener(new FlingListenerAdapter() {
            @Override
            public void onFlingGestureConfirmed(FlingData flingData) {
                // mSharedInterceptLayout is only set in onActivityCreated, so this callback
                // depends on that method having run before a fling is confirmed.
                mSharedInterceptLayout.getParent().requestDisallowInterceptTouchEvent(true);
            }
        });

        mFragmentLayout.setAccessibilityDelegate(new FlingFragmentAccessibilityDelegate());

        return mFragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentActivity activity = getActivity();

        // The layout belongs to the activity rather than this fragment, so its id comes from the
        // binding and it is looked up on the activity.
        int sharedInterceptLayoutId =
            FlingBindingManager.getInstance().binding().bResources.getResourceIdSharedInterceptLayout();
        mSharedInterceptLayout = (SharedInterceptRelativeLayout)
                getActivity().findViewById(sharedInterceptLayoutId);
        // From here on the controller sees the touch events that the shared layout intercepts,
        // which is how flings are detected outside the fragment's own views.
        mSharedInterceptLayout.addInterceptHandler(mFlingController);

        mViewHolder.animationLayout.setLayout(mSharedInterceptLayout);

        // Make sure the animate button/collapse button becomes\stays on top of the animation layout
        mFragmentLayout.removeView(mViewHolder.animatableSingleMenuButton);
        mFragmentLayout.removeView(mViewHolder.collapsedButton);
        // The two removals above must come first, because Android throws when a view that still
        // has a parent is added to another one.
        mViewHolder.animationLayout.addView(mViewHolder.animatableSingleMenuButton, 3);
        mViewHolder.animationLayout.addView(mViewHolder.collapsedButton, 3);

        // Auth and the image downloader are set up with the activity each time the activity is
        // created, after the views are wired.
        FlingBindingManager.getInstance().binding().bStartup.initAuth(activity);
        FlingBindingManager.getInstance().binding().bStartup.initImageDownloader(activity);
    }

    public FlingManager getFlingManager() {
        return mFlingManager;
    }

    public FlingController getController() {
        return mFlingController;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset here and sent in onPause, so each batch of metrics covers one resumed period.
        FlingMetricsLogger.getInstance().reset();

        // Both detectors are rebuilt on every resume; the search detector is bound to the shared
        // intercept layout, which exists only after onActivityCreated.
        final BaseDetector searchDetector =
                FlingBindingManager.getInstance().binding().bSearch.createSearchDetector(
                            mSharedInterceptLayout);
        final BaseDetector flingGestureDetector =
                new FlingGestureDetector(mFlingController, mFlingManager);

        TutorialManager.getInstance().init(getActivity(), mFlingManager, searchDetector, flingGestureDetector);
        // The controller is also registered for tutorial events, so tutorial progress can reach
        // the gesture side.
        TutorialManager.getInstance().addTutorialEventListener(mFlingController);

        mFlingManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sent before any cleanup, whether or not a user is logged in.
        FlingMetricsLogger.getInstance().sendMetric();

        // The user is null until FlingUserManager.setUser has been called; in that case, and for a
        // logged-out user, the cleanup below is skipped.
        final FlingUserWrapper user = FlingUserManager.getInstance().getUser();
        if (null != user && user.isLoggedIn()) {
            // Ending the shared animators first stops in-flight animations before notifications
            // are dismissed and state is saved.
            mEndOnPauseAnimators.endAll();

            mFlingManager.dismissAllNotifications();
            mFlingManager.saveState();

            mFlingController.cancel();
        }

        // Runs for every pause, logged in or not, while the cleanup above depends on login.
        mFlingManager.removeListeners();
    }

    @Override
    public void onStop() {
        super.onStop();

        mFlingManager.trimMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Destroyed while the view holder fields it was built with are still set; they are nulled
        // only afterwards.
        mFlingManager.destroy();

        // The null check covers a view destroyed before onActivityCreated ever assigned the
        // layout.
        if (mSharedInterceptLayout != null) {
            mSharedInterceptLayout.removeInterceptHandler(mFlingController);
        }
        mSharedInterceptLayout = null;
        mFragmentLayout = null;
        mScratchpadHorizontalSizer = null;
        mEndOnPauseAnimators = null;
        mViewHolder.animationLayout = null;
        mViewHolder.buttonTray = null;
        mViewHolder.collapsedButton = null;
        mViewHolder.animatableSingleMenuButton = null;
        mViewHolder.trayListView = null;
        mViewHolder.singleMenuButton = null;
        mViewHolder.singleMenuButtonBackground = null;
        mViewHolder.trayZeroItemView = null;
        mViewHolder.traySingleItemView = null;
        mViewHolder.trayTransitionView = null;
        // Destroyed before its reference is dropped, since nothing else here holds it.
        mOverlayAnimators.destroy();
        mOverlayAnimators = null;
        mFlingController = null;
        mViewHolder = null;
    }

    public FlingAPI getFlingAPI() {
        return mFlingController;
    }
}
