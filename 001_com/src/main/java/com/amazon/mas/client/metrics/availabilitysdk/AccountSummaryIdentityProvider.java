/*
 * Answers the availability SDK logger's identity questions from the summary that
 * AccountSummaryProvider holds at the moment of each call. No value is cached, so every getter
 * follows account changes. isIdentityProviderReady lets callers wait until the values can be
 * non-null.
 */
package com.amazon.mas.client.metrics.availabilitysdk;

import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import javax.inject.Inject;

/**
 * Identity values of the signed-in account's summary. It is ready once an account is ready; until
 * then every value is null.
 */
public class AccountSummaryIdentityProvider implements MASLoggerAvailabilitySdk.IdentityProvider {
    private final AccountSummaryProvider accountSummaryProvider;

    @Inject
    public AccountSummaryIdentityProvider(final AccountSummaryProvider accountSummaryProvider) {
        this.accountSummaryProvider = accountSummaryProvider;
    }

    @Override
    public String getDeviceId() {
        // The summary is read once into a local, so the null check and the read use the same
        // object even if the provider's summary changes in between.
        final AccountSummary summary = accountSummaryProvider.getAccountSummary();
        return summary == null ? null : summary.getDeviceId();
    }

    @Override
    public String getDeviceDescriptorId() {
        final AccountSummary summary = accountSummaryProvider.getAccountSummary();
        return summary == null ? null : summary.getDeviceDescriptorId();
    }

    @Override
    public String getCustomerId() {
        final AccountSummary summary = accountSummaryProvider.getAccountSummary();
        return summary == null ? null : summary.getAmznCustomerId();
    }

    @Override
    public String getPreferredMarketplace() {
        final AccountSummary summary = accountSummaryProvider.getAccountSummary();
        return summary == null ? null : summary.getPreferredMarketplace();
    }

    @Override
    public String getCountryOfResidence() {
        final AccountSummary summary = accountSummaryProvider.getAccountSummary();
        return summary == null ? null : summary.getCountryOfResidence();
    }

    @Override
    public boolean isIdentityProviderReady() {
        // Both checks are needed: an account flagged ready whose summary is still null would
        // otherwise count as ready while every getter returns null.
        return accountSummaryProvider.isAccountReady() && accountSummaryProvider.getAccountSummary() != null;
    }
}
