// Stand-in for the sign-in service's account summaries (README: Stand-ins): no account is signed in on
// this device, so there is no summary and no token can be refreshed.
package com.amazon.mas.client.authentication;

import android.content.Context;

import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryController;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.account.summary.AccountSummaryTokenType;

import java.util.Collection;
import java.util.Collections;

class NoAccountSummaryProvider implements AccountSummaryProvider, AccountSummaryController {
    public void init(final Context context) {
    }

    public AccountSummary getAccountSummary() {
        return null;
    }

    public Collection<AccountSummary> getAccountSummaries() {
        return Collections.emptyList();
    }

    public boolean isAccountReady() {
        return false;
    }

    public boolean isAccountReady(final String directedId) {
        return false;
    }

    public boolean isAccountPrepared(final String directedId) {
        return false;
    }

    public boolean isPrimaryAccount(final String directedId) {
        return false;
    }

    public String refreshToken(final AccountSummaryTokenType type, final boolean force) throws AuthenticationException {
        throw new AuthenticationException("No account is signed in");
    }
}
