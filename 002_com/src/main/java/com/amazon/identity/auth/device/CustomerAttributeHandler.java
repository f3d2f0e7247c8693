/*
 * Customer attribute operations, which CustomerAttributeRouter both implements and delegates to.
 * Get and set are asynchronous and return a MAPFuture of Bundle; peek returns a Bundle directly.
 */
package com.amazon.identity.auth.device;

import android.os.Bundle;

import com.amazon.identity.auth.device.api.Callback;
import com.amazon.identity.auth.device.api.CustomerAttributeStore;
import com.amazon.identity.auth.device.api.MAPFuture;

import java.util.EnumSet;

public interface CustomerAttributeHandler {


    MAPFuture<Bundle> getAttribute(String appCookie, String attributeKey, Callback callback, Bundle extras,
            EnumSet<CustomerAttributeStore.GetAttributeOptions> options, RequestParams params);


    Bundle peekAttribute(String appCookie, String attributeKey);


    MAPFuture<Bundle> setAttribute(String appCookie, String attributeKey, String attributeValue, Callback callback);
}
