/*
 * Writes a DealRequest as six optional fields in the order dealId, asin, showVariations,
 * maxSwatchDimension, maxImageDimension, noPrefetchChildren. Each field begins with a boolean that
 * is true when its getter returns null, and in that case nothing more is written for it. For
 * example, a request with only asin set writes true, then false followed by the asin string, then
 * true four times.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.DealRequest;

import java.io.DataOutputStream;
import java.io.IOException;

public class DealRequestDefaultEncoder implements Encoder<DealRequest>{

  public void encode(DealRequest record, DataOutputStream stream) throws IOException
  {
    boolean isNull;
    isNull = record.getDealId() == null;
    stream.writeBoolean(isNull);
    if(!isNull)
    {
      DefaultEncoder.getStringInstance().encode(record.getDealId(), stream);
    }
    isNull = record.getAsin() == null;
    stream.writeBoolean(isNull);
    if(!isNull)
    {
      DefaultEncoder.getStringInstance().encode(record.getAsin(), stream);
    }
    isNull = record.getShowVariations() == null;
    stream.writeBoolean(isNull);
    if(!isNull)
    {
      DefaultEncoder.getBooleanInstance().encode(record.getShowVariations(), stream);
    }
    isNull = record.getMaxSwatchDimension() == null;
    stream.writeBoolean(isNull);
    if(!isNull)
    {
      // Both dimension limits are written with the full int range as bounds.
      DefaultEncoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).encode(record.getMaxSwatchDimension(), stream);
    }
    isNull = record.getMaxImageDimension() == null;
    stream.writeBoolean(isNull);
    if(!isNull)
    {
      DefaultEncoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).encode(record.getMaxImageDimension(), stream);
    }
    isNull = record.getNoPrefetchChildren() == null;
    stream.writeBoolean(isNull);
    if(!isNull)
    {
      DefaultEncoder.getBooleanInstance().encode(record.getNoPrefetchChildren(), stream);
    }
  }

}
