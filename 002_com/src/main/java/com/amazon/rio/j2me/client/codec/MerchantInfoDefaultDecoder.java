/*
 * Decodes MerchantInfo. The merchant name and id are read with no flags, then logo, seller details
 * page URL and isAmazon, each behind a boolean that is true when the field is absent.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.MerchantInfo;

import java.io.DataInputStream;
import java.io.IOException;

public class MerchantInfoDefaultDecoder implements Decoder<MerchantInfo> {

  public MerchantInfo decode(DataInputStream stream, StreamedResponseListener listener) throws IOException {
    boolean isNull;
    MerchantInfo record = new MerchantInfo();
    // Name and id have no null flag, so the stream must always carry them; the same string
    // variable is then reused for the optional strings.
    String string= (String) DefaultDecoder.getStringInstance().decode(stream, null);
    record.setMerchantName(string);
    string = (String) DefaultDecoder.getStringInstance().decode(stream, null);
    record.setMerchantId(string);
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (java.lang.String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setLogo(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (java.lang.String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setSellerDetailsPageUrl(string);
    }
    // When this flag is true, setIsAmazon is not called for the record.
    isNull = stream.readBoolean();
    if(!isNull)
    {
      java.lang.Boolean isAmazon = (java.lang.Boolean) DefaultDecoder.getBooleanInstance().decode(stream, null);
      record.setIsAmazon(isAmazon);
    }
    return record;
  }

}
