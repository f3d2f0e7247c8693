/*
 * Saves the array passed as previouslyVisitedLocalizationPrefsList into the shared prefs store. If
 * the array is missing or the store refuses it, the command replies with an invalid-arguments
 * error instead.
 */
package com.amazon.mobile.i18n.mash.command;

import com.amazon.mobile.i18n.mash.LocalizationPrefsStore;
import com.amazon.mobile.mash.error.MASHError;
import com.google.common.base.Preconditions;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command to take a list of previously visited marketplace localization settings
 * and store them in a LocalizationPrefsStore.
 */
public class StorePreviouslyVisitedLocalizationPrefsListCommand extends I18nSMASHCommand {

    private final LocalizationPrefsStore mLocalizationPrefsStore;

    public StorePreviouslyVisitedLocalizationPrefsListCommand(final LocalizationPrefsStore localizationPrefsStore) {

        Preconditions.checkArgument(localizationPrefsStore != null);

        mLocalizationPrefsStore = localizationPrefsStore;
    }

    @Override
    public boolean execute(JSONObject arguments, CallbackContext callbackContext) throws JSONException {
        try {
            // getJSONArray throws JSONException when the key is absent or not an array, and put's
            // IllegalArgumentException is caught too, so both lead to the same error reply.
            mLocalizationPrefsStore.put(arguments.getJSONArray("previouslyVisitedLocalizationPrefsList"));
        } catch (final JSONException | IllegalArgumentException e) {
            callbackContext.error(MASHError.INVALID_ARGUMENTS.toJSONObject());
        }
        // True is returned on both paths, and a successful store sends nothing to the callback.
        return true;
    }
}
