package com.amazon.mShop.sunsetting.control;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.mShop.sunsetting.R;
import com.amazon.mShop.sunsetting.utils.SunsettingMetricLogger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Service that downloads config file from the specified URL.
 *
 * */
public class SunsetConfigDownloaderService extends IntentService {

    /**The default refresh interval for sunset config file*/
    static final Long DEFAULT_SUNSET_CONFIG_REFRESH_INTERVAL_MILLIS = 1000 * 60 * 60 * 24L;

    /**The default refresh interval for version update config file*/
    static final Long DEFAULT_VERSION_UPDATE_CONFIG_REFRESH_INTERVAL_MILLIS = 1000 * 60 * 60 * 24L;

    /**The default refresh interval for black days config file*/
    static final Long DEFAULT_BLACK_DAYS_CONFIG_REFRESH_INTERVAL_MILLIS = 1000 * 60 * 60 * 24 * 7L;

    private static final String TAG = SunsetConfigDownloaderService.class.getSimpleName();

    public SunsetConfigDownloaderService() {
        super(TAG);
    }

    // File downloader
    SunsetConfigDownloadHelper mSunsetConfigDownloadHelper;

    /**
     * Runs on the IntentService worker thread. Values saved by SunsetDebugActivity override the
     * built-in URLs and intervals. The defaults are one day (86,400,000 ms) for sunset and version
     * update, and seven days (604,800,000 ms) for black days.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        mSunsetConfigDownloadHelper = new SunsetConfigDownloadHelper();

        // Get the shared preferences to determine if a different URL or refresh interval has been set
        SharedPreferences prefs = getSharedPreferences("sunsetSharedPreferences",
                MODE_PRIVATE);



        //Obtain sunset url and refresh interval from shared preferences
        String sunsetUrl = prefs.getString("sunsetConfigUrl", getString(R.string.urlSunsetConfigProd));
        String configBlackDaysUrl = prefs.getString("sunsetConfigBlackDaysUrl", getString(R.string.urlBlackDaysConfigProd));
        String commonUpdateVersionUrl = prefs.getString("sunsetConfigVersionUpdateUrl", getString(R.string.urlVersionUpdateConfigProd));
        long sunsetUpgradeRefreshInterval = prefs.getLong("sunsetConfigRefreshInterval", DEFAULT_SUNSET_CONFIG_REFRESH_INTERVAL_MILLIS);
        long commonUpdateRefreshInterval = prefs.getLong("sunsetVersionUpdateConfigRefreshInterval", DEFAULT_VERSION_UPDATE_CONFIG_REFRESH_INTERVAL_MILLIS);
        long sunsetBlackDaysRefreshInterval = prefs.getLong("sunsetBlackDaysConfigRefreshInterval", DEFAULT_BLACK_DAYS_CONFIG_REFRESH_INTERVAL_MILLIS);

        // Download each config file if it is missing or older than its refresh interval
        downloadFile(sunsetUrl, "sunsetting-upgrade-config.json", sunsetUpgradeRefreshInterval);
        // Each download handles its own errors, so one failing config never stops the others.
        downloadFile(commonUpdateVersionUrl, "sunsetting-version-update-config.json", commonUpdateRefreshInterval);
        downloadFile(configBlackDaysUrl, "sunsetting-black-days-config.json", sunsetBlackDaysRefreshInterval);
    }

    /**
     * Downloads the passed file after checking download time interval
     */
    private String downloadFile(String configUrl, String configFile, long downloadTimeInterval) {
        // This is the same files directory the helper writes into. A missing file, or one modified
        // longer ago than the interval, is fetched again; with a one-day interval, a file 25 hours
        // old is refreshed.
        File myFile = getFileStreamPath(configFile);
        // check if file exists
        // check if its older than configured refresh interval
        if (!myFile.exists() || (System.currentTimeMillis() - myFile.lastModified()) > downloadTimeInterval) {
            try {
                mSunsetConfigDownloadHelper.downloadFileToInternalStorage(configUrl, this,
                        configFile);
            } catch (MalformedURLException e) {
                // Caught before IOException, its superclass. Errors are only logged and recorded,
                // never rethrown.
                Log.e(TAG, "Malformed Url provided : " + configUrl, e);
                SunsettingMetricLogger.recordErrorMetricEvent(TAG, e);
            } catch (IOException e) {
                Log.e(TAG, "IO exception when downloading config ", e);
                SunsettingMetricLogger.recordErrorMetricEvent(TAG, e);
            }
        } else {
            Log.v(TAG, configFile + " file already exists and not older than " + downloadTimeInterval + " millis");
        }

        // The file name is returned whatever the outcome.
        return configFile;
    }


}
