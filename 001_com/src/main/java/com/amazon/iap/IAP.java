package com.amazon.iap;

import com.amazon.iap.client.exception.ServiceException;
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

/**
 * Interface to access digital content information. Developers can use this client to access digital content information including current
 * entitlements and subscriptions.
 */
public interface IAP {
    /**
     * Initiate a purchase request by sending a request object that contains necessary data to represent the request.
     * 
     * @param request
     *            Purchase request
     * @return Purchase response
     * @throws ServiceException
     */
    PurchaseResponse purchase(PurchaseRequest request) throws ServiceException;

    /**
     * Initiate a subscribe request by sending a request object that contains necessary data to represent the request.
     * 
     * @param request
     *            Subscribe request
     * @return Subscribe response
     * @throws ServiceException
     */
    SubscribeResponse subscribe(SubscribeRequest request) throws ServiceException;

    /**
     * Retrieve entitlements for a user by sending a request object that contains necessary data to represent the request.
     * 
     * @param request
     *            GetEntitlements request
     * @return GetEntitlements response
     * @throws ServiceException
     */
    GetEntitlementsResponse getEntitlements(GetEntitlementsRequest request) throws ServiceException;

    /**
     * Retrieve the subscriptions for a user by sending a request object that contains necessary data to represent the request.
     * 
     * @param request
     *            GetSubscriptions request
     * @return GetSubscriptions response
     * @throws ServiceException
     */
    GetSubscriptionsResponse getSubscriptions(GetSubscriptionsRequest request) throws ServiceException;

    /**
     * Retrieve the subscription history for a user by sending a request object that contains necessary data to represent the request.
     * 
     * @param request
     *            GetSubscriptionHistory request
     * @return GetSubscriptionHistory response
     * @throws ServiceException
     */
    GetSubscriptionHistoryResponse getSubscriptionHistory(GetSubscriptionHistoryRequest request) throws ServiceException;

    /**
     * Retrieve credentials status for a user by sending a request object that contains necessary data to represent the request.
     * 
     * @param request
     *            ValidateCredentials request
     * @return ValidateCredentials response
     * @throws ServiceException
     */
    ValidateCredentialsResponse validateCredentials(ValidateCredentialsRequest request) throws ServiceException;

    /**
     * Retrieve the details for the products offered by the vendor to match the requested product details.
     * 
     * @param request
     *            GetProductsByVendorSku request
     * @return GetProductsByVendorSku response
     * @throws ServiceException
     */
    GetProductsByVendorSkuResponse getProductsByVendorSku(GetProductsByVendorSkuRequest request) throws ServiceException;

    /**
     * Retrieve the details for the products offered by the vendor to match the requested product details.
     * 
     * @param request
     *            GetProductsByAsin request
     * @return GetProductsByAsin response
     * @throws ServiceException
     */
    GetProductsByAsinResponse getProductsByAsin(GetProductsByAsinRequest request) throws ServiceException;

    /**
     * Retrieve the details for a receipt by sending a request object that contains necessary data to represent the request.
     * 
     * @param request
     *            GetReceipt request
     * @return GetReceipt response
     * @throws ServiceException
     */
    GetReceiptResponse getReceipt(GetReceiptRequest request) throws ServiceException;

    /**
     * Send request to get pending purchases for a user by sending a request object that contains necessary data to represent the request.
     * 
     * @param request
     *            GetConsumablePurchases request
     * @return GetConsumablePurchases response
     * @throws ServiceException
     */
    GetConsumablePurchasesResponse getConsumablePurchases(GetConsumablePurchasesRequest request) throws ServiceException;

    /**
     * Update receipt fulfillment status for a purchase.
     * 
     * @param request
     *            SetReceiptFulfillmentStatus request
     * @return SetReceiptFulfillmentStatus response
     * @throws ServiceException
     */
    SetReceiptFulfillmentStatusResponse setReceiptFulfillmentStatus(SetReceiptFulfillmentStatusRequest request) throws ServiceException;

}
