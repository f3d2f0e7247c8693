/*
 * Client for the push frontend service, built on ClientBase. Each operation creates a marshaller
 * for the request and an unmarshaller for the reply. Both share this client's single Gson
 * instance, and they go, together with the caller's request and ResultHandler, to the inherited
 * invokeAsync. That Gson therefore sets how every request and reply maps to JSON. reportEventAsync
 * exists on this class but is not declared on MobilePushFrontendExternalService, so it can be
 * called only through this concrete type.
 */
package com.amazon.mobilepushfrontend.external.api;

import com.amazon.CoralAndroidClient.ClientBase.ClientBase;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest;
import com.amazon.mobilepushfrontend.ReportEventRequest;
import com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.external.transform.GetNotificationSubscriptionsRequestMarshaller;
import com.amazon.mobilepushfrontend.external.transform.GetNotificationSubscriptionsUnmarshaller;
import com.amazon.mobilepushfrontend.external.transform.MShopToggleMarketplaceNotificationsRequestMarshaller;
import com.amazon.mobilepushfrontend.external.transform.MShopToggleMarketplaceNotificationsUnmarshaller;
import com.amazon.mobilepushfrontend.external.transform.ReportEventRequestMarshaller;
import com.amazon.mobilepushfrontend.external.transform.ReportEventUnmarshaller;
import com.amazon.mobilepushfrontend.external.transform.SetNotificationSubscriptionsRequestMarshaller;
import com.amazon.mobilepushfrontend.external.transform.SetNotificationSubscriptionsUnmarshaller;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class MobilePushFrontendExternalServiceClientImp extends ClientBase implements MobilePushFrontendExternalService {

    /**
     * Set once at construction and passed to each marshaller and unmarshaller this client creates,
     * so all operations serialize with the same settings.
     */
    private final Gson gson;

    public MobilePushFrontendExternalServiceClientImp() {
        // With no Gson supplied, falls back to one built from a GsonBuilder with default settings.
        this(new GsonBuilder().create());
    }


    public MobilePushFrontendExternalServiceClientImp(Gson gson){
        this.gson = gson;
    }


    /**
     * Get the user's notification settings
     */
    public void getNotificationSubscriptionsAsync(com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest request, ResultHandler handler){
        // A fresh marshaller and unmarshaller are created per call; neither keeps state between
        // calls apart from the shared Gson.
        Marshaller<GetNotificationSubscriptionsRequest> marshaller = new GetNotificationSubscriptionsRequestMarshaller(gson);
        // Argument order is request, marshaller, unmarshaller, handler: the unmarshaller maps the
        // success body or the error body that the call produces.
        invokeAsync(request, marshaller, new GetNotificationSubscriptionsUnmarshaller(gson) ,handler);
    }


    /**
	 * Toggle the user's notification for marketplaces
     */
    @Override
    public void mShopToggleMarketplaceNotificationsAsync(com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest request, ResultHandler handler){
        Marshaller<MShopToggleMarketplaceNotificationsRequest> marshaller = new MShopToggleMarketplaceNotificationsRequestMarshaller(gson);
        invokeAsync(request, marshaller, new MShopToggleMarketplaceNotificationsUnmarshaller(gson) ,handler);
    }


    /**
     * Report device events to the service.
     */
    public void reportEventAsync(com.amazon.mobilepushfrontend.ReportEventRequest request, ResultHandler handler){
        Marshaller<ReportEventRequest> marshaller = new ReportEventRequestMarshaller(gson);
        // ReportEventUnmarshaller yields no output object for a success reply, and it recognises
        // only InvalidRequest and DependencyException errors.
        invokeAsync(request, marshaller, new ReportEventUnmarshaller(gson) ,handler);
    }


    /**
     * Modify the subscription of a user
     */
    public void setNotificationSubscriptionsAsync(com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest request, ResultHandler handler){
        Marshaller<SetNotificationSubscriptionsRequest> marshaller = new SetNotificationSubscriptionsRequestMarshaller(gson);
        // SetNotificationSubscriptionsUnmarshaller also yields no output object for a success
        // reply, so only its error mapping affects what the handler sees.
        invokeAsync(request, marshaller, new SetNotificationSubscriptionsUnmarshaller(gson) ,handler);
    }


}
