package com.amazon.mShop.testsupport.baseURL;

import com.amazon.testsupport.core.TestSupportCore;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The base url that a test sets through test support: the "baseURL" state component of
 * {@link TestSupportCore}, a JSON object whose "webViewHost" names the host that web views load
 * from, read when the provider is created.
 */
public class BaseURLTestSupportProvider {

    static final String COMPONENT_KEY = "baseURL";
    static final String WEB_VIEW_HOST = "webViewHost";

    private final String mWebViewHostOverride;

    public BaseURLTestSupportProvider() {
        final String state = TestSupportCore.getInstance().getComponentState(COMPONENT_KEY);
        final Map<?, ?> values = state == null ? null : new Gson().fromJson(state, Map.class);
        final Object host = values == null ? null : values.get(WEB_VIEW_HOST);
        mWebViewHostOverride = host == null ? null : String.valueOf(host);
    }

    /**
     * @return The host that a test set for web views, or null if none is set.
     */
    public String getWebViewHostOverride() {
        return mWebViewHostOverride;
    }
}
