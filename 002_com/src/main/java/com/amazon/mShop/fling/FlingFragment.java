/*
 * Builds the fling tray UI for its host activity and ties it to the activity's touch handling.
 * onCreateView inflates the layout, gathers its views into a ViewHolder and constructs a
 * FlingManager around them. onActivityCreated registers a lazily built FlingController with the
 * activity's shared intercept layout and moves two animatable buttons into the animation layout.
 * onResume sets up the tutorial detectors, and onPause, onStop and onDestroyView wind things down
 * and release them. The manager and controller are linked both ways: the controller passes flings
 * to the manager as their consumer, and the manager reports view status back to the controller.
 * getController depends on fields set in onCreateView, so it only works once that method has run.
 */
package com.amazon.mShop.fling;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.amazon.androidmotion.layout.AnimationLayout;
import com.amazon.androidmotion.lifecycle.AnimatorTracker;
import com.amazon.mShop.R;
import com.amazon.windowshop.fling.FlingUserManager;
import com.amazon.windowshop.fling.FlingUserWrapper;
import com.amazon.windowshop.fling.WishListBottomSheet.BottomSheetMetricsLogger;
import com.amazon.windowshop.fling.accessibility.FlingFragmentAccessibilityDelegate;
import com.amazon.windowshop.fling.animators.OverlayAnimators;
import com.amazon.mShop.fling.concepts.pricedrop.PriceDropDataSource;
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
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import javax.inject.Inject;

/**
 * Hosts the Fling tray views and wires them to the FlingManager and FlingController.
 */
public class FlingFragment extends Fragment {

    /**
     * Plain holder of the tray views, passed to FlingManager so that it can drive them. Its fields
     * are filled in onCreateView and released in onDestroyView.
     */
    public static class ViewHolder {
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
     * Created on first use by getController and set back to null in onDestroyView, so a recreated
     * view gets a fresh controller.
     */
    private FlingController mFlingController;

    private FlingManager mFlingManager;

    private HorizontalListViewSizer mScratchpadHorizontalSizer;

    /**
     * Tracker shared by the manager and the controller; onPause ends every animator it holds when
     * the user is logged in.
     */
    private AnimatorTracker mEndOnPauseAnimators;

    private OverlayAnimators mOverlayAnimators;

    private ViewGroup mFragmentLayout;

    private ViewHolder mViewHolder;

    @Inject
    MarketplaceResources mMarketplaceResources;

    /**
     * Found in the activity, not in this fragment's layout. It may be null, and in that case the
     * intercept handler, button move, auth and metrics setup in onActivityCreated are all skipped.
     */
    private SharedInterceptRelativeLayout mSharedInterceptLayout;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final FragmentActivity activity = getActivity();

        // Must precede the PriceDrop URL lookups further down, which read the injected
        // mMarketplaceResources.
        FlingShopKitModule.getSubcomponent().inject(this);

        // Inflate fragment layout. We inflate without attaching to parent because we need to manipulate
        // our layout further later on and having null parent before doing all this is a good thing.
        mFragmentLayout = (ViewGroup) inflater.inflate(R.layout.fling_fragment, container, false);

        // Find view during onCreate, save them to the view holder, null them during onDestroyView.
        mScratchpadHorizontalSizer = (HorizontalListViewSizer) mFragmentLayout.findViewById(R.id.fling_scratchpad_horizontal_sizer);

        mViewHolder = new ViewHolder();

        // Create our on pause tracking animator set here so we can end them all when we get paused.
        mEndOnPauseAnimators = new AnimatorTracker();

        // The animation layout is created apart from the fragment layout. It is only given a
        // parent layout in onActivityCreated, once the shared intercept layout is known.
        mViewHolder.animationLayout = new AnimationLayout(activity, R.id.fling_animation_layout_zindex);
        mViewHolder.buttonTray = mFragmentLayout.findViewById(R.id.fling_scratchpad_button_tray);

        mViewHolder.menuButtonTrayLeftShadow = mFragmentLayout.findViewById(R.id.fling_scratchpad_button_tray_left_shadow);
        mViewHolder.collapsedButton = (ImageButton) mFragmentLayout.findViewById(R.id.fling_collapsed_button);
        mViewHolder.animatableSingleMenuButton = (ImageButton) mFragmentLayout.findViewById(R.id.fling_scratchpad_single_menu_animatable_button);

        mViewHolder.menuOverlay = mFragmentLayout.findViewById(R.id.fling_menu_overlay);

        mViewHolder.trayMenuContainer = mFragmentLayout.findViewById(R.id.fling_tray_menu_container);

        mViewHolder.trayListView = (TrayListView) mFragmentLayout.findViewById(R.id.fling_tray_list_view);
        // The list view is given the sizer found in the same fragment layout above.
        mViewHolder.trayListView.setHorizontal(mScratchpadHorizontalSizer);

        mViewHolder.singleMenuButton = (ImageButton) mFragmentLayout.findViewById(R.id.fling_scratchpad_single_menu_button);
        mViewHolder.singleMenuButtonBackground = mFragmentLayout.findViewById(R.id.fling_scratchpad_button_background);

        mViewHolder.trayZeroItemView = (TrayZeroItemView) mFragmentLayout.findViewById(R.id.fling_tray_zero_item_view);

        mViewHolder.traySingleItemView = (TraySingleItemView) mFragmentLayout.findViewById(R.id.fling_tray_single_item_view);

