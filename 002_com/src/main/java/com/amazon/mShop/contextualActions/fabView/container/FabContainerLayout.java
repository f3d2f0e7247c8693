package com.amazon.mShop.contextualActions.fabView.container;

import com.amazon.mShop.contextualActions.FabContainerViewGroup;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.animation.PathInterpolatorCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mShop.contextualActions.ContextualActionsActivityLifecycleListener;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.actionBar.PriceAndPrimeBadgeManager;
import com.amazon.mShop.contextualActions.fabView.FabView;
import com.amazon.mShop.contextualActions.fabView.FabsAppearanceCoordinator;
import com.amazon.mShop.contextualActions.saveFab.SaveFabFeatureManager;
import com.amazon.mShop.contextualActions.share.ShareFabPresenter;
import com.amazon.mShop.contextualActions.share.ShareFabModel;
import com.amazon.mShop.contextualActions.ContextualActionsUtil;
import com.amazon.mShop.contextualActions.ContextualActionsMetricNames;
import com.amazon.mShop.contextualActions.utilities.metrics.ContextualActionsMetricsLogger;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;
import com.amazon.mShop.mfanotification.MFANotificationService;
import com.amazon.mShop.mfanotification.MFANotificationViewVisibilityChangeListener;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.mobile.mash.api.MASHEventPlugin;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Centralized parent container for all Fabs
 */
public class FabContainerLayout extends RelativeLayout implements MFANotificationViewVisibilityChangeListener, FabContainerViewGroup {

    private static String TAG = FabContainerLayout.class.getName();

    GestureDetector actionBarSwipeListener;
    LinearLayout mOutOfStockLinearLayout;
    MShopWebView mWebView;
    private FabsAppearanceCoordinator mAppearanceCoordinator;
    float anchorPosition;
    View saveFab;
    View shareFab;
    View atcFab;
    private boolean hasEuMfaVisibilityChangeRegistered;
    private ShareFabPresenter shareFabPresenter;
    private static int CURRENTLY_UNAVAILABLE_TEXT_SIZE = 11;
    boolean shouldReactToOverlayEvents = false;
    private final int FAB_CONTAINER_HEIGHT = 600;
    boolean mActionBarImpressionHasTriggeredOnCurrentAsin = false;
    boolean mActionBarDismissHasTriggeredOnCurrentAsin = false;
    private boolean isActionBarAnimating = false;
    private boolean mAnimatingToVisible = false;
    private AnimatorSet mActionBarAnimator;
    private int mNotificationPaddingBottom = 0;
    private int SWIPE_THRESHOLD = 5;

    public ShareFabPresenter getShareFabPresenter() {
        return shareFabPresenter;
    }

    public FabContainerLayout(Context context) {
        super(context);
        // The jumper layout is used only when the action bar is off. Every other case goes through
        // setLayoutParamsForContainer.
        if (!ContextualActionsWeblabUtil.isActionBarEnabled() && ContextualActionsWeblabUtil.isJumperSearchBarEnabled()){
            setLayoutParamsForContainerForJumper();
        } else {
            setLayoutParamsForContainer();
        }
        setId(R.id.contextual_actions_container);
        // The gesture detector and the out-of-stock view exist only with the action bar. Elsewhere
        // they stay null, and their users check for null.
        if(ContextualActionsWeblabUtil.isActionBarEnabled()) {
            createOutOfStockView();
            createGestureDetector(context);
        }
        mAppearanceCoordinator = new FabsAppearanceCoordinator();
    }

