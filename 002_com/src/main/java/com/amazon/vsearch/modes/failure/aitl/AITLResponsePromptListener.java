package com.amazon.vsearch.modes.failure.aitl;

/**
 * Listener format to get notified to allow check and prompts for missing AITL feedback.
 */
public interface AITLResponsePromptListener {

    /**
     * Implementations check for AITL responses still pending and prompt for the missing feedback.
     */
    void checkPendingAITLResponses();
}
