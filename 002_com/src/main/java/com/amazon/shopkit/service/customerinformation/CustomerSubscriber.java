package com.amazon.shopkit.service.customerinformation;

import com.amazon.mShop.control.GenericSubscriber;
import com.amazon.rio.j2me.client.services.ServiceCall;

/**
 * Simple callback for CustomerInformation notifications to report an asynchronous event.
 */
public interface CustomerSubscriber extends GenericSubscriber {

  /**
   * Applications implementing this method are expected to use the callback object to report a successful or canceled event.
   *
   * @param callback object that can be used to communicate feedback to the SDK.
   */
  void onRequiresCustomerLogin(Callback callback);

  /**
   * Redeclared from GenericSubscriber; implementers receive the failure and the ServiceCall that
   * reported it, separately from the login callback.
   */
  @Override
  void onError(Exception exception, ServiceCall sender);

  /**
   * Status of the request.
   */
  interface Callback {

    /**
     * call this function to inform the SDK that the customer has successfully signed in.
     */
    public void customerSuccessfullySignedIn();

    /**
     * call this function to inform the SDK that the customer has not successfully signed in.
     */
    public void customerCancelledSignIn();
  }
}
