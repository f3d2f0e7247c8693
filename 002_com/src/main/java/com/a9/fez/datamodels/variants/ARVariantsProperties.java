package com.a9.fez.datamodels.variants;

import com.a9.fez.datamodels.ARProduct;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model: a product's variants as PISA answers them: the twister's dimensions and variations,
 * the swatch images of the dimensions' values, and the variations' products.
 */
public class ARVariantsProperties {
    @SerializedName("swatchImages")
    @Expose
    private SwatchImages swatchImages;
    @SerializedName("arTwisterVariants")
    @Expose
    private ARTwisterVariants arTwisterVariants;
    @SerializedName("arProducts")
    @Expose
    private List<ARProduct> arProducts;

    public SwatchImages getSwatchImages() {
        return swatchImages;
    }

    public ARTwisterVariants getArTwisterVariants() {
        return arTwisterVariants;
    }

    public List<ARProduct> getArProducts() {
        return arProducts;
    }
}
