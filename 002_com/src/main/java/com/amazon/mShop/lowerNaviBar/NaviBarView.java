/*
 * Keeps a bottom tab bar for activities in the gateway context. applyLowerNaviBar stacks the
 * inflated bar under an activity's content view. updateLowerNaviBar later finds it by id and calls
 * update, which shows or hides the bar, checks the current tab without firing listeners and fits
 * the deal tab to PromotionFetcher's current promotion. A borderless event tab laid over the
 * window's decor view shows a promotion image that has no text. A receiver registered with the
 * activity reruns update on each promotion-changed intent, and choosing a tab navigates, logs a
 * metric and may finish the activity.
 */
package com.amazon.mShop.lowerNaviBar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mobile.mash.navigate.FragmentStack;

/**
 * A NaviBarView is a button group that holds five buttons that will navigate
 * between five top level apps in MShop.
 *
 */
public class NaviBarView extends LinearLayout implements
        RadioGroup.OnCheckedChangeListener {

    /** the activity holding this view */
    private final AmazonActivity mAmazonActivity;
    /**
     * Found in onFinishInflate, and while it is null update does nothing.
     */
    private RadioGroup mNaviBar;
    /**
     * Non-null exactly while registered. Detach unregisters and clears it so the next attach
     * registers a new one, and the constructor's registration makes the first attach skip.
     */
    private PromotionChangedReceiver mPromotionChangedReceiver;
    /**
     * Created only when the decor view is a FrameLayout, so every use checks for null. It lives in
     * the decor view, not in this layout.
     */
    private RadioButton mEventTab;
    /**
     * Last promotion applied to the deal tab. update compares it by reference and sets it only
     * when the tab was actually filled.
     */
    private PromotionFetcher.Promotion mPromotion;
    /**
     * Any change on the event tab, checked or unchecked, is handled as a tap on the deal button,
     * so update detaches this listener while it sets the checked state.
     */
    private CompoundButton.OnCheckedChangeListener mEventTabListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            NaviBarView.this.onCheckedChanged(mNaviBar, R.id.navi_bar_button_deal);
        }
    };

    /**
     * Constructor
     */
    public NaviBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The context must be an AmazonActivity or this cast throws, and the final field holds the
        // activity for the view's whole life.
        mAmazonActivity = (AmazonActivity) context;
        final View decorView = mAmazonActivity.getWindow().getDecorView();
        if (decorView instanceof FrameLayout) {
            mEventTab = new RadioButton(context);
            mEventTab.setId(R.id.navi_bar_button_event);
            // Null removes the radio circle, and the tab stays hidden until update has an
            // image-only promotion.
            mEventTab.setButtonDrawable(null);
            mEventTab.setVisibility(View.GONE);
            mEventTab.setOnCheckedChangeListener(mEventTabListener);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // As a later child of the decor frame, the tab is drawn over the window content and
            // pinned to bottom centre.
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            ((FrameLayout) decorView).addView(mEventTab, params);
        }
        mAmazonActivity.registerReceiver(mPromotionChangedReceiver = new PromotionChangedReceiver(),
                                         new IntentFilter(PromotionChangedReceiver.INTENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPromotionChangedReceiver == null) {
            mAmazonActivity.registerReceiver(mPromotionChangedReceiver = new PromotionChangedReceiver(),
                                             new IntentFilter(PromotionChangedReceiver.INTENT));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the field afterwards tells onAttachedToWindow to register a fresh receiver.
        mAmazonActivity.unregisterReceiver(mPromotionChangedReceiver);
        mPromotionChangedReceiver = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initialize the references to views
        mNaviBar = (RadioGroup) findViewById(R.id.navi_bar_itself);

        // Debug builds only: a long press on the my tab, while it is checked, unlocks and toggles
        // the GNO drawer, and the press is consumed either way.
        if (mNaviBar != null && DebugSettings.DEBUG_ENABLED) {
            View view = mNaviBar.findViewById(R.id.navi_bar_button_my);
            if (view != null) {
                view.setLongClickable(true);
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        if (v instanceof RadioButton) {
                            if (((RadioButton) v).isChecked()) {
                                mAmazonActivity.getGNODrawer().unlock();
                                mAmazonActivity.getGNODrawer().toggle();
                            }
                        }
                        return true;
                    }
                });
            }
        }

        setVisibility(View.GONE);
    }

    /**
     * This function is called whenever a button is pressed. It navigates to
     * the target of the pressed button and logs a metric for it.
     *
     * @param group   the group whose button triggers this event
     * @param checkedId    the id of the button that gets pressed
     */
    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        // Only home and category navigate. Deal, discover and my only log, and deal logs only when
        // a promotion has been applied.
        if (checkedId == R.id.navi_bar_button_home) {
            AppNavigator.navigate(mAmazonActivity,
                                  AppNavigator.Target.home,
                                  null);
            LowerNaviBarUtil.logMetric(mAmazonActivity, LowerNaviBarUtil.LOWER_NAVI_BAR_METHOD_HOME);
        } else if (checkedId == R.id.navi_bar_button_category) {
            AppNavigator.navigate(mAmazonActivity,
                                  AppNavigator.Target.shop_by_department,
                                  null);
            LowerNaviBarUtil.logMetric(mAmazonActivity, LowerNaviBarUtil
                    .LOWER_NAVI_BAR_METHOD_CATEGORY);
        } else if (checkedId == R.id.navi_bar_button_deal) {
            if (mPromotion != null) {
                LowerNaviBarUtil.logMetric(mAmazonActivity, LowerNaviBarUtil
                        .LOWER_NAVI_BAR_METHOD_PROMOTION);
            }
        } else if (checkedId == R.id.navi_bar_button_discover) {
            LowerNaviBarUtil.logMetric(mAmazonActivity, LowerNaviBarUtil
                    .LOWER_NAVI_BAR_METHOD_DISCOVER);

        } else if (checkedId == R.id.navi_bar_button_my) {
            LowerNaviBarUtil.logMetric(mAmazonActivity, LowerNaviBarUtil.LOWER_NAVI_BAR_METHOD_MY);
        }

        //We need to finish the currently running activity
        if (!WebUtils.isGatewayContext(mAmazonActivity)) {
            // Runs after every branch, even for an unknown id, so a non-gateway activity is
            // finished while the gateway activity is kept.
            mAmazonActivity.finish();
        }
        //Disable the activity transition animation.
        mAmazonActivity.overridePendingTransition(0, 0);
    }

    /** Gets the tab id associated with the activity **/
    private static int getTabIdForActivity(AmazonActivity activity) {
        // The gateway context is the only one with a tab, home. The -1 for everything else fails
        // the > 0 tests in hasLowerNaviBar and applyLowerNaviBar.
        if (WebUtils.isGatewayContext(activity)) {
            return R.id.navi_bar_button_home;
        } else {
            return -1;
        }
    }

    private boolean shouldUpdateDealTab(final PromotionFetcher.Promotion promotion) {
        // Reference comparison, so the same object as last time keeps the current state, and null
        // against a null mPromotion counts as unchanged.
        return promotion != mPromotion;
    }

    private void update() {
        // Nothing to update before onFinishInflate has found the group, or if the layout lacks it.
        if (mNaviBar == null) {
            return;
        }

        // The event tab is hidden too, because it sits outside this view and would not be hidden
        // with it.
        if (!hasLowerNaviBar(mAmazonActivity)) {
            setVisibility(View.GONE);

            if (mEventTab != null) {
                mEventTab.setVisibility(View.GONE);
            }

            return;
        }

        // Set check state, but don't notify any listeners.
        // Get the tab id to be checked.
        int checkTabId = getTabIdForActivity(mAmazonActivity);

        // Removing the listener keeps check from navigating or finishing the activity. checkTabId
        // is home here, since hasLowerNaviBar passed.
        mNaviBar.setOnCheckedChangeListener(null);
        mNaviBar.check(checkTabId);
        mNaviBar.setOnCheckedChangeListener(this);

        if (mEventTab != null) {
            mEventTab.setOnCheckedChangeListener(null);
            mEventTab.setChecked(checkTabId == R.id.navi_bar_button_deal);
            mEventTab.setOnCheckedChangeListener(mEventTabListener);
        }

        RadioButton dealButton = (RadioButton) mNaviBar.findViewById(R.id.navi_bar_button_deal);
        if (dealButton != null) {
            final Context context = mAmazonActivity.getApplicationContext();
            // Fetched on every update through the application context. status ends as the deal
            // button's visibility and text as the event tab's.
            final PromotionFetcher.Promotion newPromotion = PromotionFetcher.getInstance(context).getPromotion();

            boolean status, text;
            if (shouldUpdateDealTab(newPromotion)) {
                if (newPromotion != null) {
                    Drawable drawable = newPromotion.getDrawable(context.getResources());
                    if (drawable != null) {
                        CharSequence cs = newPromotion.getText();
                        if (!TextUtils.isEmpty(cs)) {
                            // Image and text: the drawable goes above the label on the deal
                            // button, and the event tab stays hidden.
                            dealButton.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                            dealButton.setText(cs);

                            if (mEventTab != null) {
                                // Ensure the button drawable isn't added.
                                mEventTab.setButtonDrawable(null);
                            }

                            mPromotion = newPromotion;
                            text = false;
                            status = true;
                        } else if (mEventTab != null) {
                            // Image without text: the deal button stays visible but blank, and the
                            // image moves to the event tab, which is shown.
                            dealButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            dealButton.setText(null);

                            // Set this as the button drawable.
                            mEventTab.setButtonDrawable(drawable);
                            mPromotion = newPromotion;
                            text = true;
                            status = true;
                        } else {
                            // With no event tab to carry an image-only promotion, both are hidden
                            // and mPromotion is left unchanged, so a later update can try again.
                            text = false;
                            status = false;
                        }
                    } else {
                        text = false;
                        status = false;
                    }
                } else {
                    // No promotion: both are hidden, and mPromotion keeps any earlier value.
                    text = false;
                    status = false;
                }
            } else {
                // Unchanged: the event tab counts as shown exactly when the deal button is visible
                // with an empty label, which is the image-only state set above.
                status = dealButton.getVisibility() == View.VISIBLE;
                text = status && TextUtils.isEmpty(dealButton.getText());
            }

            dealButton.setVisibility(status ? View.VISIBLE : View.GONE);

            if (mEventTab != null) {
                mEventTab.setVisibility(text ? View.VISIBLE : View.GONE);
            }
        }

        setVisibility(View.VISIBLE);
    }

    /**
     * Determine if the lower navi bar should be displayed in mAmazonActivity
     */
    public static boolean hasLowerNaviBar(AmazonActivity mAmazonActivity) {
        // In a web context, only show the navi bar at the root of the fragment stack.
        if (WebUtils.isWebContext(mAmazonActivity)) {
            // A web-context activity must implement MShopWebMigrationContext for this cast. A
            // missing stack or one deeper than the root, such as size 2, hides the bar, while size
            // 0 or 1 passes.
            final FragmentStack fragmentStack = ((MShopWebMigrationContext) mAmazonActivity)
                    .getFragmentStack();
            if (fragmentStack == null || fragmentStack.size() > 1) {
                return false;
            }
        }

        // Outside a web context only this test applies, so the bar appears only in the gateway
        // context.
        return getTabIdForActivity(mAmazonActivity) > 0;
    }

    /**
     * Apply Navi Bar to the Amazon Activity if the activity has a
     * navi bar tab
     *
     * @param amazonActivity
     *            The Activity to host the navi bar
     * @param contentView
     *            The content view inside
     * @return The layout root view, can be null if no navi bar should be
     *         supported in the activity
     */
    public static View applyLowerNaviBar(AmazonActivity amazonActivity, View contentView) {
        // Non-gateway activities get null and keep their content view as it is.
        if (getTabIdForActivity(amazonActivity) <= 0) {
            return null;
        }

        View naviBarView = View.inflate(amazonActivity, R.layout.navi_bar, null);

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        LinearLayout linearLayout = new LinearLayout(amazonActivity);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // Weight 1 gives the content the height that the bar leaves over.
        layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 1);

        // Replaces whatever layout params the content view had. The view must have no parent yet,
        // or addView below throws.
        contentView.setLayoutParams(layoutParams);

        linearLayout.addView(contentView);
        linearLayout.addView(naviBarView);

        return linearLayout;
    }

    /**
     * Update the NaviBar view for current activity
     * @param activity
     */
    public static void updateLowerNaviBar(AmazonActivity activity) {
        // Does nothing when the activity has no content view or no view with the bar's id, and
        // that view must be a NaviBarView for the cast.
        View rootView = activity.getContentView();
        if (rootView == null) {
            return;
        }

        View naviView = rootView.findViewById(R.id.navi_bar_view);
        if (naviView == null) {
            return;
        }

        ((NaviBarView) naviView).update();
    }

    public static View getActionBarForLowerNaviBarMode(Context context){
        return View.inflate(context, R.layout.action_bar_custom_v2_for_lower_navi_bar_mode, null);
    }

    public static View getChromeActionBarViewForLowerNaviBarMode(Context context){
        return View.inflate(context, R.layout.chrome_action_bar_view_for_lower_navi_bar_mode, null);
    }

    /**
     * An inner class, so onReceive can call this view's update. Because it is registered on the
     * activity without a handler, it runs on the main thread, where view changes are allowed.
     */
    private class PromotionChangedReceiver extends BroadcastReceiver {

        private static final String INTENT = "com.amazon.mShop.PromotionChangedReceiverIntent";

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (INTENT.equals(intent.getAction())) {
                update();
            }
        }
    }
}
