/*
 * Turns a GetNotificationSubscriptionsRequest into a ClientRequest. It serializes the request to
 * JSON with the supplied Gson and tags it with the fully qualified GetNotificationSubscriptions
 * operation name.
 */
package com.amazon.mobilepushfrontend.external.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.google.gson.Gson;

public class GetNotificationSubscriptionsRequestMarshaller implements Marshaller<com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest> {

    private final Gson gson;

    @SuppressWarnings("unused")
    private GetNotificationSubscriptionsRequestMarshaller(){this.gson = null;}

    public GetNotificationSubscriptionsRequestMarshaller(Gson g){this.gson = g;}



    @Override
    public ClientRequest marshal(com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest input) {

        // A null request skips Gson and gives a null payload; the operation name is still set, so
        // the call is still addressed to the same operation.
        String inputJson = input != null ? gson.toJson(input) : null;
        ClientRequest clientRequest = new ClientRequest("com.amazon.mobilepushfrontendexternal.MobilePushFrontendExternalService.GetNotificationSubscriptions", inputJson);

        return clientRequest;
    }
}
