/*
 * Exposes a React Native module that lets JavaScript subscribe to product and cart data streams,
 * read their latest values and add items to the retail cart. subscribe parses a subscription and
 * starts one DataStreamObserver per request. Those observers emit update events, and data converts
 * each observer's stored ProductV2 or Cart into WritableMaps. unsubscribe and
 * onCatalystInstanceDestroy stop observers and remove entries from the shared subscriptions map.
 * That map is keyed by freshly parsed Subscription objects, so every lookup depends on
 * Subscription equality, and data and unsubscribe only succeed after a matching subscribe.
 */
package com.amazon.mShop.appflow.udx;

import android.util.Log;

import com.amazon.api.client.marketplace.product.entity.Price;
import com.amazon.api.client.marketplace.product.entity.ProductImagesV2;
import com.amazon.api.client.marketplace.product.entity.ProductV2;
import com.amazon.api.client.marketplace.product.entity.ProductVideos;
import com.amazon.api.client.marketplace.product.type.PriceElement;
import com.amazon.mShop.appflow.datastream.CartDataStream;
import com.amazon.mShop.appflow.datastream.ProductDataStream;
import com.amazon.mShop.appflow.entity.Cart;
import com.amazon.mShop.appflow.udl.DataStreamProvider;
import com.amazon.mShop.appflow.udx.subscription.Subscription;
import com.amazon.mShop.appflow.udx.subscription.SubscriptionParser;
import com.amazon.mShop.appflow.udx.subscription.SubscriptionRequest;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nonnull;

public class UDXDataStreamModule extends ReactContextBaseJavaModule {
    private static final String TAG = UDXDataStreamModule.class.getSimpleName();

    private final ReactApplicationContext reactContext;

    /**
     * Map tracking all subscriptions.
     * Since each Subscription can contain multiple Subscription Requests, we associate
     * Subscriptions to an ArrayList of DataStreamObservers; one observer per request.
     */
    final Map<Subscription, List<DataStreamObserver<?>>> subscriptions;
    private final DataStreamProvider dataStreamProvider;

    /**
     * These are the only resource paths a request query may name. Any other path makes subscribe
     * reject the whole subscription.
     */
    private static final String CART_DATASTREAM_RESOURCE_PATH = "CartStream";
    private static final String PRODUCT_DATASTREAM_RESOURCE_PATH = "ProductStream";
    /**
     * This is the cart type that addItem always passes to getCartStream.
     */
    private static final String RETAIL_CART_TYPE = "RETAIL";

    /**
     * The public constructor delegates here with the shared DataStreamProvider instance. This
     * constructor lets a different provider be passed in.
     */
    UDXDataStreamModule(ReactApplicationContext reactContext, DataStreamProvider dataStreamProvider) {
        super(reactContext);
        subscriptions = new HashMap<>();
        this.reactContext = reactContext;
        this.dataStreamProvider = dataStreamProvider;
    }

    public UDXDataStreamModule(ReactApplicationContext reactContext) {
        this(reactContext, DataStreamProvider.getInstance());
    }

