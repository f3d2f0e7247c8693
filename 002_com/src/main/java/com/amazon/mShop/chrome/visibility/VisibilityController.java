package com.amazon.mShop.chrome.visibility;

/**
 * Shows and hides the chrome around the page: the action bar, the strategic subnav bar and the
 * bottom navigation bar.
 */
public interface VisibilityController {
    /**
     * @param actionBarMode the name of the action bar mode: "HIDDEN" hides the chrome, "DEFAULT"
     *                      shows it
     */
    void setActionBarMode(String actionBarMode);

    void showStrategicSubNavBar();

    void hideStrategicSubNavBar();

    void showBottomNavBar();

    void hideBottomNavBar();
}
