/*
 * Supplies two execute overloads, one for object arguments and one for array arguments, both
 * returning false by default. A subclass overrides only the form it accepts.
 */
package com.amazon.mobile.i18n.mash.command;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Internationalization base class for SMASH Commands.
 */
public abstract class I18nSMASHCommand {

    public boolean execute(final JSONObject arguments, final CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public boolean execute(final JSONArray arguments, final CallbackContext callbackContext) throws JSONException {
        return false;
    }
}
