/*
 * Turns a JSON error body into a ShouldShowButtonFatalException when the body's error code names
 * that exception, and declines otherwise by returning null.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.testdrive.model.ShouldShowButtonFatalException;
import com.amazonaws.transform.JsonErrorUnmarshaller;
import com.amazonaws.util.json.JSONObject;

/**
 * ShouldShowButtonFatalException Unmarshaller
 */
public class ShouldShowButtonFatalExceptionUnmarshaller extends
        JsonErrorUnmarshaller {

    public ShouldShowButtonFatalExceptionUnmarshaller() {
        // Tells the base unmarshaller which exception class to build when this unmarshaller
        // accepts an error.
        super(com.amazonaws.services.testdrive.model.ShouldShowButtonFatalException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JSONObject jsonContent)
            throws Exception {

        // Bail out if the current error isn't the correct type
        String errorCode = parseErrorCode(jsonContent);
        // The match is exact and case-sensitive; a missing code and any other code both give null.
        if (errorCode == null || !errorCode.equals("ShouldShowButtonFatalException"))
            return null;

        // The cast holds because the constructor gave the base class this exception type.
        ShouldShowButtonFatalException e = (ShouldShowButtonFatalException) super.unmarshall(jsonContent);

        return e;
    }
}
