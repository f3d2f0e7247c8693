/*
 * Maps replies of the ReportEvent call. A success reply carries no data here: UnmarshalOutput
 * ignores the body and returns null without using Gson. An error body is parsed with org.json, and
 * only InvalidRequest and DependencyException are mapped to typed exceptions. Any other "__type",
 * including InvalidApplicationIdentification, becomes a CoralUnknownException.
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

public class ReportEventUnmarshaller implements Unmarshaller {

    private final Gson gson;

    @SuppressWarnings("unused")
    private ReportEventUnmarshaller(){this.gson = null;}

    public ReportEventUnmarshaller(Gson g){this.gson = g;}

    @Override
    public ClientOutput UnmarshalOutput(String marshalledResult)  throws NativeException {
        // The body is not read at all, so even malformed text here does not raise NativeException.
        return null;

    }

    @Override
    public CoralException UnmarshalException(String marshalledResult) throws NativeException {
        try {
            JSONObject obj;
            obj = new JSONObject(marshalledResult);
            // A missing "__type" throws JSONException, rethrown as NativeException.
            String type = obj.getString("__type");
            String errorMessage = "";
            if(obj.has("message"))
                errorMessage = obj.getString("message");

            // Suffix matching means a namespaced type name still matches; only these two suffixes
            // are recognised for this operation.
            if (type.endsWith("InvalidRequest")) return new com.amazon.mobilepushfrontend.InvalidRequest(errorMessage);
            if (type.endsWith("DependencyException")) return new com.amazon.mobilepushfrontend.DependencyException(errorMessage);

            // Keeps the type name and the whole raw body for unrecognised errors.
            return new CoralUnknownException(type, marshalledResult);
        } catch (JSONException e) {
            throw new NativeException(e);
        }
    }
}
