package com.amazon.minerva.client.thirdparty.compliance;

/*
 * Stand-in for the Minerva metrics client library's compliance hook (the library is not served by
 * any registry here): no metric is recorded for a child profile.
 */

/**
 * Tells whether the app runs for a child profile.
 */
public interface ChildProfileVerifier {

    boolean isChildProfile() throws Exception;
}
