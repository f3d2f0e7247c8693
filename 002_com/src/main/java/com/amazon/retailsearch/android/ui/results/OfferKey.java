/*
 * Identifies an offer by its asin and merchantId pair so it can be used as a hash key.
 */
package com.amazon.retailsearch.android.ui.results;

/**
 * a class to handle the offer keys.
 */
public class OfferKey {
  private final String merchantId;
  private final String asin;
  public OfferKey(String asin, String merchantId) {
    this.asin = asin;
    this.merchantId = merchantId;
  }

  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;
    if (obj!= null && obj instanceof OfferKey) {
      OfferKey key = null;
      key = (OfferKey) obj;
      // Two keys are equal only when all four strings are non-null and both pairs match, so a key
      // with any null field never compares equal.
      if (    key.asin != null && key.merchantId  != null &&
    		  this.asin != null && this.merchantId  != null &&
    		  this.asin.equals(key.asin) &&
              this.merchantId.equals(key.merchantId)){
        isEqual = true;
      }
    }
    return isEqual;
  }
  
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // A null field hashes as 0. For example, an asin hash of 5 and a merchantId hash of 2 give
    // 31*(31+5)+2 = 1118.
    result = (prime * result + hashCodeOf(asin));
    result = (prime * result + hashCodeOf(merchantId));

    return result;
  }
  
  private int hashCodeOf(String field) {
    return field == null ? 0 : field.hashCode();
  }
  
}
