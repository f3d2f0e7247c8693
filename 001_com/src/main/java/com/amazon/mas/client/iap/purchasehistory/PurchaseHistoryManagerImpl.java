/*
 * Serves purchase history by delegating to the consumable, entitlement and subscription managers
 * and to a transaction store. sync picks a wait interval per item type from the config, based on
 * whether the device type is in the list of types without S2DM support. The first sync in the
 * process also resets each type's checkpoint in the data store. getPurchaseHistory and
 * getUnfulfilledReceipts turn transaction events and unfulfilled consumable purchases into Receipt
 * objects. The Base64 offset that getPurchaseHistory returns is passed back to it to fetch the
 * following page.
 */
package com.amazon.mas.client.iap.purchasehistory;

import com.amazon.logging.Logger;
import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.receipt.Receipt;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.transaction.TransactionEvent;
import com.amazon.mas.client.iap.transaction.TransactionPage;
import com.amazon.mas.client.iap.transaction.TransactionStore;
import com.amazon.mas.client.iap.type.ConsumablePurchase;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.iap.util.IapLogger;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.codec.binary.Base64;

/**
 * {@inheritDoc}
 * <p>
 * Default implementation of the PurchaseHistoryManager.
 */
public class PurchaseHistoryManagerImpl implements PurchaseHistoryManager {
    private static final Logger LOG = IapLogger.getLogger(PurchaseHistoryManagerImpl.class);

    /**
     * Static, so one flag serves every instance in the process.
     */
    private static boolean appstoreInitialStart = Boolean.TRUE;

    private final IapConfig config;
    private final EntitlementManager entitlements;
    private final SubscriptionsManager subs;
    private final ConsumableManager consumables;
    private final TransactionStore transactions;
    private final DeviceInspector deviceInspector;
    private final IAPDataStore dataStore;

