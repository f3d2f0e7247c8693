package com.amazon.shopkit.service.customerinformation.api;

/**
 * Tells about the customer who uses the app.
 */
public interface CustomerInformation {

    /**
     * @return True if a customer is signed in.
     */
    boolean isSignedIn();

    /**
     * @return The directed id of the signed in customer, or null if none is signed in.
     */
    String getDirectedId();
}
