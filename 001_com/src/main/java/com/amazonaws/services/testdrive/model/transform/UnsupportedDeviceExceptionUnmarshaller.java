/*
 * Converts a JSON error body into an UnsupportedDeviceException when its error code names that
 * exception; for any other body it returns null so the error is left unhandled here.
 */
package com.amazonaws.services.testdrive.model.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.services.testdrive.model.UnsupportedDeviceException;
import com.amazonaws.transform.JsonErrorUnmarshaller;
import com.amazonaws.util.json.JSONObject;

/**
 * UnsupportedDeviceException Unmarshaller
 */
public class UnsupportedDeviceExceptionUnmarshaller extends
        JsonErrorUnmarshaller {

    public UnsupportedDeviceExceptionUnmarshaller() {
        // Gives the base class the exception type it instantiates for accepted errors.
        super(com.amazonaws.services.testdrive.model.UnsupportedDeviceException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JSONObject jsonContent)
            throws Exception {

        // Bail out if the current error isn't the correct type
        String errorCode = parseErrorCode(jsonContent);
        // Requires an exact, case-sensitive code; a null code also yields null.
        if (errorCode == null
                || !errorCode.equals("UnsupportedDeviceException"))
            return null;

        // Safe to narrow because the base was built for this exception class.
        UnsupportedDeviceException e = (UnsupportedDeviceException) super
                .unmarshall(jsonContent);

        return e;
    }
}
