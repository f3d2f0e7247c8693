/*
 * Shows the classic menu's header text: a welcome with the user's name, a nameless welcome, or a
 * sign-in prompt, and re-renders it whenever user events arrive. On attach, a one-time setup loads
 * resources, the skin config, the italic typeface, the click handler and the background. The view
 * then renders its text and only after that registers as a user listener; detaching unregisters
 * it. A click, when the view sits in an AmazonActivity, closes the drawer and then opens either
 * the profile page or the login flow, and logs a ref marker and a nexus click event.
 */
package com.amazon.mShop.classic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.FontUtils;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.FontAdjustUtil;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * View to display the top greeting section in the Classic Menu. Updates live when user states update.
 */
public class ClassicGreetingView extends TextView implements UserListener {

    /**
     * Resources object to access the values in res folder
     */
    private Resources mResources;

    /**
     * Config service (shopkit context)
     */
    private SkinConfigService mSkinConfigService;

    /**
     * Implicit constructor provided for layout xml files
     *
     * @param context
     * @param attrs   Attribute set
     */
    public ClassicGreetingView(final Context context, final AttributeSet attrs) {
        // Only hands off to TextView; every field stays unset until init runs on the first attach.
        super(context, attrs);
    }

    /**
     * Boolean value to lock the initialize method from multiple enter
     */
    private boolean mInitialized;

