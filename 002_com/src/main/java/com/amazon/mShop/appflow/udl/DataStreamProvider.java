/*
 * Keeps one data stream per ASIN and one per search term, filling each on its first request with
 * the result of an AAPIClientHelper call and returning the cached stream afterwards.
 */
package com.amazon.mShop.appflow.udl;

import com.amazon.api.client.marketplace.product.entity.ProductV2;
import com.amazon.mShop.appflow.datastream.CartDataStream;
import com.amazon.mShop.appflow.datastream.ProductDataStream;
import com.amazon.mShop.appflow.entity.Cart;

import java.util.HashMap;
import java.util.Map;

public class DataStreamProvider {

    // For holding the data streams in use by the application.
    private final Map<String, ProductDataStream> productStreams = new HashMap<>();
    private final Map<String, CartDataStream> cartDataStreams = new HashMap<>();

    /**
     * The product is fetched only when no stream exists for the ASIN; a null result from a failed
     * fetch is posted, and the stream stays cached, so later calls do not refetch.
     */
    public ProductDataStream getProductStream(String asin) {
        ProductDataStream productStream = productStreams.get(asin);
        if (productStream == null) {
            ProductV2 product = AAPIClientHelper.getInstance().getProduct(asin);
            productStream = new ProductDataStream();
            productStream.postValue(product);
            productStreams.put(asin, productStream);
        }
        return productStream;
    }

    /**
     * The search term only keys the cache; the cart count request does not use it, so each new
     * term triggers another fetch of the same count.
     */
    public CartDataStream getCartStream(String searchTerm) {
        CartDataStream cartDataStream = cartDataStreams.get(searchTerm);
        if (cartDataStream == null) {
            Cart cart = AAPIClientHelper.getInstance().getCartCount();
            cartDataStream = new CartDataStream();
            cartDataStream.postValue(cart);
            cartDataStreams.put(searchTerm, cartDataStream);
        }
        return cartDataStream;
    }

    private static final class InstanceHolder {
        private static final DataStreamProvider INSTANCE = new DataStreamProvider();
    }

    public static DataStreamProvider getInstance() {
        return DataStreamProvider.InstanceHolder.INSTANCE;
    }
}
