/*
 * Adds client identity parameters to an outgoing suggestion service call unless the
 * ISS_APPEND_APP_INFO weblab returns treatment "C". It appends client-name, then client-type,
 * which is Tablet on large screens and Mobile otherwise or when the device check throws. It
 * appends client-version only when the app version is non-empty.
 */
package com.amazon.mShop.iss.impl.data;

import android.text.TextUtils;

import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.iss.impl.R;
import com.amazon.mShop.platform.Platform;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.searchapp.retailsearch.client.web.CollectionMap;
import com.amazon.searchapp.retailsearch.client.web.ServiceCall;
import com.amazon.searchapp.retailsearch.client.web.ServiceCallInterceptor;

import java.io.IOException;

public class SearchSuggestionsCallInterceptor implements ServiceCallInterceptor {
    /**
     * Read once when the class loads and reused for every call; a null or empty value leaves
     * client-version out.
     */
    private static final String appVersion = Platform.Factory.getInstance().getApplicationVersion();

    @Override
    public void process(ServiceCall<?> call) throws IOException {
        // Any treatment other than "C", including an unknown one, appends the parameters.
        if (!"C".equals(Weblabs.getWeblab(R.id.ISS_APPEND_APP_INFO).triggerAndGetTreatment())) {
            CollectionMap<String, String> parameters = call.getParameters();
            // A call without a parameter map is left untouched.
            if (parameters != null) {
                parameters.add("client-name", "mShop-Android");
                try {
                    if (ShopKitProvider.getService(DeviceInformation.class).isLargeScreen()) {
                        parameters.add("client-type", "Tablet");
                    } else {
                        parameters.add("client-type", "Mobile");
                    }
                } catch (Exception e) {
                    parameters.add("client-type", "Mobile");
                }
                String strVersion = appVersion;
                if (!TextUtils.isEmpty(strVersion)) {
                    parameters.add("client-version", strVersion);
                }
            }
        }
    }
}
