/*
 * Maps replies of the SetNotificationSubscriptions call. UnmarshalOutput ignores the success body
 * and returns null, so no response object is built. An error body is parsed with org.json and
 * matched by its "__type" suffix. The known types are InvalidRequest,
 * InvalidApplicationIdentification and DependencyException; any other type falls through to
 * CoralUnknownException.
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

public class SetNotificationSubscriptionsUnmarshaller implements Unmarshaller {

    private final Gson gson;

    @SuppressWarnings("unused")
    private SetNotificationSubscriptionsUnmarshaller(){this.gson = null;}

    public SetNotificationSubscriptionsUnmarshaller(Gson g){this.gson = g;}

    @Override
    public ClientOutput UnmarshalOutput(String marshalledResult)  throws NativeException {
        // No parsing takes place, so the body's content, valid or not, has no effect on the
        // result.
        return null;

    }

    @Override
    public CoralException UnmarshalException(String marshalledResult) throws NativeException {
        try {
            JSONObject obj;
            obj = new JSONObject(marshalledResult);
            // "__type" must be present; otherwise JSONException is thrown and wrapped as
            // NativeException.
            String type = obj.getString("__type");
            // Without a "message" field the typed exceptions get an empty string.
            String errorMessage = "";
            if(obj.has("message"))
                errorMessage = obj.getString("message");

            // Checks run in order on the suffix of the type name, so "ns#DependencyException"
            // skips the first two and matches the third.
            if (type.endsWith("InvalidRequest")) return new com.amazon.mobilepushfrontend.InvalidRequest(errorMessage);
            if (type.endsWith("InvalidApplicationIdentification")) return new com.amazon.mobilepushfrontend.InvalidApplicationIdentification(errorMessage);
            if (type.endsWith("DependencyException")) return new com.amazon.mobilepushfrontend.DependencyException(errorMessage);

            // The fallback keeps the unmatched type name and the full raw body for the caller.
            return new CoralUnknownException(type, marshalledResult);
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
