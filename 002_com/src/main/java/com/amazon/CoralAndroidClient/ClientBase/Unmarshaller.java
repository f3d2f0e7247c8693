package com.amazon.CoralAndroidClient.ClientBase;

import com.amazon.CoralAndroidClient.Exception.CoralException;
import com.amazon.CoralAndroidClient.Exception.NativeException;

/**
 * Reads the service's answer: the output of a call that succeeded, or the error of one that failed.
 */
public interface Unmarshaller {

    ClientOutput UnmarshalOutput(String marshalledResult) throws NativeException;

    CoralException UnmarshalException(String marshalledResult) throws NativeException;
}
