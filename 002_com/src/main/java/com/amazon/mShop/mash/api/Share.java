/*
 * Lets the web page open a share chooser and get back what the user picked. execute stores the
 * callback and plugin in fields and builds a plain-text send intent from arguments 3 to 6. It
 * wraps that intent in the app's chooser, starts it for a result with request code 15, and sends a
 * kept-open NO_RESULT. needWaitForActivityResult returns true, so the result comes back through
 * onActivityResult. onActivityResult answers through the stored callback and removes this handler
 * from the plugin, so execute must run before it.
 */
package com.amazon.mShop.mash.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.mShop.AmazonChooserActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.mash.AmazonMASHPlugin;
import com.amazon.mShop.mash.MASHPluginActionHandler;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.Util;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/*
Launches a "Send To" chooser for a share request from the WebView. On onActivityResult, the result
is returned to the WebView, wrapped in single quotes.
*/
public class Share implements MASHPluginActionHandler {

    private static final String TAG = Share.class.getSimpleName();

    /**
     * Set in execute's runnable and read in onActivityResult; both stay null until that runnable
     * has run.
     */
    public CallbackContext mCallbackContext;
    public CordovaPlugin mCordovaPlugin;

    /**
     * Extra keys for the image and page URLs that are put on the share intent.
     */
    public static final String IMG_URL = "imgUrl";
    public static final String URL = "url";

    @Override
    public void execute(final CordovaPlugin plugin, final JSONArray args, final CallbackContext callbackContext) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Share intent handles onActivityResult
                    mCallbackContext = callbackContext;
                    mCordovaPlugin = plugin;
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // Arguments 0 to 2 are not read here; a missing argument at positions 3 to 6
                    // throws and takes the error path.
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, args.getString(3));
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, args.getString(4));
                    shareIntent.putExtra(IMG_URL, args.getString(5));
                    shareIntent.putExtra(URL, args.getString(6));
                    // The chooser title comes from a string resource, not from the arguments.
                    String shareTitle = mCordovaPlugin.cordova.getActivity().getResources().getString(R.string.sharing_share);
                    shareIntent.putExtra(Intent.EXTRA_TITLE, shareTitle);

                    // launch amazon's app chooser
                    Intent chooserIntent = AmazonChooserActivity.getIntentToStart(mCordovaPlugin.cordova.getActivity(),
                                                                                    shareIntent);

                    // onActivityResult matches this same request code 15; results with any other
                    // code are ignored.
                    mCordovaPlugin.cordova.startActivityForResult(mCordovaPlugin, chooserIntent, 15);

                    // NO_RESULT with keep-callback leaves the page's callback pending until
                    // onActivityResult answers it.
                    PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
                    pluginResult.setKeepCallback(true);

                    mCallbackContext.sendPluginResult(pluginResult);

                } catch (JSONException e) {
                    if (!Util.isEmpty(e.getMessage())) {
                        Log.e(TAG, e.getMessage());
                    }
                    // This error carries the exception message as plain text, not a MASHError
                    // JSON.
                    mCallbackContext.error("Share Error: JSONException " + e.getMessage());
                }
            }
        };
        Platform.Factory.getInstance().invokeLater(runnable);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is handled, and only then is this instance removed from the
        // plugin.
        if (15 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                String selectedResultString = null;
                // A RESULT_OK with no extras, or with no SelectedResult, sends success with null.
                Bundle extras = data.getExtras();
                if (null != extras) {
                    selectedResultString = extras.getString("SelectedResult");

                    // place single quotes for the WebView to parse returned result
                    if (!Util.isEmpty(selectedResultString)) {
                        // Example: a picked value mail is sent as 'mail'.
                        selectedResultString = "'" + selectedResultString + "'";
                    }
                }
                mCallbackContext.success(selectedResultString);
            }

            // A cancel answers with the text "null", not a null value; any other result code sends
            // nothing, but the handler is still removed.
            if (resultCode == Activity.RESULT_CANCELED) {
                // If user cancels share activity, still return success
                mCallbackContext.success("null");
            }

            // remove this instance from the plugin
            ((AmazonMASHPlugin)mCordovaPlugin).removeAmazonMashApi(this);
        }
    }

    @Override
    public boolean needWaitForActivityResult() {
        // Returning true marks this handler as waiting for onActivityResult; every other handler
        // shown here returns false.
        return true;
    }
}