    /**
     * Creates a simple gesture detector instance. This detects swipe events.
     *
     * @param context
     */
    public void createGestureDetector(final Context context) {
        actionBarSwipeListener = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    String refMarker = "";
                    float diffY = e2.getY() - e1.getY();
                    // Screen Y grows downward, so a positive diffY is a swipe down. Any vertical
                    // travel of more than 5 pixels counts, whatever the fling velocity. Horizontal
                    // movement is ignored.
                    if (Math.abs(diffY) > SWIPE_THRESHOLD) {
                        if (diffY > 0) {
                            refMarker = getActionBarSwipeDownRefMarker();
                        } else {
                            refMarker = getActionBarSwipeUpRefMarker();
                        }
                        if (!TextUtils.isEmpty(refMarker)) {
                            ContextualActionsMetricsLogger.getInstance().logRefMarker(refMarker, true);
                        }
                    }
                } catch (Exception exception) {
                    // Any exception while choosing or logging the swipe marker is printed and
                    // dropped, so touch handling carries on and the super result is still
                    // returned.
                    exception.printStackTrace();
                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    /**
     * Override the onTouch event for the layout. If the actionBar is enabled, then the actions for the event is performed using the
     * gesture detector instance created. Otherwise the default handling is used.
     *
     * @param m
     * @return
     */
    @Override
    public boolean onTouchEvent(final MotionEvent m) {
        // When the action bar is enabled, every touch goes to the gesture detector and the method
        // returns true, so the whole gesture is consumed. That is what lets the detector receive
        // the move and up events a fling needs. It also means touches on the container never reach
        // views underneath it.
        if (!ContextualActionsWeblabUtil.isActionBarEnabled()) {
            return super.onTouchEvent(m);
        }
        if (actionBarSwipeListener != null) {
            actionBarSwipeListener.onTouchEvent(m);
        }
        // Returning true here is what keeps the later events of the gesture coming to this view.
        // Returning the detector's result instead would let the gesture fall through once the down
        // event was refused, and no fling would be seen.
        return true;
    }

    /**
     * Set visibility of the out of stock layout from ASIN Page
     *
     * @param shouldShowOutOfStockView
     */
    public void setShouldShowOutOfStockView(final boolean shouldShowOutOfStockView) {
        // Posted so the change happens on the UI thread. When the action bar is off, the layout is
        // null and nothing changes.
        post(new Runnable() {
            @Override
            public void run() {
                if(mOutOfStockLinearLayout != null) {
                    mOutOfStockLinearLayout.setVisibility(shouldShowOutOfStockView ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Creates the Out of stock view for the action bar
     */
    public void createOutOfStockView() {
        mOutOfStockLinearLayout = new LinearLayout(getContext());
        mOutOfStockLinearLayout.setVisibility(GONE);
        mOutOfStockLinearLayout.setBackgroundColor(Color.WHITE);
        mOutOfStockLinearLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams lpLinearLayout = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The view sits beside the back-to-top button, on the side mirrored for right-to-left
        // locales. It starts GONE until the page reports that the item is unavailable.
        lpLinearLayout.addRule((!LocalizationUtil.isRtl(getContext()) ? RIGHT_OF : LEFT_OF), R.id.contextual_actions_back_to_top_button);
        mOutOfStockLinearLayout.setLayoutParams(lpLinearLayout);

        TextView mOutOfStockText = new TextView(getContext());
        mOutOfStockText.setText(getContext().getResources().getString(R.string.currently_unavailable_text));
        mOutOfStockText.setTextColor(getContext().getColor(android.R.color.holo_red_dark));
        // setTextSize without a unit uses sp.
        mOutOfStockText.setTextSize(CURRENTLY_UNAVAILABLE_TEXT_SIZE);
        mOutOfStockText.setPadding(ContextualActionsUtil.dpToPx(getContext(), 12), ContextualActionsUtil.dpToPx(getContext(), 8),
                ContextualActionsUtil.dpToPx(getContext(), 12), 0);
        mOutOfStockLinearLayout.addView(mOutOfStockText);

        TextView mOutOfStockDescription = new TextView(getContext());
        mOutOfStockDescription.setText(getContext().getResources().getString(R.string.currently_unavailable_description_text));
        mOutOfStockDescription.setTextColor(Color.BLACK);
        mOutOfStockDescription.setTextSize(CURRENTLY_UNAVAILABLE_TEXT_SIZE);
        mOutOfStockDescription.setPadding(ContextualActionsUtil.dpToPx(getContext(), 12), ContextualActionsUtil.dpToPx(getContext(), 1),
                ContextualActionsUtil.dpToPx(getContext(), 12), 0);
        mOutOfStockLinearLayout.addView(mOutOfStockDescription);
        this.addView(mOutOfStockLinearLayout);
    }

    /**
     * Triggers visibility animation, see {@link FabContainerLayout#animateSlideUpAndDownWithAlphaChanged(boolean)}.
     *
     * @param visible
     */
    public void animate(final boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        // Visibility changes only when the fade ends (see getAlphaAnimator). So a repeated request
        // for the state already reached does nothing and logs no metric. While an animation is
        // running, the request is compared against the state that animation is heading to.
        int currentVisibility = isActionBarAnimating ? (mAnimatingToVisible ? View.VISIBLE : View.INVISIBLE) : getVisibility();
        if (visibility == currentVisibility) {
            return;
        }

        if (visible) {
            logImpressionMetrics();
        } else {
            logDismissMetrics();
        }

        // Metrics are logged at once, but the slide is posted so it starts on the UI thread after
        // the current message. It then reads getY and getHeight from a finished layout.
        post(new Runnable() {
            @Override
            public void run() {
                animateSlideUpAndDownWithAlphaChanged(visible);
            }
        });
    }

    /**
     * Triggers the action bar dismiss metric on action bar dismiss
     */
    public void logDismissMetrics() {
        // A dismiss is logged only after an impression for the same page, and at most once. The
        // flag is set only when a marker exists, so an empty marker leaves it unset.
        if (mActionBarImpressionHasTriggeredOnCurrentAsin && !mActionBarDismissHasTriggeredOnCurrentAsin) {
            String refMarker = getActionBarDismissRefMarker();
            if (!TextUtils.isEmpty(refMarker)) {
                ContextualActionsMetricsLogger.getInstance().logRefMarker(refMarker, true);
                mActionBarDismissHasTriggeredOnCurrentAsin = true;
            }
        }
    }

    /**
     * Triggers the action bar impression metric on action bar impression
     */
    public void logImpressionMetrics() {
        // An impression is logged once per page. Both flags are cleared in attachFabsIfNeeded and
        // onBackNavigation.
        if (mActionBarImpressionHasTriggeredOnCurrentAsin) {
            return;
        }
        String refMarker = getActionBarImpression();
        if (!TextUtils.isEmpty(refMarker)) {
            ContextualActionsMetricsLogger.getInstance().logRefMarker(refMarker, true);
        }

        // A content height of 0 means the page has not been laid out yet, so scroll depth is only
        // logged for a page that has content.
        if (mWebView != null && mWebView.getContentHeight() > 0) {
            int scrollDepth = ContextualActionsUtil.computeScrollDepth(getContext(), mWebView.getContentHeight(), mWebView.getScrollY());
            String refMarkerForScrollDepth = getImpressionDepthRefMarker();
            if (!TextUtils.isEmpty(refMarkerForScrollDepth)) {
                // The depth marker is a format string that takes the integer depth as its single
                // argument.
                ContextualActionsMetricsLogger.getInstance().logRefMarker(String.format(refMarkerForScrollDepth, scrollDepth), true);
            }
        }

        // This is set even when no marker was logged, so a treatment without markers still counts
        // the impression as done.
        mActionBarImpressionHasTriggeredOnCurrentAsin = true;
    }

    /**
     * Gets the current treatment's dismiss ref marker
     *
     * @return
     */
    public String getActionBarDismissRefMarker() {
        switch (ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID)) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_DISMISS_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_DISMISS_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_DISMISS_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_DISMISS_T4;
            default:
                // Any treatment other than T1 to T4 gets an empty marker, and every caller skips
                // logging on empty. The other four switches below follow the same rule.
                return "";
        }
    }

    /**
     * Gets the current treatment's impression depth ref marker
     *
     * @return
     */
    public String getImpressionDepthRefMarker() {
        switch (ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID)) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_IMPRESSION_DEPTH_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_IMPRESSION_DEPTH_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_IMPRESSION_DEPTH_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_IMPRESSION_DEPTH_T4;
            default:
                return "";
        }
    }

    /**
     * Gets the current treatment's impression ref marker
     *
     * @return
     */
    public String getActionBarImpression() {
        switch (ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID)) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_IMPRESSION_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_IMPRESSION_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_IMPRESSION_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_IMPRESSION_T4;
            default:
                return "";
        }
    }

    /**
     * Gets the current treatment's swipe up action ref marker
     *
     * @return
     */
    public String getActionBarSwipeUpRefMarker() {
        switch (ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID)) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_SWIPE_UP_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_SWIPE_UP_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_SWIPE_UP_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_SWIPE_UP_T4;
            default:
                return "";
        }
    }

    /**
     * Gets the current treatment's swipe down action ref marker
     *
     * @return
     */
    public String getActionBarSwipeDownRefMarker() {
        switch (ContextualActionsWeblabUtil.getCurrentTreatment(R.id.AXIOM_ACTION_BAR_DP_ANDROID)) {
            case "T1":
                return ContextualActionsMetricNames.ACTION_BAR_SWIPE_DOWN_T1;
            case "T2":
                return ContextualActionsMetricNames.ACTION_BAR_SWIPE_DOWN_T2;
            case "T3":
                return ContextualActionsMetricNames.ACTION_BAR_SWIPE_DOWN_T3;
            case "T4":
                return ContextualActionsMetricNames.ACTION_BAR_SWIPE_DOWN_T4;
            default:
                return "";
        }
    }

    /**
     * Creates a slide transition and apply alpha changed,
     * see {@link FabContainerLayout#getMoveAnimator(boolean)} and {@link FabContainerLayout#getAlphaAnimator(boolean)}
     *
     * @param visible
     */
    protected void animateSlideUpAndDownWithAlphaChanged(final boolean visible) {
        // A request for the same state as a running slide is dropped. A request for the opposite
        // state cancels the running slide and starts the new one.
        if(isActionBarAnimating) {
            if (visible == mAnimatingToVisible) {
                return;
            }
            mActionBarAnimator.cancel();
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(getMoveAnimator(visible), getAlphaAnimator(visible));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isActionBarAnimating = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isActionBarAnimating = false;
            }
        });
        set.setTarget(this);
        mAnimatingToVisible = visible;
        mActionBarAnimator = set;
        set.start();
    }

    /**
     * @param visible If true, slide up when visible is true.
     * @return Animator for moving from top <-> bottom
     */
    ObjectAnimator getMoveAnimator(boolean visible) {
        // 0.0f means "not captured yet". The first call records the resting Y, and later calls
        // reuse it, so a hide and then a show return to the same place even though the view has
        // moved. If the resting Y really is 0, it is read again on every call.
        if( anchorPosition == 0.0f ) {
            anchorPosition = getY();
        }

        float[] currentAnchorPosition = new float[2];
        // Example: with anchor 1000 and height 120, showing moves Y from 1120 up to 1000 and
        // hiding moves it from 1000 down to 1120. The view slides its own height below its resting
        // place.
        currentAnchorPosition[0] = visible ? anchorPosition + getHeight() : anchorPosition;
        currentAnchorPosition[1] = !visible ? anchorPosition + getHeight() : anchorPosition;

        // "Y" is resolved by name to the view's setY, so it moves the drawn position, not the
        // layout position.
        ObjectAnimator moveYAnim = ObjectAnimator.ofFloat(this, "Y", currentAnchorPosition);
        // Showing takes 300 ms and hiding takes 150 ms. The alpha animator uses the same values,
        // so both parts of the set end together.
        moveYAnim.setDuration( visible ? 300L : 150L);
        moveYAnim.setInterpolator( PathInterpolatorCompat.create(0.4f, 0f, 0.6f, 1f));
        return moveYAnim;
    }

    /**
     * @param visible If true, set visibility as visible
     * @return Animator for alpha
     */
    AnimatorSet getAlphaAnimator(boolean visible){
        // With a single value the fade starts from the current alpha, so an interrupted fade
        // continues from where it stopped.
        ObjectAnimator fadeInAnimationXML = ObjectAnimator.ofFloat(this, View.ALPHA,visible ? 1f : 0f);
        AnimatorSet alphaAnimSet = new AnimatorSet();
        alphaAnimSet.setDuration( visible ? 300L : 150L);
        alphaAnimSet.setInterpolator(PathInterpolatorCompat.create(0.4f, 0f, 0.6f, 1f));
        alphaAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The final visibility is applied only after the fade ends. animate() compares
                // against this value to skip repeated requests.
                setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                super.onAnimationEnd(animation);
            }
        });
        alphaAnimSet.play(fadeInAnimationXML);
        alphaAnimSet.setTarget(this);
        return alphaAnimSet;
    }

    /**
     * Set's container's layout params. See width, height and gravity.
     */
    void setLayoutParamsForContainer() {
        // These are raw pixels. The bar's height is read during construction, so a bar that has
        // not been laid out yet gives 0.
        int height = 600; // By default set the height to something big so it can be hidden inside the frame layout
        if (ContextualActionsWeblabUtil.isActionBarEnabled() && getContext() != null && ((Activity) getContext()).findViewById(R.id.bottom_fixed_bar_container) != null) {
            height = ((Activity) getContext()).findViewById(R.id.bottom_fixed_bar_container).getHeight();
        }

        CoordinatorLayout.LayoutParams lpContainer = new CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        int containerId = R.id.bottom_sheet_layout;
        if (ContextualActionsWeblabUtil.isConsultAFriendEnabled()){
            containerId = R.id.bottom_fixed_bar_container;
        }
        // Without the action bar, the container's top edge is anchored to the top of the bottom
        // container.
        if(getContext() instanceof Activity && ((Activity) getContext()).findViewById(containerId) != null && !ContextualActionsWeblabUtil.isActionBarEnabled()) {
            lpContainer.setAnchorId(((Activity) getContext()).findViewById(containerId).getId());
            lpContainer.anchorGravity = Gravity.TOP;
            lpContainer.gravity = Gravity.TOP;
        } else if(ContextualActionsWeblabUtil.isActionBarEnabled()) {
            lpContainer.gravity = Gravity.BOTTOM;
            setGravity(Gravity.BOTTOM);
            setBackgroundResource(R.drawable.bg_action_bar);
            // The action bar starts invisible, so the first animate(true) passes the equal-state
            // check and slides it in.
            setVisibility(INVISIBLE);
        }
        setLayoutParams(lpContainer);
    }

    void setLayoutParamsForContainerForJumper() {
        int containerId = R.id.bottom_fixed_secondary_container;

        CoordinatorLayout.LayoutParams lpContainer = new CoordinatorLayout.LayoutParams(LayoutParams.MATCH_PARENT, FAB_CONTAINER_HEIGHT);
        // The id is used directly as the anchor, without checking that the view exists. The height
        // is a fixed 600 px.
        lpContainer.setAnchorId(containerId);
        lpContainer.anchorGravity = Gravity.TOP;
        lpContainer.gravity = Gravity.TOP;

        setLayoutParams(lpContainer);
    }

    /**
     * When view is attached to the window, register a BroadcastReceiver for MASH Events
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration is paired with the unregister in onDetachedFromWindow, so the receiver
        // lives only while the view is attached.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mashEventListener,
                AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
    }

    /**
     * When view is detached from window, unregister the BroadcastReceiver passed in
     * {@link com.amazon.mShop.contextualActions.fabView.container.FabContainerLayout#onAttachedToWindow()}
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mashEventListener);
    }

    /**
     * Handles all MASH events
     */
    private final BroadcastReceiver mashEventListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every event goes to both handlers. The sparkle handler checks the type itself and
            // ignores anything else.
            String type = intent.getStringExtra("type");
            //Handle Mash Events
            FabContainerLayout.this.handleMashEvent(type, intent);
            //Sample Custom MASH Events
            FabContainerLayout.this.handleAidsSparkleBarUIEvents(context, intent);
        }
    };

    /**
     * Handles specific mash events:
     * "appOverlays.Hide" - when registered, set's container visibility to INVISIBLE
     * "appOverlays.Show" - when un-registered, set's container visibility to VISIBLE
     *
     * @param type   MASH event type.
     * @param intent the current intent instance.
     */
    void handleMashEvent(String type, Intent intent) {
        SaveFabFeatureManager saveFabFeatureManager = SaveFabFeatureManager.getInstance();

        // Hide acts only on a container that is currently visible. It records that this class hid
        // it, so the later Show restores only what was hidden here and not a container hidden for
        // other reasons.
        if ("appOverlays.Hide".equals(type) && this.getVisibility() == View.VISIBLE) {
            if (!ContextualActionsWeblabUtil.isActionBarEnabled()) { //If the actionbar is enabled, no mash event for overlay should trigger a hide
                shouldReactToOverlayEvents = true;
                setVisibility(View.INVISIBLE);
                saveFabFeatureManager.setVisibilityOnPageState(false);
            }
        } else if ("appOverlays.Show".equals(type) && shouldReactToOverlayEvents) {
            // When the action bar is enabled, overlay events are ignored in both directions. The
            // flag is left as it was.
            if (!ContextualActionsWeblabUtil.isActionBarEnabled()) {
                //If the actionbar is enabled, no mash event for overlay should trigger a show
                shouldReactToOverlayEvents = false;
                setVisibility(View.VISIBLE);
                saveFabFeatureManager.setVisibilityOnPageState(true);
            }
        } else if ("appx:axf:mitra.prepurchase.widget.availability".equals(type) && ContextualActionsWeblabUtil.isMitraPPCUIAdjustmentEnabled()) {
            notifyPrePurchaseWidgetToUpdateUI(computeBottomOffsetForPrePurchaseSupportWidget());
        } else if ("appx:axf:pageUpdate".equals(type)
                && ContextualActionsWeblabUtil.isPriceAndPrimeBadgeEnabledForActionBar()) {
            String payload = intent.getStringExtra("detail");

            if (!TextUtils.isEmpty(payload)) {
                try {
                    JSONObject json = new JSONObject(payload);
                    // getBoolean throws when the key is missing or is not a boolean. That case is
                    // logged and the badge is not shown. The badge is shown only when there is no
                    // price range label.
                    boolean hasPriceRangeLabel = json.getBoolean("hasPriceRangeLabel");
                    if (hasPriceRangeLabel == false) {
                        displayPriceAndPrimeBadge(mWebView, this);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Unable to parse MASH payload JSON");
                }
            }
        } else if ("appx:axf:buynow.visibility".equals(type)) {
            String payload = intent.getStringExtra("detail");

            if (!TextUtils.isEmpty(payload)) {
                try {
                    JSONObject json = new JSONObject(payload);
                    // As above, a missing or non-boolean "visibility" key is logged and leaves the
                    // badge where it is.
                    boolean visibility = json.getBoolean("visibility");

                    adjustPriceAndPrimeBadgePosition(mWebView, visibility);

                } catch (JSONException e) {
                    Log.e(TAG, "Unable to parse MASH payload JSON");
                }
            }
        }
    }

    /**
     * A method which enlists all the webview relate actions to take care of once the page has been loaded completely
     *
     * @param context    the current context
     * @param mWebView a {@link MShopWebView} instance
     */
    public void attachFabsIfNeeded(Context context, MShopWebView mWebView) {
        // The web view is replaced here, and later MASH events and metrics read this field.
        this.mWebView = mWebView;
        // The per-page metric flags are cleared and the old badge is hidden before presenters hear
        // about the new page. Creating the share FAB before the PUSH notification means a newly
        // created presenter receives that PUSH too.
        mActionBarDismissHasTriggeredOnCurrentAsin = false;
        mActionBarImpressionHasTriggeredOnCurrentAsin = false;
        hidePriceAndPrimeBadge();
        createAndAttachShareFab(context, mWebView);
        notifyPresentersNavigationEventChange(mWebView, NavigationStateChangeEvent.EventType.PUSH);
    }

    /**
     * Called when webview navigate back to the previous page
     *
     * @param mWebView
     */
    public void onBackNavigation(MShopWebView mWebView) {
        this.mWebView = mWebView;
        mActionBarDismissHasTriggeredOnCurrentAsin = false;
        mActionBarImpressionHasTriggeredOnCurrentAsin = false;
        hidePriceAndPrimeBadge();
        notifyPresentersNavigationEventChange(mWebView, NavigationStateChangeEvent.EventType.POP);
    }

    /**
     * Handles displaying the price and prime badge on Detail page.
     */
    public void displayPriceAndPrimeBadge(MShopWebView mWebView,
                                          FabContainerLayout fabParentView) {
        if (ContextualActionsWeblabUtil.isPriceAndPrimeBadgeEnabledForActionBar()
                && ContextualActionsUtil.isDetailPage(mWebView.getUrl())) {
            PriceAndPrimeBadgeManager.getInstance().displayPriceAndPrimeBadge(mWebView, fabParentView);
        }
    }

    /**
     * Handles hiding of the price and prime badge on Detail page.
     */
    public void hidePriceAndPrimeBadge() {
        if (ContextualActionsWeblabUtil.isPriceAndPrimeBadgeEnabledForActionBar()) {
            PriceAndPrimeBadgeManager.getInstance().hidePriceAndPrimeBadge();
        }
    }

    /**
     * Handles adjusting the position of price and prime badge on Detail page.
     */
    public void adjustPriceAndPrimeBadgePosition(MShopWebView mWebView, boolean isVisible) {
        if (ContextualActionsWeblabUtil.isPriceAndPrimeBadgeEnabledForActionBar()
                && ContextualActionsUtil.isDetailPage(mWebView.getUrl())) {
            PriceAndPrimeBadgeManager.getInstance().adjustPriceAndPrimeBadgePositionOnBuyNowVisibility(isVisible);
        }
    }

    /**
     * Creates the Share Fab if the weblab is enabled, otherwise stops its presenter from listening to appearance changes.
     *
     * @param context
     * @param mWebView
     */
    void createAndAttachShareFab(Context context, MShopWebView mWebView) {
        if (ContextualActionsWeblabUtil.isShareExperienceEnabled()) {
            // This check keeps a second presenter and FAB from being created when the page changes
            // while the button is still in the container.
            if (!isFabAlreadyAttached(R.id.contextual_actions_share_button)) {
                shareFabPresenter = new ShareFabPresenter(context, mWebView, this);
                FabView shareFab = new FabView(context, shareFabPresenter);
                shareFabPresenter.attachView(shareFab);
                shareFabPresenter.attachModel(new ShareFabModel());
                shareFabPresenter.setWebView(mWebView);
                addHierarchyChangeListener(getParent());
                getAppearanceCoordinator().addListener(shareFabPresenter);
            }
        } else {
            // When sharing is off, the presenter stops listening to appearance changes. The
            // presenter may be null if it was never created.
            getAppearanceCoordinator().removeListener(shareFabPresenter);
        }
        // This runs on every call, but registration happens only once (see the flag in
        // registerEUMFaVisibilityChangeListener).
        registerEUMFaVisibilityChangeListener();
    }

    // Whether a view with the given id is already inside the container.
    @Override
    public boolean isFabAlreadyAttached(int id) {
        return findViewById(id) != null;
    }

    /**
     * If the NavigationState of the app changes, notify Fab's that they need to update their models.
     *
     * @param mWebView
     * @param eventType
     */
    void notifyPresentersNavigationEventChange(MShopWebView mWebView, NavigationStateChangeEvent.EventType eventType) {
        // A page that is not a detail page hides the container, and the presenter gets no
        // navigation change for it.
        if (!ContextualActionsUtil.isDetailPage(mWebView.getUrl())) {
            //If the url is not a detail page, the fab container should always be hidden.
            setVisibility(INVISIBLE);
            return;
        }
        if (getShareFabPresenter() != null) {
            getShareFabPresenter().onNavigationChange(mWebView, eventType);
        }
    }

    /**
     * Hides the container when visible is false; does nothing otherwise.
     *
     * @param visible
     */
    public void toggleVisibility(final boolean visible) {
        if(!visible) {
            setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Help method for accessing the Appearance coordinator.
     *
     * @return
     */
    @Override
    public FabsAppearanceCoordinator getAppearanceCoordinator() {
        return mAppearanceCoordinator;
    }

    /**
     * Brings the container to the front whenever a {@link MShopWebViewContainer} is added to the parent frame layout.
     *
     * @param parent
     */
    void addHierarchyChangeListener(ViewParent parent) {
        // setOnHierarchyChangeListener keeps one listener per parent, so this replaces any
        // listener already set on the FrameLayout. Bringing the container to the front keeps a
        // newly added web view container from covering the FABs.
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
                @Override
                public void onChildViewAdded(View parent, View child) {
                    if (child instanceof MShopWebViewContainer) {
                        bringToFront();
                    }
                }

                @Override
                public void onChildViewRemoved(View parent, View child) {

                }
            });
        }
    }



    /**
     * Register request for notification when {@link com.amazon.mShop.mfanotification.MFANotificationView} visibility
     * changes
     */
    void registerEUMFaVisibilityChangeListener() {
        // The listener is registered at most once. If the service is not available yet, the flag
        // stays false and the next call tries again.
        if( hasEuMfaVisibilityChangeRegistered ) {
            return;
        }

        MFANotificationService notificationService = ShopKitProvider.getServiceOrNull(MFANotificationService.class);
        if( notificationService == null ) {
            return;
        }
        notificationService.addNotificationViewVisibilityChangeListener(this);
        hasEuMfaVisibilityChangeRegistered = true;
    }

    /**
     * On {@link com.amazon.mShop.mfanotification.MFANotificationView} visibility change, adjust bottom padding
     *
     * @param height {@link com.amazon.mShop.mfanotification.MFANotificationView} new height
     * @param shouldShow {@link com.amazon.mShop.mfanotification.MFANotificationView} should notification be shown
     */
    @Override
    public void onNotificationViewVisibilityChange( int height, boolean shouldShow ) {
        int pxHeight = shouldShow ? ContextualActionsUtil.dpToPx(getContext(), height) : 0;
        // Each call replaces the padding added by the previous call, and a hidden call removes it.
        // Example: 40 dp at density 2 adds 80 px.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() - mNotificationPaddingBottom + pxHeight);
        mNotificationPaddingBottom = pxHeight;
        requestLayout();
    }

    /**
     * Forwards activity lifecycle updates to the Fab presenters
     *
     * @param activityLifecycleState
     */
    public void onActivityLifecycleUpdate(ContextualActionsActivityLifecycleListener.ActivityLifecycleState activityLifecycleState) {
        ShareFabPresenter shareFabPresenter = getShareFabPresenter();
        if(shareFabPresenter != null) {
            shareFabPresenter.onActivityLifecycleUpdate(activityLifecycleState);
        }
    }

    /**
     * On {@link FabContainerLayout} layout changes, update the layout of sub fab views to indicate spacing changes
     * @param changed boolean if the container's layout has changed.
     * @param l left
     * @param t top
     * @param r right
     * @param b bottom
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This runs on every layout pass, so every pass sends a MASH broadcast while the flag is
        // on.
        if( ContextualActionsWeblabUtil.isMitraPPCUIAdjustmentEnabled() ) {
            //When fab container view has adjusted it's height, update coordinates.
            notifyPrePurchaseWidgetToUpdateUI(computeBottomOffsetForPrePurchaseSupportWidget());
        }
        if (ContextualActionsWeblabUtil.isShareExperienceEnabled()) {
            //When the layout dimensions change in  FabContainerLayout , consider the case when save fab is visible
            //Now if FabContainerLayout's layout dimensions change, its time to reorder the share fab accordingly
            reorderShareFabForSaveFab();
        }
    }

    /**
     * Calculate pre purchase support widget offset
     *
     * @return pre purchase support widget's bottom offset from the top of the fab container
     */
    int computeBottomOffsetForPrePurchaseSupportWidget() {
        int offset = 0;

        // This assumes the container's layout params carry margins. The constructor always sets
        // CoordinatorLayout params.
        RelativeLayout.MarginLayoutParams margins = (RelativeLayout.MarginLayoutParams) FabContainerLayout.this.getLayoutParams();
        int bottomMargins = margins.bottomMargin;

        // Fab container margin from the device bottom.
        offset += ContextualActionsUtil.pxToDp(FabContainerLayout.this.getContext(), bottomMargins);

        // Everything is summed in dp. The bottom margin is converted from px, then a fixed 15 is
        // added, then 59 for each visible FAB. Example: a 32 px margin at density 2 gives 16, plus
        // 15 is 31, and with two visible FABs the total is 31 + 118 = 149.
        offset += 15;

        // Fab button dimension.
        View saveFabButton = FabContainerLayout.this.getSaveFab();
        View shareFabButton = FabContainerLayout.this.getShareFab();
        View atcFabButton = FabContainerLayout.this.getATCFab();

        int fabButtonHeight = 59;

        if( saveFabButton != null && saveFabButton.getVisibility() == View.VISIBLE ) {
            offset += fabButtonHeight;
        }
        if( shareFabButton != null && shareFabButton.getVisibility() == View.VISIBLE ) {
            offset += fabButtonHeight;
        }
        if( atcFabButton != null && atcFabButton.getVisibility() == View.VISIBLE ) {
            offset += fabButtonHeight;
        }

        return offset;
    }

    /**
     * Notify pre purchase widget where to place itself, PPC widget can be toggled by Fab button which involves layout updates, and PPC widget
     * needs to always know the exact Y coordinate to place itself.
     *
     * @param bottomOffset the bottom offset for the PPC widget
     */
    void notifyPrePurchaseWidgetToUpdateUI(int bottomOffset) {
        JSONObject payload = new JSONObject();
        // A null result means even the bottom value could not be written, and no event is sent.
        payload = buildMitraStylingParameter(bottomOffset, payload);

        // Broadcast mash to pre-purchases support widget to update it's styling for scroll-to behavior.
        if( payload != null ) {
            MASHEventPlugin.sendMASHEventBroadcast("appx:axf:updatePrePurchaseSupportWidgetUI", payload, getContext());
        }
    }

    /**
     * 'Save' Fab button view within fab container
     * @return View object instance
     */
    public View getSaveFab() {
        if(saveFab != null) {
            return saveFab;
        }
        // A view that has been found is cached for good. A null result is not cached, so the
        // lookup repeats until the button exists. getShareFab and getATCFab follow the same rule.
        return saveFab = findViewById(R.id.contextual_actions_save_fab_button);
    }

    /**
     * 'Share' Fab button view within fab container
     * @return View object instance
     */
    public View getShareFab() {
        if(shareFab != null) {
            return shareFab;
        }
        return shareFab = findViewById(R.id.contextual_actions_share_button);
    }

    /**
     * 'Add to cart' Fab button view within fab container
     * @return View object instance
     */
    public View getATCFab() {
        if(atcFab != null) {
            return atcFab;
        }
        return atcFab = findViewById(R.id.contextual_actions_add_to_cart_button);
    }


    /**
     * Build mitra styling parameters
     *
     * @param bottomOffset the bottom offset from fab container view.
     * @param payload the mash intent event json payload.
     * @return JSONObject containing styling parameters.
     */
    @SuppressLint("DefaultLocale")
    JSONObject buildMitraStylingParameter( int bottomOffset, JSONObject payload) {
        try {
            payload.put("width", String.format("%dpx", 44));
            payload.put("height", String.format("%dpx", 44));
            payload.put("bottom", String.format("%dpx", bottomOffset));
            payload.put("right", String.format("%dpx", 15));

        } catch (JSONException e) {
            // If the full set fails, only "bottom" is retried. If that also fails, null is
            // returned and notifyPrePurchaseWidgetToUpdateUI sends nothing. The payload passed in
            // is changed in place.
            try {
                payload.put("bottom", String.format("%dpx", bottomOffset));
            } catch (JSONException e2) {
                e.printStackTrace();
                payload = null;
            }
        }

        return payload;
    }

    /**
     * Reorder Share fab, now the share fab button can either appear above save fab
     * or add to cart fab based on the visibility of both.
     */

    public void reorderShareFabForSaveFab(){
        View saveFabButton = getSaveFab();
        View shareFabButton = getShareFab();
        if (saveFabButton == null || shareFabButton == null) {
            return;
        }

        RelativeLayout.LayoutParams shareFabLayoutParams = (RelativeLayout.LayoutParams) shareFabButton.getLayoutParams();

        // addRule replaces the previous ABOVE rule. Share sits above Save while Save is visible,
        // and above Add to cart otherwise. The share button's params must be RelativeLayout
        // params.
        shareFabLayoutParams.addRule(ABOVE, saveFabButton.getVisibility()==VISIBLE? R.id.contextual_actions_save_fab_button: R.id.contextual_actions_add_to_cart_button);
        shareFabButton.setLayoutParams(shareFabLayoutParams);
    }

    /**
     * Method to handle Aids sparkle bar UI Events
     * @param mashIntentEvent : Mash intent event for the page update
     */
    public void handleAidsSparkleBarUIEvents(Context context, Intent mashIntentEvent) {
        if (!ContextualActionsWeblabUtil.isAidsSparklesAdjustmentEnabled()) {
            return;
        }
        String messageType = mashIntentEvent.getStringExtra("type");

        if ("sa_sparkle.display".equalsIgnoreCase(messageType)) {
            String payload = mashIntentEvent.getStringExtra("detail");
            try {
                JSONObject json = new JSONObject(payload);
                // A missing, non-integer or unparsable sparkle_height is treated the same as a
                // close.
                int sparkleBarHeight = json.getInt("sparkle_height");
                onNotificationViewVisibilityChange(sparkleBarHeight, true);
            } catch (JSONException e) {
                onNotificationViewVisibilityChange(0, false);
            }
        } else if ("sa_sparkle.close".equalsIgnoreCase(messageType)) {
            onNotificationViewVisibilityChange(0, false);
        }
    }
}
