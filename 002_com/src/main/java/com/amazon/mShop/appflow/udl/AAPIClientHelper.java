/*
 * Sends product, cart-count and add-to-cart calls to the Amazon API through one shared client and
 * hands back parsed entities. Each public method takes a builder from createRequestBuilder
 * carrying app context, marketplace, locale, session and app version, adds its own request type
 * and path, then runs the request with a fresh response handler and reads that handler's result
 * once execute returns. A request build error is logged and turns into a null result, and a failed
 * call also yields null because the handler's field is never set. The class is used as a lazily
 * created singleton via getInstance.
 */
package com.amazon.mShop.appflow.udl;

import aapi.client.mobile.AmazonAPIBaseClient;
import aapi.client.mobile.AmazonAPIRequest;
import aapi.client.mobile.framework.AmazonAPIRequestBuilder;
import aapi.client.mobile.framework.exception.AmazonAPIException;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.api.client.marketplace.product.entity.ProductV2;
import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.core.services.context.ContextService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.appflow.entity.Cart;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** AAPIClient wrapper for providing AAPI request capabilities for real data fetching. */
public class AAPIClientHelper {
    private static final String TAG = AAPIClientHelper.class.getSimpleName();

    /**
     * One client is built when the singleton is created and reused for every request this helper
     * sends.
     */
    private final AmazonAPIBaseClient baseClient =
            AmazonAPIBaseClient.builder().build();

    /**
     * Requests product/v2 at products/<asin>; the extra header asks for the linked buying-option
     * and display entities that AmazonAPIProductHandler then parses.
     */
    public ProductV2 getProduct(final String asin) {
        try {
            final AmazonAPIRequest amazonAPIRequest =
                    createRequestBuilder()
                            .addExtraHTTPHeader(getExtraHTTPHeader())
                            .requestType("product/v2")
                            .addExtraEncodedPath("products/" + asin)
                            .build();

            AmazonAPIProductHandler handler = new AmazonAPIProductHandler();
            // The product is read from the handler right after execute returns, so it is null
            // unless success has run by then.
            baseClient.execute(amazonAPIRequest, handler);
            return handler.getProduct();
        } catch (AmazonAPIException e) {
            Log.e(TAG, "Build get product request encounter error.", e);
            return null;
        }
    }

    public Cart getCartCount() {
        try {
            AmazonAPIRequest amazonAPIRequest =
                    createRequestBuilder()
                            .requestType("cart.count/v1")
                            .addExtraEncodedPath("cart/count")
                            .build();
            // The same handler class also serves addItemToCart, choosing its parse path from the
            // response type.
            CartCountResponseHandler handler = new CartCountResponseHandler();
            baseClient.execute(amazonAPIRequest, handler);
            return handler.getCart();
        } catch (AmazonAPIException e) {
            Log.e(TAG, "Build get cart count request encounter error.", e);
            return null;
        }
    }

    /**
     * Posts a single item with quantity fixed at 1; the response's nested count, read by the same
     * handler, becomes the returned cart's total while its item list stays empty.
     */
    public Cart addItemToCart(final String asin) {
        try {
            // Construct request JsonObject
            // {items: [{asin: <asin>, quantity: 1}]}
            Map<String, Object> body = new HashMap<>();
            List<Map<String, Object>> items = new ArrayList<>();
            Map<String, Object> item = new HashMap<>();
            item.put("asin", asin);
            item.put("quantity", 1);
            items.add(item);
            body.put("items", items);
            AmazonAPIRequest amazonAPIRequest =
                    createRequestBuilder()
                            .verb("POST")
                            .requestType("cart.add-items/v1")
                            .addExtraEncodedPath("cart/carts/retail/items")
                            .contentType("cart.add-items.request/v1")
                            .body(body)
                            .build();

            CartCountResponseHandler handler = new CartCountResponseHandler();
            baseClient.execute(amazonAPIRequest, handler);
            return handler.getCart();
        } catch (AmazonAPIException e) {
            Log.e(TAG, "Build cart add-items request encounter error.", e);
            return null;
        }
    }

    private AmazonAPIRequestBuilder createRequestBuilder() {
        // Services and the session id are looked up on every call, so a changed marketplace or
        // session applies to the next request without rebuilding the client.
        Context appContext =
                ShopKitProvider.getService(ContextService.class).getAppContext();
        Marketplace marketplace =
                ShopKitProvider.getService(Localization.class).getCurrentMarketplace();
        String sessionId = CookieBridge.getCurrentSessionId();
        String appVersionName =
                ShopKitProvider.getService(ApplicationInformation.class).getVersionName();
        return AmazonAPIRequest.builder()
                .context(appContext)
                .marketplaceId(marketplace.getObfuscatedId())
                .serviceUrl("https://data.amazon.com/api")
                .locale(marketplace.getPrimaryLocale())
                .sessionId(sessionId)
                .versionStr(appVersionName)
                .slateToken("SLATETOKEN");
    }

    /**
     * Joins two quoted comma lists with a semicolon, giving
     * expand="buyingOptions[].merchant(product.offer.merchant/v1),...";experiments="experimentalVideos_78287,...".
     * Each expand entry pairs a field with the type string that AmazonAPIProductHandler switches
     * on.
     */
    private String getExtraHTTPHeader() {
        List<String> extraHeaders = new ArrayList<>();

        // Expand
        List<String> expands = new ArrayList<>();
        expands.add("buyingOptions[].merchant(product.offer.merchant/v1)");
        expands.add("buyingOptions[].delivery(product.delivery/v1)");
        expands.add("buyingOptions[].price(product.price/v1)");
        expands.add("comparableAsins(product.comparable-asins/v1)");
        expands.add("customerReviewsSummary(product.customer-reviews-summary/v1)");
        expands.add("productImages(product.product-images/v2)");
        expands.add("productVideos(product.offer.product-videos/v1)");
        expands.add("title(product.offer.title/v1)");
        extraHeaders.add(String.format("expand=\"%s\"", TextUtils.join(",", expands)));

        // Experiments
        List<String> experiments = new ArrayList<>();
        experiments.add("experimentalVideos_78287");
        experiments.add("videoBlockWeblabT1_78291");
        experiments.add("videoBlockWeblabName_78290");
        extraHeaders.add(String.format("experiments=\"%s\"", TextUtils.join(",", experiments)));

        return TextUtils.join(";", extraHeaders);
    }

    /**
     * The holder defers creating the instance until getInstance first runs, and class
     * initialisation makes that creation happen once even across threads.
     */
    private static final class InstanceHolder {
        private static final AAPIClientHelper INSTANCE = new AAPIClientHelper();
    }

    public static AAPIClientHelper getInstance() {
        return AAPIClientHelper.InstanceHolder.INSTANCE;
    }
}
