/*
 * Maps a channel name to one of three constants. Matching ignores case, names starting with
 * lower-case "custom" count as GOOGLE_PLAY, and unknown names throw.
 */
package com.amazon.core.services.applicationinformation;

import com.google.common.base.Preconditions;

/**
 * Distribution channels an application can be published through.
 */
public enum DistributionChannel {
    GOOGLE_PLAY,
    APPSTORE,
    MADS;

    public static DistributionChannel fromString(String distChannel) {
        // A null argument fails here with IllegalArgumentException, before any prefix check.
        Preconditions.checkArgument(distChannel != null, "fromString cannot process a null string.");

        // Any channel with a "custom" prefix is treated as the custom channel
        if (distChannel.startsWith("custom")) {
            distChannel = "custom";
        }

        final DistributionChannel distributionChannel;
        // Upper-casing makes "appstore" and "AppStore" both match APPSTORE.
        switch (distChannel.toUpperCase()) {
            case "APPSTORE":
                distributionChannel = APPSTORE;
                break;
            case "GOOGLEPLAY":
            // A custom channel is reported as GOOGLE_PLAY. For example, "customStore" becomes
            // "custom", then "CUSTOM", then GOOGLE_PLAY.
            case "CUSTOM":
                distributionChannel = GOOGLE_PLAY;
                break;
            case "MADS":
                distributionChannel = MADS;
                break;
            default:
                throw new IllegalArgumentException(String.format("%s is an invalid DistributionChannel string", distChannel));
        }
        return distributionChannel;
    }

}
