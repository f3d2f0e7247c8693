/*
 * Loads the camera ingress configuration JSON and parses it with Gson into a static
 * ISSCameraIngressConfigParser. loadJSONConfigFile first parses a cached copy from the app's files
 * directory, or the bundled raw resource when there is no cached file. Then, if there was network
 * at construction and no download has been saved yet, it queues a Volley GET to a development or
 * production URL, chosen by a shared preference. A successful response is written over the cache
 * file and re-parsed, replacing the config asynchronously. The Context is held only weakly, so its
 * use is guarded.
 */
package com.amazon.vsearch.v2.iss.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.vsearch.R;
import com.amazon.vsearch.modes.util.NetworkConnectivityUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.common.io.CharStreams;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.ref.WeakReference;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class ISSCameraIngressConfigDownloadUtil {
    private static final String TAG = ISSCameraIngressConfigDownloadUtil.class.getSimpleName();
    private static ISSCameraIngressConfigDownloadUtil sInstance = null;
    /**
     * This can turn null at any time, which is why isContextValid is checked before the context is
     * used.
     */
    private WeakReference<Context> mContextRef;
    /**
     * This is created by the constructor, which runs once per process through getInstance, so
     * every download shares this one queue.
     */
    private static RequestQueue mRequestQueue;
    /**
     * This is replaced on each successful parse, and it stays null until one has happened.
     */
    private static ISSCameraIngressConfigParser mISSCameraIngressConfig = null;
    private String mJSONString;
    /**
     * This is set only after a downloaded response has been written to disk. Being static, it then
     * makes every later loadJSONConfigFile call skip the download.
     */
    private static boolean        hasConfigBeenDownloaded     = false;
    /**
     * This is captured once at construction and never refreshed, so a singleton created while
     * offline never downloads.
     */
    private static boolean        hasNetworkConnectivity      = false;
    private static final int      ISS_CONFIG_FILENAME         = R.raw.a9vsissconfig;

    /**
     * The first caller's context is the one kept; contexts passed in later calls are ignored.
     */
    public static synchronized ISSCameraIngressConfigDownloadUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ISSCameraIngressConfigDownloadUtil(context);
        }
        return sInstance;
    }

    private ISSCameraIngressConfigDownloadUtil(Context context) {
        mContextRef = new WeakReference<>(context);
        mRequestQueue = Volley.newRequestQueue(mContextRef.get());
        checkNetworkConnectivity();
    }

    private void checkNetworkConnectivity() {
        hasNetworkConnectivity = isContextValid()
                && NetworkConnectivityUtil.isNetworkConnectionAvailable(mContextRef.get());
    }

     private boolean isContextValid() {
        return  (mContextRef != null) && (mContextRef.get() != null);
    }

    /**
     * The flag defaults to false when the preference is unset, which selects the production URL.
     */
    private boolean isISSDevConfigEnabled() {
        ContextWrapper contextWrapper = new ContextWrapper(mContextRef.get());
        SharedPreferences prefs = contextWrapper.getSharedPreferences(
                "com.amazon.mShop.search.viewit"
                , 0
        );

        return prefs.getBoolean("scan_it_modes_v2_dev_enabled", false);
    }
    public void loadJSONConfigFile() {
        // We have to check for context everywhere.
        // Because we run the risk to lose the weak reference anytime!
        if (isContextValid()) {
            Context context = mContextRef.get();

            Log.d(TAG, "Modes V2 dev checkbox:" + isISSDevConfigEnabled());

            // The local reader returns true whenever the cache file exists and is readable, even
            // if reading or parsing then failed. So the raw fallback runs only when there is no
            // usable cache file at all.
            if (!readConfigFileFromLocalStorage("a9vs_iss_s3_config.json", context)) {
                readConfigFileFromRawFolder(context);
            }

            // The download starts after the local parse, so getISSCameraIngressConfig first
            // returns the cached or bundled config, and the downloaded one later.
            if (hasNetworkConnectivity && !hasConfigBeenDownloaded) {
                if (isISSDevConfigEnabled()) {
                    downloadAndSaveJSONFile(context.getResources().getString(R.string.iss_config_development_url), "a9vs_iss_s3_config.json", context);
                } else {
                    downloadAndSaveJSONFile(context.getResources().getString(R.string.iss_config_production_url), "a9vs_iss_s3_config.json", context);
                }
            }
        }
    }

    private void downloadAndSaveJSONFile(final String downloadURL, final String jsonFileName, final Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, downloadURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                // The file is written before parsing, so the cache is refreshed even when Gson
                // later fails on the new content.
                writeJSONContentToFile(jsonObject, jsonFileName, context);
                mJSONString = jsonObject.toString();
                try {
                    // If parsing throws, the assignment never happens, and the previously parsed
                    // config stays in place.
                    populateISSConfigProvider();
                } catch (Exception e) {
                    Log.e(TAG, "Error parsing downloaded JSON config", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure, the cache and hasConfigBeenDownloaded are left untouched, so the
                // next loadJSONConfigFile call tries again.
                Log.d(TAG, "Error downloading the JSON file");
            }
        });
        // Add the request to the RequestQueue.
        mRequestQueue.add(jsonObjectRequest);
    }

    private void writeJSONContentToFile(JSONObject jsonObject, String jsonFileName, Context context) {
        File f = getConfigFile(jsonFileName, context);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // getBytes uses the platform default charset, the same one the InputStreamReader uses
            // when the file is read back.
            fOut.write(jsonObject.toString().getBytes());
            fOut.close();
            hasConfigBeenDownloaded = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Error writing JSON content to file.");
        } finally {
            IOUtils.closeQuietly(fOut);
        }
    }

    private File getConfigFile(String jsonFileName, Context context) {
        // Example: the name "a9vs_iss_s3_config.json" resolves to
        // "<filesDir>/a9vs_iss_s3_config.json", and a null name falls back to
        // "a9vsissconfig.json".
        final String absFilePath = String.format("%s/%s", context.getFilesDir().getAbsolutePath(), jsonFileName == null ? "a9vsissconfig.json" : jsonFileName);
        return new File(absFilePath);
    }

    private void populateISSConfigProvider() {
        GsonBuilder gsonBuilder =  new GsonBuilder();
        Gson gson = gsonBuilder.create();
        mISSCameraIngressConfig = gson.fromJson(mJSONString, ISSCameraIngressConfigParser.class);
    }

    private boolean readConfigFileFromLocalStorage(String jsonFileName, Context context) {
        File f = getConfigFile(jsonFileName, context);
        boolean readFromLocalConfig = false;
        // Once the file passes this check, the method reports success regardless of any failure
        // while reading it.
        if (f.exists() && f.canRead()) {
            readFromLocalConfig = true;
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(f);

                Reader reader = new InputStreamReader(inputStream);
                mJSONString = CharStreams.toString(reader);
                inputStream.close();
                populateISSConfigProvider();
            } catch (Exception e) {
                Log.e(TAG, "Error reading JSON file from local storage", e);
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        }
        return readFromLocalConfig;
    }

    private void readConfigFileFromRawFolder(Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(ISS_CONFIG_FILENAME);
            Reader reader = new InputStreamReader(inputStream);
            mJSONString = CharStreams.toString(reader);
            inputStream.close();
        } catch (Exception e1) {
            Log.e(TAG, "Error reading JSON file from Assets folder", e1);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
        // This runs even when reading the resource failed, in which case it parses whatever
        // mJSONString held before.
        populateISSConfigProvider();
    }

    /**
     * This may be null before any parse succeeds, and a later Volley response can replace it.
     */
    public ISSCameraIngressConfigParser getISSCameraIngressConfig() {
        return mISSCameraIngressConfig;
    }
}
