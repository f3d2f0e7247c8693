package com.amazon.vsearch.modes.listeners;

public interface TriggerVLADListener {
    void triggerVLADCall(String referenceId);
}
