package com.amazon.mobile.mash.api;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The web framework's share plug-in: a page's "share" action hands the text, subject, image and
 * page addresses of what it shares, and the content of a file to share when there is one, to the
 * app's {@link #share}.
 */
public abstract class MASHSocialPlugin extends MASHCordovaPlugin {

    @Override
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext) throws JSONException {
        if (!"share".equals(action)) {
            return false;
        }
        share(args.optString("body"), args.optString("imageSubject"), args.optString("imgUrl"),
                args.optString("url"), args.optJSONObject("contentData"), callbackContext);
        return true;
    }

    /**
     * Shares what the page gave and answers the page through the callback.
     */
    protected abstract void share(String body, String imageSubject, String imgUrl, String url,
            JSONObject contentData, CallbackContext callback);
}
