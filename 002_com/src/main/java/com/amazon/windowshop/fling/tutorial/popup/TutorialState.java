/*
 * Stages of the tool tip tutorial tracked by TutorialManager.
 */
package com.amazon.windowshop.fling.tutorial.popup;

public enum TutorialState {
    TUTORIAL_NOT_STARTED, INTRODUCE_FLING, FLING_AGAIN, LONG_PRESS_AN_ITEM, TUTORIAL_COMPLETE;
}
