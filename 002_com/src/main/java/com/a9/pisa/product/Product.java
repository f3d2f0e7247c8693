/*
 * Caches one product's data, keyed by its ASIN, for a limited time that starts when the product is
 * built. Each setter stores one piece of product data. Storing basic info also records that field
 * as fetched in a set of flags, and takes the ASIN from it when none was given.
 */
package com.a9.pisa.product;

import com.a9.pisa.product.fields.BasicProductInfo;
import com.a9.pisa.product.fields.FullDetails;
import com.a9.pisa.product.fields.ProductField;
import com.a9.pisa.util.Expirable;

import java.util.EnumSet;

public class Product extends Expirable {
    private static int s_maxThumbnailSize = 100;
    private String asin;

    // fields
    private BasicProductInfo basicProductInfo;
    private FullDetails fullDetails;
    private EnumSet<ProductField> productFields;

    public Product(String asin) {
        // 300000 ms, so the product counts as expired five minutes after it is constructed.
        super(300000);
        this.setAsin(asin);
        this.productFields = EnumSet.noneOf(ProductField.class);
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }

    public void setBasicProduct(BasicProductInfo basicProductInfo) {
        this.basicProductInfo = basicProductInfo;
        if (this.asin == null) {
            this.setAsin(basicProductInfo.getAsin());
        }

        this.setFetched(ProductField.BASIC_PRODUCT_INFO);
    }

    /**
     * @return the basic information of the product, or null until it has been fetched
     */
    public BasicProductInfo getBasicProduct() {
        return this.basicProductInfo;
    }

    private void setFetched(ProductField flag) {
        this.productFields.add(flag);
    }

    public void setFullDetails(FullDetails fullDetails) {
        this.fullDetails = fullDetails;
    }
}
