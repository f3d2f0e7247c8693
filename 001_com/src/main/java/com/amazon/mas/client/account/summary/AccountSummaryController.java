package com.amazon.mas.client.account.summary;

import com.amazon.mas.client.authentication.AuthenticationException;

/**
 * Refreshes the primary account's values from the sign-in service.
 */
public interface AccountSummaryController {
    /**
     * @param force whether to ask the service even when a value is cached
     * @return the value now held
     * @throws AuthenticationException when the service can't be asked
     */
    String refreshToken(AccountSummaryTokenType type, boolean force) throws AuthenticationException;
}
