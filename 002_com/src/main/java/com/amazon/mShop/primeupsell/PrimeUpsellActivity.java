package com.amazon.mShop.primeupsell;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.web.AmazonWebActivity;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

import org.apache.cordova.CordovaInterface;

/**
 * Shows the Prime upsell page that {@link PrimeUpsellHelper#showPrimeUpsell} opens, without the
 * action bar. The startup task that waits for the upsell is resolved when the page closes.
 */
public class PrimeUpsellActivity extends AmazonWebActivity {

    /**
     * The upsell page's web views get a client without the app's routes, so the page's own links
     * stay in the upsell until it closes.
     */
    public MShopWebViewClient createWebViewClient(CordovaInterface cordova, MASHWebView webView) {
        return new MShopWebViewClient(cordova, webView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        String taskId = getIntent().getStringExtra(PrimeUpsellHelper.EXTRA_TASK_ID);
        StartupTaskService startupTaskService = ShopKitProvider.getServiceOrNull(StartupTaskService.class);
        if (taskId != null && startupTaskService != null && isFinishing()) {
            Optional<TaskStateResolver> resolver = startupTaskService.getResolver(taskId);
            if (resolver.isPresent()) {
                resolver.get().success();
            }
        }
    }
}
