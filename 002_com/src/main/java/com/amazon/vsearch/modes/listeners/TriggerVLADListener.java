package com.amazon.vsearch.modes.listeners;

/**
 * Asks the screen to send the VLAD trigger call for a search.
 */
public interface TriggerVLADListener {
    void triggerVLADCall(String callFrom, String vladDataLogLocaleKey);
}
