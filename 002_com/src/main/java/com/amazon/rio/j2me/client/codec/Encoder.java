package com.amazon.rio.j2me.client.codec;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A generic interface for class specific encoders
 *
 * @param <T> the type to be encoded
 */
public abstract interface Encoder<T>
{
    /**
     * A method that takes an object in/of a specified class, and writes the contents of the object to the input DataOutputStream
     * @param object an input Java object of the class that this encoder encodes
     * @param stream the stream that the object and its contents will be written to
     * @throws IOException if writing to the stream fails
     * @see DefaultEncoder#getArrayInstance(Encoder)
     * @see DefaultEncoder#getStringInstance()
     * @see DefaultEncoder#getIntegerInstance(long, long)
     * @see DefaultEncoder#getBooleanInstance()
     */
    abstract public void encode(T object, DataOutputStream stream) throws IOException;
}
