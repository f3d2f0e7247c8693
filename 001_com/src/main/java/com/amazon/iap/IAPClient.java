/*
 * Implements the IAP calls by posting each request's JSON to a stage-specific endpoint and filling
 * a fresh response object from the returned JSON. Every public operation follows the same path: a
 * null request returns null without any network call; otherwise the request is serialized with
 * toJson and handed to request() together with its Operation, and the parsed JSONObject is passed
 * to the response's fromJson. request() builds the URL from the static endpoint and path tables
 * plus the Operation's service path and name, then sends it through the Web client. Interceptors
 * are registered on that Web client once, at construction, so they apply to every later call.
 */
package com.amazon.iap;

import com.amazon.iap.client.EnvironmentStage;
import com.amazon.iap.client.exception.ServiceException;
import com.amazon.iap.client.interceptor.Interceptor;
import com.amazon.iap.client.interceptor.LogInterceptor;
import com.amazon.iap.client.util.Web;
import com.amazon.iap.request.GetConsumablePurchasesRequest;
import com.amazon.iap.request.GetEntitlementsRequest;
import com.amazon.iap.request.GetProductsByAsinRequest;
import com.amazon.iap.request.GetProductsByVendorSkuRequest;
import com.amazon.iap.request.GetReceiptRequest;
import com.amazon.iap.request.GetSubscriptionHistoryRequest;
import com.amazon.iap.request.GetSubscriptionsRequest;
import com.amazon.iap.request.PurchaseRequest;
import com.amazon.iap.request.SetReceiptFulfillmentStatusRequest;
import com.amazon.iap.request.SubscribeRequest;
import com.amazon.iap.request.ValidateCredentialsRequest;
import com.amazon.iap.response.GetConsumablePurchasesResponse;
import com.amazon.iap.response.GetEntitlementsResponse;
import com.amazon.iap.response.GetProductsByAsinResponse;
import com.amazon.iap.response.GetProductsByVendorSkuResponse;
import com.amazon.iap.response.GetReceiptResponse;
import com.amazon.iap.response.GetSubscriptionHistoryResponse;
import com.amazon.iap.response.GetSubscriptionsResponse;
import com.amazon.iap.response.PurchaseResponse;
import com.amazon.iap.response.SetReceiptFulfillmentStatusResponse;
import com.amazon.iap.response.SubscribeResponse;
import com.amazon.iap.response.ValidateCredentialsResponse;
import com.amazon.logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.Validate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of the {@link IAP} interface.
 */
public class IAPClient implements IAP {

    private static final Logger Log = Logger.getLogger(IAPClient.class);

    /**
     * Base host for each stage; PROD and PREPROD map to the same host and differ only by the stage
     * path in pathMap. Static and mutable, so any change affects every instance.
     */
    protected static Map<EnvironmentStage, String> endPointMap = new HashMap<EnvironmentStage, String>();
    /**
     * Stage path placed between the operation's service path and its name; PROD and INTEG use a
     * single slash, and only PREPROD adds extra segments.
     */
    protected static Map<EnvironmentStage, String> pathMap;

    /**
     * Selects the endpoint and path entries for every URL, and decides whether the log interceptor
     * is added.
     */
    protected final EnvironmentStage stage;

    /**
     * Used for every call of this client; holds the interceptors registered in the constructor.
     */
    protected final Web webClient;

    static {
        // Filled once at class load, before any instance can build a URL; a stage with no entry
        // would put the text null into the URL.
        endPointMap.put(EnvironmentStage.PROD, "https://mas-sdk.amazon.com");
        endPointMap.put(EnvironmentStage.PREPROD, "https://mas-sdk.amazon.com");
        endPointMap.put(EnvironmentStage.INTEG, "https://mas-sdk.integ.amazon.com");

        pathMap = new HashMap<EnvironmentStage, String>();
        pathMap.put(EnvironmentStage.PROD, "/");
        pathMap.put(EnvironmentStage.PREPROD, "/version/gamma/");
        pathMap.put(EnvironmentStage.INTEG, "/");
    }

    /**
     * Constructs the client to access the API with all necessary parameters.
     * <p/>
     * 
     * @param web
     *            The client used for all web requests
     * @param requestInterceptors
     *            Interceptors which can pre process any requests. Can be used for logging or authentication purposes.
     * @param stage
     *            The environment stage to run against
     */
    public IAPClient(Web web, List<Interceptor> requestInterceptors, EnvironmentStage stage) {
        // All four checks run before any field is set, so a null web, stage, list or list element
        // makes Validate throw IllegalArgumentException and nothing is registered.
        Validate.notNull(web, String.format("%s can not be null.", "web"));
        Validate.notNull(stage, String.format("%s can not be null.", "stage"));
        Validate.notNull(requestInterceptors, String.format("%s can not be null.", "requestInterceptors"));
        Validate.noNullElements(requestInterceptors, String.format("%s can not have null elements.", "requestInterceptors"));

        this.stage = stage;

        this.webClient = web;

        // Registered on the passed Web object itself, in list order, ahead of the log interceptor
        // below.
        for (Interceptor interceptor : requestInterceptors) {
            webClient.addInterceptor(interceptor);
        }

        // Request logging is only added outside production
        if (!this.stage.equals(EnvironmentStage.PROD)) {
            // Added after the caller's interceptors; both PREPROD and INTEG get it.
            webClient.addInterceptor(new LogInterceptor());
        }
    }

