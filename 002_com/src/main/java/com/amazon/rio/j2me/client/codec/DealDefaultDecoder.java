/*
 * Reads one Deal record from a binary stream in a fixed field order. Every field is optional: a
 * boolean flag comes first, and only when it is false is the value read. Values are read with the
 * shared DefaultDecoder primitives, or with a nested record decoder for savings, purchase status,
 * dimensions, variation children and visual buckets. When a flag is true, that field's setter is
 * not called. The stream carries no field names, so the reads must match the writer's order
 * exactly; one misplaced read shifts every later field.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.CustomerDealPurchaseStatus;
import com.amazon.rio.j2me.client.services.mShop.Deal;
import com.amazon.rio.j2me.client.services.mShop.Dimension;
import com.amazon.rio.j2me.client.services.mShop.Savings;
import com.amazon.rio.j2me.client.services.mShop.VariationProductInfo;
import com.amazon.rio.j2me.client.services.mShop.VisualBucket;

import java.io.DataInputStream;
import java.io.IOException;

public class DealDefaultDecoder implements Decoder<Deal>{

  public Deal decode(DataInputStream stream, StreamedResponseListener listener) throws IOException
  {
    Deal record = new Deal();
    boolean isNull;
    // One String variable is reused for every string field. Each value is handed to its setter
    // before the next read overwrites it.
    String string ;
    // The flag means "absent" when true, which is the opposite of a presence bit.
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
      record.setOfferId(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setDealId(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setTitle(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setDesc(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Boolean isRedeemedToCustomer = (Boolean)DefaultDecoder.getBooleanInstance().decode(stream, null);
      record.setIsRedeemedToCustomer(isRedeemedToCustomer);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Boolean isSoldOut = (Boolean)DefaultDecoder.getBooleanInstance().decode(stream, null);
      record.setIsSoldOut(isSoldOut);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      // These integer fields pass the full int range as bounds, unlike the rating field further
      // down.
      Integer percentageSold = (Integer)DefaultDecoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).decode(stream, null);
      record.setPercentageSold(percentageSold);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setTotalAvailable(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Integer msToCacheExpires = (Integer)DefaultDecoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).decode(stream, null);
      record.setMsToCacheExpires(msToCacheExpires);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Integer msToStart = (Integer)DefaultDecoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).decode(stream, null);
      record.setMsToStart(msToStart);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Integer startTime = (Integer)DefaultDecoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).decode(stream, null);
      record.setStartTime(startTime);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Integer msToEnd = (Integer)DefaultDecoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).decode(stream, null);
      record.setMsToEnd(msToEnd);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Integer endTime = (Integer)DefaultDecoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).decode(stream, null);
      record.setEndTime(endTime);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      // Nested record decoders are created anew on each call and, like the primitive decoders,
      // receive a null listener.
      Savings savings = (Savings) new SavingsDefaultDecoder().decode(stream, null);
      record.setSavings(savings);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setUrl(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      CustomerDealPurchaseStatus customerPurchaseStatus = (CustomerDealPurchaseStatus) new CustomerDealPurchaseStatusDefaultDecoder().decode(stream, null);
      record.setCustomerPurchaseStatus(customerPurchaseStatus);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      // averageOverallRating is the only integer in this record with narrower bounds, 2 and 10,
      // passed to the integer decoder.
      Integer averageOverallRating = (java.lang.Integer)DefaultDecoder.getIntegerInstance(2l, 10l).decode(stream, null);
      record.setAverageOverallRating(averageOverallRating);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Integer customerReviewsCount = (java.lang.Integer)DefaultDecoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).decode(stream, null);
      record.setCustomerReviewsCount(customerReviewsCount);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Boolean eligibleForPrimeShipping = (java.lang.Boolean) DefaultDecoder.getBooleanInstance().decode(stream, null);
      record.setEligibleForPrimeShipping(eligibleForPrimeShipping);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      Boolean priceViolatesMap = (java.lang.Boolean)DefaultDecoder.getBooleanInstance().decode(stream, null);
      record.setPriceViolatesMap(priceViolatesMap);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      // The image is read as raw octets. Its name follows as a separate optional string.
      byte[] image = (byte[]) DefaultDecoder.getOctetArrayInstance().decode(stream, null);
      record.setImage(image);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setImageName(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      // Lists are decoded by wrapping an element decoder in the array decoder, and the unchecked
      // cast relies on the element type that decoder produces.
      java.util.List<Dimension> dealVariationDimensions = (java.util.List<Dimension>)
      DefaultDecoder.getArrayInstance(new DimensionDefaultDecoder()).decode(stream, null);
      record.setDealVariationDimensions(dealVariationDimensions);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      java.util.List<VariationProductInfo> dealVariationChildren = (java.util.List<VariationProductInfo>)
      DefaultDecoder.getArrayInstance(new VariationProductInfoDefaultDecoder()).decode(stream, null);
      record.setDealVariationChildren(dealVariationChildren);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      java.util.List<VisualBucket> visualBuckets = (java.util.List<VisualBucket>) DefaultDecoder
          .getArrayInstance(new VisualBucketDefaultDecoder()).decode(stream, null);
      record.setVisualBuckets(visualBuckets);
    }
    // The listener parameter is never used here; the record is returned directly.
    return record;
  }

}
