/*
 * Decodes an ExtraOfferListing as ten optional fields, each preceded by a boolean that is true
 * when the field is absent. When a field is absent its setter is not called. The order is fixed:
 * four merchant rating values, then comments, shipping message and shipping charge, then the three
 * sns values. Changing the order breaks every later field.
 */
package com.amazon.rio.j2me.client.codec;

import com.amazon.rio.j2me.client.services.mShop.ExtraOfferListing;

import java.io.DataInputStream;
import java.io.IOException;

public class ExtraOfferListingDefaultDecoder implements Decoder<ExtraOfferListing> {

  public ExtraOfferListing decode(DataInputStream stream, StreamedResponseListener listener) throws IOException {
    ExtraOfferListing record = new ExtraOfferListing();
    boolean isNull;
    // One string variable is reused for every string field, each value being set before the next
    // read replaces it.
    java.lang.String string;
    isNull = stream.readBoolean();
    if(!isNull)
    {
      // The rating is decoded with bounds 2 and 10, the same bounds Deal uses for
      // averageOverallRating. Count and percent positive pass the full int range.
      java.lang.Integer merchantRating = (java.lang.Integer)DefaultDecoder.getIntegerInstance(2l, 10l).decode(stream, null);
      record.setMerchantRating(merchantRating);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (java.lang.String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setMerchantRatingMessage(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      java.lang.Integer merchantRatingCount = (java.lang.Integer)
      DefaultDecoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).decode(stream, null);
      record.setMerchantRatingCount(merchantRatingCount);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      java.lang.Integer merchantRatingPercentPositive = (java.lang.Integer)
      DefaultDecoder.getIntegerInstance(Integer.MIN_VALUE, Integer.MAX_VALUE).decode(stream, null);
      record.setMerchantRatingPercentPositive(merchantRatingPercentPositive);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (java.lang.String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setComments(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (java.lang.String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setShippingMessage(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (java.lang.String) DefaultDecoder.getStringInstance().decode(stream, null);
      // The shipping charge arrives as a string, not as a number.
      record.setShippingCharge(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (java.lang.String) DefaultDecoder.getStringInstance().decode(stream, null);
      // The three sns values are also strings, read in the order discount percent, sign-up price,
      // discounted price per unit.
      record.setSnsDiscountPercent(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (java.lang.String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setSnsSignUpPrice(string);
    }
    isNull = stream.readBoolean();
    if(!isNull)
    {
      string = (java.lang.String) DefaultDecoder.getStringInstance().decode(stream, null);
      record.setSnsDiscountedPricePerUnit(string);
    }
    return record;
  }

}