    /**
     * Constructs the client to access the API with all necessary parameters.
     * <p/>
     * 
     * @param requestInterceptors
     *            Interceptors which can pre process any requests. Can be used for logging or authentication purposes.
     * @param stage
     *            The environment stage to run against
     */
    public IAPClient(List<Interceptor> requestInterceptors, EnvironmentStage stage) {
        // Uses a new default Web, so the interceptors registered here are not added to any Web
        // held elsewhere.
        this(new Web(), requestInterceptors, stage);
    }

    /**
     * Pattern shared by every operation below: a null request yields null with no network call;
     * otherwise the request JSON is posted and a new response is filled from the reply. A
     * ServiceException from request() propagates before any response is returned.
     */
    @Override
    public PurchaseResponse purchase(PurchaseRequest arg) throws ServiceException {
        PurchaseResponse response = null;
        if (arg != null) {
            response = new PurchaseResponse();
            // After an unparsable reply request() returns null, and that null is what fromJson
            // receives.
            response.fromJson(this.request(Operation.PURCHASE, arg.toJson()));
        }

        return response;
    }

    /**
     * Posted to the subscription service path under the subscribe name.
     */
    @Override
    public SubscribeResponse subscribe(SubscribeRequest arg) throws ServiceException {
        SubscribeResponse response = null;
        if (arg != null) {
            response = new SubscribeResponse();
            response.fromJson(this.request(Operation.SUBSCRIBE, arg.toJson()));
        }

        return response;
    }

    /**
     * Uses the entitlement service path.
     */
    @Override
    public GetEntitlementsResponse getEntitlements(GetEntitlementsRequest arg) throws ServiceException {
        GetEntitlementsResponse response = null;
        if (arg != null) {
            response = new GetEntitlementsResponse();
            response.fromJson(this.request(Operation.GET_ENTITLEMENTS, arg.toJson()));
        }

        return response;
    }

    /**
     * Shares the subscription service path with subscribe and getSubscriptionHistory; only the
     * operation name at the end of the URL differs.
     */
    @Override
    public GetSubscriptionsResponse getSubscriptions(GetSubscriptionsRequest arg) throws ServiceException {
        GetSubscriptionsResponse response = null;
        if (arg != null) {
            response = new GetSubscriptionsResponse();
            response.fromJson(this.request(Operation.GET_SUBSCRIPTIONS, arg.toJson()));
        }

        return response;
    }

    @Override
    public GetSubscriptionHistoryResponse getSubscriptionHistory(GetSubscriptionHistoryRequest arg) throws ServiceException {
        GetSubscriptionHistoryResponse response = null;
        if (arg != null) {
            response = new GetSubscriptionHistoryResponse();
            response.fromJson(this.request(Operation.GET_SUBSCRIPTION_HISTORY, arg.toJson()));
        }

        return response;
    }

    /**
     * Uses the auth service path.
     */
    @Override
    public ValidateCredentialsResponse validateCredentials(ValidateCredentialsRequest arg) throws ServiceException {
        ValidateCredentialsResponse response = null;
        if (arg != null) {
            response = new ValidateCredentialsResponse();
            response.fromJson(this.request(Operation.VALIDATE_CREDENTIALS, arg.toJson()));
        }

        return response;
    }

    /**
     * Both product lookups use the discovery service path and differ only in operation name.
     */
    @Override
    public GetProductsByVendorSkuResponse getProductsByVendorSku(GetProductsByVendorSkuRequest arg) throws ServiceException {
        GetProductsByVendorSkuResponse response = null;
        if (arg != null) {
            response = new GetProductsByVendorSkuResponse();
            response.fromJson(this.request(Operation.GET_PRODUCTS_BY_VENDOR_SKU, arg.toJson()));
        }

        return response;
    }

    @Override
    public GetProductsByAsinResponse getProductsByAsin(GetProductsByAsinRequest arg) throws ServiceException {
        GetProductsByAsinResponse response = null;
        if (arg != null) {
            response = new GetProductsByAsinResponse();
            response.fromJson(this.request(Operation.GET_PRODUCTS_BY_ASIN, arg.toJson()));
        }

        return response;
    }

    /**
     * Receipt, consumable-purchase and fulfillment-status calls all use the masds service path.
     */
    @Override
    public GetReceiptResponse getReceipt(GetReceiptRequest arg) throws ServiceException {
        GetReceiptResponse response = null;
        if (arg != null) {
            response = new GetReceiptResponse();
            response.fromJson(this.request(Operation.GET_RECEIPT, arg.toJson()));
        }

        return response;
    }

