package com.amazon.mas.client.iap.datastore;

import com.amazon.mas.client.iap.order.IapPurchaseResults;
import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseRequestInfo;
import com.amazon.mas.client.iap.physical.order.PhysicalPurchaseResponseInfo;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceipt;
import com.amazon.mas.client.iap.physical.type.PhysicalPurchaseReceiptCheckPoint;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface IAPDataStore {

	/**
	 * Retrieves an item from the cache
	 * @param key The key to retrieve
	 * @return The contents contained in the cache
	 */
	<T extends Serializable> T getItemFromCache(String key);

	/**
	 * Inserts an item into the cache
	 * @param key The key to insert
	 * @param content The contents to insert
	 * @param expiration The date to allow for expiration of the contents
	 */
	<T extends Serializable> void putItemInCache(String key, T content, Date expiration);

	/**
	 * Delete the item in cache
	 * @param key the key of the cache.
	 */
	public void deleteItemFromCache(String key);

	/**
	 * Get the transactions table of the datastore
	 * @return IAPTransactionsTable
	 */
	IAPTransactionsTable getIAPTransactionsTable();

	/**
	 * Updates the checkpoint of the given type
	 * @param type The checkpoint type
	 * @param updatedAt The actual checkpoint
	 */
	void updateCheckPointByType(String type, long updatedAt);

	/**
	 * Returns the receipts stored in the database which haven't been synced yet.
	 */
	List<PurchaseResponseInfo<? extends IapPurchaseResults>> getUnSyncedReceipts();

	/**
	 * Stores the transaction data of a purchase request and its result.
	 *
	 * @param purchaseRequestInfo the purchase request
	 * @param unknownResult the purchase result
	 */
	<PurchaseResultType extends IapPurchaseResults> void saveIAPTransactionData(
			PurchaseRequestInfo purchaseRequestInfo,
			PurchaseResultType unknownResult);

	/**
	 * Stores the results of the purchase request saved under the given id.
	 */
	void saveResult(String requestId, IapPurchaseResults results);

	/**
	 * Stores the receipt of the purchase request saved under the given id, with the time it was stored for.
	 */
	void saveReceipt(String requestId, PurchaseReceipt receipt, long timestamp);

	/**
	 * Stores the transaction data of a physical purchase request, its result and its receipts.
	 *
	 * @param physicalPurchaseRequestInfo the physical purchase request
	 * @param unknownResult the purchase result
	 * @param physicalPurchaseReceipts the physical purchase receipts
	 */
	<PurchaseResultType extends IapPurchaseResults> void saveIAPPhysicalTransactionData(
			PhysicalPurchaseRequestInfo physicalPurchaseRequestInfo,
			PurchaseResultType unknownResult, 
			List<PhysicalPurchaseReceipt> physicalPurchaseReceipts);

	/**
	 * Get the purchase data for a receipt id
	 * @param receiptId The receipt id
	 * @return The purchase response for the receipt
	 */
	PurchaseResponseInfo<? extends IapPurchaseResults> getPurchaseResultByReceiptId(String receiptId);

	/**
	 * Get the PurchaseResponse from datastore's IAPTransactionData table
	 * @param requestId The request id
	 * @return The PurchaseResponse entity
	 */
	PurchaseResponseInfo getIAPTransactionData(String requestId);

	/**
	 * Get the PhysicalPurchaseResponse from datastore's IAP Physical TransactionData table
	 * @param requestId The request id
	 * @return The PurchaseResponse entity
	 */
	PhysicalPurchaseResponseInfo getIAPPhysicalTransactionData(String requestId);

	/**
	 * Delete the expired Transaction Data
	 * @param sinceEpochTime The expiration time in millis since epoch
	 */
	void deleteAnyOldIAPTransactionData(long sinceEpochTime);

	/**
	 * Delete physical transaction data.
	 *
	 * @param requestId The request id to delete
	 */
	void deleteIAPPhysicalTransactionData(String requestId);

	/**
	 * Delete synced transaction data.
	 * @param sinceEpochTime The expiration time in millis since epoch
	 */
	void deleteSyncedIAPTransactionData(long sinceEpochTime);

	/**
	 * Delete fulfilled transaction data.
	 * @param sinceEpochTime The expiration time in millis since epoch
	 */
	void deleteFulfilledIAPTransactionData(long sinceEpochTime);

	/**
	 * Saves a physical receipt checkpoint with the new updateAt value.
	 *
	 * @param customerId
	 * @param marketplace
	 * @param updatedAt
	 * @param expectedLastModifiedDate
	 */
	void saveIAPPhysicalReceiptsCheckPoint(String customerId, String marketplace, long updatedAt, String expectedLastModifiedDate);

	/**
	 * Returns the physical receipt checkpoint of a customer and marketplace.
	 *
	 * @param customerId
	 * @param marketplace
	 * @return
	 */
	PhysicalPurchaseReceiptCheckPoint getIAPPhysicalReceiptsCheckPoint(String customerId, String marketplace);

	/**
	 * Save list of {@link PhysicalPurchaseReceipt} for a customer and marketplace.
	 *
	 * @param receipts the receipts to save
	 * @param customerId instance of String
	 * @param marketplace instance of String
	 */
	void saveIAPPhysicalReceipts(final List<PhysicalPurchaseReceipt> receipts, final String customerId, final String marketplace);

	/**
	 * Get list of {@link PhysicalPurchaseReceipt}
	 *
	 * @param customerId instance of String
	 * @param marketplace instance of String
	 * @param updatedAt instance of long
	 * @return
	 */
	List<PhysicalPurchaseReceipt> getReceipts(String customerId, String marketplace, long updatedAt);

	/**
	 * Marks a receipt as synced with the given fulfillment status.
	 * 
	 * @param requestId the purchase request id that the receipt is stored under
	 * @param receiptFulfillmentStatus instance of ReceiptFulfillmentStatus
	 */
	void markReceiptAsSynced(String requestId, ReceiptFulfillmentStatus receiptFulfillmentStatus); 

	/**
	 * Sets the fulfillment status of a receipt, stored under its purchase request id.
	 */
	void setReceiptFulfillmentStatus(String requestId, ReceiptFulfillmentStatus receiptFulfillmentStatus);

	/**
	 * Get a current checkpoint.
	 * 
	 * @param customerId instance of String
	 * @param marketplace instance of String
	 * @param source the checkpoint source
	 */
	IAPCheckpoint getCheckpoint(final String customerId, final String marketplace, final String source);

	/**
	 * Updates a checkpoint.
	 * 
	 * @param customerId instance of {@link String} 
	 * @param marketplace instance of {@link String} 
	 * @param source the checkpoint source
	 * @param timestamp instance of long
	 * @param id instance of {@link String} 
	 */
	void saveCheckpoint(final String customerId, final String marketplace, 
	                    final String source, final long timestamp, 
	                    final String id);

	/**
	 * Deletes all checkpoints for a particular customer ID and marketplace.
	 *
	 * @param customerId
	 * @param marketplace
	 */
	void deleteCheckpoints(final String customerId, final String marketplace);

	/**
	 * Saves consumables in the data store.
	 * @param consumables
	 */
	void saveConsumablePurchases(List<ConsumablePurchase> consumables);

	/**
	 * Returns the list of consumable purchases for a given customer/marketplace. These can be
	 * optionally filtered out for only those that are not fulfilled.
	 * @param customerId
	 * @param marketplace
	 * @param unfulfilledOnly
	 * @return List of consumables.
	 */
	List<ConsumablePurchase> getConsumablePurchases(String customerId, String marketplace, boolean unfulfilledOnly);

	/**
	 * Retrieves the one specific consumable by receipt id.
	 *
	 * @param customerId
	 * @param receiptId
	 * @return
	 */
	ConsumablePurchase getConsumablePurchase(String customerId, String receiptId);

	/**
	 * Deletes all consumable purchases.
	 */
	void deleteAllConsumablePurchases();
	
}