    @Inject
    public PurchaseHistoryManagerImpl(final IapConfig config,
                                      final EntitlementManager entitlements,
                                      final SubscriptionsManager subs,
                                      final ConsumableManager consumables,
                                      final TransactionStore transactions,
                                      final DeviceInspector deviceInspector,
                                      final IAPDataStore dataStore) {
        this.config = config;
        this.entitlements = entitlements;
        this.subs = subs;
        this.consumables = consumables;
        this.transactions = transactions;
        this.deviceInspector = deviceInspector;
        this.dataStore = dataStore;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Syncs consumables, entitlements and subscriptions, each with its configured wait interval.
     * On the first sync after start, the checkpoints of all three types are reset.
     *
     * @param customerId    the customer id
     * @param appId         the app id
     * @param contentId     the content id
     * @param sdkVersion    the SDK version
     */
    @Override
    public void sync(String customerId, final ProductIdentifier appId, final String contentId, final String sdkVersion) {
        // Only the first sync after the class loads sets the consumable, entitlement and
        // subscriptions checkpoints to 1 through the data store. Later calls from any instance
        // skip this.
        if (appstoreInitialStart) {
            appstoreInitialStart = Boolean.FALSE;
            dataStore.updateCheckPointByType("consumable", 1L);
            dataStore.updateCheckPointByType("entitlement", 1L);
            dataStore.updateCheckPointByType("subscriptions", 1L);
        }

        final long syncConsumablesWaitInterval;
        final long syncEntitlementsWaitInterval;
        final long syncSubscriptionsWaitInterval;

        // lcMarketplace receives the device type, which is then looked up in the configured list.
        // For example, if the list holds this device type, containsDeviceType is true and the
        // three plain intervals below are used.
        final String lcMarketplace = deviceInspector.getDeviceType();
        List<String> deviceTypesThatDoNoSupportS2DM = config.getDeviceTypesThatDoNotSupportS2DM();
        boolean containsDeviceType = deviceTypesThatDoNoSupportS2DM.contains(lcMarketplace);

        // Device types without S2DM support use the plain wait intervals, all others the S2DM ones.
        if (containsDeviceType) {
            syncConsumablesWaitInterval = config.syncConsumablesWaitInterval();
            syncEntitlementsWaitInterval = config.syncEntitlementsWaitInterval();
            syncSubscriptionsWaitInterval = config.syncSubscriptionsWaitInterval();
        } else {
            syncConsumablesWaitInterval = config.syncConsumablesS2DMWaitInterval();
            syncEntitlementsWaitInterval = config.syncEntitlementsS2DMWaitInterval();
            syncSubscriptionsWaitInterval = config.syncSubscriptionsS2DMWaitInterval();
        }

        // The three syncs run one after another in this order, so an exception from one stops the
        // ones after it. Consumables get the full ProductIdentifier, while the other two get only
        // appId.getAsin().
        consumables.sync(customerId, appId, contentId, sdkVersion, syncConsumablesWaitInterval);
        entitlements.syncEntitlements(customerId, appId.getAsin(), contentId, sdkVersion, syncEntitlementsWaitInterval);
        subs.sync(customerId, appId.getAsin(), contentId, sdkVersion, syncSubscriptionsWaitInterval);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Builds receipts from a page of purchase update events, starting at the decoded offset.
     *
     * @param customerId             the customer id
     * @param appId                  the app id
     * @param sessionDeviceSerialNum the device id set on the receipts
     * @param offset                 the Base64 encoded offset
     */
    @Override
    public PurchaseHistory getPurchaseHistory(String customerId, ProductIdentifier appId,
            String sessionDeviceSerialNum, String offset) {
        // Stays 0 when the offset cannot be used. A null offset, or one that does not decode to a
        // whole number, throws inside the try and is logged, and the transaction store is then
        // queried with 0.
        long lastProcessedId = 0l;
        try {
            // The offset is Base64 text wrapping a decimal id. For example, an offset that decodes
            // to the text 42 gives lastProcessedId 42.
            String decodedOffset = new String(Base64.decodeBase64(offset.getBytes()));
            if (decodedOffset != null) {
                lastProcessedId = Long.valueOf(decodedOffset);
            }
        } catch (Exception e) {
            LOG.e("Error while decoding offset " + offset, e);
        }

        // Retrieve the transaction events and transform them into receipts
        final List<Receipt> contract1Receipts = new ArrayList<Receipt>();
        TransactionPage transactionPage = transactions.getPurchaseUpdateEvents(customerId, appId.getAsin(),
                lastProcessedId);
        // A page with a null event list yields an empty receipt list rather than an error, and its
        // offset and hasMore are still returned.
        if (transactionPage.getEvents() != null) {
            for (TransactionEvent event : transactionPage.getEvents()) {
                Receipt.Builder builder = new Receipt.Builder();
                builder.setDeviceId(sessionDeviceSerialNum);
                builder.setReceiptId(event.getReceiptId());
                builder.setItemType(getItemType(event.getType()));
                // Receipts built here pair event.getAsin() with "0" as the item identifier, always
                // carry the status SUCCESSFUL, and set no request id.
                builder.setItemId(new ProductIdentifier(event.getAsin(), "0"));
                builder.setOrderStatus("SUCCESSFUL");
                builder.setSignature(event.getSignature());
                builder.setSku(event.getSku());
                builder.setToken(event.getVerificationToken());
                builder.setPurchaseDate(event.getStartDate());
                builder.setCancelDate(event.getStopDate());
                contract1Receipts.add(builder.create());
            }
        }
        // The store's offset is Base64 encoded again, so the caller can hand it back unchanged as
        // the next offset argument and close the round trip decoded above.
        byte[] encodedOffset = Base64.encodeBase64(transactionPage.getOffset().getBytes());
        return new PurchaseHistory(contract1Receipts, new String(encodedOffset), transactionPage.hasMore());
    }

    /**
     * {@inheritDoc}
     * <p>
     * Clears the checkpoints of consumables, entitlements and subscriptions.
     *
     * @param customerId the customer id
     * @param appId      the app id
     */
    @Override
    public void clearCheckpointTime(String customerId, ProductIdentifier appId) {
        // Each manager receives only the app's getAsin() value. This differs from the first-sync
        // reset, which writes checkpoints through the data store directly.
        consumables.clearCheckpointTime(customerId, appId.getAsin());
        entitlements.clearCheckpointTime(customerId, appId.getAsin());
        subs.clearCheckpointTime(customerId, appId.getAsin());
    }

    /**
     * {@inheritDoc}
     *
     * @param customerId the customer id
     * @param appId      the app id
     * @param sessionId  the device id set on the receipts
     */
    @Override
    public List<Receipt> getUnfulfilledReceipts(String customerId, ProductIdentifier appId, String sessionId) {
        final List<ConsumablePurchase> unfulfilledPurchases = consumables
                .getUnfulfilledConsumables(customerId, appId);

        List<Receipt> receipts = new ArrayList<Receipt>();
        // Each unfulfilled consumable becomes one receipt typed Consumable. Unlike
        // getPurchaseHistory, the request id is copied and the item id is the purchase's own
        // ProductIdentifier. With no purchases the result is an empty list.
        for (ConsumablePurchase cp : unfulfilledPurchases) {
            Receipt.Builder builder = new Receipt.Builder();
            builder.setDeviceId(sessionId);
            builder.setReceiptId(cp.getReceiptId());
            builder.setItemType(IAPItemType.Consumable);
            builder.setItemId(cp.getProductId());
            builder.setOrderStatus("SUCCESSFUL");
            builder.setSku(cp.getSku());
            builder.setToken(cp.getPurchaseToken());
            builder.setPurchaseDate(cp.getPurchaseDate());
            builder.setCancelDate(cp.getCancelDate());
            builder.setSignature(cp.getSignature());
            builder.setRequestId(cp.getRequestId());
            receipts.add(builder.create());
        }
        return receipts;
    }

    /**
     * Maps CONSUMABLE, NONCONSUMABLE and SUBSCRIPTION to their item types, and any other event
     * type becomes Unknown.
     */
    private static IAPItemType getItemType(final TransactionEvent.Type transactionEventType) {
        IAPItemType itemType;
        switch (transactionEventType) {
            case CONSUMABLE:
                itemType = IAPItemType.Consumable;
                break;
            case NONCONSUMABLE:
                itemType = IAPItemType.NonConsumable;
                break;
            case SUBSCRIPTION:
                itemType = IAPItemType.Subscription;
                break;
            default:
                itemType = IAPItemType.Unknown;
        }
        return itemType;
    }

}