    @Override
    public GetConsumablePurchasesResponse getConsumablePurchases(GetConsumablePurchasesRequest arg) throws ServiceException {
        GetConsumablePurchasesResponse response = null;
        if (arg != null) {
            response = new GetConsumablePurchasesResponse();
            response.fromJson(this.request(Operation.GET_CONSUMABLE_PURCHASES, arg.toJson()));
        }

        return response;
    }

    /**
     * Maps to SET_FULFILLMENT_STATUS, whose operation name is setReceiptFulfillmentStatus rather
     * than the constant's own name.
     */
    @Override
    public SetReceiptFulfillmentStatusResponse setReceiptFulfillmentStatus(SetReceiptFulfillmentStatusRequest arg) throws ServiceException {
        SetReceiptFulfillmentStatusResponse response = null;
        if (arg != null) {
            response = new SetReceiptFulfillmentStatusResponse();
            response.fromJson(this.request(Operation.SET_FULFILLMENT_STATUS, arg.toJson()));
        }

        return response;
    }

    /**
     * Issues a request and returns the response in a JSON object. A missing response is thrown as {@link ServiceException}; a
     * response that can't be parsed yields null.
     * 
     * @param op
     *            The operation to invoke
     * @param arg
     *            The request to issue
     * @return The JSON representation of the response received
     * @throws ServiceException
     */
    protected JSONObject request(Operation op, JSONObject arg) throws ServiceException {
        // URL is base host, then service path, then stage path, then operation name; for example,
        // PREPROD with GET_RECEIPT gives the shared host followed by
        // /service/masds/version/gamma/getReceipt, while PROD gives /service/masds/getReceipt. The
        // stage path supplies the slash between the service path and the name.
        String url = endPointMap.get(stage) + op.getPath() + pathMap.get(stage) + op.getName();
        // Every operation is sent as POST, with the request JSON as body.
        Web.HttpMethod method = Web.HttpMethod.POST;

        // Request is an inner class of Web, so it is created through this client's Web instance.
        Web.Request request = (webClient.new Request()).setMethod(method).setUrl(url).setPostBody(arg.toString());
        Log.v("A request has been generated.");

        JSONObject result = null;
        try {
            Web.Response response = webClient.execute(request);
            // A null Response or null body becomes a ServiceException with code 0; it leaves this
            // method because the catch below handles only JSONException.
            if (response == null || response.getResponse() == null) {
                Log.w("The web response is null.");
                throw new ServiceException("web response is null", 0);
            }
            Log.v("A response has been received.");
            // JSONObject's constructor throws JSONException when the body is not a JSON object;
            // that case is logged and the method returns null instead of throwing.
            result = new JSONObject(response.getResponse());
        } catch (JSONException e) {
            Log.w("error serializing request/response", e);
        }
        return result;
    }

    /**
     * Each constant pairs a service path with the operation name that ends the URL; several
     * constants share a service path, so only the name tells them apart.
     */
    enum Operation {
        PURCHASE("/service/order", "purchase"), SUBSCRIBE("/service/subscription", "subscribe"), GET_ENTITLEMENTS("/service/entitlement",
                "getEntitlements"), GET_SUBSCRIPTIONS("/service/subscription", "getSubscriptions"),
        GET_SUBSCRIPTION_HISTORY("/service/subscription", "getSubscriptionHistory"), VALIDATE_CREDENTIALS("/service/auth",
                "validateCredentials"), SET_SUBSCRIPTION_TERMS("/service/subscription", "setSubscriptionTerms"),
        SET_SUBSCRIPTION_AUTORENEW("/service/subscription", "setSubscriptionAutorenew"),
        GET_DEFAULT_SUBSCRIPTION_DATA_SHARE_SETTINGS("/service/preference", "getDefaultSubscriptionDataShareSettings"),
        SET_DEFAULT_SUBSCRIPTION_DATA_SHARE_SETTINGS("/service/preference", "setDefaultSubscriptionDataShareSettings"),
        GET_SUBSCRIPTION_DATA_SHARE_SETTINGS("/service/preference", "getSubscriptionDataShareSettings"),
        SET_SUBSCRIPTION_DATA_SHARE_SETTINGS("/service/preference", "setSubscriptionDataShareSettings"),
        GET_PARENTAL_CONTROLS("/service/preference", "getParentalControls"), SET_PARENTAL_CONTROLS("/service/preference", "setParentalControls"),
        GET_PRODUCTS_BY_VENDOR_SKU("/service/discovery", "getProductsByVendorSku"),
        GET_PRODUCTS_BY_ASIN("/service/discovery", "getProductsByAsin"),
        GET_RECEIPT("/service/masds", "getReceipt"),
        GET_CONSUMABLE_PURCHASES("/service/masds", "getConsumablePurchases"),
        SET_FULFILLMENT_STATUS("/service/masds", "setReceiptFulfillmentStatus");

        protected String path;
        protected String name;

        Operation(String path, String name) {
            this.path = path;
            this.name = name;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }
    }
}
