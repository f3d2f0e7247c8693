/*
 * Decodes a MinimalItem from two optional strings, asin then image URL, each preceded by a boolean
 * that is true when the field is absent. An absent field leaves its setter uncalled.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.MinimalItem;

import java.io.DataInputStream;
import java.io.IOException;

public class MinimalItemDefaultDecoder implements Decoder<MinimalItem> {

  public MinimalItem decode(DataInputStream stream, StreamedResponseListener listener) throws IOException
  {
    MinimalItem record = new MinimalItem();
    boolean isNull;
    String string;
    // For example, the flags true then false, followed by one string, set only the image URL and
    // leave the asin unset.
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setAsin(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setImageUrl(string);
    }
    return record;
  }

}
