package com.amazon.vsearch.modes.listeners.giftcard;

public interface GiftCardResultsListener {
}
