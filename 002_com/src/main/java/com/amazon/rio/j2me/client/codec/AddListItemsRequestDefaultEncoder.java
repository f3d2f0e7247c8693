/*
 * Writes an AddListItemsRequest to a binary stream. The items list goes first through the array
 * encoder with RequestListItemDefaultEncoder and carries no null flag. returnAddedItems and
 * vendorId follow, each as a boolean flag that is true when the value is null, followed by the
 * value only when it is present.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.AddListItemsRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public class AddListItemsRequestDefaultEncoder implements Encoder<AddListItemsRequest>{

  public void encode(AddListItemsRequest record, DataOutputStream stream) throws IOException
  {
    boolean isNull;
    DefaultEncoder.getArrayInstance(new RequestListItemDefaultEncoder()).encode(record.getItems(), stream);
    // The flag is written even when the value is absent, so the reader always finds one boolean at
    // this position.
    isNull = record.getReturnAddedItems() == null;
    stream.writeBoolean(isNull);
    if(!isNull)
    {
      DefaultEncoder.getBooleanInstance().encode(record.getReturnAddedItems(), stream);
    }
    isNull = record.getVendorId() == null;
    stream.writeBoolean(isNull);
    if(!isNull)
    {
      DefaultEncoder.getStringInstance().encode(record.getVendorId(), stream);
    }
  }
}
