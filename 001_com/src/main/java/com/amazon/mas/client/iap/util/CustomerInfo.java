package com.amazon.mas.client.iap.util;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.devicestate.PreferredMarketPlace;

import javax.inject.Inject;

/**
 * Responsible for providing information about the current Customer. The
 * account summary is loaded on first use and cached afterwards.
 */
public class CustomerInfo {

    @Inject
    AccountSummaryProvider accountSummaryProvider;
    
    /**
     * Filled by the first successful getAccountSummary call and kept for the life of this
     * instance. A failed load leaves it null, so the next call asks the provider again.
     */
    private AccountSummary accountSummary;
    
    /**
     * Constructor.
     */
    public CustomerInfo() {
    }
    
    /**
     * Every getter in this class goes through here, so each one throws when the account is not
     * ready or the provider returns no summary.
     */
    public AccountSummary getAccountSummary() throws CustomerInfoException {
        if (accountSummary != null) {
            return accountSummary;
        }
        // The field is still null when the instance was built with new rather than through the
        // injection adapter, so injection happens on first use.
        if (accountSummaryProvider == null) {
            DaggerAndroid.inject(this);
        }
        if (!accountSummaryProvider.isAccountReady(null)) {
            throw new CustomerInfoException("Account is not ready.");
        }
        accountSummary = accountSummaryProvider.getAccountSummary();
        if (accountSummary == null) {
            throw new CustomerInfoException("Account summary is null.");
        }
        return accountSummary;
    }
    
    /**
     * @return Device Descriptor ID of the currently signed-in Amazon 
     *          customer
     */
    public String getDeviceDescriptorId() throws CustomerInfoException {
        return getAccountSummary().getDeviceDescriptorId();
    }

    /**
     * @return The country of residence of the signed-in Amazon customer.
     * @throws CustomerInfoException
     */
    public String getCountryOfResidence() throws CustomerInfoException {
        // Read from the cached summary, so it reflects the account as it was when the summary was
        // first loaded.
        return getAccountSummary().getCountryOfResidence();
    }

    /**
     * Gets the Marketplace ID string for the current customer.  The Marketplace ID 
     * identifies which marketplace (US, UK, etc) that the customer is registered with.
     * 
     * @return The Marketplace ID of the signed-in Amazon customer.
     * @throws CustomerInfoException
     */
    public String getMarketplaceId() throws CustomerInfoException {
        return getAccountSummary().getPreferredMarketplace();
    }

    /**
     * Gets the marketplace for the current customer
     * 
     * @return The Amazon marketplace associated with the current customer
     * @throws CustomerInfoException if the marketplace cannot be identified
     */
    public PreferredMarketPlace getPreferredMarketplace() throws CustomerInfoException {
        // The raw id is kept so that an unmapped marketplace shows up in the exception text.
        final String pfm = getMarketplaceId();
        final PreferredMarketPlace preferredMarketplace = PreferredMarketPlace.fromEMID(pfm);

        if (preferredMarketplace == null) {
            throw new CustomerInfoException("Unknown marketplace: " + pfm);
        }

        return preferredMarketplace;
    }

    /**
     * @return X-Main identity token for the current signed-in Amazon customer
     */
    public String getIdentityTokenXMain() throws CustomerInfoException {
        // Unlike the other getters, a null token becomes an exception with no message.
        final String xacc = getAccountSummary().getIdentityTokenXMain();

        if (xacc == null) {
            throw new CustomerInfoException();
        }

        return xacc;
    }
}
