/*
 * Shows an appgrade web page in a modal MASH web activity launched with a URL. Its web view client
 * reports load errors to the controller before the default error handling runs. Each lifecycle and
 * back-press callback is forwarded to a controller fetched lazily from the CompositionRoot
 * provider, ahead of the superclass. Both search-request entry points are refused.
 */
package com.amazon.mShop.appgrade.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.appgrade.infrastructure.CompositionRoot;
import com.amazon.mShop.appgrade.ui.controller.Controller;
import com.amazon.mShop.assetscache.api.AssetsCacheHolder;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.scope.web.WebViewClientDependency;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.mShop.web.MShopModalWebMigrationActivity;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;

import org.apache.cordova.CordovaInterface;

public class AppgradeWebViewActivity extends MShopModalWebMigrationActivity {

    private Controller controller;

    @Override
    public MShopWebViewClient createWebViewClient(CordovaInterface cordova, MASHWebView mashWebView) {
        // A new dependency object is built for every client this method creates.
        ShopKitDependencies dependencies = new ShopKitDependencies();
        return new MShopWebViewClient(cordova, mashWebView, dependencies) {
            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Recording through the outer activity's getController ensures a controller exists
                // even if none was fetched yet. The error code, description and failing URL are
                // recorded before the superclass handles the error.
                AppgradeWebViewActivity.this.getController().recordViewError(errorCode, description, failingUrl);
                super.onReceivedError(webView, errorCode, description, failingUrl);
            }
        };
    }

    @Override
    protected void onStart() {
        getController().onStart();
        super.onStart();
    }

    @Override
    protected void onResume() {
        getController().onResume();
        super.onResume();
        // The action bar is hidden after super.onResume, so the superclass resume logic runs
        // first.
        ActionBarHelper.hideActionBar(this);
    }

    @Override
    protected void onPause() {
        getController().onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        getController().onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        getController().onStop();
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getController is lazy, so any callback reached during super.onCreate already has a
        // controller. onCreate is delivered to it afterward.
        getController().onCreate(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent now returns the new intent, which carries the URL for the page.
        setIntent(intent);
        // The old controller is dropped, so a new one from the provider receives onCreate and
        // every later callback.
        clearController();
        getController().onCreate(this);
    }

    private void clearController() {
        controller = null;
    }

    private Controller getController() {
        // The controller is fetched on first use and fetched again only after clearController
        // resets it.
        if (controller == null) {
            controller = CompositionRoot.getInstance().getControllerProvider().getController();
        }
        return controller;
    }

    public static Intent createIntent(Context context, String url) {
        return ActivityUtils.getStartWebActivityIntent(context, AppgradeWebViewActivity.class, url, -1);
    }

    @Override
    public boolean onSearchRequested() {
        // Activity treats a false return as search not started, so search requests do nothing
        // here.
        return false;
    }

    @Override
    public boolean onSearchRequested(String initialValue, boolean externalSearch) {
        // The superclass overload taking an initial value and an external-search flag is refused
        // the same way.
        return false;
    }

    /**
     * Web view client dependencies resolved through ShopKit.
     */
    public static class ShopKitDependencies implements WebViewClientDependency {
        /**
         * Each getter asks ShopKitProvider for its service on every call, so this object holds no
         * state.
         */
        @Override
        public AssetsCacheHolder assetsCacheHolder() {
            return ShopKitProvider.getService(AssetsCacheHolder.class);
        }

        @Override
        public LocaleMismatchHandler localeMismatchHandler() {
            return ShopKitProvider.getService(LocaleMismatchHandler.class);
        }

        @Override
        public MShopMASHJumpStartService mashJumpStartService() {
            return ShopKitProvider.getService(MShopMASHJumpStartService.class);
        }

        @Override
        public MShopMASHService mashService() {
            return ShopKitProvider.getService(MShopMASHService.class);
        }

        @Override
        public StartupLatencyLogger startupLatencyLogger() {
            return ShopKitProvider.getService(StartupLatencyLogger.class);
        }

        @Override
        public VoiceAssistantService voiceAssistantService() {
            return ShopKitProvider.getService(VoiceAssistantService.class);
        }
    }
}
