/*
 * Hosts a store mode's screen. Its chrome comes from an extension manager built for the store
 * modes extension point, and the manager's root layout supplies the content view. A back press
 * goes first to the page shown, then pops the current navigation stack; if the pop fails, the
 * screen finishes. Each web-context call is forwarded to the page shown at that moment, which is
 * found through the overlay or fragment controller extensions. When no web page shows, getters
 * return null or false and the other calls do nothing.
 */
package com.amazon.mShop.storemodes;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.chrome.extensions.ChromeExtensionActivityCallbacks;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerService;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.chrome.extensions.VisibleChromeExtension;
import com.amazon.mShop.chrome.layout.ChromeLayoutManager;
import com.amazon.mShop.core.MigrationActivity;
import com.amazon.mShop.rendering.api.ActivityEventsHandler;
import com.amazon.mShop.rendering.api.FinishableActivity;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mShop.web.MShopWebView;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.navigate.FragmentStack;
import com.amazon.mobile.mash.navigate.MASHNavigationDelegate;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.service.ShopKitProvider;

import org.apache.cordova.CordovaInterface;

/**
 * The screen of an open store mode: the store's pages in the store's own chrome, whose extensions
 * come from the store modes point as the home's come from the chrome's. The store modes
 * controller opens it; the store modes navigation listener hands it the store's navigation. The
 * page calls of a web context go to the page shown.
 */
public class StoreModesActivity extends MigrationActivity
        implements ChromeExtensionManagerActivity, FinishableActivity, MShopWebMigrationContext {

    /**
     * Passed, together with this activity, to the manager service when the manager is first built.
     */
    public static final String STORE_MODES_EXTENSION_POINT = "com.amazon.mShop.chrome.extension.store-modes";

    private static final String TAG = "StoreModesActivity";

    /**
     * Built on first use by getChromeExtensionManager and kept for the activity's life; reading it
     * only through that getter means it is never null when used.
     */
    private ChromeExtensionManager mChromeExtensionManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Asking for the root layout builds the manager on first use, and the content view is set
        // before super.onCreate runs.
        final ChromeLayoutManager layoutManager = getChromeExtensionManager().getExtension(StandardChromeExtension.ROOT_LAYOUT);
        setContentView(layoutManager.getContentView(this));
        super.onCreate(savedInstanceState);
    }

    @Override
    public ChromeExtensionManager getChromeExtensionManager() {
        // Built lazily: the first caller, whether onCreate or a window callback, creates the
        // manager, and later calls return the same one.
        if (mChromeExtensionManager == null) {
            mChromeExtensionManager = ShopKitProvider.getService(ChromeExtensionManagerService.class)
                    .createChromeExtensionManager(STORE_MODES_EXTENSION_POINT, this);
        }
        return mChromeExtensionManager;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every extension that implements this callback interface hears the window attach, after
        // the activity's own handling of it.
        getChromeExtensionManager().execute(ChromeExtensionActivityCallbacks.OnAttachedToWindow.class,
                ChromeExtensionActivityCallbacks.OnAttachedToWindow::onAttachedToWindow);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getChromeExtensionManager().execute(ChromeExtensionActivityCallbacks.OnDetachedFromWindow.class,
                ChromeExtensionActivityCallbacks.OnDetachedFromWindow::onDetachedFromWindow);
    }

    /** @return the page shown: the overlay's while one shows, else the store's */
    @Override
    public Fragment getFragment() {
        final ChromeExtensionActivityCallbacks.GetCurrentFragment overlay =
                getChromeExtensionManager().getExtension(StandardChromeExtension.OVERLAY_CONTROLLER);
        // An overlay counts only if it is a visible-typed extension and is currently visible; a
        // missing (null) overlay fails the instanceof test and falls through to the store's pages.
        if (overlay instanceof VisibleChromeExtension && ((VisibleChromeExtension) overlay).isVisible()) {
            return overlay.getCurrentFragment();
        }
        final ChromeExtensionActivityCallbacks.GetCurrentFragment pages =
                getChromeExtensionManager().getExtension(StandardChromeExtension.FRAGMENT_CONTROLLER);
        // Null when the chrome has no fragment controller.
        return pages != null ? pages.getCurrentFragment() : null;
    }

    /** The page may take the back button; else the store's stack goes back a page. */
    @Override
    public void onBackPressed() {
        final Fragment fragment = getFragment();
        // A true result means the page took the back press, so the store's stack is left
        // unchanged.
        if (fragment instanceof ActivityEventsHandler && ((ActivityEventsHandler) fragment).onBackPressed()) {
            return;
        }
        // Pops the current stack, and the result arrives through the handler; a success needs
        // nothing more here.
        ShopKitProvider.getService(NavigationService.class).pop(NavigationStackInfo.CURRENT,
                new NavigationStateChangeResultHandler() {
                    @Override
                    public void onSuccess(final Bundle resultBundle) {
                    }

                    @Override
                    public void onError(final Exception error) {
                        Log.e(TAG, "Failed to go back in the store", error);
                        // A failed pop closes the screen, so the back press still takes effect.
                        superFinish();
                    }
                });
    }

    @Override
    public void superFinish() {
        // Calls the activity's own finish, which this class does not override.
        super.finish();
    }

    /** @return the page shown when it is a web page, else null */
    private MShopWebMigrationContext getPage() {
        // The page is looked up on each call, so the delegates below follow the page shown at that
        // moment, such as an overlay opened over the store's page.
        final Fragment fragment = getFragment();
        return fragment instanceof MShopWebMigrationContext ? (MShopWebMigrationContext) fragment : null;
    }

    @Override
    public MShopWebView getWebView() {
        // Null when the page shown is not a web page, or when nothing shows.
        return getPage() != null ? getPage().getWebView() : null;
    }

    @Override
    public String getUrl() {
        return getPage() != null ? getPage().getUrl() : null;
    }

    @Override
    public void setReturnToUrl(final String url) {
        // Dropped when no web page shows; the url is not kept for later.
        if (getPage() != null) {
            getPage().setReturnToUrl(url);
        }
    }

    @Override
    public void pendingForSignResultTriggeredByShowLoginDialogAPI() {
        if (getPage() != null) {
            getPage().pendingForSignResultTriggeredByShowLoginDialogAPI();
        }
    }

    @Override
    public boolean isEmptyAwaitingReturnToUrl() {
        return getPage() != null && getPage().isEmptyAwaitingReturnToUrl();
    }

    @Override
    public void launchUrl(final String url, final NavigationOrigin origin) {
        // Without a web page the launch is dropped and is not opened elsewhere.
        if (getPage() != null) {
            getPage().launchUrl(url, origin);
        }
    }

    @Override
    public MASHNavigationDelegate getNavigationDelegate() {
        return getPage() != null ? getPage().getNavigationDelegate() : null;
    }

    @Override
    public FragmentStack getFragmentStack() {
        return getPage() != null ? getPage().getFragmentStack() : null;
    }

    @Override
    public MShopWebViewClient createWebViewClient(final CordovaInterface cordova, final MASHWebView webView) {
        // Null when no web page shows, so the caller gets no client.
        return getPage() != null ? getPage().createWebViewClient(cordova, webView) : null;
    }

    @Override
    public void onUnhandledGoback() {
        if (getPage() != null) {
            // Only a web page hears the unhandled go-back; otherwise nothing happens.
            getPage().onUnhandledGoback();
        }
    }
}
