/*
 * Round-trips purchase data through the IAP data store under Robolectric. A purchase is saved in
 * steps keyed by its request id and read back as one record, and its receipt's fulfillment and
 * sync state are moved along. Consumable purchases are filtered by whether they are still open.
 * JUnit makes a new test instance per test, so each test gets its own store object.
 */
package com.amazon.mas.client.iap.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mas.client.iap.order.PurchaseReceipt;
import com.amazon.mas.client.iap.order.PurchaseRequestInfo;
import com.amazon.mas.client.iap.order.PurchaseResponseInfo;
import com.amazon.mas.client.iap.order.PurchaseResults;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.type.ReceiptFulfillmentStatus;
import com.amazon.mas.client.util.encryption.Obfuscator;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IAPDataStoreImplTest {

    private final IAPDataStoreImpl store = new IAPDataStoreImpl(RuntimeEnvironment.getApplication(), new Obfuscator());

    /**
     * A purchase's results and receipt are kept under its request id, its fulfillment status too; it is
     * unsynced until the service is told of the status that it still has.
     */
    @Test
    public void aPurchaseKeepsItsReceiptAndFulfillmentStatusUnderItsRequestId() {
        final PurchaseRequestInfo request = new PurchaseRequestInfo.Builder().setPurchaseRequestId("req-1")
                .setCustomerId("customer").setParentApp(new ProductIdentifier("app", "1")).setSku("gems")
                .setItemType(IAPItemType.Consumable).create();
        // The request info is stored first under req-1. The result and receipt saved after it are
        // found through that same id when the record is read back.
        store.saveIAPTransactionData(request, null);
        store.saveResult("req-1", new PurchaseResults(PurchaseResults.OrderStatus.Success,
                PurchaseResults.FulfillmentStatus.Success, "order-1", null));
        // The receipt carries its own date of 1000 ms, but getReceiptTimeStamp returns 2000 below,
        // so the stored timestamp comes from this argument and not from the receipt.
        store.saveReceipt("req-1", new PurchaseReceipt("receipt-1", new ProductIdentifier("gems-asin", "0"), "gems",
                new ProductIdentifier("app", "1"), IAPItemType.Consumable, "token", new Date(1000L), null, "sig",
                null), 2000L);

        final PurchaseResponseInfo<?> info = store.getIAPTransactionData("req-1");
        assertEquals("order-1", info.getPurchaseResults().getOrderId());
        assertEquals("receipt-1", info.getReceiptId());
        assertEquals(2000L, info.getReceiptTimeStamp());
        // No fulfillment status has been set yet, so it reads back as null rather than as a
        // default status.
        assertNull(info.getFulfillmentStatus());

        store.setReceiptFulfillmentStatus("req-1", ReceiptFulfillmentStatus.DELIVERED);
        // A lookup by receipt id resolves to the request that saved that receipt, here req-1.
        assertEquals("req-1", store.getPurchaseResultByReceiptId("receipt-1").getPurchaseRequestId());
        // Marking the receipt synced with FULFILLED, a status other than the DELIVERED one stored,
        // leaves it unsynced. Only a sync that reports the current status clears it from the list.
        store.markReceiptAsSynced("req-1", ReceiptFulfillmentStatus.FULFILLED);
        assertEquals(1, store.getUnSyncedReceipts().size());
        store.markReceiptAsSynced("req-1", ReceiptFulfillmentStatus.DELIVERED);
        assertTrue(store.getUnSyncedReceipts().isEmpty());
        // An id that was never saved gives null rather than an exception.
        assertNull(store.getIAPTransactionData("req-2"));
    }

    /**
     * Unfulfilled consumables are those with neither a fulfillment nor a cancel date.
     */
    @Test
    public void onlyUnfulfilledConsumablesAreListedAsUnfulfilled() {
        // Two purchases for the same customer and app: one open, and one with a fulfillment date
        // of 3000 ms.
        store.saveConsumablePurchases(Arrays.asList(consumable("open", null), consumable("done", new Date(3000L))));
        // With the filter off both come back; with it on, only the one without a fulfillment date
        // does.
        assertEquals(2, store.getConsumablePurchases("customer", "app", false).size());
        final List<ConsumablePurchase> open = store.getConsumablePurchases("customer", "app", true);
        assertEquals(1, open.size());
        assertEquals("open", open.get(0).getReceiptId());
        // The purchase date of 1000 ms set by the helper survives the round trip unchanged.
        assertEquals(new Date(1000L), open.get(0).getPurchaseDate());
    }

    /**
     * Builds a consumable for one customer and app with fixed ids. A null fulfilled date leaves it
     * open, and the request id is derived from the receipt id; for example, open gives req-open.
     */
    private static ConsumablePurchase consumable(final String receiptId, final Date fulfilled) {
        return new ConsumablePurchase.Builder().setReceiptId(receiptId).setOrderId("order")
                .setProductId(new ProductIdentifier("gems-asin", "0")).setAppId(new ProductIdentifier("app", "1"))
                .setCustomerId("customer").setSku("gems").setPurchaseDate(new Date(1000L))
                .setFulfillmentDate(fulfilled).setRequestId("req-" + receiptId).build();
    }
}
