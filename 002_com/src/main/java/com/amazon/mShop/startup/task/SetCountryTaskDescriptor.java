/*
 * Opens the startup locale picker when the data store says a locale still has to be chosen.
 * isRequired reads the needToSelectLocale flag. CountrySetTask clears that flag and, unless the
 * picker is disabled for the activity, starts the picker through the sequence executor under this
 * task's id. When no picker starts, the task resolves success at once; when one starts, this class
 * leaves the resolver alone.
 */
package com.amazon.mShop.startup.task;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.LocalizationUtil;
import com.amazon.rio.j2me.client.persistence.DataStore;

class SetCountryTaskDescriptor extends StartupTaskDescriptor {
    public SetCountryTaskDescriptor(StartupTaskService.Priority priority) {
        super("taskSetCountry",
                new CountrySetTask(),
                priority,
                null,
                new String[]{ "app_locale" });
    }

    /**
     * Reads needToSelectLocale with the single-argument getBoolean; true means the picker is still
     * pending.
     */
    public static boolean isRequired() {
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        return dataStore.getBoolean("needToSelectLocale");
    }

    private static class CountrySetTask implements StartupTask {

        @Override
        public void apply(TaskStateResolver resolver, ContextHolder contextHolder) {
            Activity activity = (Activity) contextHolder.getCurrentActivity().get();
            if (!startLocaleSwitchActivityWhenNecessary(activity)) {
                resolver.success();
            }
        }

        private boolean startLocaleSwitchActivityWhenNecessary(Activity activity) {
            boolean startedLocaleSwitchActivity = false;
            if (SetCountryTaskDescriptor.isRequired()) {
                DataStore datastore = Platform.Factory.getInstance().getDataStore();
                // Cleared before the picker starts, so the picker is offered at most once, whether
                // it is then launched or disabled.
                datastore.putBoolean("needToSelectLocale", false);
                if (!LocalizationUtil.isMozartPickerDisabled(activity)) {
                    Intent pickerIntent = ActivityUtils.getStartupLocalizationSelectionActivity(activity);
                    StartupSequenceProvider.getSequenceExecutor()
                            .onStartUserActivity(activity, pickerIntent, "taskSetCountry");
                    startedLocaleSwitchActivity = true;
                }
                // Removed whenever the locale was required, whether or not the picker was
                // launched.
                datastore.remove("pickerPageURLParams");
            }
            return startedLocaleSwitchActivity;
        }
    }
}
