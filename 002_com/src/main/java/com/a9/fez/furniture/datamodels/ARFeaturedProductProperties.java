/*
 * Gson model at the top of the featured-products data, holding collections parsed from
 * "arCollections"; each collection in turn holds its own product list.
 */
package com.a9.fez.furniture.datamodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ARFeaturedProductProperties {

  @SerializedName("arCollections")
  @Expose
  private List<ARFeaturedProductCollections> arCollections = null;

  public List<ARFeaturedProductCollections> getArCollections() {
    return this.arCollections;
  }
}