    /**
     * Resolves with the re-serialized subscription after an observer has been started for every
     * request. It rejects with INVALID_SUBSCRIPTION for an unparsable map or an unknown resource
     * path, and with ALREADY_SUBSCRIBED when an equal subscription is already registered. Any
     * other exception thrown during registration is passed to reject.
     */
    @ReactMethod
    public void subscribe(ReadableMap data, Promise promise) {
        final Subscription subscription;
        try {
            // Parse failures are caught separately so that malformed input gets its own error code
            // and never touches the map.
            subscription = SubscriptionParser.deserialize(data);
            Log.d(TAG, "Subscribe request for " + subscription);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to subscribe, subscription is malformed -- " + data, ex);
            promise.reject("INVALID_SUBSCRIPTION", "Subscription is malformed", ex);
            return;
        }
        try {
            // If we have already registered the subscription then we don't need to re-register it
            if (subscriptions.containsKey(subscription)) {
                Log.e(TAG, "This subscription is already subscribed");
                promise.reject("ALREADY_SUBSCRIBED", "This subscription is already subscribed");
                return;
            }

            // The empty list is stored before the loop so that each started observer can be
            // appended to it, and so the unknown-path branch can find the observers started for
            // earlier requests.
            subscriptions.put(subscription, new ArrayList<>());
            // One Subscription can have multiple SubscriptionRequests
            // We attach an observer for each SubscriptionRequest to their particular DataStream
            // and keep track of these observers in subscriptions map
            for (SubscriptionRequest request : subscription.getRequests()) {
                String resourcePath = request.getQuery().getResourcePath();

                DataStreamObserver<?> observer;
                if (PRODUCT_DATASTREAM_RESOURCE_PATH.equals(resourcePath)) {
                    // For ProductStream the query value is passed to getProductStream as the
                    // product ASIN.
                    String productAsin = request.getQuery().getValue();
                    ProductDataStream productStream = dataStreamProvider.getProductStream(productAsin);
                    observer = new DataStreamObserver<>(productStream, subscription, reactContext);
                } else if (CART_DATASTREAM_RESOURCE_PATH.equals(resourcePath)) {
                    // For CartStream the query value selects the cart type, the same kind of value
                    // addItem passes as RETAIL.
                    String type = request.getQuery().getValue();
                    CartDataStream cartStream = dataStreamProvider.getCartStream(type);
                    observer = new DataStreamObserver<>(cartStream, subscription, reactContext);
                } else {
                    // Stop observers already started for earlier requests of this subscription
                    for (DataStreamObserver<?> startedObserver : subscriptions.get(subscription)) {
                        startedObserver.stopObserving();
                    }
                    subscriptions.remove(subscription);
                    String message = String.format(Locale.ROOT, "Failed to parse SubscriptionRequest " +
                            "resourcePath '%s' into a valid DataStream", resourcePath);
                    Log.e(TAG, message);
                    promise.reject("INVALID_SUBSCRIPTION", message);
                    return;
                }

                // startObserving goes through the UI queue thread, so the stream may not be
                // observed yet when the promise resolves.
                observer.startObserving();
                subscriptions.get(subscription).add(observer);
                Log.d(TAG, "Added " + resourcePath + " observer for subscription id " +
                        subscription.getId());
            }

            promise.resolve(SubscriptionParser.serialize(subscription));
        } catch (Exception ex) {
            Log.e(TAG, "Failed to subscribe for subscription " + data, ex);
            promise.reject(ex);
        }
    }

    /**
     * Stops every observer of the registered subscription equal to the parsed one, removes it and
     * resolves with null. It rejects with INVALID_SUBSCRIPTION for unparsable input and with
     * NO_SUBSCRIPTION when nothing equal is registered.
     */
    @ReactMethod
    public void unsubscribe(ReadableMap data, Promise promise) {
        final Subscription subscription;
        try {
            subscription = SubscriptionParser.deserialize(data);
            Log.d(TAG, "Unsubscribe request for " + subscription);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to unsubscribe, subscription is malformed -- " + data, ex);
            promise.reject("INVALID_SUBSCRIPTION", "Subscription is malformed", ex);
            return;
        }
        try {
            // If we have not registered this subscription then we don't need to unregister it
            if (!subscriptions.containsKey(subscription)) {
                Log.e(TAG, "This subscription does not exist");
                promise.reject("NO_SUBSCRIPTION", "This subscription does not exist");
                return;
            }
            for (DataStreamObserver<?> observer : subscriptions.get(subscription)) {
                observer.stopObserving();
            }
            // Removing the entry lets a later subscribe with the same subscription be accepted
            // instead of being rejected as ALREADY_SUBSCRIBED.
            subscriptions.remove(subscription);
            promise.resolve(null);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to unsubscribe for subscription " + data, ex);
            promise.reject(ex);
        }
    }

    /**
     * Runs when the React instance is torn down. It stops every observer of every subscription and
     * then empties the map, so no observer from this module is left on its stream.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // The check only controls the log line; on an empty map the loops below do nothing.
        if (!subscriptions.isEmpty()) {
            Log.d(TAG, "Feature is being destroyed, removing all subscriptions");
        }
        for (List<DataStreamObserver<?>> datastreamObserver : subscriptions.values()) {
            for (DataStreamObserver<?> observer : datastreamObserver) {
                observer.stopObserving();
            }
        }
        subscriptions.clear();
    }

    /**
     * Resolves with an array holding one map per observer whose stored value is a ProductV2 or
     * Cart, in the order the requests were subscribed. Observers with no value yet, or with a
     * value of another type, add nothing, so the array can be shorter than the request list.
     * Example: for requests [ProductStream, CartStream] where only the cart has delivered, the
     * result is a one-element array holding the cart count map.
     */
    @ReactMethod
    public void data(ReadableMap data, Promise promise) {
        final Subscription subscription;
        try {
            subscription = SubscriptionParser.deserialize(data);
            Log.d(TAG, "Data request for " + subscription);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to get data, subscription is malformed -- " + data, ex);
            promise.reject("INVALID_SUBSCRIPTION", "Subscription is malformed", ex);
            return;
        }
        try {
            // If we have not registered this subscription then we reject this promise as there is something wrong
            if (!subscriptions.containsKey(subscription)) {
                Log.e(TAG, "This subscription does not exist! Did you forget to register it first" +
                        " via the `subscribe` API?");
                promise.reject("NO_SUBSCRIPTION", "This subscription does not exist! Did you forget to" +
                        " register it first via the `subscribe` API?");
                return;
            }

            WritableArray array = Arguments.createArray();
            for (DataStreamObserver<?> observer : subscriptions.get(subscription)) {
                if (observer.getData() instanceof ProductV2) {
                    WritableMap productWritableMapData = convertProductV2Data(
                            (ProductV2) observer.getData());
                    array.pushMap(productWritableMapData);
                } else if (observer.getData() instanceof Cart) {
                    Cart cart = (Cart) observer.getData();
                    WritableMap cartData = Arguments.createMap();
                    // Only the cart's total count is exported, under a single dotted key.
                    cartData.putInt("amazonAPI.cart.count", cart.getTotalCount());
                    array.pushMap(cartData);
                }
            }

            Log.d(TAG, "Returning data: " + array);
            promise.resolve(array);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to get data for " + data, ex);
            promise.reject(ex);
        }
    }

