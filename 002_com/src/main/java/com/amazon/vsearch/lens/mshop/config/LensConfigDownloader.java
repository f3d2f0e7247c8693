/*
 * Loads the lens feature configuration and exposes parts of it through the provider getters.
 * loadJSONConfigFile first tries the previously downloaded copy in app storage and otherwise
 * parses the bundled raw resource on a background thread. It then fetches a remote copy with
 * Volley if the network was up at construction and no download has completed yet. Every path ends
 * in populateModesConfigProvider, which fills the static feature fields and the banner metadata.
 * Only a successful file write marks the config as downloaded. The getters return whatever the
 * latest parse left, which is null before any parse.
 */
package com.amazon.vsearch.lens.mshop.config;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.vsearch.lens.mshop.config.util.ModesListAdaptor;
import com.amazon.vsearch.lens.mshop.data.Feature;
import com.amazon.vsearch.lens.mshop.data.FeatureOrderLensLegacy;
import com.amazon.vsearch.lens.mshop.data.FeatureOrderLensLegacyAdapter;
import com.amazon.vsearch.lens.mshop.data.LensConfig;
import com.amazon.vsearch.lens.mshop.data.PrimaryFeatureOrder;
import com.amazon.vsearch.lens.mshop.data.PrimaryFeatureOrderAdapter;
import com.amazon.vsearch.lens.mshop.data.camerasearch.CameraSearchProperties;
import com.amazon.vsearch.lens.mshop.data.camerasearch.ModesList;
import com.amazon.vsearch.lens.mshop.data.shopphoto.BannerMetadata;
import com.amazon.vsearch.lens.mshop.data.shopphoto.BannerMetadataAdapter;
import com.amazon.vsearch.lens.mshop.data.shopphoto.ShopPhotoProperties;
import com.amazon.vsearch.lens.mshop.features.stylesnap.banner.PhotoBannerServiceProvider;
import com.amazon.vsearch.lens.mshop.listeners.LensConfigPropertiesProvider;
import com.amazon.vsearch.lens.ui.R;
import com.amazon.vsearch.modes.listeners.FeaturesProvider;
import com.amazon.vsearch.modes.metrics.ModesMetrics;
import com.amazon.vsearch.modes.util.NetworkConnectivityUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.common.io.CharStreams;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class which contains an object of parsed JSON data and
 * helper methods for loading the JSON file, downloading it from a remote server,
 * and writing the JSON data to local storage.
 */
public class LensConfigDownloader implements LensConfigPropertiesProvider {

    private static final String TAG = LensConfigDownloader.class.getSimpleName();
    /**
     * Static feature fields are replaced on every parse and are null until the first parse
     * finishes.
     */
    private static HashMap<String, Feature> mFeatureList;
    private static PrimaryFeatureOrder mFeatureOrder;
    private static FeatureOrderLensLegacy mFeatureOrderLensLegacy;
    private BannerMetadata mBannerMetadata = null;

    /**
     * Resource id of the bundled config, used when no downloaded copy can be read.
     */
    private static final int LENS_CONFIG_FILENAME = R.raw.a9vslensfeatureconfiguration;

    /**
     * Name of the downloaded copy inside the app's files directory.
     */
    private static final String DOWNLOADED_CONFIG_FILENAME = "a9vslenss3configuration.json";
    /**
     * Used by getConfigFile only when a null name is passed.
     */
    private static final String DEFAULT_JSON_FILENAME = "config.json";

    /**
     * Last parsed model; its stored locale is compared with the app locale to decide whether to
     * re-parse.
     */
    private static LensConfig lensConfig;

    /**
     * Static, yet a new queue is created each time the constructor runs.
     */
    private static RequestQueue mRequestQueue;
    private WeakReference<Context> mContextRef;
    /**
     * A single thread, so the raw-resource parse and the downloaded-response parse run one after
     * another in submit order.
     */
    private ExecutorService sLensConfigLoaderService;
    private static LensConfigDownloader sInstance = null;
    /**
     * Static, so it outlives destroy; set only after the downloaded JSON is written to file, or
     * through the setter.
     */
    private static boolean hasConfigBeenDownloaded;
    /**
     * Text of the latest JSON read or downloaded; reused when a locale change forces a re-parse
     * without reading the file.
     */
    private String mJSONString;
    /**
     * Measured once in the constructor and not refreshed afterwards.
     */
    private static boolean hasNetworkConnectivity;

