package com.amazon.mas.client.account.summary;

/**
 * The signed-in customer's account as the app store client knows it: ids, name, marketplace and
 * the device's registration.
 */
public interface AccountSummary {
    String getAmznCustomerId();

    String getDirectedId();

    String getFirstName();

    String getLastName();

    String getPreferredMarketplace();

    String getCountryOfResidence();

    String getDeviceId();

    String getDeviceDescriptorId();

    String getDeviceKey();

    String getDeviceToken();

    String getIdentityTokenXMain();
}
