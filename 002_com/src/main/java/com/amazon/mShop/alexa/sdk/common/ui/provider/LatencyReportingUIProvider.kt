package com.amazon.mShop.alexa.sdk.common.ui.provider

/**
 * LatencyReportingUIProvider is an extension to the UIProvider interface allowing
 * the implementation of the UIProvide to receive notification when recording or processing
 * starts and when a response render completes. This information can be used to send
 * latency metrics to a monitoring service.
 */
interface LatencyReportingUIProvider : UIProvider {

    /**
     * Called when recording has started.
     *
     * @param timestampMs Recording start timestamp (in milliseconds).
     * @param isWakeWord True if the recording was started via a wake word
     */
    fun onRecordingStarted(timestampMs: Long, isWakeWord: Boolean)

    /**
     * Called when processing has start on the recording.
     *
     * @param timestampMs Event timestamp (in milliseconds)
     * @param requestId Alexa request id
     */
    fun onProcessingStarted(timestampMs: Long, requestId: String)

    /**
     * Called when rendering of the response has completed.
     *
     * @param timestampMs  Event timestamp (in milliseconds)
     * @param responseType Type of response
     */
    fun onResponseRenderCompleted(timestampMs: Long, responseType: ResponseType)
}
