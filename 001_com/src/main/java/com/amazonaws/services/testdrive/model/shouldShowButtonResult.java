/*
 * Holds a result code string and an optional nested ServiceParametersResult, with getters, setters
 * and chaining with-methods, and renders both as text or as a JSONObject. The ResultCode overloads
 * convert their argument with toString, so the field only ever holds a String or null, whichever
 * setter was used.
 */
package com.amazonaws.services.testdrive.model;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;

public class shouldShowButtonResult
{
    private String resultCode;

    private ServiceParametersResult newServiceParameters;

    public String getResultCode()
    {
        return resultCode;
    }

    public void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }

    public shouldShowButtonResult withResultCode(String resultCode)
    {
        this.resultCode = resultCode;
        return this;
    }

    /**
     * resultCode.toString() dereferences the argument, so passing null throws
     * NullPointerException; only the String overload accepts null.
     */
    public void setResultCode(ResultCode resultCode)
    {
        this.resultCode = resultCode.toString();
    }

    public shouldShowButtonResult withResultCode(ResultCode resultCode)
    {
        this.resultCode = resultCode.toString();
        return this;
    }

    public ServiceParametersResult getNewServiceParameters()
    {
        return newServiceParameters;
    }

    public void setNewServiceParameters(ServiceParametersResult newServiceParameters)
    {
        this.newServiceParameters = newServiceParameters;
    }

    public shouldShowButtonResult withNewServiceParameters(ServiceParametersResult newServiceParameters)
    {
        this.newServiceParameters = newServiceParameters;
        return this;
    }

    /**
     * Prints both fields through String.valueOf, e.g. {ResultCode: null, NewServiceParameters:
     * null, } for a new instance.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("ResultCode: " + String.valueOf(resultCode) + ", ");
        sb.append("NewServiceParameters: " + String.valueOf(newServiceParameters) + ", ");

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
            object.put("resultCode", this.resultCode);

            // newServiceParameters is converted only when set; a null value is passed to put as
            // null. A JSONException only drops this one field.
            object.put("newServiceParameters",
                    this.newServiceParameters == null ? null : this.newServiceParameters.toJson());

        }
        catch (JSONException e)
        {
        }
        // A new JSONObject is built from the current field values on every call.
        return object;
    }
}
