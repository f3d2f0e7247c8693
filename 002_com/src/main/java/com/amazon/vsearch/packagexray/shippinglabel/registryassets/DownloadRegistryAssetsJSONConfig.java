/*
 * Reads the registry-assets JSON once per process through DownloadAndReadJSONFileUtil, using the
 * URL and local filename in RegistryAssetsConstants, and keeps the parsed RegistryJSON in a static
 * field. getRegistryJSON returns null until downloadJSONConfig has built the singleton.
 * getAssetsPath then picks one image URL from a RegistryAssetsResolutions by the device's density.
 */
package com.amazon.vsearch.packagexray.shippinglabel.registryassets;

import android.content.Context;

import com.a9.mobile.api.jsonutils.DownloadAndReadJSONFileUtil;
import com.amazon.vsearch.packagexray.shippinglabel.registryassets.jsonclasses.RegistryAssetsResolutions;
import com.amazon.vsearch.packagexray.shippinglabel.registryassets.jsonclasses.RegistryJSON;
import com.amazon.vsearch.packagexray.shippinglabel.utils.DeviceResolutionUtil;

public class DownloadRegistryAssetsJSONConfig {
    private static DownloadRegistryAssetsJSONConfig sInstance = null;
    private static RegistryJSON mRegistryJSON = null;

    /**
     * Synchronized lazy creation means the JSON is read only on the first call. Later calls return
     * the same instance and ignore their context.
     */
    public static synchronized DownloadRegistryAssetsJSONConfig downloadJSONConfig(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadRegistryAssetsJSONConfig(context);
        }
        return sInstance;
    }

    /**
     * The constructor sets the static field rather than an instance field, so the result is
     * reachable through the static getter.
     */
    private DownloadRegistryAssetsJSONConfig(Context context) {
        mRegistryJSON = DownloadAndReadJSONFileUtil.getInstance(context).readJSONFileContents(RegistryAssetsConstants.s3DownloadURL,
                RegistryAssetsConstants.localfilename, RegistryJSON.class, context);
    }

    // getters
    public static RegistryJSON getRegistryJSON() { return mRegistryJSON; }

    /**
     * An unmatched density string falls through to the xxxhdpi list. For example, density "xhdpi"
     * with assetPosition 1 returns the second xhdpi entry. A position outside the chosen list's
     * size makes List.get throw IndexOutOfBoundsException.
     */
    public static String getAssetsPath(RegistryAssetsResolutions registryAssetsResolutions, Context context, int assetPosition) {
        String mDeviceRes = DeviceResolutionUtil.getDeviceDensity(context);
        String assetsURL;
        if(mDeviceRes.equals("mdpi"))
            assetsURL = registryAssetsResolutions.getMdpi().get(assetPosition);
        else if(mDeviceRes.equals("hdpi"))
            assetsURL = registryAssetsResolutions.getHdpi().get(assetPosition);
        else if(mDeviceRes.equals("xhdpi"))
            assetsURL = registryAssetsResolutions.getXhdpi().get(assetPosition);
        else if(mDeviceRes.equals("xxhdpi"))
            assetsURL = registryAssetsResolutions.getXxhdpi().get(assetPosition);
        else
            assetsURL = registryAssetsResolutions.getXxxhdpi().get(assetPosition);

        return assetsURL;
    }
}
