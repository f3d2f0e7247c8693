/*
 * Shows a dismissible tooltip above the bottom tabs when the MFA notification service reports that
 * the signed-in customer must act. It keeps the tooltip in step with sign-in, marketplace
 * switches, activity lifecycle, overlay broadcasts and bottom-tab movement. A single lazily built
 * instance registers its listeners in the constructor. Sign-in, user update and marketplace switch
 * all call getNotificationDetails, and an action-required response then drives
 * checkAndShowTooltip. activityResumed and activityPaused attach and detach per-activity listeners
 * and build or reuse the tooltip view through prepareTooltipView. Dismissal state is static; in
 * marketplaces listed in EU_CONSTANTS it expires after 24 hours, so details are fetched again.
 */
package com.amazon.mShop.mfanotification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.PathInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.layout.BottomTabsPositionChangeNotification;
import com.amazon.mShop.gno.GNODrawer;
import com.amazon.mShop.gno.GNOUtils;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.Maps;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

public class MFANotificationManager implements
        BottomTabsPositionChangeNotification.BottomTabsPositionChangeSubscriber
{
    /**
     * Becomes true once getInstance creates the instance; nothing shown sets it back.
     */
    public static boolean IS_INSTANCE_AVAILABLE = false;
    /**
     * Created on the first getInstance call and then reused.
     */
    private static MFANotificationManager INSTANCE;
    private static final String TAG = MFANotificationManager.class.getSimpleName();

    // Initially the tooltip has not been dismissed by the user
    private static boolean IS_DISMISSED = false;

    /**
     * Epoch milliseconds of the last dismissal; stays 0 until the first one, which is harmless
     * because isTimeExpired also requires IS_DISMISSED.
     */
    private static long timeDismissed;
    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
     */
    private static final Long TIME_OUT = 86400000L; //24 hrs in msecs

    // Obfuscated IDs of the A-Select marketplaces
    private static final HashMap<String, String> EU_CONSTANTS = new HashMap<String, String>() {
        {
            // Only the values are read, by isASelectMarketPlace; the country-code keys are never
            // used.
            put("DE","A1PA6795UKMFR9");
            put("IT","APJ6JRA9NG5V4");
            put("ES","A1RKKUPIHCS9HS");
            put("FR","A13V1IB3VIYZZH");
            put("GB","A1F83G8C2ARO7P");
        }
    };

    /**
     * For every marketplace switch we get fresh notification details
     * irrespective of whether it is an A-Select marketplace or not
     */
    private final MarketplaceSwitchListener marketplaceSwitchListener = new MarketplaceSwitchListener()
    {
        // Nothing is done before the switch completes; the fetch happens in onMarketplaceSwitched.
        @Override
        public void onMarketplaceSwitching(Marketplace oldMarketplace,
                                           Locale oldLocale,
                                           Marketplace marketplace,
                                           Locale locale,
                                           @Nullable Intent intent)
        {

        }

        @Override
        public void onMarketplaceSwitched(Marketplace oldMarketplace,
                                          Locale oldLocale,
                                          Marketplace marketplace,
                                          Locale locale,
                                          @Nullable Intent intent)
        {
            Log.d(TAG, "MarketplaceSwitchListener.onMarketplaceSwitched() notification received");

            // The fetch clears the dismissal, so a tooltip dismissed in the old marketplace can
            // reappear in the new one.
            getNotificationDetails();
        }
    };

    /**
     * Since we want to get the notification details for the newly signed in customer
     *
     * we will listen for UserListener.userSignedIn notification
     *
     */
    private final UserListener userListener = new UserListener()
    {
        @Override
        public void userUpdated(final User user) {
            Log.d(TAG, "UserListener.userUpdated() notification received");

            getNotificationDetails();
        }

        @Override
        public void userSignedIn(final User user) {
            Log.d(TAG, "UserListener.userSignedIn() notification received");

            getNotificationDetails();
        }

        @Override
        public void userSignedOut() {
            Log.d(TAG, "UserListener.userSignOut() notification received");

            // A null response makes shouldShowTooltip false, so checkAndShowTooltip hides a
            // visible tooltip without animation.
            mMfaNotificationResponse = null;
            checkAndShowTooltip(false);
        }
    };

    /**
     * Backed by a WeakHashMap, so registering does not keep a listener alive; entries drop out
     * once a listener is no longer referenced elsewhere.
     */
    Set<MFANotificationViewVisibilityChangeListener> viewVisibilityChangeListeners = Collections.newSetFromMap(
            new WeakHashMap<MFANotificationViewVisibilityChangeListener, Boolean>()
    );

    /**
     * The tooltip view in the activity last prepared; null until prepareTooltipView first
     * succeeds.
     */
    private View mTooltip;
    private LayoutInflater layoutInflater;
    private ImageView dismissTooltipImage;
    private TextView tooltipTakeActionText;
    /**
     * True after a show animation finishes; after that, showTooltip just makes the view visible.
     * getNotificationDetails resets it so a new response animates again.
     */
    private boolean mHasBeenAnimated;
    /**
     * Non-null only while the latest response says action is required; null means there is nothing
     * to show.
     */
    private MFANotificationResponse mMfaNotificationResponse;
    private final Localization mLocalization;
    private final AppXLogMetrics mAppXLogMetrics;
    private GNODrawerListener mGnoDrawerListener;
    /**
     * The tooltip found in the current activity's hierarchy, if one was already added there.
     */
    private View toolTipView;

    /**
     * Url of the current web page, passed along to the notification service calls
     */
    private String mCurrentPageUrl;

    /**
     * Runs once, through getInstance; registers for marketplace switches, user changes and
     * bottom-tab position changes.
     */
    MFANotificationManager()
    {
        Log.d(TAG, "MFANotificationManager constructor invoked");

        mLocalization = ShopKitProvider.getService(Localization.class);
        mAppXLogMetrics = LogMetricsUtil.getInstance();
        mGnoDrawerListener = new GNODrawerListener();

        mLocalization.registerMarketplaceSwitchListener(marketplaceSwitchListener);
        User.addUserListener(userListener);
        BottomTabsPositionChangeNotification.addBottomTabsPositionChangeSubscriber(this);
    }

    public static MFANotificationManager getInstance() {
        if (INSTANCE == null)
        {
            INSTANCE = new MFANotificationManager();
            IS_INSTANCE_AVAILABLE = true;
        }

        return INSTANCE;
    }

    /**
     * Must pair with activityResumed on the same activity, so the drawer listener and broadcast
     * receiver added there are removed.
     */
    public void activityPaused(final Activity activity) {
        if (activity instanceof AmazonActivity)
        {
            final AmazonActivity amazonActivity = (AmazonActivity) activity;

            amazonActivity.getGNODrawer().removeListener(mGnoDrawerListener);

            Log.d(TAG, "GNO Events listener removed from activity");
        }

        // Must be in the same activity lifecycle event as we getting this message
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(mashEventListener);

        Log.d(TAG, "MASHEventsListener unregistered from localBroadcastManager");
    }

    public void activityResumed(final Activity activity)
    {
        if (activity instanceof AmazonActivity)
        {
            final AmazonActivity amazonActivity = (AmazonActivity) activity;

            amazonActivity.getGNODrawer().addListener(mGnoDrawerListener);

            Log.d(TAG, "GNO Events listener added to activity ");
        }

        // Must be in the same activity lifecycle event as we getting this message
        LocalBroadcastManager.getInstance(activity)
                             .registerReceiver(mashEventListener,
                                               AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);

        Log.d(TAG, "MASHEventsListener registered with localBroadcastManager");

        // Web activities supply their page URL, which later service calls carry; for other
        // activities it is cleared.
        if (WebUtils.isWebContext(activity)) {
            mCurrentPageUrl = ((MShopWebMigrationContext) activity).getUrl();
        } else {
            mCurrentPageUrl = null;
        }

        // A fresh fetch happens on resume only when a dismissal in a listed marketplace is at
        // least 24 hours old; otherwise the held response is reused.
        if (isTimeExpired()) {
            getNotificationDetails();
        }

        // here we should initialize tooltip
        if (prepareTooltipView(activity))
        {
            // Requests animation, but showTooltip skips it once mHasBeenAnimated is set for the
            // current response.
            showTooltip(true);
        }
    }

    /**
     * Returns early for signed-out customers and leaves all state as it is. Otherwise it resets
     * the dismissal and animation flags and drops the old response before the asynchronous
     * request. Until the callback arrives, shouldShowTooltip therefore returns false.
     */
    public void getNotificationDetails()
    {
        if (!SSOUtil.hasAmazonAccount())
        {
            Log.d(TAG, "Customer is not signed in. No need to get notification details");

            return;
        }

        IS_DISMISSED = false;
        mHasBeenAnimated = false;
        mMfaNotificationResponse = null;

        final MFANotificationService mfaNotificationService = ShopKitProvider.getService(MFANotificationService.class);

        mfaNotificationService.getNotificationDetails(new MFANotificationCallback()
        {
            @Override
            public void onSuccess(MFANotificationResponse mfaNotificationResponse)
            {
                // A no-action response is not stored, so mMfaNotificationResponse stays null after
                // the reset above.
                if (!mfaNotificationResponse.isActionRequired())
                {
                    Log.d(TAG, "No action required");
                    mAppXLogMetrics.logRefMarker("mfa_no_action_required");
                }
                else
                {
                    // Stored before checkAndShowTooltip because shouldShowTooltip reads this
                    // field.
                    mMfaNotificationResponse = mfaNotificationResponse;
                    // we have to refresh the tooltip
                    checkAndShowTooltip(true);
                }
            }

            @Override
            public void onFailure()
            {
                // The response stays null, so no tooltip is shown until a later fetch succeeds.
                mAppXLogMetrics.logRefMarker("mfa_resp_fail");
            }
        }, mCurrentPageUrl);
    }

    /**
     * Returns true only when a tooltip view is attached to this activity and wired up. The checks
     * run in order: activity present, response available, root is a ViewGroup, activity not modal,
     * tooltip allowed. False branches leave mTooltip unchanged.
     */
    private boolean prepareTooltipView(final Activity activity)
    {
        if (activity == null)
        {
            Log.d(TAG, "Tooltip cannot be initialized since the activity itself is null");

            return false;
        }

        if (mMfaNotificationResponse == null)
        {
            Log.d(TAG, "Tooltip cannot be initialized since mfa notification response is not available yet");

            return false;
        }

        // Typecasting to ViewGroup since we will use it to insert our view into its hierarchy
        final View rootView = activity.findViewById(android.R.id.content);
        // android.R.id.content is normally a FrameLayout, which is why FrameLayout.LayoutParams
        // are used when the view is added below.
        ViewGroup viewGroup = rootView instanceof ViewGroup ? (ViewGroup) rootView
                : null;

        if (viewGroup == null)
        {
            Log.d(TAG, "Tooltip cannot be initialized since the activity's rootView is not a ViewGroup");

            return false;
        }

        if (GNOUtils.isModal(activity))
        {
            Log.d(TAG, "Tooltip need not be initialized since the activity is a modal");

            return false;
        }

        // Just in case if the MFA notification view is already defined in the activity's view hierarchy, just reuse that
        // The else part is to handle the multiple activity instances of the same activity class
        toolTipView = viewGroup.findViewById(R.id.mfa_notification_bottom_tabs);

        // A tooltip that should not show is removed from this activity's hierarchy, not merely
        // hidden.
        if (!shouldShowTooltip())
        {
            Log.d(TAG, "Tooltip should not be shown in this activity");

            if (toolTipView != null)
            {
                viewGroup.removeView(toolTipView);
            }

            return false;
        }

        if (toolTipView != null)
        {
            Log.d(TAG, "Tooltip view already exists in activity's rootView. So re-using that to initialize the tooltip");
            // Reusing the existing view avoids adding a second tooltip when the same activity
            // resumes again.
            mTooltip = toolTipView;
        }
        else
        {
            // For the first time, create the view and initialize it and the child views
            layoutInflater = (LayoutInflater) activity.getApplicationContext()
                                                      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the layout params passed to addView decide its size
            // and position.
            mTooltip = layoutInflater.inflate(R.layout.mfa_notification_bottom_tabs, null);
            final FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                 ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            float dimension = activity.getResources().getDimension(R.dimen.mfa_notification_margin);
            int notificationDimension = (int) activity.getResources().getDimension(R.dimen.mfa_notification_margin_bottom_tabs);
            // Tab height plus the notification margin puts the tooltip above the bottom tabs. For
            // example, a 56 px tab and an 8 px margin give a bottom margin of 64 px.
            params.bottomMargin = (int) activity.getResources().getDimension(R.dimen.bottom_tab_height) + notificationDimension;
            params.leftMargin = notificationDimension;
            params.rightMargin = notificationDimension;

            viewGroup.addView(mTooltip, params);

            Log.d(TAG, "Tooltip added to activity's view hierarchy");
        }

        tooltipTakeActionText = (TextView) mTooltip.findViewById(R.id.mfa_notification_message_bottom_tabs);

        // %1s and %2s are minimum widths, not argument indexes, so the primary text (bold) and the
        // action text (underlined) fill in order. Html.fromHtml then renders the tags.
        final String tooltipTakeActionHtmlString =
                String.format("<b>%1s</b> <u>%2s</u>",
                              mMfaNotificationResponse.getPrimaryDisplayString(),
                              mMfaNotificationResponse.getActionDisplayString());

        tooltipTakeActionText.setText(Html.fromHtml(tooltipTakeActionHtmlString));
        // The handler reads mMfaNotificationResponse when clicked, not when prepared, so a
        // sign-out in between leaves it null and the click does nothing.
        tooltipTakeActionText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mMfaNotificationResponse == null)
                {
                    return;
                }

                // The action URL from the response is appended to the current marketplace's secure
                // host.
                final String completeUrl =
                        mLocalization.getCurrentMarketplace()
                                     .getSecureWebViewHost() + mMfaNotificationResponse.getActionUrl();

                Log.d(TAG, "User has clicked on tooltip to fix payment. Redirecting user to URL=" + completeUrl);

                // Activities that are not ContentTypeProvider are reported with the content type
                // "unknown".
                if (activity instanceof ContentTypeProvider)
                {
                    mAppXLogMetrics.logRefMarker("mfa_fix_pmt_click",
                                                 ((ContentTypeProvider) activity).getContentType(),
                                                 true);
                }
                else
                {
                    mAppXLogMetrics.logRefMarker("mfa_fix_pmt_click",
                                                 "unknown",
                                                 true);
                }

                AppNavigator.navigate(activity,
                                      AppNavigator.Target.webview,
                                      Maps.of("url", completeUrl));

                Log.d(TAG, "Tooltip will be dismissed since user has chosen to take action");
                // Taking action dismisses without animation and posts no suppression; that is done
                // only by the close icon below.
                dismissTooltip(false);
            }
        });

        dismissTooltipImage = (ImageView) mTooltip.findViewById(R.id.mfa_notification_dismiss_bottom_tabs);
        dismissTooltipImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Log.d(TAG, "User has dismissed tooltip");

                if (activity instanceof ContentTypeProvider)
                {
                    mAppXLogMetrics.logRefMarker("mfa_dis_click",
                                                 ((ContentTypeProvider) activity).getContentType(),
                                                 true);
                }
                else
                {
                    mAppXLogMetrics.logRefMarker("mfa_dis_click",
                                                 "unknown",
                                                 true);
                }

                // Post notification suppression only when customer has manually dismissed tooltip
                final MFANotificationService mfaNotificationService = ShopKitProvider.getService(
                        MFANotificationService.class);

                // Records the dismissal time with the service, together with the current page URL.
                mfaNotificationService.postNotificationSuppression(System.currentTimeMillis(), mCurrentPageUrl);

                dismissTooltip(true);
            }
        });

        return true;
    }

    /**
     * Shows the tooltip when allowed; otherwise hides it only if it is currently VISIBLE.
     */
    private void checkAndShowTooltip(final boolean animate) {
        if (shouldShowTooltip())
        {
            showTooltip(animate);
        }
        else if (mTooltip != null && mTooltip.getVisibility() == View.VISIBLE)
        {
            hideTooltip(false);
        }
    }

    /**
     * A tooltip appears only when it has not been dismissed and a held response requires action.
     */
    private boolean shouldShowTooltip()
    {
        if (IS_DISMISSED)
        {
            Log.d(TAG, "Tooltip should not be shown again since it was already dismissed");

            return false;
        }

        if (mMfaNotificationResponse == null)
        {
            // Here we fail safe and hide tooltip whenever notification response is not available
            Log.d(TAG, "Tooltip should not be shown since the notificationResponse is null");

            return false;
        }

        if (!mMfaNotificationResponse.isActionRequired())
        {
            Log.d(TAG, "Tooltip should not be shown since the notificationResponse shows that there are no issues with customer's orders");

            return false;
        }

        return true;
    }

    /**
     * When no view exists yet, for example when the response arrives before any activity is
     * prepared, it tries to build one in the activity ContextService reports as current.
     */
    private void showTooltip(final boolean animate)
    {
        if (mTooltip == null)
        {
            // Handling the case where notification response is received before app is fully rendered and initialized
            final ContextService contextService = ShopKitProvider.getService(ContextService.class);

            if (!prepareTooltipView(contextService.getCurrentActivity()))
            {
                // Skip the tooltip view display logic if the tooltip is not initialized
                return;
            }

            // Even in the above success scenario, there are few scenarios where the tooltip is still null (Example - When modals are shown/etc),
            // In such scenarios also, just skip the below tooltip display logic
            if (mTooltip == null)
            {
                return;
            }
        }

        // Without animation, or after the first animated show for this response, the view is just
        // made visible.
        if (!animate || mHasBeenAnimated)
        {
            setTooltipVisibility(View.VISIBLE);

            return;
        }

        // The tooltip starts 300 px below its resting place and rises over 300 ms. It is made
        // VISIBLE before the animation starts, as a GONE view is not drawn and never animates.
        final TranslateAnimation tooltipAnimation = new TranslateAnimation(0, 0, 300.0f, 0.0f);

        tooltipAnimation.setDuration(300);

        // PathInterpolator exists only from API 21; older devices keep the animation's default
        // interpolator.
        if (Build.VERSION.SDK_INT >= 21)
        {
            // Uses the material interpolation for Android 5.0 or NEWER.
            tooltipAnimation.setInterpolator(new PathInterpolator(.4f, .0f, .2f, 1.0f));
        }

        tooltipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {}

            @Override
            public void onAnimationEnd(final Animation animation) {
                // Marks the animation done so later calls to showTooltip(true) do not replay it.
                mHasBeenAnimated = true;
                setTooltipVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {}
        });

        setTooltipVisibility(View.VISIBLE);
        mTooltip.startAnimation(tooltipAnimation);
    }

    /**
     * Static state, so the dismissal holds across activities until getNotificationDetails clears
     * it.
     */
    private void dismissTooltip(boolean animate)
    {
        IS_DISMISSED = true;
        timeDismissed = System.currentTimeMillis();

        hideTooltip(animate);
    }

    /**
     * Without animation it goes straight to GONE. Otherwise it slides 320 px down over 200 ms and
     * becomes GONE only when the animation ends, so listeners hear of the change then.
     */
    private void hideTooltip(final boolean animate)
    {
        if (mTooltip == null)
        {
            Log.d(TAG, "Cannot hide tooltip since tooltip is null");

            return;
        }

        if (!animate)
        {
            setTooltipVisibility(View.GONE);

            return;
        }

        final TranslateAnimation tooltipAnimation = new TranslateAnimation(0, 0, 0, 320);

        tooltipAnimation.setDuration(200);

        if (Build.VERSION.SDK_INT >= 21)
        {
            // Uses the material interpolation for Android 5.0 or NEWER.
            tooltipAnimation.setInterpolator(new PathInterpolator(.4f, .0f, .2f, 1.0f));
        }

        tooltipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {}

            @Override
            public void onAnimationEnd(final Animation animation) {
                setTooltipVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {}
        });

        mTooltip.startAnimation(tooltipAnimation);
    }

    /**
     * Requires mTooltip to be non-null. Each call notifies all visibility listeners with the
     * view's current height and shown state.
     */
    private void setTooltipVisibility(final int visibility)
    {
        mTooltip.setVisibility(visibility);

        if (visibility == View.VISIBLE)
        {
            Log.d(TAG, "Tooltip set to View.VISIBLE");
        }
        else if (visibility == View.INVISIBLE)
        {
            Log.d(TAG, "Tooltip set to View.INVISIBLE");
        }
        else
        {
            Log.d(TAG, "Tooltip set to View.GONE");
        }

        notifyAllVisibilityChangeListeners(mTooltip);
    }

    /**
     * After 24 hours since the tooltip was dismissed in an A-Select marketplace,
     * make new call to get the notification details
     */
    private boolean isTimeExpired()
    {
        // Example: dismissed at time T in a listed marketplace, it is true from T + 86,400,000 ms
        // on. It is always false when there is no dismissal or the marketplace is not listed.
        final long timeSinceDismissed = System.currentTimeMillis() - timeDismissed;

        return IS_DISMISSED && isASelectMarketPlace(mLocalization.getCurrentMarketplace()) && timeSinceDismissed >= TIME_OUT;
    }

    /**
     * Matches the marketplace's ID against the values of EU_CONSTANTS.
     */
    public boolean isASelectMarketPlace(final Marketplace marketplace) {
        return EU_CONSTANTS.containsValue(marketplace.getObfuscatedId());
    }

    /**
     * Sends the current state to the new listener at once, so it does not wait for the next
     * change; with no view it reports height 0 and not visible.
     */
    public void setViewVisibilityChangeListeners(final MFANotificationViewVisibilityChangeListener viewVisibilityChangeListener)
    {
        viewVisibilityChangeListeners.add(viewVisibilityChangeListener);

        final int height = mTooltip == null ? 0 : mTooltip.getHeight();
        final boolean isVisible = mTooltip != null &&
                                  mTooltip.getVisibility() == View.VISIBLE &&
                                  mTooltip.isShown();

        viewVisibilityChangeListener.onNotificationViewVisibilityChange(height, isVisible);
    }

    void notifyAllVisibilityChangeListeners(@Nullable final View view)
    {
        // isShown also requires every ancestor to be visible and the view to be attached, so a
        // VISIBLE tooltip in a hidden container reports false.
        final int height = view == null ? 0 : view.getHeight();
        final boolean isVisible = view != null &&
                                  view.getVisibility() == View.VISIBLE &&
                                  view.isShown();
        for (final MFANotificationViewVisibilityChangeListener viewVisibilityChangeListener : viewVisibilityChangeListeners) {
            // Guards against a null listener added through setViewVisibilityChangeListeners.
            if (viewVisibilityChangeListener != null) {
                viewVisibilityChangeListener.onNotificationViewVisibilityChange(height, isVisible);
            }
        }
    }

    /**
     * Follows the bottom tabs only while visible; a hidden tooltip keeps its last translation.
     */
    @Override
    public void onBottomTabsPositionChanged(final float y) {
        if (mTooltip != null && mTooltip.getVisibility() == View.VISIBLE) {
            mTooltip.setTranslationY(y);
        }
    }

    /**
     * Not relevant for MFA Notification feature. Hence putting a NO-OP
     */
    private final class GNODrawerListener implements GNODrawer.GNODrawerListener
    {

    }

    /**
     * Hides or shows the tooltip on MASH app overlay events
     */
    private final BroadcastReceiver mashEventListener = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The event type comes from the "type" extra; types other than the two below are
            // ignored.
            final String action = intent.getStringExtra("type");
            if ("appOverlays.Hide".equals(action))
            {
                Log.d(TAG, "MASH broadcast notification for 'appOverlays.Hide' received");
                // Hiding here does not set IS_DISMISSED, so a later "appOverlays.Show" can bring
                // the tooltip back through checkAndShowTooltip.
                hideTooltip(false);
            }
            else if ("appOverlays.Show".equals(action))
            {
                Log.d(TAG, "MASH broadcast notification for 'appOverlays.Show' received");
                checkAndShowTooltip(false);
            }
        }
    };
}