    private LensConfigDownloader(Context context) {
        initExecutorService();
        /** establish a weak reference to the context to facilitate easy access to certain resources */
        mContextRef = new WeakReference<>(context);
        /** create a request queue for API calls*/
        mRequestQueue = Volley.newRequestQueue(mContextRef.get());
        // Connectivity is checked after the context reference is set, because the check needs that
        // context.
        checkNetworkConnectivity();
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context matters only on
     * the call that creates it.
     */
    public static synchronized LensConfigDownloader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LensConfigDownloader(context);
        }
        return sInstance;
    }

    public void initExecutorService() {
        // The worker is a daemon thread, so it does not keep the process alive.
        sLensConfigLoaderService = Executors.newSingleThreadExecutor(new ThreadFactoryBuilder().setNameFormat("ModesConfigLoaderService")
                .setDaemon(true).build());
    }

    private void readConfigFileFromRawFolder(Context context, FeaturesProvider featuresProvider) {

        sLensConfigLoaderService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                /** read the config file from the raw resources*/
                    InputStream inputStream = context.getResources().openRawResource(LENS_CONFIG_FILENAME);
                    InputStreamReader reader = new InputStreamReader(inputStream);
                    mJSONString = CharStreams.toString(reader);
                    inputStream.close();
                } catch (Exception ioException) {
                    DebugUtil.Log.e(TAG, "Error reading JSON file from Assets folder", ioException);
                }
                /** Parse the config loaded from the raw resources and populate in it ModesConfigProvider*/
                try {
                    populateModesConfigProvider(context, mJSONString);
                    // The banner is resolved here only when no download has completed; after a
                    // download that path has already resolved it.
                    if(!hasConfigBeenDownloaded) {
                        PhotoBannerServiceProvider.resolveStyleSnapBannerImage(featuresProvider, context, mBannerMetadata);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Parse the JSON string and generate ModesConfigProvider*/
    private void populateModesConfigProvider(Context context, String configJSONString) throws JSONException {
        // Custom adapters deserialize the feature order, legacy order, modes list and banner
        // metadata; everything else uses Gson defaults.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(PrimaryFeatureOrder.class, new PrimaryFeatureOrderAdapter());
        gsonBuilder.registerTypeAdapter(FeatureOrderLensLegacy.class, new FeatureOrderLensLegacyAdapter());
        gsonBuilder.registerTypeAdapter(ModesList.class, new ModesListAdaptor());
        gsonBuilder.registerTypeAdapter(BannerMetadata.class, new BannerMetadataAdapter());
        Gson customGson = gsonBuilder.create();
        /** lensConfig is the data model to hold the parsed JSON data*/
        lensConfig = customGson.fromJson(configJSONString, LensConfig.class);
        // Stamps the locale in use at parse time so readConfigFileFromLocalStorage can tell when
        // it changed.
        lensConfig.setCurrentLocale(ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale());

        /** Convert all properties of interest to the provider object*/
        mFeatureOrder = lensConfig.getFeatureOrder();
        mFeatureList = lensConfig.getFeatureList();
        mFeatureOrderLensLegacy = lensConfig.getFeatureOrderLensLegacy();
        // Must run after mFeatureList is assigned, because getBannerMetadata reads the shop_photo
        // entry from it.
        mBannerMetadata = getBannerMetadata();
    }

    public String loadJSONFromAsset(Context context, String fileName) {
        String mJsonString = null;
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            // The buffer is sized from available() and filled by one read call; on IOException the
            // method returns null.
            int dataSize = inputStream.available();
            byte[] buffer = new byte[dataSize];
            inputStream.read(buffer);
            inputStream.close();
            mJsonString = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ioException) {
            ioException.printStackTrace();
            return null;
        }
        return mJsonString;
    }

    @Override
    public PrimaryFeatureOrder getFeatureOrder() {
        return mFeatureOrder;
    }

    @Override
    public HashMap<String, Feature> getFeatureList() {
        return mFeatureList;
    }

    @Override
    public FeatureOrderLensLegacy getFeatureOrderLensLegacy() {
        return mFeatureOrderLensLegacy;
    }

    /** Return the CameraSearchProperties object for a given feature name*/
    @Override
    public CameraSearchProperties getCameraSearchProperties(String... features) {
        /** If no parameters are passed, default over to CameraSearch*/
        String featureName;
        // With no arguments the lookup falls back to "camera_search"; any argument after the first
        // is ignored.
        if (features == null || features.length < 1) {
            featureName = "camera_search";
        } else {
            featureName = features[0];
        }
        Feature feature = mFeatureList.get(featureName);
        /** Return the CameraSearchProperties object for this feature, or null if the feature is unknown.
        */
        if (feature == null) {
            return null;
        }
        return feature.getCameraSearchProperties();
    }

    @Override
    public ShopPhotoProperties getShopPhotoProperties() {
        /** Return the ShopPhotoProperties object.*/
        if(mFeatureList.containsKey("shop_photo")) {
            return mFeatureList.get("shop_photo").getShopPhotoProperties();
        }
        return null;

    }

    private BannerMetadata getBannerMetadata() {
        ShopPhotoProperties shopPhotoProperties = getShopPhotoProperties();
        if(shopPhotoProperties != null) {
            return shopPhotoProperties.getBannerMetadata();
        }
        return null;
    }

    /**
     * Load the lens config JSON and populate the provider object.
     * The config is read from local storage if present, otherwise from the raw resources.
     * If there is network connectivity and the config has not been downloaded yet, it is downloaded
     * from the development or production url, depending on the dev flag.
     */

    public void loadJSONConfigFile(FeaturesProvider featuresProvider) {
        // Without a live context nothing loads and no download starts.
        if (!isContextValid()) {
            return;
        }

        /** Log whether the lens dev config checkbox is checked*/
        Context context = mContextRef.get();
        DebugUtil.Log.d(TAG, "Lens dev checkbox:"+isLensDevConfigEnabled());

        /** Check if the config file is present in local storage. If it is not, read it from the raw resources*/
        if (!readConfigFileFromLocalStorage(DOWNLOADED_CONFIG_FILENAME, context, featuresProvider)){
            readConfigFileFromRawFolder(context, featuresProvider);
        }
        if (hasNetworkConnectivity) {
            // Because the flag is static, a completed download stops further downloads for the
            // rest of the process, even after destroy.
            if(!hasConfigBeenDownloaded) {
                /** Decide the S3 url based on the dev flag*/
                if (isLensDevConfigEnabled()) {
                    downloadAndSaveJSONFile(context.getResources().getString(R.string.lens_s3_development_url), DOWNLOADED_CONFIG_FILENAME, context, featuresProvider);
                } else {
                    downloadAndSaveJSONFile(context.getResources().getString(R.string.lens_s3_production_url), DOWNLOADED_CONFIG_FILENAME, context, featuresProvider);
                }
            }
        }
    }

    public static boolean getHasConfigBeenDownloaded() {
        return hasConfigBeenDownloaded;
    }

    public static void setHasConfigBeenDownloaded(boolean hasConfigBeenDownloaded) {
        LensConfigDownloader.hasConfigBeenDownloaded = hasConfigBeenDownloaded;
    }
    /**
     * Returns false when the file is missing, unreadable or fails to load, which makes the caller
     * fall back to the raw resource. After a completed download with a parsed model it does not
     * reread the file and re-parses the kept JSON only on a locale change. For example, a model
     * stamped en_US while the app is now de_DE is re-parsed and stamped de_DE. Otherwise it reads
     * and parses the file synchronously on the caller's thread.
     */
    private boolean readConfigFileFromLocalStorage(String jsonFileName, Context context, FeaturesProvider featuresProvider) {

        File file = getConfigFile(jsonFileName, context);

        /** If local storage contains the S3 config file and it's okay to use it, then return it*/
        if (file.exists() && file.canRead()) {
            try {
                if(hasConfigBeenDownloaded && lensConfig != null) {
                    /** Re-parse the config if the application locale changed*/
                    if(!lensConfig.getCurrentLocale().equals(ShopKitProvider.getService(Localization.class).getCurrentApplicationLocale())) {
                        populateModesConfigProvider(context, mJSONString);
                    }
                } else {
                    InputStream inputStream = new FileInputStream(file);
                    InputStreamReader reader = new InputStreamReader(inputStream);
                    mJSONString = CharStreams.toString(reader);
                    inputStream.close();
                    reader.close();
                    populateModesConfigProvider(context, mJSONString);
                }
                // Runs on every successful path, including when nothing was re-parsed.
                PhotoBannerServiceProvider.resolveStyleSnapBannerImage(featuresProvider, context, mBannerMetadata);
                return true;
            } catch (Exception ioException) {
                DebugUtil.Log.e(TAG, "Error reading JSON file from local storage", ioException);
                return false;
            }
        }
        return false;
    }

    private boolean isContextValid() {
        return mContextRef != null && mContextRef.get() != null;
    }

    private void checkNetworkConnectivity() {
        // False when the context is already gone, whatever the real network state.
        hasNetworkConnectivity = isContextValid() && NetworkConnectivityUtil.isNetworkConnectionAvailable(mContextRef.get());
    }

    private boolean isLensDevConfigEnabled() {
        ContextWrapper contextWrapper = new ContextWrapper(mContextRef.get());
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.amazon.mShop.search.viewit", Context.MODE_PRIVATE);
        // Defaults to false when the key is absent.
        return sharedPreferences != null && sharedPreferences.getBoolean("scan_it_modes_v2_dev_enabled", false);
    }

    private File getConfigFile(String jsonFileName, Context context) {
        final String fileName = jsonFileName == null ? DEFAULT_JSON_FILENAME : jsonFileName;
        // Builds the path as the files directory, a slash, then the name.
        final String filePath = String.format("%s/%s", context.getFilesDir().getAbsolutePath(), fileName);
        return new File(filePath);
    }

    /**
     * Download the JSON file from the provided url, populate the provider object and save it to local storage.
     * If the download fails, a metric is logged.
     */
    private void downloadAndSaveJSONFile(String url, String jsonFileName, Context context, FeaturesProvider featuresProvider) {

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Runnable r = () -> {
                            try {
                                DebugUtil.Log.d(TAG, "Config file downloaded and populating");
                                ModesMetrics.getInstance().logCameraSearchTimeToDownloadConfigSuccessWithTimers();
                                mJSONString = response.toString();
                                populateModesConfigProvider(context, mJSONString);
                                writeJSONContentToFile(response, jsonFileName, context);
                                PhotoBannerServiceProvider.resolveStyleSnapBannerImage(featuresProvider, context, mBannerMetadata);
                            } catch (JSONException | RuntimeException e) {
                                e.printStackTrace();
                                DebugUtil.Log.e(TAG, "Error populating the JSON file");
                            }
                        };
                        sLensConfigLoaderService.submit(r);
                    }
                }, error -> {
                    try {
                        // The metric call is wrapped in try/catch so a failure there only logs an
                        // error.
                        ModesMetrics.getInstance().logCameraSearchConfigNotLoadedFromRemote();
                        DebugUtil.Log.d(TAG, "Error downloading the JSON file");
                    } catch (Exception e) {
                        DebugUtil.Log.e(TAG, "A9VSMetricsHelper class was not initialized");
                    }
                });
        mRequestQueue.add(jsonObjectRequest);
        // The start timer is logged after the request is queued; the success handler logs the
        // matching completion.
        ModesMetrics.getInstance().logCameraSearchTimeToDownloadConfigStartedWithTimers();
    }

    /**
     * Save the JSON content obtained from a remote server to local storage
     */
    protected void writeJSONContentToFile(JSONObject response, String jsonFileName, Context context) {
        File file = getConfigFile(jsonFileName, context);

        try {
            // Overwrites any earlier copy; the string is encoded with the platform default
            // charset.
            try (FileOutputStream fileOut = new FileOutputStream(file)) {
                fileOut.write(response.toString().getBytes());
            }
            // Reached only after the stream closes without error, so a failed write leaves the
            // flag false and the next load tries the download again.
            hasConfigBeenDownloaded = true;
        } catch (Exception e) {
            DebugUtil.Log.d(TAG, "Error writing JSON content to file.");
        }
    }

    // Resets the singleton instance
    static void destroy() {
        // Only the instance is cleared; the static config fields, flags and queue remain, and the
        // next getInstance builds a fresh instance that rechecks connectivity.
        sInstance = null;
    }
}
