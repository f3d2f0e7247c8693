/*
 * Turns an MShopToggleMarketplaceNotificationsRequest into a ClientRequest. It serializes the
 * request to JSON with the supplied Gson and tags it with the fully qualified
 * MShopToggleMarketplaceNotifications operation name.
 */
package com.amazon.mobilepushfrontend.external.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.google.gson.Gson;

public class MShopToggleMarketplaceNotificationsRequestMarshaller implements Marshaller<com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest> {

    private final Gson gson;

    @SuppressWarnings("unused")
    private MShopToggleMarketplaceNotificationsRequestMarshaller(){this.gson = null;}

    public MShopToggleMarketplaceNotificationsRequestMarshaller(Gson g){this.gson = g;}



    @Override
    public ClientRequest marshal(com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest input) {

        // For a null request Gson is not called and the payload is null, but the operation name is
        // still attached.
        String inputJson = input != null ? gson.toJson(input) : null;
        ClientRequest clientRequest = new ClientRequest("com.amazon.mobilepushfrontendexternal.MobilePushFrontendExternalService.MShopToggleMarketplaceNotifications", inputJson);

        return clientRequest;
    }
}
