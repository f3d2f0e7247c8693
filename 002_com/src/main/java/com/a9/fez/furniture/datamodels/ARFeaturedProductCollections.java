/*
 * Gson model for one collection, holding the featured AR products parsed from the "arProducts"
 * key, or null when that key is absent.
 */
package com.a9.fez.furniture.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ARFeaturedProductCollections {
  @SerializedName("arProducts")
  @Expose
  private List<ARFeaturedProducts> arProducts = null;

  public List<ARFeaturedProducts> getArProducts() {
    return this.arProducts;
  }
}
