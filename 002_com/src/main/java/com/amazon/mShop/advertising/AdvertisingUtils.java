package com.amazon.mShop.advertising;

import android.content.Context;

import com.amazon.mShop.util.DebugUtil;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Locale;

/**
 * Helpers for reading the Google Play Services advertising id and its opt-out flag.
 */
public class AdvertisingUtils {

    private static final String TAG = "AdvertisingUtils";

    /**
     * AndroidAdvertisingInfo contains information returned by Google Play Services upon querying for
     * an android advertising id.
     */
    public static class AndroidAdvertisingInfo {
        private String adId = null;
        private boolean isLimitAdTrackingEnabled = false;

        public String getAdId() {
            return adId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return isLimitAdTrackingEnabled;
        }
    }

    /**
     * Fetches android advertising id and the advertising id opt-out flag information from Google Play Services.
     *
     * This method makes a blocking call to Google Play Services, and so should never
     * be run (directly or indirectly) on the main thread.
     *
     * @param context
     *      the context from which to connect to Google Play Services.
     *
     * @return an object containing the results of querying for an android advertising id, or null if
     * querying Google Play Services was unsuccessful.
     */
    public AndroidAdvertisingInfo getAdvertisingInfo(Context context) {
        DebugUtil.Log.d(TAG, "Fetching android advertising id information from Google Play Services.");
        // Stays null after any of the caught failures, so the check below returns null instead of
        // a partial result.
        AdvertisingIdClient.Info info = null;
        // Only these three checked failures are caught; any other exception propagates to the
        // caller.
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException ex) {
            DebugUtil.Log.w(TAG, "Google play service is not available on this device.", ex);
        } catch (GooglePlayServicesRepairableException ex) {
            DebugUtil.Log.w(TAG, String.format(Locale.ROOT, "Unable to connect to Google Play Services. Connection status code:%d",
                    ex.getConnectionStatusCode()), ex);
        } catch (IOException ex) {
            DebugUtil.Log.w(TAG, "Unable to conntect to Google Play Services");
        }

        AndroidAdvertisingInfo adInfo = null;
        // Both fields are filled together from one Info, so a returned object never mixes results
        // from different queries.
        if (info != null) {
            adInfo = new AndroidAdvertisingInfo();
            adInfo.adId = info.getId();
            adInfo.isLimitAdTrackingEnabled = info.isLimitAdTrackingEnabled();
        }

        return adInfo;
    }
}
