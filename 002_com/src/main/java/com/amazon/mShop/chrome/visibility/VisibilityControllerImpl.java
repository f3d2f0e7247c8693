/*
 * Shows and hides the top nav bar, the bottom tab bars and the strategic subnav bar. The injected
 * extension manager decides the path: if it is an AppCXProgram, each change goes straight to the
 * bar instance given through a setter, and a null bar is skipped. Otherwise the change is passed
 * as a lambda to the manager's execute for that bar's class. Every change checks isVisible first,
 * so a setter only runs when the state would differ. setChromeExtensionManager must be called
 * before any show or hide call, because the non-AppCX path calls execute on the manager.
 */
package com.amazon.mShop.chrome.visibility;

import androidx.annotation.Keep;

import com.amazon.mShop.appCX.rendering.AppCXProgram;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.rendering.BottomTabsBar;
import com.amazon.mShop.rendering.BottomTabsBarV2;
import com.amazon.mShop.rendering.StrategicSubnavBar;
import com.amazon.mShop.rendering.TopNavBarController;

/**
 * Manages the visibility of chrome elements like the action bar, subnav bar, and bottom nav bar.
 */
@Keep
public class VisibilityControllerImpl implements VisibilityController, ChromeExtensionManager.ChromeExtensionManagerAware {

    /**
     * Decides between the direct path and the execute path in every visibility method.
     */
    private ChromeExtensionManager mChromeExtensionManager;
    /**
     * The three bar fields are read only on the AppCX path; on the other path the bars come from
     * the manager instead.
     */
    private TopNavBarController mTopNavBarController;
    private BottomTabsBarV2 mBottomTabsBar;
    private StrategicSubnavBar mStrategicSubnavBar;


    /**
     * Called through ChromeExtensionManagerAware; the manager can be swapped at any time, and the
     * next call follows the new manager's path.
     */
    @Override
    public void setChromeExtensionManager(final ChromeExtensionManager newChromeExtensionManager) {
        mChromeExtensionManager = newChromeExtensionManager;
    }

    public void setTopNavBarController(
            final TopNavBarController topNavBarController) {
        this.mTopNavBarController = topNavBarController;
    }

    protected TopNavBarController getTopNavBarController() {
        return mTopNavBarController;
    }

    public void setBottomTabsBar(final BottomTabsBarV2 bottomTabsBar) {
        this.mBottomTabsBar = bottomTabsBar;
    }

    protected BottomTabsBarV2 getBottomTabsBar() {
        return mBottomTabsBar;
    }

    public void setStrategicSubnavBar(final StrategicSubnavBar strategicSubnavBar) {
        this.mStrategicSubnavBar = strategicSubnavBar;
    }

