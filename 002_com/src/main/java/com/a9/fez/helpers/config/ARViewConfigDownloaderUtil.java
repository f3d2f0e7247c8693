package com.a9.fez.helpers.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.a9.fez.ARLog;
import com.a9.fez.R;
import com.a9.fez.datamodels.ARViewConfigParser;
import com.amazon.vsearch.modes.util.NetworkConnectivityUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.common.io.CharStreams;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * A process-wide singleton that builds per-locale feature flags from JSON. It reads the cached
 * copy in the files directory, or the bundled raw resource if that fails. It then refreshes the
 * cached copy from the network for later loads.
 */
public class ARViewConfigDownloaderUtil {
    private static final String TAG = ARViewConfigDownloaderUtil.class.getSimpleName();
    private static ARViewConfigDownloaderUtil sInstance = null;
    private static boolean hasNetworkConnectivity = false;
    private static RequestQueue mRequestQueue;
    private static ARViewConfigParser mARViewConfig = null;
    private static final int ARVIEW_CONFIG_FILENAME = R.raw.arview_config;

    private String mAppLocale;
    private ARLocaleFeatures mLocaleFeatures;
    private String mJSONString;
    private WeakReference<Context> mContextRef;

    /**
     * Get the instance of this class.
     */
    public static synchronized ARViewConfigDownloaderUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ARViewConfigDownloaderUtil(context);
        }
        return sInstance;
    }

    private ARViewConfigDownloaderUtil(Context context) {
        mContextRef = new WeakReference<>(context);
        mRequestQueue = Volley.newRequestQueue(mContextRef.get());
        // The country is captured only once, here. ARViewConfigProvider.setLocale must run before
        // the first getInstance, otherwise the country stays "".
        mAppLocale = ARViewConfigProvider.getCountry();

        // Connectivity is checked only at construction. Later loads reuse that result even if the
        // network state has changed.
        checkNetworkConnectivity();
    }

    private void checkNetworkConnectivity() {
        hasNetworkConnectivity = isContextValid() && NetworkConnectivityUtil.isNetworkConnectionAvailable(mContextRef.get());
    }

    /**
     * Load the config file
     */
    public void loadJSONConfigFile() {

        // Without a context nothing is reloaded, and the features from an earlier load stay in
        // place.
        if (!isContextValid()) {
            return;
        }

        Context context = mContextRef.get();

        // First, try to load config from file in local storage.
        if (!readConfigFileFromLocalStorage("arview_config.json", context)) {

            // Failed loading from file in storage. Use the File from res/raw folder
            readConfigFileFromRawFolder(context);
        }

        // Then, if network connectivity is available, load the latest JSON from S3 to local storage.
        if (hasNetworkConnectivity) {

            // A developer preference chooses between the dev and prod config URLs.
            if (isModesV2DevEnabled()) {
                downloadAndSaveJSONFile(context.getResources().getString(R.string.arview_s3_dev_url), "arview_config.json", context);
            } else {
                downloadAndSaveJSONFile(context.getResources().getString(R.string.arview_s3_prod_url), "arview_config.json", context);
            }
        }

    }

    private boolean isModesV2DevEnabled() {
        SharedPreferences preferences = new ContextWrapper(mContextRef.get()).getSharedPreferences("com.amazon.mShop.search.viewit",
                Context.MODE_PRIVATE);

        return preferences.getBoolean("scan_it_modes_v2_dev_enabled", false);
    }

    /**
     * Download the config file and save as a file in storage.
     *
     * @param strUrl the url of the config file.
     * @param jsonFileName the file name that's going to be saved in storage as a json file.
     */
    private void downloadAndSaveJSONFile(String strUrl, final String jsonFileName, final Context context) {

        // Use Volley for the network request.
        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, strUrl, null, new Response.Listener<JSONObject>() {
            // Runs asynchronously. It only overwrites the cached file, so the new config takes
            // effect on a later loadJSONConfigFile call, not the current one.
            @Override
            public void onResponse(JSONObject response) {
                // JSON data is returned in the Listener and written to storage.
                writeJSONContentToFile(response, jsonFileName, context);
            }
        }, new Response.ErrorListener() {
            // Response listener which is executed on failure of request for some reason.
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the existing cached file is kept unchanged.
                ARLog.e(TAG, "Error downloading the JSON file");

            }
        });
        // Adding JSONObject request to request queue created in the constructor
        mRequestQueue.add(objectRequest);
    }

    /**
     * Takes a Object that has JSON content, and writes it to a file with given name.
     */
    private void writeJSONContentToFile(JSONObject object, String fileName, Context context) {

        File configFile = getConfigFile(fileName, context);

        try {
            FileOutputStream outputStream = new FileOutputStream(configFile);
            try {
                // Uses the platform default charset, the same charset the readers below use.
                outputStream.write(object.toString().getBytes());
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ARLog.e(TAG, "Error writing JSON content to file.");
        }
    }

    private File getConfigFile(String fileName, Context context) {
        // A null name falls back to config.json in the app's files directory.
        String configFilePath = String.format("%s/%s", context.getFilesDir().getAbsolutePath(), fileName == null ? "config.json" : fileName);
        File configFile = new File(configFilePath);
        return configFile;
    }

    /**
     * Takes a file name and attempts to read that file and set it as JSON file.
     * 
     * @param fileName the file name that's going to be read in storage as a json file.
     * @return returns true if successful, else false.
     */
    private boolean readConfigFileFromLocalStorage(String fileName, Context context) {

        File configFile = getConfigFile(fileName, context);

        // A missing or unreadable file returns false. So does a read or parse error, and then the
        // caller loads the raw resource instead.
        if (configFile.exists() && configFile.canRead()) {
            try {
                InputStream inputStream = new FileInputStream(configFile);
                try {
                    mJSONString = CharStreams.toString(new InputStreamReader(inputStream));
                } finally {
                    inputStream.close();
                }

                populateARViewConfigProvider();

                return true;
            } catch (Exception e) {
                ARLog.e(TAG, "Error reading JSON file from local storage : " + e);
            }
        }
        return false;

    }

    /**
     * Try to read as JSON file from the raw folder.
     */
    private void readConfigFileFromRawFolder(Context context) {

        try {

            // This is the bundled fallback. If it fails, whatever was loaded earlier stays in
            // place.
            InputStream is = context.getResources().openRawResource(ARVIEW_CONFIG_FILENAME);
            mJSONString = CharStreams.toString(new InputStreamReader(is));
            is.close();

            populateARViewConfigProvider();

        } catch (Exception e) {
            ARLog.e(TAG, "Error reading JSON file from Assets folder" + e);
        }

    }

    /**
     * @return True if the context is available. False otherwise.
     */
    private boolean isContextValid() {
        return mContextRef != null && mContextRef.get() != null;
    }

    /**
     * Takes the locale and a json object that was parsed from the json file and adds it to the locale features object.
     *
     * @param locale the two letter country code of the locale, i.e. US, GB, DE, FR, ES, IT, AU and JP.
     * @param jsonObject json object that is parsed from the json config file.
     */
    private void parseConfig(String locale, JsonObject jsonObject) {

        if (jsonObject == null || jsonObject.entrySet().isEmpty()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            String key = entry.getKey();
            // Only the string "1" enables a feature. Any other value disables it.
            Boolean value = entry.getValue().getAsString().equals("1");
            mLocaleFeatures.addFeatureToLocale(locale, key, value);
        }
    }

    /**
     * @return An object with information about what users features are supported according to their locale.
     */
    public ARLocaleFeatures getARLocaleFeaturesConfig() {
        // An empty feature set is reported as null, so callers need only one check.
        return mLocaleFeatures != null && !mLocaleFeatures.isEmpty() ? mLocaleFeatures : null;
    }

    /**
     * Populate the ARViewConfig object and retrieve the Locale features config object.
     */
    private void populateARViewConfigProvider() {

        // Each load replaces the parsed config and the locale features completely.
        mARViewConfig = new GsonBuilder().create().fromJson(mJSONString, ARViewConfigParser.class);
        mLocaleFeatures = new ARLocaleFeatures(mAppLocale);

        parseConfig("US", mARViewConfig.getSettings().getUS_locale());
        // UK settings are stored under GB, the code that Locale.getCountry returns for the United
        // Kingdom.
        parseConfig("GB", mARViewConfig.getSettings().getUK_locale());
        parseConfig("DE", mARViewConfig.getSettings().getDE_locale());
        parseConfig("ES", mARViewConfig.getSettings().getES_locale());
        parseConfig("IT", mARViewConfig.getSettings().getIT_locale());
        parseConfig("FR", mARViewConfig.getSettings().getFR_locale());
        parseConfig("AU", mARViewConfig.getSettings().getAU_locale());
        parseConfig("JP", mARViewConfig.getSettings().getJP_locale());
    }

}
