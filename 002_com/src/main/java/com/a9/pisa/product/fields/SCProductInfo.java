/*
 * Serializable product entry for the SC catalog that carries only a title and always reports its
 * type as SC.
 */
package com.a9.pisa.product.fields;

import com.a9.pisa.product.ProductBase;

import java.io.Serializable;

public class SCProductInfo implements ProductBase, Serializable {
    private String title;


    public String getTitle() {
        return title;
    }

    @Override
    public ProductType getProductType() {
        return ProductType.SC;
    }
}