        mViewHolder.trayTransitionView = (TrayTransitionView) mFragmentLayout.findViewById(R.id.fling_tray_transition_view);
        mViewHolder.flingSuccessNotificationView = mFragmentLayout.findViewById(R.id.fling_success_notification);

        mOverlayAnimators = new OverlayAnimators(activity, mViewHolder.animationLayout);

        mViewHolder.toolTip = mFragmentLayout.findViewById(R.id.tutorial_tool_tip);

        // Every ViewHolder field has been assigned by this point, so the manager is built with a
        // complete holder.
        mFlingManager = new FlingManager(activity, mViewHolder, mEndOnPauseAnimators);

        // Set PriceDrop service URL
        PriceDropDataSource.INSTANCE.setPriceDropSourceURL(mMarketplaceResources.getString("com.amazon.mShop:string/fling_price_drop_source_url"));
        PriceDropDataSource.INSTANCE.setPriceDropUpdateURL(mMarketplaceResources.getString("com.amazon.mShop:string/fling_price_drop_update_url"));

        mFragmentLayout.setAccessibilityDelegate(new FlingFragmentAccessibilityDelegate());

        return mFragmentLayout;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final FragmentActivity activity = getActivity();

        // The resource id comes from the platform binding. If binding() returns null, this line
        // throws a NullPointerException.
        final int sharedInterceptResourceId =
                FlingBindingManager.getInstance().binding().bResources.getResourceIdSharedInterceptLayout();
        mSharedInterceptLayout = (SharedInterceptRelativeLayout) getActivity().findViewById(sharedInterceptResourceId);

        if (mSharedInterceptLayout != null) {
            mSharedInterceptLayout.addInterceptHandler(getController());
            mViewHolder.animationLayout.setLayout(mSharedInterceptLayout);

            // Move the animatable buttons from the fragment layout into the animation layout.
            mFragmentLayout.removeView(mViewHolder.animatableSingleMenuButton);
            mFragmentLayout.removeView(mViewHolder.collapsedButton);
            mViewHolder.animationLayout.addView(mViewHolder.animatableSingleMenuButton, 3);
            mViewHolder.animationLayout.addView(mViewHolder.collapsedButton, 3);

            FlingBindingManager.getInstance().binding().bStartup.initAuth(activity);
            BottomSheetMetricsLogger.getInstance().init(activity);
        }
    }

    public FlingManager getFlingManager() {
        return mFlingManager;
    }

    /**
     * Creates the controller on first call and returns that same instance afterwards, until
     * onDestroyView clears it. It reads mOverlayAnimators, mEndOnPauseAnimators and mFlingManager,
     * so it must not be called before onCreateView.
     */
    public FlingController getController() {
        if (mFlingController == null) {
            mFlingController = new FlingController(getActivity(), mOverlayAnimators, mEndOnPauseAnimators, new TrayItemPlaceholder(getActivity()),
                    FlingStateManager.getInstance());
            // Wiring both directions: the controller sends flings to the manager, and the manager
            // sends view status changes to the controller.
            mFlingController.setFlingConsumer(mFlingManager);
            mFlingManager.addFlingViewStatusListener(mFlingController);

            // If the user initiates a swipe or a fling we don't want search/back swipes activated.
            mFlingController.addFlingListener(new FlingListenerAdapter() {
                @Override
                public void onFlingGestureConfirmed(final FlingData flingData) {
                    // Asks the parent of the shared intercept layout to stop intercepting touch
                    // events, so the confirmed fling keeps the gesture.
                    mSharedInterceptLayout.getParent().requestDisallowInterceptTouchEvent(true);
                }
            });
        }
        return mFlingController;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Metrics are reset here and sent in onPause, so each batch covers one resumed period.
        FlingMetricsLogger.getInstance().reset();

        // INIT TUTORIAL
        final BaseDetector searchDetector = FlingBindingManager.getInstance().binding().bSearch.createSearchDetector(mSharedInterceptLayout);
        final BaseDetector flingDetector = new FlingGestureDetector(getController(), mFlingManager);
        TutorialManager.getInstance().init(getActivity(), mFlingManager, searchDetector, flingDetector);
        TutorialManager.getInstance().addTutorialEventListener(getController());

        // Wire up resume state
        mFlingManager.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Sends the metrics collected since the reset in onResume.
        FlingMetricsLogger.getInstance().sendMetric();

        // Only a logged-in user has animations, notifications and state to wind down.
        final FlingUserWrapper user = FlingUserManager.getInstance().getUser();
        // A null user or a logged-out user skips the wind-down steps, and control goes straight to
        // removeListeners.
        if (user != null && user.isLoggedIn()) {
            mEndOnPauseAnimators.endAll();

            mFlingManager.dismissAllNotifications();

            mFlingManager.saveState();

            // Cancel any fling gestures in progress
            getController().cancel();
        }

        // Runs whether or not the user is logged in.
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

        // Destroy the FlingManager before destroying the view it relies on.
        mFlingManager.destroy();

        if (mSharedInterceptLayout != null) {
            // Removes the same controller that onActivityCreated registered. It has to run before
            // mFlingController is cleared further down.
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

        // The overlay animators are destroyed together with the controller reference that used
        // them, and the next getController call builds both from the new view.
        mOverlayAnimators.destroy();
        mOverlayAnimators = null;

        mFlingController = null;

        mViewHolder = null;
    }

    /**
     * Returns an API for this class so a consumer can take actions.
     */
    public FlingAPI getFlingAPI() {
        // The controller is returned as the API, so the first call also creates the controller.
        return getController();
    }

}
