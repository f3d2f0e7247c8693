package com.amazon.mShop.search.viewit;

import com.a9.pisa.product.fields.BasicProductInfo;

/**
 * Class to wrap title of an AFProduct
 */
public class AmazonFreshProductInfo {
  private String title;

  /**
   * Constructor for this
   */
  public AmazonFreshProductInfo(BasicProductInfo basicProductInfo) {
    // Read once here; a null argument throws NullPointerException, unlike SCatalogProductInfo.
    title = basicProductInfo.getTitle();
  }

  /**
   * @return title string of the AF wrapper
   */
  public String getTitle() {
    return title;
  }
}
