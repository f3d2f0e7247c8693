/*
 * Lazily reads timeouts and failure-landing-page modules from a JSON config through one shared
 * instance. The constructor marks every value unread, then starts BaseDownloadUtil with a remote
 * address, a local file name and a bundled raw resource. Each getter later asks that utility for
 * the JSON, maps it with Gson onto ModesConfig and caches the result. A read that throws is
 * logged, and the getter falls back to a default instead.
 */
package com.amazon.vsearch.modes.config;

import android.content.Context;
import android.util.Log;

import com.amazon.vsearch.modes.R;
import com.amazon.vsearch.modes.util.BaseDownloadUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class ModesConfigProvider {

    private static final String TAG = ModesConfigProvider.class.getSimpleName();

    /**
     * The single instance, created on the first getInstance call; only that call's Context starts
     * the download.
     */
    private static ModesConfigProvider mModesConfigProvider;
    private int mAccumulationTimeout;
    private int mSearchTimeout;
    private BaseDownloadUtil mBaseDownloadUtil;
    private Gson mGson;
    private LandingPageContent[] mFLPContents;

    private ModesConfigProvider(Context context) {
        // -1 means not yet read; any value scaled from the config, including 0, is cached and
        // never read again.
        mAccumulationTimeout = -1;
        mSearchTimeout = -1;
        mFLPContents = null;
        mGson = new GsonBuilder().create();
        downloadConfig(context);
    }

    public static synchronized ModesConfigProvider getInstance(Context context) {
        if (mModesConfigProvider == null) {
            mModesConfigProvider = new ModesConfigProvider(context);
        }
        return mModesConfigProvider;
    }

    private void downloadConfig(Context context) {
        mBaseDownloadUtil = new BaseDownloadUtil(context,
                "https://modes-config.example/A9VSFireflyConfig.json",
                "modes_config.json",
                R.raw.modes_config);
        mBaseDownloadUtil.getConfigFile();
    }

    public int getAccumulationTimeout() {
        try {
            if (mAccumulationTimeout == -1) {
                JSONObject modesJSONConfig = mBaseDownloadUtil.getJSONObject();
                ModesConfig config = mGson.fromJson(modesJSONConfig.toString(), ModesConfig.class);
                // Config values are scaled by 1000, so 10 in the JSON becomes 10000; a missing
                // "modes" object throws here and is caught below.
                mAccumulationTimeout = config.getModes().getAccumulationTimeOut() * 1000;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while trying to fetch AccumulationTimeOut from config file", e);
        }

        // The default is cached too, so once a read fails the config is not consulted again for
        // this value.
        if (mAccumulationTimeout == -1)
            mAccumulationTimeout = 10000;
        return mAccumulationTimeout;
    }

    public int getSearchTimeout() {
        try {
            if (mSearchTimeout == -1) {
                JSONObject modesJSONConfig = mBaseDownloadUtil.getJSONObject();
                ModesConfig config = mGson.fromJson(modesJSONConfig.toString(), ModesConfig.class);
                mSearchTimeout = config.getModes().getSearchTimeOut() * 1000;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while trying to fetch SearchTimeOut from config file", e);
        }
        if (mSearchTimeout == -1) mSearchTimeout = 7000;
        return mSearchTimeout;
    }

    /**
     * The modules that the failure landing page shows, in config order; none when the config
     * lists none or cannot be read.
     */
    public LandingPageContent[] getFLPContents() {
        // Only a non-null array is cached, so while the key is absent or reading fails, each call
        // parses the config again.
        if (mFLPContents == null) {
            try {
                JSONObject modesJSONConfig = mBaseDownloadUtil.getJSONObject();
                ModesConfig config = mGson.fromJson(modesJSONConfig.toString(), ModesConfig.class);
                mFLPContents = config.getFlpContents();
            } catch (Exception e) {
                Log.e(TAG, "Error occurred while trying to fetch the FLP contents from config file", e);
            }
        }
        // Callers get an empty array rather than null.
        return mFLPContents != null ? mFLPContents : new LandingPageContent[0];
    }
}
