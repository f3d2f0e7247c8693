/*
 * Declares feature switches and VAD config providers for the settings code.
 */
package com.amazon.alexa.sdk.settings;

public interface AlexaConfigProvider {

    boolean isAECWeblabEnabled();

    boolean isEarconWeblabEnabled();

    boolean isQueuedStopDirectiveWeblabEnabled();

    /**
     * When true, the fetcher parses the CDN JSON per marketplace and locale rather than reading
     * only the detection threshold.
     */
    boolean isCloudConfigBasedAlexaSettingsEnabled();

    VADConfigProvider getVADConfigProvider();

    TapToTalkVADConfigProvider getTapToTalkVADConfigProvider();

}
