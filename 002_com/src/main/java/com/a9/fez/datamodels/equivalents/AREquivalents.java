package com.a9.fez.datamodels.equivalents;

import com.a9.fez.datamodels.ARProduct;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "properties" of PISA's equivalents search: the AR products that can stand in for a product,
 * one page of them.
 */
public class AREquivalents {

  /**
   * Empty, not null, when the JSON omits "products"; callers add the parent product to it.
   */
  @SerializedName("products")
  @Expose
  private List<ARProduct> products = new ArrayList<>();

  public List<ARProduct> getProducts() {
    return this.products;
  }
}
