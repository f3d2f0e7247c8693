/*
 * Stores the product controller given at construction and exposes it to subclasses, while
 * ObjectSubscriberAdapter receives the activity. The field is final, so each adapter stays tied to
 * one controller.
 */
package com.amazon.mShop.details;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.ObjectSubscriberAdapter;
import com.amazon.mShop.control.item.ProductController;

/**
 * Base class for listview adapters that monitor the product controller
 */
public abstract class ProductSubscriberAdapter extends ObjectSubscriberAdapter implements ProductListAdapter {
    private final ProductController productController;

    public ProductSubscriberAdapter(AmazonActivity activity, ProductController productController) {
        super(activity);
        this.productController = productController;
    }

    public ProductController getProductController() {
        return productController;
    }
}
