package com.amazon.mas.client.account.summary;

/**
 * The account values that the client refreshes from the sign-in service.
 */
public enum AccountSummaryTokenType {
    /** The preferred marketplace. */
    TOKEN_PFM,
    /** The country of residence. */
    TOKEN_COR
}
