package com.amazon.vsearch.tutorial;

/**
 * Actions the tutorial's next button can trigger. ModesTutorialActivity implements all three.
 */
public interface TutorialNextListener {

    /**
     * Start onboarding permissions flow.
     */
    void requestCameraPermission();

    /**
     * Open Android app settings screen.
     */
    void startAppSettings();

    /**
     * Open Modes Drawer
     */
    void startModesDrawer();
}
