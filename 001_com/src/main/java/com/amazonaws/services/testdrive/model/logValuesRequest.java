/*
 * Carries a single string, keysValues, as a request object: it can be set directly or through a
 * chaining with-method, and it is rendered by toString as {KeysValues: value, } and by toJson
 * under the key keysValues.
 */
package com.amazonaws.services.testdrive.model;

import com.amazonaws.AmazonWebServiceRequest;
import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

public class logValuesRequest extends AmazonWebServiceRequest
{
    /**
     * Held as one opaque string; nothing here splits it or checks its format.
     */
    private String keysValues;

    public String getKeysValues()
    {
        return keysValues;
    }

    public void setKeysValues(String keysValues)
    {
        this.keysValues = keysValues;
    }

    public logValuesRequest withKeysValues(String keysValues)
    {
        this.keysValues = keysValues;
        return this;
    }

    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("KeysValues: " + String.valueOf(keysValues) + ", ");

        sb.append("}");

        return sb.toString();
    }

    /**
     * Returns the JSON representation of this object
     *
     * @return JSONObject - object json
     */
    public JSONObject toJson()
    {
        JSONObject object = new JSONObject();
        try
        {
            object.put("keysValues", this.keysValues);

        }
        catch (JSONException e)
        {
        }
        return object;
    }
}
