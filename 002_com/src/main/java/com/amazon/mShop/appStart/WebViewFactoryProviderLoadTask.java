/*
 * A staged startup task that, when applied, passes the application from its task context to
 * WebViewFactoryProviderLoader.preload; it keeps no state and reports itself as latency-tracked
 * under the ID WebViewFactoryProvider.Load.
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.WebViewFactoryProviderLoader;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;

/**
 * Loads the WebView provider ahead of the first WebView.
 */
public class WebViewFactoryProviderLoadTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "WebViewFactoryProvider.Load";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        WebViewFactoryProviderLoader.preload(context.getApplication());
    }
}
