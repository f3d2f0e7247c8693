/*
 * Maps replies of the MShopToggleMarketplaceNotifications call back to Java objects. Gson parses a
 * success body into an MShopToggleMarketplaceNotificationsResponse. An error body is parsed with
 * org.json and mapped by its "__type" suffix to one of four known exceptions, or to
 * CoralUnknownException otherwise. This operation alone among these unmarshallers also recognises
 * InternalErrorException.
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

public class MShopToggleMarketplaceNotificationsUnmarshaller implements Unmarshaller {

    private final Gson gson;

    @SuppressWarnings("unused")
    private MShopToggleMarketplaceNotificationsUnmarshaller(){this.gson = null;}

    public MShopToggleMarketplaceNotificationsUnmarshaller(Gson g){this.gson = g;}

    @Override
    public ClientOutput UnmarshalOutput(String marshalledResult)  throws NativeException {

        try {
            // Any Gson failure is caught below and rethrown as NativeException.
            com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsResponse ret = gson.fromJson(marshalledResult , com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsResponse.class);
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
            // A missing "__type" makes getString throw JSONException, which becomes a
            // NativeException.
            String type = obj.getString("__type");
            // An absent "message" leaves an empty string rather than null.
            String errorMessage = "";
            if(obj.has("message"))
                errorMessage = obj.getString("message");

            // Suffix checks run in order and the first match wins; for example
            // "ns#InternalErrorException" fails the InvalidRequest check and matches the next one.
            if (type.endsWith("InvalidRequest")) return new com.amazon.mobilepushfrontend.InvalidRequest(errorMessage);
            if (type.endsWith("InternalErrorException")) return new com.amazon.mobilepushfrontend.InternalErrorException(errorMessage);
            if (type.endsWith("InvalidApplicationIdentification")) return new com.amazon.mobilepushfrontend.InvalidApplicationIdentification(errorMessage);
            if (type.endsWith("DependencyException")) return new com.amazon.mobilepushfrontend.DependencyException(errorMessage);

            // Any other type keeps its name and the full raw body.
            return new CoralUnknownException(type, marshalledResult);
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
