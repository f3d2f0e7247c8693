/*
 * Decodes a streamed deal response by passing an optional Deal to the listener, then sending a
 * null object with an empty position array as the end marker. The terminator is sent even when no
 * deal was present. The returned value is always null, so callers must take results from the
 * listener. The listener is dereferenced without a check, so it must not be null.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.Deal;

import java.io.DataInputStream;
import java.io.IOException;

public class DealResponseDefaultDecoder implements Decoder<Object>{

  public Object decode(DataInputStream stream, StreamedResponseListener listener) throws IOException
  {
    boolean isNull;
    Object object = null;
    Deal record;
    int[] streamPosition = new int[1];

    //deal of type Deal
    isNull = stream.readBoolean();
    if(!isNull)
    {
      record = (Deal) new DealDefaultDecoder().decode(stream, null);
      listener.receivedObject(record, streamPosition);
    }
    // The position moves from 0 to 1 after the deal slot whether or not a deal was read.
    streamPosition[0]++;
    //Sending back terminator value
    listener.receivedObject(null, new int[0]); 
    return object;
  }

}