    protected StrategicSubnavBar getStrategicSubnavBar() {
        return mStrategicSubnavBar;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void setActionBarMode(final String actionBarMode) {
        // The match is case-sensitive, and equals is called on the argument, so a null mode
        // throws. Any value other than "HIDDEN" or "DEFAULT" changes nothing.
        if (actionBarMode.equals("HIDDEN")) {
            if (mChromeExtensionManager instanceof AppCXProgram) {
                // handle AppCX case
                if (mTopNavBarController != null && mTopNavBarController.isVisible()) {
                    mTopNavBarController.setVisible(false);
                }
            } else {
                mChromeExtensionManager.execute(TopNavBarController.class, topNavBarController -> {
                    if (topNavBarController.isVisible()) {
                        topNavBarController.setVisible(false);
                    }
                });
            }
            // Hiding the action bar also hides the bottom tabs. For "HIDDEN", the top bar is set
            // invisible first and then both bottom bar types are hidden.
            hideBottomTabsBar();
        } else if (actionBarMode.equals("DEFAULT")) {
            if (mChromeExtensionManager instanceof AppCXProgram) {
                // handle AppCX case
                if (mTopNavBarController != null && !mTopNavBarController.isVisible()) {
                    mTopNavBarController.setVisible(true);
                }
            } else {
                mChromeExtensionManager.execute(TopNavBarController.class, topNavBarController -> {
                    if (!topNavBarController.isVisible()) {
                        topNavBarController.setVisible(true);
                    }
                });
            }
            // "DEFAULT" mirrors "HIDDEN": the top bar is made visible, then the bottom tabs are
            // shown.
            showBottomTabsBar();
        }
    }

    private void showBottomTabsBar() {
        if (mChromeExtensionManager instanceof AppCXProgram) {
            // handle AppCX Case
            if (mBottomTabsBar!= null && !mBottomTabsBar.isVisible()) {
                // The argument is a hide flag, so false shows the bar; hideBottomTabsBar passes
                // true for the same call.
                mBottomTabsBar.hideBottomNavBar(false);
            }
        } else {
            // Both BottomTabsBar and BottomTabsBarV2 are handed to execute, so whichever of these
            // types the manager resolves gets the change. The AppCX path touches only the single
            // V2 instance.
            mChromeExtensionManager.execute(BottomTabsBar.class, bottomTabsBar -> {
                if (!bottomTabsBar.isVisible()) {
                    // changeBottomTabsVisibility also takes a hide flag here: false shows the tabs
                    // and true hides them, matching hideBottomTabsBar.
                    bottomTabsBar.changeBottomTabsVisibility(false);
                }
            });
            mChromeExtensionManager.execute(BottomTabsBarV2.class, bottomTabsBar -> {
                if (!bottomTabsBar.isVisible()) {
                    bottomTabsBar.hideBottomNavBar(false);
                }
            });
        }
    }

    private void hideBottomTabsBar() {
        if (mChromeExtensionManager instanceof AppCXProgram) {
            // handle AppCX Case
            if (mBottomTabsBar != null && mBottomTabsBar.isVisible()) {
                mBottomTabsBar.hideBottomNavBar(true);
            }
        } else {
            mChromeExtensionManager.execute(BottomTabsBar.class, bottomTabsBar -> {
                if (bottomTabsBar.isVisible()) {
                    bottomTabsBar.changeBottomTabsVisibility(true);
                }
            });
            mChromeExtensionManager.execute(BottomTabsBarV2.class, bottomTabsBar -> {
                if (bottomTabsBar.isVisible()) {
                    bottomTabsBar.hideBottomNavBar(true);
                }
            });
        }
    }

    private void showStrategicSubNav() {
        if (mChromeExtensionManager instanceof AppCXProgram) {
            // Unlike the bottom bars, the subnav uses setVisible, where true means shown.
            if (mStrategicSubnavBar != null && !mStrategicSubnavBar.isVisible()) {
                mStrategicSubnavBar.setVisible(true);
            }
        } else {
            mChromeExtensionManager.execute(StrategicSubnavBar.class, strategicSubnavBar -> {
                if (!strategicSubnavBar.isVisible()) {
                    strategicSubnavBar.setVisible(true);
                }
            });
        }
    }

    private void hideStrategicSubNav() {
        if (mChromeExtensionManager instanceof AppCXProgram) {
            if (mStrategicSubnavBar != null && mStrategicSubnavBar.isVisible()) {
                mStrategicSubnavBar.setVisible(false);
            }
        } else {
            mChromeExtensionManager.execute(StrategicSubnavBar.class, strategicSubnavBar -> {
                if (strategicSubnavBar.isVisible()) {
                    strategicSubnavBar.setVisible(false);
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showStrategicSubNavBar() {
        // The public show and hide methods only forward to the private helpers, so both entry
        // points follow the same AppCX or execute path.
        showStrategicSubNav();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideStrategicSubNavBar() {
        hideStrategicSubNav();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showBottomNavBar() {
        showBottomTabsBar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideBottomNavBar() {
        hideBottomTabsBar();
    }
}
