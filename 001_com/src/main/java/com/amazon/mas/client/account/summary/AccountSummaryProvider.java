package com.amazon.mas.client.account.summary;

import android.content.Context;

import java.util.Collection;

/**
 * Tells the app store client which accounts are signed in on the device.
 */
public interface AccountSummaryProvider {
    /** Reads the accounts of the device; called once when the client starts. */
    void init(Context context);

    /** The primary account, or null when none is signed in. */
    AccountSummary getAccountSummary();

    /** Every signed-in account, the primary one first. */
    Collection<AccountSummary> getAccountSummaries();

    /** Whether the primary account is signed in and its summary can be read. */
    boolean isAccountReady();

    /** Whether the account of the directed id (the primary one for null) is signed in and read. */
    boolean isAccountReady(String directedId);

    /** Whether the account of the directed id (the primary one for null) has been read at least once. */
    boolean isAccountPrepared(String directedId);

    /** Whether the directed id is the primary account's. */
    boolean isPrimaryAccount(String directedId);
}
