/*
 * Turns a SetNotificationSubscriptionsRequest into a ClientRequest. It serializes the request to
 * JSON with the supplied Gson and tags it with the fully qualified SetNotificationSubscriptions
 * operation name.
 */
package com.amazon.mobilepushfrontend.external.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.google.gson.Gson;

public class SetNotificationSubscriptionsRequestMarshaller implements Marshaller<com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest> {

    private final Gson gson;

    @SuppressWarnings("unused")
    private SetNotificationSubscriptionsRequestMarshaller(){this.gson = null;}

    public SetNotificationSubscriptionsRequestMarshaller(Gson g){this.gson = g;}



    @Override
    public ClientRequest marshal(com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest input) {

        // A null request leaves the payload null without calling Gson; the operation name is still
        // set.
        String inputJson = input != null ? gson.toJson(input) : null;
        ClientRequest clientRequest = new ClientRequest("com.amazon.mobilepushfrontendexternal.MobilePushFrontendExternalService.SetNotificationSubscriptions", inputJson);

        return clientRequest;
    }
}
