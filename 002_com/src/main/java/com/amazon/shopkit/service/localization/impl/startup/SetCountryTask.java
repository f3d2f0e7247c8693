package com.amazon.shopkit.service.localization.impl.startup;

import android.app.Activity;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.shopkit.service.localization.impl.dagger.LocalizationComponentProvider;

import javax.inject.Inject;

/**
 * Startup task that asks the customer for their country and language when the first start could
 * only guess them.
 */
public class SetCountryTask implements StartupTask {

    /** The task's name in the start's records. */
    public static final String TASK_ID = "taskSetCountry";

    @Inject
    LocalizationPickerPreferences mLocalizationPickerPreferences;

    public SetCountryTask() {
        LocalizationComponentProvider.getComponent().inject(this);
    }

    @Override
    public void apply(final TaskStateResolver resolver, final ContextHolder contextHolder) {
        final Activity activity = contextHolder.getCurrentActivity().orNull();
        startPickerWhenNecessary(mLocalizationPickerPreferences, activity);
        resolver.success();
    }

    /**
     * Opens the localization picker over the given activity if the guess is still to be confirmed.
     * The guess is marked as handled first, so the picker is shown at most once for it.
     *
     * @return True if the picker was started.
     */
    public static boolean startPickerWhenNecessary(final LocalizationPickerPreferences preferences,
                                                   final Activity activity) {
        if (activity == null || !preferences.isLowConfidenceMatch()) {
            return false;
        }
        preferences.setLowConfidenceMatch(false);
        activity.startActivity(ActivityUtils.getStartupLocalizationSelectionActivity(activity));
        return true;
    }

    /**
     * The task as the startup task service registers it: the customer's locale is set when it
     * ends, and the cookies of a start that shows the picker wait for it.
     */
    public static class TaskDescriptor extends StartupTaskDescriptor {
        public TaskDescriptor() {
            super(TASK_ID, new SetCountryTask(), StartupTaskService.Priority.SPLASH_SCREEN, EMPTY_ARRAY,
                    new String[]{"app_locale"});
        }
    }
}
