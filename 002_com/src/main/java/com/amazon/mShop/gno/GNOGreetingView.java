/*
 * Shows a greeting line in the GNO menu header that also acts as the sign-in or profile entry
 * point. Text, text color and background are computed in updateGreetingView, which runs on attach
 * and on each user update, sign-in and sign-out callback. The view listens for user changes only
 * while attached to a window. A click, handled only when the context is an AmazonActivity, closes
 * the drawer and then opens either the profile page or the SSO login, logging a ref marker and a
 * click metric.
 */
package com.amazon.mShop.gno;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.metrics.ChromeNexusMetricsLoggerParams;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.FontAdjustUtil;
import com.amazon.mShop.weblab.WeblabHelper;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * This view displays a welcome message when the user is signed in, using the given name if
 * present, otherwise the full name. Otherwise it shows a sign-in prompt. Clicking navigates
 * to the profile page or to sign in, depending on SignIn status.
 */

public class GNOGreetingView extends TextView implements UserListener {
    /** Resources for strings and colors */
    private final Resources mResources;

    /**
     * Looked up once here; every later text color and background change reads its current skin
     * config.
     */
    private SkinConfigService mSkinConfigService;

    public GNOGreetingView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        mResources = context.getResources();

        mSkinConfigService = ShopKitProvider.getService(SkinConfigService.class);

        // Prefers the Ember light italic face; when that font is absent, the default face is set
        // with the italic style instead.
        Optional<Typeface> amazonEmberLightItalicFont = FontUtils.getAmazonEmberLightItalicFont();
        if (amazonEmberLightItalicFont.isPresent()) {
            setTypeface(amazonEmberLightItalicFont.get());
        } else {
            setTypeface(null, Typeface.ITALIC);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks in any other context are ignored, since both branches need the activity
                // to close its drawer and navigate.
                if (context instanceof AmazonActivity) {
                    final AmazonActivity amazonActivity = (AmazonActivity)context;

                    // Both branches tag the click with the MAIN_MENU category; the item id added
                    // below, greeting or si, tells them apart.
                    AppChromeNexusMetricEvent metricEvent = new AppChromeNexusMetricEvent();
                    metricEvent.putStringMetric(
                            AppNavEventField.CATEGORY_ID,
                            ChromeNexusMetricsLoggerParams.Category.MAIN_MENU.name());

                     // Sign-in state is read at click time rather than taken from the shown text.
                     if (SSOUtil.hasAmazonAccount()) {
                         navigateToProfilePage(amazonActivity);
                         LogMetricsUtil.getInstance().logRefMarker("nav_m_profile", amazonActivity.getContentType(), true);
                         metricEvent.putStringMetric(
                                 AppNavEventField.ITEM_ID,
                                 "greeting");
                         AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(metricEvent);
                     } else {
                         // The drawer closes without animation, and the SSO login with source gno
                         // runs only afterwards, from the callback.
                         amazonActivity.closeDrawerAndExecute(false /* animate */, new Runnable() {
                             @Override
                             public void run() {
                                 SSOUtil
                                         .getCurrentIdentityType()
                                         .handleSSOLogin(amazonActivity, true, false, false, "gno");
                             }
                         });
                         LogMetricsUtil.getInstance().logRefMarker("nav_m_si", amazonActivity.getContentType(), true);
                         metricEvent.putStringMetric(
                                 AppNavEventField.ITEM_ID,
                                 "si");
                         AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(metricEvent);
                     }
                }
            }
        });

        // The weblab flag picks the color source: V2 already gives a color value, while the older
        // getter gives a resource id that must be resolved through Resources.
        if (WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
            this.setTextColor(mSkinConfigService.getSkinConfig().getAppBarTextColorV2());
        } else {
            this.setTextColor(mResources.getColor(mSkinConfigService.getSkinConfig().getAppBarTextColor()));
        }
        this.setBackgroundResource(mSkinConfigService.getSkinConfig().getMenuHeaderBackgroundId());
    }

    /** {@inheritDoc} */
    @Override
    public void onAttachedToWindow() {
        // The text is refreshed before listening, since user changes made while detached are never
        // delivered to this view.
        super.onAttachedToWindow();

        // update greeting view
        updateGreetingView();
        User.addUserListener(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the registration in onAttachedToWindow, so a detached view stops receiving
        // user callbacks.
        User.removeUserListener(this);
    }

    /** {@inheritDoc} */
    @Override
    public void userUpdated(User user) {
        // The passed user is not used; the greeting is rebuilt from current sign-in state.
        updateGreetingView();
    }

    /** {@inheritDoc} */
    @Override
    public void userSignedIn(User user) {
        updateGreetingView();
    }

    /** {@inheritDoc} */
    @Override
    public void userSignedOut() {
        updateGreetingView();
    }

    /** Updates the greeting view based on the status of the current user. */
    private void updateGreetingView() {
        // Three outcomes: signed in with a usable name gives the welcome with that name, signed in
        // without one gives the no-name welcome, and signed out gives the sign-in prompt.
        final boolean isUserSignedIn = SSOUtil.hasAmazonAccount();

        String greetingText;
        if (isUserSignedIn) {
            // A null user yields an empty name from getUserNameToDisplay, which leads to the
            // no-name welcome.
            User mUser = User.getUser();
            String name = getUserNameToDisplay(mUser);
            if (!TextUtils.isEmpty(name)) {
                greetingText = mResources.getString(R.string.gno_welcome_user, name);
            } else {
                /** Greeting text for name-less user */
                greetingText = mResources.getString(R.string.gno_welcome_user_noname);
            }
        } else {
            /** Greeting text for guest */
            greetingText = mResources.getString(R.string.gno_sign_in);
        }
        setText(greetingText);
        // Colors and background are reapplied on every update, so a skin change made after
        // construction shows up at the next attach or user event.
        if (WeblabHelper.isSkinConfigModificationWeblabEnabled()) {
            setTextColor(mSkinConfigService.getSkinConfig().getAppBarTextColorV2());
        } else {
            setTextColor(mResources.getColor(mSkinConfigService.getSkinConfig().getAppBarTextColor()));
        }
        setBackgroundResource(mSkinConfigService.getSkinConfig().getMenuHeaderBackgroundId());
    }

    /**
     * We would use User.getGivenName() first, if it's not present then we would use
     * FullName().
     */
    private String getUserNameToDisplay(final User user) {
        if (user == null) {
            return "";
        }
        // isNotBlank rejects null, empty and whitespace-only names; for example, a given name of "
        // " with full name "A B" returns "A B".
        if (StringUtils.isNotBlank(user.getGivenName())) {
            return user.getGivenName();
        } else if (StringUtils.isNotBlank(user.getFullName())) {
            return user.getFullName();
        } else {
            return "";
        }
    }

    /**
     * Navigate to the profile page.
     */
    private void navigateToProfilePage(final AmazonActivity amazonActivity) {
        // Navigation is deferred to the drawer-close callback, passing the greetings ref marker
        // string from resources as the refMarker extra.
        amazonActivity.closeDrawerAndExecute(false /* animate */, new Runnable() {
            @Override
            public void run() {
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("refMarker", String.format(mResources
                        .getString(R.string.greetings_ref_marker)));
                AppNavigator.navigate(amazonActivity, AppNavigator.Target.profile, extra);
            }
        });
    }

    /**
     * Final, so every one-argument typeface set on this view, including the Ember font from the
     * constructor, passes through FontAdjustUtil first.
     */
    @Override
    public final void setTypeface(Typeface tf) {
        super.setTypeface(FontAdjustUtil.adjustTypeface(tf));
    }
}
