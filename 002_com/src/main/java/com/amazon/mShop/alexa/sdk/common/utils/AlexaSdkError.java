package com.amazon.mShop.alexa.sdk.common.utils;

/**
 * Passed to SpeechRecognizerUIProvider.alexaFinishedProcessingWithError to describe the failure.
 */
public enum AlexaSdkError {
    // Network error.
    NetworkError,

    // Alexa service error.
    ServiceError,

    // Alexa not understood.
    NotUnderstood,

    // Alexa answer is unknown. This may happen when AVS does not send a TTS response.
    AnswerUnknown,

    // This may happen when AVS does not send a Stream and is reset by the server
    StreamResetException,

    // Generic error that could not be classified.
    GenericError
}
