/*
 * Holds one product of a featured collection as Gson reads it from JSON. Each field is set once,
 * by the constructor or by Gson, and is then only read through its getter.
 */
package com.a9.fez.furniture.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** One product of a featured collection: its price text, image and ASIN. */
public class ARFeaturedProducts {
  @SerializedName("price")
  @Expose
  private String price;

  @SerializedName("imageUrl")
  @Expose
  private String imageUrl;

  @SerializedName("asin")
  @Expose
  private String asin;

  public ARFeaturedProducts(String price, String imageUrl, String asin) {
    this.price = price;
    this.imageUrl = imageUrl;
    this.asin = asin;
  }

  public String getPrice() {
    return this.price;
  }

  public String getImageUrl() {
    return this.imageUrl;
  }

  public String getAsin() {
    return this.asin;
  }
}
