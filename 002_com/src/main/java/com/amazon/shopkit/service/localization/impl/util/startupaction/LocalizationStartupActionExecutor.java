package com.amazon.shopkit.service.localization.impl.util.startupaction;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.impl.dagger.LocalizationComponentProvider;
import com.amazon.shopkit.service.localization.impl.preferences.MShopLocalizationPreferences;
import com.amazon.shopkit.service.localization.impl.startup.LocalizationPickerPreferences;

import javax.inject.Inject;

/**
 * Runs the localization action that was saved for the app's next start, and deletes it, so that it
 * runs once. The action is kept by its name in the app's preferences.
 */
public class LocalizationStartupActionExecutor {

    private static final String TAG = LocalizationStartupActionExecutor.class.getSimpleName();
    static final String PREFERENCES_NAME = "LocalizationStartupAction";
    static final String KEY_ACTION = "action";

    /**
     * The actions a start can run.
     */
    public enum Action {
        /** Forgets the stored marketplace and locale, so the start picks them for the device again. */
        CLEAR_PREFERENCES,
        /** Has the start ask the customer for their marketplace and language. */
        SHOW_PICKER
    }

    @Inject
    MShopLocalizationPreferences mLocalizationPreferences;

    @Inject
    LocalizationPickerPreferences mLocalizationPickerPreferences;

    public LocalizationStartupActionExecutor() {
        LocalizationComponentProvider.getComponent().inject(this);
    }

    public LocalizationStartupActionExecutor(final MShopLocalizationPreferences localizationPreferences,
                                             final LocalizationPickerPreferences localizationPickerPreferences) {
        mLocalizationPreferences = localizationPreferences;
        mLocalizationPickerPreferences = localizationPickerPreferences;
    }

    private SharedPreferences getPreferences() {
        return ShopKitProvider.getService(ContextService.class).getAppContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Runs the saved action, if there is one, and deletes it. An unknown name is deleted unrun.
     */
    public void executeSavedActionAndDelete() {
        final SharedPreferences preferences = getPreferences();
        final String saved = preferences.getString(KEY_ACTION, null);
        if (saved == null) {
            return;
        }
        preferences.edit().remove(KEY_ACTION).apply();
        final Action action;
        try {
            action = Action.valueOf(saved);
        } catch (final IllegalArgumentException e) {
            Log.w(TAG, "Unknown localization startup action " + saved);
            return;
        }
        switch (action) {
            case CLEAR_PREFERENCES:
                mLocalizationPreferences.clearPreferences();
                break;
            case SHOW_PICKER:
                mLocalizationPickerPreferences.setLowConfidenceMatch(true);
                break;
            default:
                break;
        }
    }
}
