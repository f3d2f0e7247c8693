package com.amazon.platform.util;

import android.content.Context;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * Utility class for evaluating Javascript inside a WebView
 */
public final class Javascript {

    private static final String TAG = Javascript.class.getSimpleName();
    /**
     * Shared default arguments, serialized as {} so the script sees an empty object as args.
     * setArguments replaces this reference and never mutates it.
     */
    private static final JSONObject EMPTY = new JSONObject();
    /**
     * Default callback. Results are discarded and errors are only logged, so evaluate works
     * without setResultCallback.
     */
    private static final ResultCallback NONE = new ResultCallback() {
        @Override public void onResult(JSONObject result) {}
        @Override public void onError(Exception e) {
            Log.e(TAG, "Error evaluating javascript", e);
        }
    };
    /**
     * Cache of asset script text keyed by asset name. removeEldestEntry drops the eldest entry
     * once a 21st is added. The synchronized wrapper makes each get and put thread-safe on its
     * own.
     */
    private static final Map<String, String> LRU_CACHE =
            Collections.synchronizedMap(new LinkedHashMap<String, String>() {
        private static final int LRU_CACHE_SIZE = 20;
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > LRU_CACHE_SIZE;
        }
    });
    
    /**
     * @param webView WebView in which to evaluate the javascript.
     * @param resId string resource ID of the javascript
     *          <b>NOTE: this method does not check to which apk's resource table the ID belongs to
     *          so make sure an id used from a 3p apk is not the same as an id from your apk or
     *          you will get the wrong string resource
     * @param callback callback for the result data or an exception in case of errors
     * @throws IOException in case the script cannot be loaded
     * @deprecated use {@link Javascript#withResource(int)}
     *             {@link Javascript.Builder#setResultCallback(ResultCallback)}
     *             {@link Javascript.Builder#evaluate(WebView)}
     */
    @Deprecated
    public static void evaluate(WebView webView, int resId, ResultCallback callback)
            throws IOException {
        // Any IOException from loading the resource is thrown here synchronously. Parse errors go
        // to the callback instead.
        withResource(resId).setResultCallback(callback).evaluate(webView);
    }

    /***
     * Begins constructing a Javascript builder to evaluate a string resource.
     * @param resId The {@code int} ID of a string resource
     *          <b>NOTE: this method does not check to which apk's resource table the ID belongs to
     *          so make sure an id used from a 3p apk is not the same as an id from your apk or
     *          you will get the wrong string resource
     */
    public static Builder withResource(int resId) {
        return new Builder().setStringResource(resId);
    }

    /**
     * Begins constructing a Javascript builder to evaluate a file stored as an asset
     * @param filename the file path prefixed by the directory path e.g. /some/directory/file.js
     *
     * <b>The file path will be a path inside the 'assets' directory e.g. if your file is
     * located in 'root_directory/nested_dir1/nested_dir2' then you should pass
     * 'nested_dir1/nested_dir2/file.js' as the <code>filepath</code>.<b/>
     */
    public static Builder withAsset(String filename) {
        return new Builder().setAsset(filename);
    }

    /**
     * A {@code Builder} is used build the Javascript which will be evaluated
     */
    public static class Builder {

        private Script mScript;
        private JSONObject mArguments = EMPTY;
        private ResultCallback mResultCallback = NONE;

        /**
         * Sets the asset containing the Javascript which will be evaluated
         * @param filename the file path prefixed by the directory path e.g. /some/directory/file.js
         *
         * <b>The file path will be a path inside the 'assets' directory e.g. if your file is
         * located in 'root_directory/nested_dir1/nested_dir2' then you should pass
         * 'nested_dir1/nested_dir2/file.js' as the <code>filepath</code>.<b/>
         * @return this builder
         */
        @SuppressWarnings("WeakerAccess")
        public Builder setAsset(String filename) {
            // Replaces any script set earlier, so the last call to setAsset or setStringResource
            // wins.
            mScript = new AssetScript(filename);
            return this;
        }

        /**
         * Sets the String resource containing the Javascript which will be evaluated
         * @param resId the string resource
         * @return this builder
         */
        @SuppressWarnings("WeakerAccess")
        public Builder setStringResource(int resId) {
            mScript = new ResourceScript(resId);
            return this;
        }

        /**
         * Optional arguments to the function
         * @return this builder
         */
        public Builder setArguments(JSONObject arguments) {
            // Rejecting null guarantees that mArguments.toString() can always be used when the
            // script is wrapped.
            Preconditions.notNull(arguments, "arguments");
            mArguments = arguments;
            return this;
        }

        /**
         * Optional callback for receiving the result or errors
         * @param callback
         * @return this builder
         */
        public Builder setResultCallback(ResultCallback callback) {
            Preconditions.notNull(callback, "callback");
            mResultCallback = callback;
            return this;
        }

        /**
         * Wraps the WebView in the default Host. The script is loaded before this call returns.
         */
        public void evaluate(WebView webView) throws IOException {
            evaluate(new WebViewHost(webView));
        }

        /**
         * Hands this builder to the Host, which may evaluate it in any way it chooses.
         */
        public void evaluate(Host host) throws IOException {
            host.evaluateJavascript(this);
        }
    }

    /**
     * The {@code Callback} is used to return the result of the evaluation or errors
     */
    public interface ResultCallback {
        void onResult(JSONObject result);
        void onError(Exception error);
    }

    // Private Stuff

    private interface Script {
        String load(Context context) throws IOException;
    }

    private static final class AssetScript implements Script {
        private final String mName;

        AssetScript(String name) {
            mName = name;
        }

        @Override
        public String load(Context context) throws IOException {
            // The get and the put are separate steps. Two threads may both read the asset, and the
            // later put stores the same text again.
            String result = LRU_CACHE.get(mName);
            if (result == null) {
                InputStream is = context.getAssets().open(mName);
                result = Files.drainUTF8(is);
                LRU_CACHE.put(mName, result);
            }
            return result;
        }
    }

    private static final class ResourceScript implements Script {
        private final int mResId;

        ResourceScript(int resId) {
            mResId = resId;
        }

        @Override
        public String load(Context context) throws IOException {
            // Resource strings are not cached; each load calls getString.
            return context.getString(mResId);
        }
    }

    public interface Host {
        void evaluateJavascript(Javascript.Builder builder) throws IOException;
    }

    private static class WebViewHost implements Host {
        private final WebView mWebView;

        WebViewHost(WebView webView) {
            mWebView = webView;
        }

        @Override
        public void evaluateJavascript(final Javascript.Builder javascript) throws IOException {
            // Example: body "return {a: args.x};" with arguments {"x":1} becomes ((function(args)
            // {return {a: args.x};})({"x":1})||{}). The script must use return to produce a
            // result. "||{}" turns a falsy return into {}.
            final String js = "((function(args) {" + javascript.mScript.load(mWebView.getContext()) +
                    "})(" + javascript.mArguments.toString() + ")||{})";
            Log.v(TAG, "Running Jacascript: " + js);
            // WebView.evaluateJavascript must be called on the UI thread. The value arrives as a
            // JSON-encoded string.
            mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    try {
                        // A result that is not a JSON object, such as a number, array or string,
                        // fails to parse and is reported through onError.
                        javascript.mResultCallback.onResult(new JSONObject(value));
                    } catch (JSONException e) {
                        javascript.mResultCallback.onError(e);
                    }
                }
            });
        }
    }

    private Javascript() {}
}
