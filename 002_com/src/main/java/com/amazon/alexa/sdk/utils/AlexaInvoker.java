/*
 * Lists the ways a voice interaction can start; the predicates group them, so both wake-word
 * constants count as wake words while only one is celebrity, and fromWakewordPhrase maps a
 * detected phrase onto a wake-word constant.
 */
package com.amazon.alexa.sdk.utils;

import com.amazon.alexa.sdk.audio.WakewordPhrase;

/**
 * Entry access points to start Alexa voice interaction.
 */
public enum AlexaInvoker {
    TTT("TTT"),
    FAB("FAB"),
    WAKE_WORD("WAKE_WORD"),
    WAKE_WORD_AMIT_JI("WAKE_WORD_AMIT_JI");

    private final String value;

    AlexaInvoker(final String value) {
        this.value = value;
    }

    public boolean isFAB() {
        return this == FAB;
    }

    public boolean isTTT() {
        return this == TTT;
    }

    public boolean isWakeWord() {
        return this == WAKE_WORD || this == WAKE_WORD_AMIT_JI;
    }

    public boolean isCelebrityWakeWord() {
        return this == WAKE_WORD_AMIT_JI;
    }


    /**
     * Any phrase other than AMIT_JI, including null, yields plain WAKE_WORD.
     */
    public static AlexaInvoker fromWakewordPhrase(final WakewordPhrase phrase) {
        if (phrase == WakewordPhrase.AMIT_JI) {
            return AlexaInvoker.WAKE_WORD_AMIT_JI;
        }
        return AlexaInvoker.WAKE_WORD;
    }
}