    /**
     * Flattens a ProductV2 into one map with dotted amazonAPI.productV2 keys. The rating and price
     * keys are left out when their source is null or empty. The images and videos metadata arrays
     * are always put, possibly empty.
     */
    private static WritableMap convertProductV2Data(ProductV2 productV2) {
        WritableMap productWritableMapData = Arguments.createMap();
        productWritableMapData.putString("amazonAPI.productV2.productAsin", productV2.asin());
        productWritableMapData.putString("amazonAPI.productV2.productTitle",
                productV2.title().displayString());
        productWritableMapData.putString("amazonAPI.productV2.productImageAltText",
                productV2.productImages().altText());
        if (productV2.customerReviewsSummary() != null) {
            productWritableMapData.putDouble("amazonAPI.productV2.productRating",
                    productV2.customerReviewsSummary().rating().value());
        }
        WritableArray productImages = Arguments.createArray();
        for (ProductImagesV2.Image imageData : productV2.productImages().images()) {
            // Each image contributes exactly one URL, preferring the high-resolution version and
            // falling back to low resolution.
            if (imageData.hiRes().isPresent()) {
                productImages.pushString(imageData.hiRes().get().url());
            } else {
                productImages.pushString(imageData.lowRes().url());
            }
        }
        productWritableMapData.putArray("amazonAPI.productV2.productImages", productImages);

        // Only the first buying option is read. A single priceToPay value is used directly, while
        // a range exports its minimum, so a range of 10.00 to 15.00 gives productPrice 10.0. With
        // neither present, the key is omitted.
        if (!productV2.buyingOptions().isEmpty()) {
            Price price = productV2.buyingOptions().get(0).price();
            if (price != null) {
                PriceElement.MoneyValueOrRange priceToPay = price.priceToPay().moneyValueOrRange();
                if (priceToPay.value().isPresent()) {
                    productWritableMapData.putDouble("amazonAPI.productV2.productPrice",
                            priceToPay.value().get().amount().doubleValue());
                } else if (priceToPay.range().isPresent()) {
                    productWritableMapData.putDouble("amazonAPI.productV2.productPrice",
                            priceToPay.range().get().min().amount().doubleValue());
                }
            }
        }
        WritableArray productVideos = Arguments.createArray();
        // Each video becomes one map built from the playback URL and resource id of its first
        // quality entry plus its slate image URL. A null productVideos yields an empty array.
        if (productV2.productVideos() != null) {
            for (ProductVideos.Video videoData : productV2.productVideos().videos()) {
                WritableMap dataMap = Arguments.createMap();
                dataMap.putString("amazonAPI.productV2.productVideos",
                        videoData.byQualities().get(0).playbackUrl());
                dataMap.putString("amazonAPI.productV2.productVideoPreviewImages",
                        videoData.slateImage().properties().url());
                dataMap.putString("amazonAPI.productV2.productVideosId",
                        videoData.byQualities().get(0).resourceId());
                productVideos.pushMap(dataMap);
            }
        }
        productWritableMapData.putArray("amazonAPI.productV2.productVideosMetadata", productVideos);

        return productWritableMapData;
    }

    /**
     * Add an item to the retail cart.
     *
     * @param itemAsin Asin of item being added to cart
     * @param promise  The promise that is resolved once the add item request has been issued.
     */
    @ReactMethod
    public void addItem(String itemAsin, Promise promise) {
        Log.d(TAG, "addItem request for asin " + itemAsin);
        // Always targets the RETAIL cart stream, needs no prior subscription, and resolves as soon
        // as the stream's addItem call returns.
        dataStreamProvider.getCartStream(RETAIL_CART_TYPE).addItem(itemAsin);
        promise.resolve(null);
    }

    @Override
    @Nonnull
    public String getName() {
        // JavaScript finds the module under this name in React Native's NativeModules.
        return "UDXDataStream";
    }
}
