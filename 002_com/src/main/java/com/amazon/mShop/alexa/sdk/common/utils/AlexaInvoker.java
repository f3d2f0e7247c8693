/*
 * Names what started an Alexa interaction. Each constant stores a string equal to its own name.
 */
package com.amazon.mShop.alexa.sdk.common.utils;

public enum AlexaInvoker {
    TTT("TTT"),
    FAB("FAB"),
    WAKE_WORD("WAKE_WORD"),
    WAKE_WORD_AMIT_JI("WAKE_WORD_AMIT_JI"),
    TEXT("TEXT");

    private final String value;

    AlexaInvoker(String invoker) {
        this.value = invoker;
    }
}
