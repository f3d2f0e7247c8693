package com.amazon.mas.bamberg.settings.selfupdate;

/**
 * Interface exposing actions needed by SelfUpdateState.
 */
public interface SelfUpdateAction {
    /**
     * Used to change state.
     * 
     * @param state
     *            Self Update State
     */
    void changeState(SelfUpdateState state);

    /**
     * Initializes a new SelfUpdateState.
     */
    void initializeNewState();
}
