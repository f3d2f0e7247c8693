/*
 * Replies to a bridge call with whatever array the shared prefs store currently holds. The call's
 * arguments are ignored, and the call is always reported as handled.
 */
package com.amazon.mobile.i18n.mash.command;

import com.amazon.mobile.i18n.mash.LocalizationPrefsStore;
import com.google.common.base.Preconditions;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command to return a JSON array of previously visited localization settings.
 */
public class GetPreviouslyVisitedLocalizationPrefsListCommand extends I18nSMASHCommand {

    private final LocalizationPrefsStore mMarketplaceLocalizationPrefsStore;

    public GetPreviouslyVisitedLocalizationPrefsListCommand(final LocalizationPrefsStore localizationPrefsStore) {
        // A null store fails construction with IllegalArgumentException, so execute never
        // dereferences null.
        Preconditions.checkArgument(localizationPrefsStore != null);

        mMarketplaceLocalizationPrefsStore = localizationPrefsStore;
    }

    @Override
    public boolean execute(final JSONObject arguments, final CallbackContext callbackContext) throws JSONException {
        // Sends the store's array unchanged as the success result.
        callbackContext.success(mMarketplaceLocalizationPrefsStore.getArray());
        return true;
    }
}
