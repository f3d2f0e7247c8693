/*
 * Keeps every activity's resources in the application locale reported by LocalizationService, even
 * when the device configuration says otherwise. As each activity is created, the handler makes
 * sure a UI-less fragment under a fixed tag is attached and linked to the service, then applies
 * the service's locale to the activity. That fragment reapplies the locale whenever a
 * configuration change brings a different one. updateActiveActivitiesLocale pushes the current
 * locale to every tracked activity that is still running.
 */
package com.amazon.internationalization.service.localization;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;

import com.amazon.internationalization.service.localization.activity.ActiveActivityTracker;
import com.amazon.internationalization.service.localization.locale.ResourcesLocaleManager;

import java.util.Locale;

/**
 * Setup handlers to monitor and update the locale of activities when configuration changes occur.
 */
@TargetApi(14)
public class ActivityLocaleChangeHandler extends ActiveActivityTracker {

    /**
     * The tag also works as an identity check: if a fragment of any other class holds it,
     * onActivityCreated throws.
     */
    private static final String LOCALE_HANDLER_FRAGMENT_TAG = ActivityLocaleChangeHandler.class.getSimpleName();

    private final LocalizationService mLocalizationService;

    public ActivityLocaleChangeHandler(final LocalizationService localizationService) {
        mLocalizationService = localizationService;
    }

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        final Fragment fragment = activity.getFragmentManager().findFragmentByTag(LOCALE_HANDLER_FRAGMENT_TAG);

        // On recreation, the fragment manager restores the fragment under the same tag, but its
        // service field is not saved, so the reused fragment is relinked below.
        if (fragment == null) {
            final ActivityConfigurationHandlerFragment activityConfigurationHandlerFragment
                    = new ActivityConfigurationHandlerFragment();
            activityConfigurationHandlerFragment.setLocaleManager(mLocalizationService);
            // The commit runs asynchronously, so the fragment may attach only after the locale
            // update below.
            activity.getFragmentManager().beginTransaction().add(activityConfigurationHandlerFragment,
                    LOCALE_HANDLER_FRAGMENT_TAG).commit();
        } else if (fragment instanceof ActivityConfigurationHandlerFragment) {
            final ActivityConfigurationHandlerFragment activityConfigurationHandlerFragment
                    = (ActivityConfigurationHandlerFragment) fragment;
            activityConfigurationHandlerFragment.setLocaleManager(mLocalizationService);
        } else {
            throw new IllegalStateException("Unknown fragment using our tag : " + fragment.getClass().getName());
        }

        // Runs on every creation, whether the fragment was new or reused.
        ResourcesLocaleManager.updateContextLocale(activity, mLocalizationService.getCurrentApplicationLocale());
    }

    /**
     * Updates the locale of all of the currently active Activities to the current application Locale.
     */
    void updateActiveActivitiesLocale() {
        final Locale newLocale = mLocalizationService.getCurrentApplicationLocale();

        for (final Activity activity : getActiveActivities()) {
            // Finishing activities are skipped because they are about to be destroyed.
            if (activity != null && !activity.isFinishing()) {
                ResourcesLocaleManager.updateContextLocale(activity, newLocale);
            }
        }
    }

    /**
     * A {@link Fragment} that handles configuration changes and updates the locale accordingly,
     * making sure that the Activity keeps using the current application locale.
     */
    public static class ActivityConfigurationHandlerFragment extends Fragment {
        /**
         * Must be set before any configuration change arrives, because onConfigurationChanged
         * dereferences it without a null check.
         */
        private LocalizationService mLocalizationService;

        void setLocaleManager(final LocalizationService localizationService) {
            mLocalizationService = localizationService;
        }

        @Override
        public void onConfigurationChanged(final Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            final Locale newLocale = mLocalizationService.getCurrentApplicationLocale();

            // Example: the device switches to fr_FR while the app locale is en_US, so the
            // activity's resources are set back to en_US.
            if (!newConfig.locale.equals(newLocale)) {
                ResourcesLocaleManager.updateContextLocale(getActivity(), newLocale);
            }
        }
    }
}
