/*
 * Works out the origin URL string for the web content. The static create() builds a throwaway
 * instance whose constructor fills serviceConfigLocator through injection, and only then reads the
 * configuration. A configured 'ssr' service URI is used when present. Otherwise a fixed origin is
 * chosen from the customer's preferred marketplace.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;
import com.amazon.mas.client.iap.util.CustomerInfo;
import com.amazon.mas.client.iap.util.CustomerInfoException;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.serviceconfig.ServiceConfigLocator;

import javax.inject.Inject;

public class AppstoreOrigin {

    private static final Logger LOG = IapLogger.getLogger(AppstoreOrigin.class);
    @Inject
    ServiceConfigLocator serviceConfigLocator;

    /**
     * Each call injects a fresh instance and reads the configuration again, so no result is cached
     * between calls.
     */
    public static String create() {
        return (new AppstoreOrigin()).getAppstoreOrigin();
    }

    private AppstoreOrigin() {
        // serviceConfigLocator is null until this injection runs, and getAppstoreOrigin
        // dereferences it straight away.
        DaggerAndroid.inject(this);
    }

    private String getAppstoreOrigin() {
        final String appstoreOrigin;
        // Both the 'ssr' entry and its service URI must be non-null for the configured value to be
        // used; if either is null, the marketplace default is used instead.
        if (serviceConfigLocator.getServiceDefaults("ssr") != null
                && serviceConfigLocator.getServiceDefaults("ssr").getServiceURI() != null) {
            appstoreOrigin = serviceConfigLocator.getServiceDefaults("ssr").getServiceURI().toString();
        } else {
            // No 'ssr' url is configured, so derive one from the preferred marketplace
            LOG.w("Unabled to locate 'ssr' in serviceConfig, using default URL.");
            appstoreOrigin = createDefaultAppstoreOrigin();
        }
        return appstoreOrigin;
    }

    private String createDefaultAppstoreOrigin() {
        final CustomerInfo customerInfo = new CustomerInfo();

        // Starts with the first origin, so a null marketplace, a CustomerInfoException or a
        // marketplace that is not listed all return it.
        String appstoreOrigin = "https://mas-ssr.amazon.com";
        try {
            final PreferredMarketPlace pfm = customerInfo.getPreferredMarketplace();
            if (pfm == null) {
                return appstoreOrigin;
            }
            // Marketplaces fall into four groups, one origin each; e.g. DE takes the second origin
            // and JP the third, while any constant not listed reaches default and gets the same
            // origin as US.
            switch (pfm) {
            case US:
            case CA:
            case MX:
            case BR:
                appstoreOrigin = "https://mas-ssr.amazon.com";
                break;
            case UK:
            case DE:
            case FR:
            case ES:
            case IT:
            case IN:
                appstoreOrigin = "https://mas-ssr-eu.amazon.com";
                break;
            case JP:
            case AU:
                appstoreOrigin = "https://mas-ssr-fe.amazon.com";
                break;
            case CN:
                appstoreOrigin = "https://mas-ssr.dratero.cn";
                break;
            default:
                appstoreOrigin = "https://mas-ssr.amazon.com";
                break;
            }
        } catch (CustomerInfoException e) {}
        return appstoreOrigin;
    }
}
