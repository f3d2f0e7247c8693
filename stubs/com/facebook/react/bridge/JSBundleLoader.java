// Stand-in for React Native's JSBundleLoader: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.bridge;

import android.content.Context;

/** Loads a JavaScript bundle into a catalyst instance. */
public abstract class JSBundleLoader {
    public static JSBundleLoader createAssetLoader(
            final Context context, final String assetUrl, final boolean loadSynchronously) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstanceImpl instance) {
                instance.loadScriptFromAssets(context.getAssets(), assetUrl, loadSynchronously);
                return assetUrl;
            }
        };
    }

    public static JSBundleLoader createFileLoader(final String fileName) {
        return new JSBundleLoader() {
            @Override
            public String loadScript(CatalystInstanceImpl instance) {
                instance.loadScriptFromFile(fileName, fileName, false);
                return fileName;
            }
        };
    }

    /** Loads the bundle and returns its source URL. */
    public abstract String loadScript(CatalystInstanceImpl instance);
}
