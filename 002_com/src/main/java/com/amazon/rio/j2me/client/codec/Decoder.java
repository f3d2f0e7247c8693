package com.amazon.rio.j2me.client.codec;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A generic interface for class specific decoders
 *
 * @param <T> the type to be decoded
 */
public abstract interface Decoder<T>
{
  /**
   * Takes in a class encoded into a stream and returns a Java object populated with the contents of the encoded Stream
   * @param stream the DataInputStream of an encoded class
   * @param listener the callback listener for streamed responses
   * @return An object of class T populated with the data of the encoded stream
   * @throws IOException if an error occurs in the DataInputStream
   * @see DefaultDecoder#getArrayInstance(Decoder)
   * @see DefaultDecoder#getStringInstance()
   * @see DefaultDecoder#getIntegerInstance(long, long)
   * @see DefaultDecoder#getBooleanInstance()
   * @see DefaultDecoder#getOctetArrayInstance()
   */
  abstract public T decode(DataInputStream stream, StreamedResponseListener listener) throws IOException;
}
