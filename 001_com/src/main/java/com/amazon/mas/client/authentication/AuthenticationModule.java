/*
 * Supplies one shared account object for both the account summary provider binding and the account
 * summary controller binding. That object reports no accounts, and its token refreshes throw.
 */
package com.amazon.mas.client.authentication;

import com.amazon.mas.client.account.summary.AccountSummaryController;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Provides the accounts of the device to the app store client.
 */
@Module(library = true)
public class AuthenticationModule {
    /**
     * One instance serves both provides methods, so whoever injects the provider and whoever
     * injects the controller get the same object.
     */
    private static final NoAccountSummaryProvider ACCOUNTS = new NoAccountSummaryProvider();

    @Provides
    @Singleton
    AccountSummaryProvider provideAccountSummaryProvider() {
        return ACCOUNTS;
    }

    @Provides
    @Singleton
    AccountSummaryController provideAccountSummaryController() {
        return ACCOUNTS;
    }
}
