/*
 * Serializes a ReportEventRequest to JSON through a Gson tree rather than straight to a string.
 * This lets the nested "event" object be given a "__type" naming the event's concrete class before
 * sending. The result is wrapped in a ClientRequest for the ReportEvent operation.
 */
package com.amazon.mobilepushfrontend.external.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientRequest;
import com.amazon.CoralAndroidClient.ClientBase.Marshaller;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ReportEventRequestMarshaller implements Marshaller<com.amazon.mobilepushfrontend.ReportEventRequest> {

    private final Gson gson;

    public ReportEventRequestMarshaller(Gson g){this.gson = g;}

    @Override
    public ClientRequest marshal(com.amazon.mobilepushfrontend.ReportEventRequest input) {

        String inputJson = null;
        // A null request skips the tree step and sends a null payload.
        if (input != null) {
            JsonElement inputJsonElement = gson.toJsonTree(input);
            // Requires the request's "event" member to be present as a JSON object, and getEvent()
            // to be non-null, since its class name is read below.
            JsonObject e = inputJsonElement.getAsJsonObject().getAsJsonObject("event");
            // The service needs the concrete event type to deserialize the polymorphic event
            e.addProperty("__type", "com.amazon.mobilepushfrontend#" + input.getEvent().getClass().getSimpleName());

            // The string is produced from the tree after "__type" is added, so the extra property
            // is included; for an event whose class is simply named Opened, the event gets
            // "__type" "com.amazon.mobilepushfrontend#Opened".
            inputJson = inputJsonElement.toString();
        }

        ClientRequest clientRequest = new ClientRequest("com.amazon.mobilepushfrontendexternal.MobilePushFrontendExternalService.ReportEvent", inputJson );

        return clientRequest;

    }
}
