package com.amazon.mShop.actionBar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager.ChromeActionBarMode;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mobile.mash.navigate.ActionBarMode;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Static entry points for screens that change the action bar of their activity. Each call goes to
 * the chrome action bar manager of the chrome extension service.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    private static ChromeActionBarManager getChromeActionBarManager() {
        return ShopKitProvider.getService(ChromeExtensionService.class).getChromeActionBarManager();
    }

    public static void hideActionBar(final Activity activity) {
        getChromeActionBarManager().hideActionBar(activity);
    }

    public static void showActionBar(final Activity activity) {
        getChromeActionBarManager().showActionBar(activity);
    }

    public static void showMiniNavBar(final Activity activity) {
        getChromeActionBarManager().showMiniNavBar(activity);
    }

    public static void hideMiniNavBar(final Activity activity) {
        getChromeActionBarManager().hideMiniNavBar(activity);
    }

    public static void onOrientationChanged(final Activity activity) {
        onOrientationChanged(activity, null);
    }

    public static void onOrientationChanged(final Activity activity, final SearchEntry searchEntry) {
        getChromeActionBarManager().onOrientationChanged(activity, searchEntry);
    }

    public static void updateActionBar(final Activity activity, final Fragment fragment) {
        getChromeActionBarManager().updateActionBar(activity, fragment);
    }

    /**
     * HIDDEN hides the bar; DEFAULT and MODAL show it, MODAL with only the home logo.
     */
    public static void setActionBarMode(final Activity activity, final ActionBarMode mode) {
        final ChromeActionBarManager manager = getChromeActionBarManager();
        if (mode == ActionBarMode.HIDDEN) {
            manager.hideActionBar(activity);
            return;
        }
        manager.showActionBar(activity);
        manager.setActionBarMode(activity,
                mode == ActionBarMode.MODAL ? ChromeActionBarMode.MODAL : ChromeActionBarMode.DEFAULT);
    }

    /**
     * HIDDEN when the activity's action bar is there but not shown, else the manager's mode.
     */
    public static ActionBarMode getCurrentActionBarMode(final Activity activity) {
        final ChromeActionBarManager manager = getChromeActionBarManager();
        final View actionBar = manager.provideActionBar(activity);
        if (actionBar != null && actionBar.getVisibility() != View.VISIBLE) {
            return ActionBarMode.HIDDEN;
        }
        return manager.getCurrentActionBarMode(activity) == ChromeActionBarMode.MODAL
                ? ActionBarMode.MODAL : ActionBarMode.DEFAULT;
    }

    /**
     * @return the chrome extension of the activity, or null when the activity has no chrome
     * extensions or not this one
     */
    public static <T> T getExtension(final Activity activity, final StandardChromeExtension extension) {
        if (!(activity instanceof ChromeExtensionManagerActivity)) {
            return null;
        }
        return ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager().getExtension(extension);
    }

    /**
     * Since the search migration the search entry sits somewhere inside the page's view.
     *
     * @return the first search entry found in the view or its descendants, or null
     */
    public static SearchEntry findSearchEntryAfterSearchMigration(final View view) {
        if (view instanceof SearchEntry) {
            return (SearchEntry) view;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                final SearchEntry found = findSearchEntryAfterSearchMigration(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