    /**
     * Order matters: updateGreetingView reads mResources and mSkinConfigService, which init sets,
     * and the listener is added last so user callbacks never arrive before those fields exist.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
        updateGreetingView();
        User.addUserListener(this);
    }

    /**
     * Lock the init to avoid multiple enter
     */
    private void init() {
        // A view can be attached, detached and attached again; this flag makes the setup run once,
        // so the resources, typeface and click listener from the first attach are kept.
        if (!mInitialized) {
            mInitialized = true;
            mResources = getContext().getResources();
            mSkinConfigService = ChromeShopkitModule.getSubcomponent().getSkinConfigService();

            Optional<Typeface> lightItalicTypefaceOptional = FontUtils.getAmazonEmberLightItalicFont();
            if (lightItalicTypefaceOptional.isPresent()) {
                setTypeface(lightItalicTypefaceOptional.get());
            } else {
                // Without the light italic font, the default family is used in italic style.
                setTypeface(null, Typeface.ITALIC);
            }

            View.OnClickListener onClickListener = v -> {
               // If the context is not an AmazonActivity, the click does nothing and logs nothing.
               if (getContext() instanceof  AmazonActivity) {
                   AmazonActivity mainActivity = (AmazonActivity) getContext() ;

                   final AppChromeNexusMetricEvent nexusEvent = new AppChromeNexusMetricEvent();
                   // Both branches share the MAIN_MENU category; they differ only in the ref
                   // marker and in the item id, "greeting" or "si".
                   nexusEvent.putStringMetric(AppNavEventField.CATEGORY_ID,AppChromeNexusMetricsLogger.Category.MAIN_MENU.name());

                    // Sign-in state is checked again at click time rather than taken from the last
                    // rendered text.
                    if (SSOUtil.hasAmazonAccount()) {
                        navigateToProfilePage(mainActivity);
                        AppChromeMetricsLogger
                                .getInstance().logRefMarker("nav_m_profile", mainActivity.getContentType(), true);
                        nexusEvent.putStringMetric(AppNavEventField.ITEM_ID,"greeting");
                        AppChromeNexusMetricsLogger
                                .getInstance().logMetricsEventClick(nexusEvent);
                    } else {
                        // Login starts only inside the runnable handed to closeDrawerAndExecute,
                        // while the metrics below are logged right away on the click.
                        mainActivity.closeDrawerAndExecute(false, new Runnable() {
                            @Override
                            public void run() {
                                SSOUtil.getCurrentIdentityType().handleSSOLogin(mainActivity, true, false, false, "gno");
                            }
                        });
                        AppChromeMetricsLogger
                                .getInstance().logRefMarker("nav_m_si", mainActivity.getContentType(), true);
                        nexusEvent.putStringMetric(AppNavEventField.ITEM_ID,"si");
                        AppChromeNexusMetricsLogger
                                .getInstance().logMetricsEventClick(nexusEvent);
                    }
               }
            };

            setOnClickListener(onClickListener);

            final int bgDrawableResId = mSkinConfigService.getSkinConfig().getMenuHeaderBackgroundId();
            // updateGreetingView sets this background again on each refresh.
            setBackgroundResource(bgDrawableResId);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with addUserListener in onAttachedToWindow, so a detached view stops receiving
        // user callbacks.
        User.removeUserListener(this);
    }

    /**
     * All three user callbacks re-render the whole greeting.
     */
    @Override
    public void userUpdated(final User user) {
        updateGreetingView();
    }

    @Override
    public void userSignedIn(final User user) {
        updateGreetingView();
    }

    @Override
    public void userSignedOut() {
        updateGreetingView();
    }

    /**
     * Update the greeting view e.g. the welcome message with current user's.
     * Or if the user is anonymous, sign in message.
     */
    private void updateGreetingView() {
        String greetingMessage;

        // Three outcomes: signed in with given name "Pat" gives gno_welcome_user formatted with
        // "Pat"; signed in with both names blank gives gno_welcome_user_noname; not signed in
        // gives gno_sign_in.
        if (SSOUtil.hasAmazonAccount()) {
            final String userName = getUserNameToDisplay(User.getUser());
            if (TextUtils.isEmpty(userName)) {
                greetingMessage = mResources.getString(R.string.gno_welcome_user_noname);
            } else {
                greetingMessage = mResources.getString(R.string.gno_welcome_user, userName);
            }
        } else {
            greetingMessage = mResources.getString(R.string.gno_sign_in);
        }
        setText(greetingMessage);

        // The background is re-read from the current skin config on every refresh.
        final int bgDrawableResId = mSkinConfigService.getSkinConfig().getMenuHeaderBackgroundId();
        setBackgroundResource(bgDrawableResId);
    }

    /**
     * Get the user name to display
     *
     * @param user the user model to read the name from
     * @return user name or empty string ('') if user is null or neither givenname or fullname is available
     */
    private String getUserNameToDisplay(final User user) {
        // An empty result makes updateGreetingView choose the nameless welcome text.
        if (user == null) {
            return StringUtils.EMPTY;
        }
        String nameToDisplay = user.getGivenName();
        // isNotBlank rejects whitespace, so a given name of "  " falls through to the full name.
        if (StringUtils.isNotBlank(nameToDisplay)) {
            return nameToDisplay;
        }
        nameToDisplay = user.getFullName();
        if (StringUtils.isNotBlank(nameToDisplay)) {
            return nameToDisplay;
        }
        return StringUtils.EMPTY;
    }

    /**
     * Navigate the user to their Avatar profile page
     *
     * @param amazonActivity AmazonActivity object the source AmazonActivity for the navigation
     */
    private void navigateToProfilePage(final AmazonActivity amazonActivity) {
        // Navigation runs only once the drawer has closed; the ref marker is read from resources
        // inside the runnable.
        amazonActivity.closeDrawerAndExecute(false, new Runnable() {
            @Override
            public void run() {
                final Map<String, String> profileParams = new HashMap<>();
                final String avatarRefMarker =  mResources.getString(R.string.greetings_ref_marker);
                profileParams.put("refMarker", avatarRefMarker);

                AppNavigator.navigate(amazonActivity, AppNavigator.Target.profile, profileParams);
            }
        });
    }

    /**
     * The final override sends every one-argument setTypeface call, including the one in init,
     * through FontAdjustUtil.adjustTypeface, and subclasses cannot skip it.
     */
    @Override
    public final void setTypeface(final Typeface typeface) {
        super.setTypeface(FontAdjustUtil.adjustTypeface(typeface));
    }
}
