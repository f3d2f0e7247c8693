/*
 * Runs the country picker step of the startup screen. It takes its preferences from the
 * localization component, and it reports SetCountryTask's task ID, so both forms name the same
 * step.
 */
package com.amazon.shopkit.service.localization.impl.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.shopkit.service.localization.impl.dagger.LocalizationComponentProvider;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import com.amazon.shopkit.service.localization.impl.startup.SetCountryTask;

import javax.inject.Inject;

/**
 * Staged form of {@link SetCountryTask}, run by the startup screen when the localization picker is
 * to be shown.
 */
@Keep
public class SetCountryStagedTask extends StagedTask {

    @Inject
    LocalizationPickerPreferences mLocalizationPickerPreferences;

    public SetCountryStagedTask() {
        // The startup screen builds this task with the no-argument constructor, so the field is
        // filled here; apply reads it and relies on this having run.
        LocalizationComponentProvider.getComponent().inject(this);
    }

    @Override
    protected void apply(final StagedTaskContext context) {
        // With no current activity, null is passed on, and startPickerWhenNecessary decides what
        // happens then.
        SetCountryTask.startPickerWhenNecessary(mLocalizationPickerPreferences,
                context.getCurrentActivity().orElse(null));
    }

    @Override
    protected String getTaskID() {
        return SetCountryTask.TASK_ID;
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }
}
