package com.amazon.minerva.client.thirdparty.compliance;

/*
 * Stand-in for the Minerva metrics client library's compliance hook (the library is not served by
 * any registry here): no metric is recorded while the user has usage collection turned off.
 */

/**
 * Tells whether the user allows usage data to be collected.
 */
public interface UserControlVerifier {

    boolean isUsageCollectionEnabled() throws Exception;
}
