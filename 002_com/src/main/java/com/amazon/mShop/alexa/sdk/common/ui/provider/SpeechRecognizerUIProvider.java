package com.amazon.mShop.alexa.sdk.common.ui.provider;

import com.amazon.mShop.alexa.sdk.common.utils.AlexaSdkError;
import com.amazon.mShop.alexa.sdk.common.utils.SimpleCompletionCallback;

/**
 * Speech Recognizer UI Provider interface to be implemented in order for client to get the latest callback
 * regarding Alexa's UI behavior.
 *
 * For the callbacks below, only one will get triggered, in this order:
 *
 * - alexaWillProcess, alexaNoSpeechDetected, alexaCanceled, or alexaFinishedProcessingWithError
 */
public interface SpeechRecognizerUIProvider extends UIProvider {
    /**
     * Callback fired when the the speech recognition is finished processing.
     */
    void alexaFinishedProcessing();

    /**
     * Callback fired when the spoken text is about to be processed.
     */
    void alexaWillProcess();

    /**
     * Callback fired before recognition begins. The SimpleCompletionCallback is called once the
     * recognize call is triggered.
     *
     * @param completionCallback
     */
    void alexaWillRecognizeBlockable(SimpleCompletionCallback completionCallback);

    /**
     * Called when alexa starts recording utterance after startListening() is called.
     */
    void alexaBeginningOfSpeech();

    /**
     * Callback fired when silence is detected as the user stops talking to Alexa.
     */
    void alexaDetectedSilence();

    /**
     * Callback fired when Alexa has detected a phrase but nothing was understood and recording has ended.
     */
    void alexaNoSpeechDetected();

    /**
     * Callback fired when the microphone input is actively being listened to by Alexa.
     *
     * @param rmsLevel - the level of loudness the user is speaking at on a linear scale
     */
    void alexaHeardAudio(float rmsLevel);

    /**
     * Callback fired when Alexa is processing the audio stream from the user.
     */
    void alexaBeganProcessing();

    /**
     * Callback fired when Alexa cancels processing of all audio.
     */
    void alexaCanceled(CancelOptions options);

    /**
     * Callback fired when an error occurred.
     */
    void alexaFinishedProcessingWithError(AlexaSdkError errorDetails);
}
