package com.amazon.shopkit.service.localization.impl.util;

import androidx.annotation.Keep;

import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;
import com.amazon.shopkit.service.localization.impl.util.startupaction.LocalizationStartupActionExecutor;
import com.amazon.shopkit.service.localization.util.LocalizationStartupService;

/**
 * Runs, when the localization service starts, the startup action that an earlier run saved.
 */
@Keep
public class LocalizationStartupServiceImpl implements LocalizationStartupService {

    private final LocalizationStartupActionExecutor mExecutor;

    /**
     * Used by the service registry, which makes services by their no-argument constructor.
     */
    public LocalizationStartupServiceImpl() {
        mExecutor = new LocalizationStartupActionExecutor();
    }

    public LocalizationStartupServiceImpl(final MShopLocalizationPreferences localizationPreferences,
                                          final LocalizationPickerPreferences localizationPickerPreferences) {
        mExecutor = new LocalizationStartupActionExecutor(localizationPreferences, localizationPickerPreferences);
    }

    @Override
    public void executeSavedStartupActionAndDelete() {
        mExecutor.executeSavedActionAndDelete();
    }
}
