package com.amazon.minerva.client.common.api;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here).
 */

/**
 * Gives the id of the customer that metrics are recorded for.
 */
public interface CustomerIdProvider {

    /**
     * @return the customer id, or null when no customer is signed in
     */
    String getCustomerId();
}
