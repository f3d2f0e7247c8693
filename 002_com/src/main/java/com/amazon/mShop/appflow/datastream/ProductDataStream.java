package com.amazon.mShop.appflow.datastream;

import com.amazon.api.client.marketplace.product.entity.ProductV2;

/**
 * This data stream represents a product
 */
public class ProductDataStream extends MutableDataStream<ProductV2> {}
