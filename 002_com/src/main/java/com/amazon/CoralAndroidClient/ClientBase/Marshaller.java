package com.amazon.CoralAndroidClient.ClientBase;

/**
 * Turns a call's input into the request sent to the service.
 */
public interface Marshaller<T> {

    ClientRequest marshal(T input);
}
