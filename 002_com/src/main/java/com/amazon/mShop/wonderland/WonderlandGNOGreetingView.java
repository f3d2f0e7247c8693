/*
 * A text view in the drawer header whose greeting follows sign-in state. When tapped, it either
 * opens the profile page or starts sign-in. updateGreetingView chooses the text whenever the view
 * attaches and whenever a user listener event arrives. The user listener is registered only while
 * the view is attached. Both tap actions wait until the drawer has closed.
 */
package com.amazon.mShop.wonderland;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.actionBar.AppChromeNexusMetricEvent;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.gno.FontUtils;
import com.amazon.mShop.metrics.AppNavEventField;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.ui.EmberTextView;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom text view that reacts on a User signing in and displays
 * the name of the user on the Nav Drawer
 */
public class WonderlandGNOGreetingView extends EmberTextView implements UserListener {

    /**
     * Used to fetch the greeting strings and the profile ref marker.
     */
    private final Resources mResources;

    public WonderlandGNOGreetingView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mResources = context.getResources();

        // Falls back to the default family in italic when the light italic font is not available.
        Optional<Typeface> lightItalicTypefaceOptional = FontUtils.getAmazonEmberLightItalicFont();
        if (lightItalicTypefaceOptional.isPresent()) {
            setTypeface(lightItalicTypefaceOptional.get());
        } else {
            setTypeface(null, Typeface.ITALIC);
        }
        setTypefaceStyle(Typeface.NORMAL, false);

        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // With any other kind of context, the click does nothing.
                if (context instanceof AmazonActivity) {
                    final AmazonActivity amazonActivity = (AmazonActivity) context;
                    final AppChromeNexusMetricEvent nexusEvent = new AppChromeNexusMetricEvent();
                    nexusEvent.putStringMetric(AppNavEventField.CATEGORY_ID, AppChromeNexusMetricsLogger.Category.MAIN_MENU.name());
                    // With an account, the tap opens the profile page; without one, it starts
                    // sign-in. Both branches log a ref marker and a click event under the main
                    // menu category, and only the item id differs.
                    if (SSOUtil.hasAmazonAccount()) {
                        navigateToProfilePage(amazonActivity);
                        AppChromeMetricsLogger.getInstance().logRefMarker("nav_m_profile", amazonActivity.getContentType(), true);
                        nexusEvent.putStringMetric(AppNavEventField.ITEM_ID, "greeting");
                        AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(nexusEvent);
                    } else {
                        // Sign-in starts only after the drawer has closed.
                        amazonActivity.closeDrawerAndExecute(false, new Runnable() {
                            @Override
                            public void run() {
                                SSOUtil.getCurrentIdentityType().handleSSOLogin(amazonActivity, true, false, false, "gno");
                            }
                        });
                        AppChromeMetricsLogger.getInstance().logRefMarker("nav_m_si", amazonActivity.getContentType(), true);
                        nexusEvent.putStringMetric(AppNavEventField.ITEM_ID, "si");
                        AppChromeNexusMetricsLogger.getInstance().logMetricsEventClick(nexusEvent);
                    }
                }
            }
        };

        setOnClickListener(onClickListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Refreshed on attach because no listener was registered while the view was detached, so
        // sign-in changes in that time were missed.
        updateGreetingView();
        // Paired with the removal in onDetachedFromWindow, so updates arrive only while the view
        // is attached.
        User.addUserListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        User.removeUserListener(this);
    }

    @Override
    public void userUpdated(User user) {
        updateGreetingView();
    }

    @Override
    public void userSignedIn(User user) {
        updateGreetingView();
    }

    @Override
    public void userSignedOut() {
        updateGreetingView();
    }

    private void updateGreetingView() {
        String greetingMessage;
        // Three results are possible: sign-in text without an account, a no-name welcome when the
        // account has no usable name, and a welcome that includes the name.
        if (SSOUtil.hasAmazonAccount()) {
            String userName = getUserNameToDisplay(User.getUser());
            if (TextUtils.isEmpty(userName)) {
                greetingMessage = mResources.getString(R.string.gno_welcome_user_noname);
            } else {
                greetingMessage = mResources.getString(R.string.gno_welcome_user, userName);
            }
        } else {
            greetingMessage = mResources.getString(R.string.gno_sign_in);
        }

        setText(greetingMessage);
    }

    private String getUserNameToDisplay(User currentUser) {
        // Prefers the given name, then the full name, and otherwise returns empty. For example, a
        // null given name with a set full name yields the full name, while a null user yields
        // empty and so the no-name greeting.
        return (currentUser == null) ? "" :
               (currentUser.getGivenName() != null) ? currentUser.getGivenName() :
               (currentUser.getFullName() != null) ? currentUser.getFullName() : "";
    }

    private void navigateToProfilePage(final AmazonActivity amazonActivity) {
        // Navigation runs only after the drawer closes and passes the ref marker from resources as
        // a parameter.
        amazonActivity.closeDrawerAndExecute(false, new Runnable() {
            public void run() {
                Map<String, String> profileParams = new HashMap<String, String>();
                String avatarRefMarker = String.format(mResources.getString(R.string.greetings_ref_marker));
                profileParams.put("refMarker", avatarRefMarker);
                AppNavigator.navigate(amazonActivity, AppNavigator.Target.profile, profileParams);
            }
        });
    }
}
