/*
 * Lets a MASH caller pick a phone contact and receive its details as JSON. On a later Platform
 * run, execute checks the SHOW_CONTACT_PICKER capability and launches the system contact picker
 * under request code 16. It then creates a contact accessor, keeps args as the list of fields to
 * return, and sends NO_RESULT with keepCallback. When onActivityResult gets the picked contact's
 * URI, it queries that contact's data rows and fills the requested fields through Cordova's
 * ContactAccessorSdk5. It then answers the callback and removes the handler from the
 * AmazonMASHPlugin.
 */
package com.amazon.mShop.mash.api;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;
import android.webkit.WebView;

import com.amazon.mobile.mash.error.MASHError;
import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.mash.context.Capability;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.apache.cordova.ContactAccessorSdk5;
import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the contact picker
 */
public class ShowContactPicker implements MASHPluginActionHandler {
    private static final String TAG = ShowContactPicker.class.getSimpleName();

    /**
     * These fields carry state from execute to onActivityResult; they are assigned inside the
     * queued Runnable, not at the moment execute is called.
     */
    public CordovaPlugin mCordovaPlugin;
    public CallbackContext mCallbackContext;
    public AmazonContactAccessor mContactAccessor;
    public JSONArray mReturnResultKey;

    @Override
    public void execute(final CordovaPlugin cordovaPlugin, final JSONArray args,
            final CallbackContext callbackContext) {
        Platform platform = Platform.Factory.getInstance();
        platform.invokeLater(new Runnable() {
            @Override
            public void run() {
                mCallbackContext = callbackContext;
                mCordovaPlugin = cordovaPlugin;
                if (!Capability.SHOW_CONTACT_PICKER.isAvailable()) {
                    mCallbackContext.error(MASHError.NOT_SUPPORTED.toJSONObejct());
                } else {
                    try {
                        startContactActivity();
                        mContactAccessor = new AmazonContactAccessor(cordovaPlugin.webView, cordovaPlugin.cordova);
                        // The whole args array becomes the field list passed to
                        // buildPopulationSet, so each entry names a contact field to return.
                        mReturnResultKey = args;
                        // NO_RESULT with keepCallback leaves the JavaScript callback open, so the
                        // success or error sent later from onActivityResult still reaches it.
                        PluginResult pr = new PluginResult(PluginResult.Status.NO_RESULT);
                        pr.setKeepCallback(true);
                        mCallbackContext.sendPluginResult(pr);
                    } catch (Exception e) {
                        if (!Util.isEmpty(e.getMessage())) {
                            Log.e(TAG, e.getMessage());
                        }
                        // Any failure while launching the picker or building the accessor is
                        // reported as UNKNOWN.
                        mCallbackContext.error(MASHError.UNKNOWN.toJSONObejct());
                    }
                }
            }
        });
    }

    private void startContactActivity() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        mCordovaPlugin.cordova.startActivityForResult(mCordovaPlugin, intent, 16);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // 16 matches the request code in startContactActivity.
        if (16 == reqCode) {
            // -1 is RESULT_OK. The picked contact's id is taken as the last path segment of the
            // returned URI.
            if (resultCode == -1) {
                try {
                    Uri contactData = data.getData();
                    // Any exception in this lookup, including one from a null contact array after
                    // a failed reflective call, is logged and answered with UNKNOWN.
                    JSONObject contactObject = mContactAccessor.getContact(contactData.getLastPathSegment(),
                            mReturnResultKey);
                    mCallbackContext.success(contactObject);
                } catch (Exception e) {
                    if (!Util.isEmpty(e.getMessage())) {
                        Log.e(TAG, e.getMessage());
                    }
                    mCallbackContext.error(MASHError.UNKNOWN.toJSONObejct());
                }
            }
            // 0 is RESULT_CANCELED. Whatever the result code, the handler is then removed from the
            // plugin.
            if (resultCode == 0) {
                mCallbackContext.error(MASHError.USER_CANCELLED.toJSONObejct());
            }
            ((AmazonMASHPlugin) mCordovaPlugin).removeAmazonMashApi(this);
        }
    }

    /**
     * Extends Cordova's ContactAccessorSdk5 to fetch one contact by id while reusing its
     * field-population logic.
     */
    private static class AmazonContactAccessor extends ContactAccessorSdk5 {
        private CordovaInterface mCordovaInterface;

        public AmazonContactAccessor(WebView webView, CordovaInterface context) {
            super(webView, context);
            mCordovaInterface = context;
        }

        @Override
        public HashMap<String, Boolean> buildPopulationSet(JSONArray fields) {
            // Delegates unchanged to the superclass, which turns the requested field names into a
            // map of which fields to fill.
            return super.buildPopulationSet(fields);
        }

        /**
         * Returns null if the reflective lookup or call fails; the error is only logged.
         */
        public JSONArray populateContactArray(int limit, HashMap<String, Boolean> populate, Cursor c) {
            JSONArray result = null;
            try {
                // The superclass method is private, so it is called through reflection
                Method populateContactArray = ContactAccessorSdk5.class.getDeclaredMethod("populateContactArray",
                        new Class[]{int.class, HashMap.class, Cursor.class});
                // setAccessible lets invoke reach the private method, which then runs on this
                // instance with the same arguments.
                populateContactArray.setAccessible(true);
                result = (JSONArray) populateContactArray.invoke(this, limit, populate, c);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            return result;
        }

        /**
         * Return a contact
         * 
         * @param id
         *            contact's _ID
         * @param fields
         *            contact fields to return
         */
        public JSONObject getContact(String id, JSONArray fields) throws JSONException {
            // Selects every ContactsContract.Data row whose contact_id equals the id, so the
            // cursor holds all detail rows of that one contact.
            Cursor cursor = mCordovaInterface.getActivity().getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI, null, "contact_id = ? ", new String[]{id}, null);
            HashMap<String, Boolean> populate = buildPopulationSet(fields);
            // A limit of 1 asks for at most one contact, built from those rows.
            JSONArray contacts = populateContactArray(1, populate, cursor);
            // Exactly one contact yields its JSON object; an empty array yields null.
            return (contacts.length() == 1) ? contacts.getJSONObject(0) : null;
        }
    }

    @Override
    public boolean needWaitForActivityResult() {
        // True because the picked contact only arrives in onActivityResult.
        return true;
    }
}
