/*
 * Turns a JSON error body into a LaunchTestDriveFatalException only when its parsed error code is
 * exactly LaunchTestDriveFatalException; for any other code, or when there is no code, unmarshall
 * returns null.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.testdrive.model.LaunchTestDriveFatalException;
import com.amazonaws.transform.JsonErrorUnmarshaller;
import com.amazonaws.util.json.JSONObject;

/**
 * JSON unmarshaller for the exception LaunchTestDriveFatalException
 */
public class LaunchTestDriveFatalExceptionUnmarshaller extends JsonErrorUnmarshaller
{

    public LaunchTestDriveFatalExceptionUnmarshaller()
    {
        super(LaunchTestDriveFatalException.class);
    }

    public AmazonServiceException unmarshall(JSONObject errorContent)
            throws Exception
    {
        String errorTypeString = parseErrorCode(errorContent);
        if (errorTypeString == null || !errorTypeString.equals("LaunchTestDriveFatalException"))
        {
            return null;
        }
        // The superclass builds the exception from the class passed to the constructor, which is
        // what makes this cast hold.
        return (LaunchTestDriveFatalException) super.unmarshall(errorContent);
    }
}
