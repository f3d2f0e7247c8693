/*
 * Holds the remote JSON URL and local filename that the config loader passes to the JSON utility.
 */
package com.amazon.vsearch.packagexray.shippinglabel.registryassets;

/**
 * registry assets json file constants.
 */

public class RegistryAssetsConstants {
    public static final String s3DownloadURL = "https://assets.example/Android/RegistryAssets.json";
    public static final String localfilename = "registryassets.json";
}
