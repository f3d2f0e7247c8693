/*
 * Holds a product's basic fields as strings, flags and a rating, with getters that pass most
 * values through unchanged.
 */
package com.a9.pisa.product.fields;

import com.a9.pisa.search.models.Image;

public class BasicProductInfo {
  private static String s_defaultTitle = "";
  private String isGift;
  private String asin;
  private String title;
  private String imageUrl;
  private String doSuppress;

  private Image image;
  private float averageOverallRating = 0f;

  private boolean isEligibleForPrimeShipping = false;
  private boolean priceViolatesMAP = false;
  private boolean isFullfilledByAmazon = false;

  public String getIsGift() {
    return this.isGift;
  }

  public String getAsin() {
    return this.asin;
  }

  /**
   * The product's title, or the default (empty) title when the response gave none.
   */
  public String getTitle() {
    return this.title != null ? this.title : s_defaultTitle;
  }

  public String getImageUrl()
  {
	  // Prefers the direct imageUrl. If that is null, falls back to the URL of the Image model,
	  // and returns null when neither one is available.
	  if( null != imageUrl )
	  {
		  return imageUrl;
	  }
	  else if( null != image && null != image.getUrl() )
	  {
		  return image.getUrl();
	  }
	  else
		  return null;
  }

  public String getDoSuppress() {
    return this.doSuppress;
  }
}
