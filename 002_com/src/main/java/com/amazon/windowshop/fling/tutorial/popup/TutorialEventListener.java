package com.amazon.windowshop.fling.tutorial.popup;

/**
 * Interface for notifying State change events.
 */
public interface TutorialEventListener {

    void updateTutorialState(TutorialState newState);

    /**
     * Receives true when the tool tip is hidden, and false whenever the tutorial moves to a
     * different state.
     */
    void setTutorialDismissed(boolean dismissed);

    void onTutorialShown(TutorialState tutorialState);
}
