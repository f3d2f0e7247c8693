/*
 * A view that takes a ProductController to forward to an activity.
 */
package com.amazon.mShop.search.viewit;

import com.amazon.mShop.control.item.ProductController;

public interface ProductControllerView {

    void forwardToActivity(final ProductController productController);
}
