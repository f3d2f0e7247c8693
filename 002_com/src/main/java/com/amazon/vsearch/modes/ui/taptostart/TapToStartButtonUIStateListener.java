package com.amazon.vsearch.modes.ui.taptostart;

/**
 * Interface for listening to state changes in Modes and propagating the state change on the UI
 */
public interface TapToStartButtonUIStateListener {

    /**
     * Sets the UI to the TapToStart state
     * AKA sets the button in the start state
     */
    void setUIToStartState();

    /**
     * Sets the UI state to the TapToStop state
     * AKA sets the button in the end state
     */
    void setUIToStopState();

    /**
     * Sets the UI state to when Modes is in the inactive/stopped/close state
     */
    void stop();

    /**
     * Returns whether the UI is in the base state
     *
     * @return whether the UI is in the base state
     */
    boolean isTapToStartButtonInInitialState();
}
