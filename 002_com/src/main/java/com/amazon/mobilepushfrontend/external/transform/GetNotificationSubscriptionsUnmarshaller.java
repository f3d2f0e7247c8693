/*
 * Maps replies of the GetNotificationSubscriptions call back to Java objects. A success body is
 * parsed by Gson into a GetNotificationSubscriptionsResponse. An error body is parsed with
 * org.json, and its type is matched against the service's known error types. Parse failures on
 * either path surface as NativeException.
 */
package com.amazon.mobilepushfrontend.external.transform;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Unmarshaller;
import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNotificationSubscriptionsUnmarshaller implements Unmarshaller {

    private final Gson gson;

    @SuppressWarnings("unused")
    private GetNotificationSubscriptionsUnmarshaller(){this.gson = null;}

    public GetNotificationSubscriptionsUnmarshaller(Gson g){this.gson = g;}

    @Override
    public ClientOutput UnmarshalOutput(String marshalledResult)  throws NativeException {

        try {
            // Any failure while Gson parses, such as malformed JSON, is caught below and wrapped
            // in NativeException rather than returned.
            com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse ret = gson.fromJson(marshalledResult , com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse.class);
            return ret;
        }catch (Exception ex){
            throw new NativeException(ex);
        }

    }

    @Override
    public CoralException UnmarshalException(String marshalledResult) throws NativeException {
        try {
            JSONObject obj;
            obj = new JSONObject(marshalledResult);
            // "__type" is required: getString throws JSONException when it is missing, which
            // becomes a NativeException.
            String type = obj.getString("__type");
            // "message" is optional and defaults to an empty string, so the typed exceptions
            // always get a non-null message.
            String errorMessage = "";
            if(obj.has("message"))
                errorMessage = obj.getString("message");

            // Types are matched by suffix, so a namespaced name such as "ns#InvalidRequest" still
            // maps to InvalidRequest; the first matching check wins.
            if (type.endsWith("InvalidRequest")) return new com.amazon.mobilepushfrontend.InvalidRequest(errorMessage);
            if (type.endsWith("InvalidApplicationIdentification")) return new com.amazon.mobilepushfrontend.InvalidApplicationIdentification(errorMessage);
            if (type.endsWith("DependencyException")) return new com.amazon.mobilepushfrontend.DependencyException(errorMessage);

            // Unrecognised types keep both the type name and the whole raw body.
            return new CoralUnknownException(type, marshalledResult);
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
