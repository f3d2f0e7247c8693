/*
 * Turns a sync request carried by an Intent into local purchase-table updates for subscriptions,
 * entitlements and consumables. The constructor injects the managers, reads and validates the
 * extras, and converts the requested type names into a set of item types. run then clears the
 * tables for those types when the clear flag is set, and always syncs them using the customer ID
 * from the account summary. Each phase brackets its work with initiated and success metrics on one
 * logger built from the request's identifiers.
 */
package com.amazon.mas.client.iap.service;

import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.assertion.Assert;
import com.amazon.assertion.AssertionException;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.consumable.ConsumableManager;
import com.amazon.mas.client.iap.entitlement.EntitlementManager;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.subscription.SubscriptionsManager;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapLogger;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

/**
 * The purpose of the class is to handle the logic for
 * synchronising the local purchase tables with the purchases from the service,
 * optionally clearing them first.
 */
public class SyncPurchasesDelegate implements Runnable {
    private static final Logger LOG = IapLogger.getLogger(SyncPurchasesDelegate.class);
    private final String appAsin;
    private final String contentId;
    private final String sdkVersion;
    private final String requestId;
    private final String appVersion;
    private final boolean isClear;
    private IapMetricLogger metricLogger;
    /**
     * Filled by setItemTypes during construction and read by both the clear and sync loops; a
     * HashSet holds each type once, and its iteration order is not defined.
     */
    private Set<IAPItemType> itemTypesSet;

    @Inject SubscriptionsManager subscriptionManager;
    @Inject EntitlementManager entitlementManager;
    @Inject ConsumableManager consumableManager;
    @Inject AccountSummaryProvider accountSummaryProvider;

    /**
     * Reads the sync request parameters from the intent.
     *
     * @param intent
     *            the intent carrying the sync request extras
     *
     * @throws InvalidParameterException
     *             if a required extra is missing or an item type is invalid.
     */
    public SyncPurchasesDelegate (final Intent intent) {
        // Injection runs first so the managers are set before run can use them.
        DaggerAndroid.inject(this);
        appAsin = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appAsin");
        contentId = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.contentId");
        sdkVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.sdkVersion");
        requestId = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.requestId");
        appVersion = IntentUtils.getStringExtra(intent, "com.amazon.mas.client.iap.service.appVersion");
        isClear = IntentUtils.getBooleanExtra(intent, "com.amazon.mas.client.iap.service.clearFlag");
        // This logger, built from fixed strings, is the one the catch blocks below report with,
        // since the field is only replaced by a request-specific logger once every check has
        // passed.
        metricLogger = new IapMetricLoggerImpl("requestId", "appAsin", "appVersion", "sdkVersion");
        ArrayList<String> itemTypes = intent.getStringArrayListExtra("com.amazon.mas.client.iap.service.itemTypes");

        try {
            Assert.notEmpty("Asin cannot be null or empty", appAsin);
            Assert.notEmpty("Content cannot be null or empty", contentId);
            Assert.notEmpty("Sdk version cannot be null or empty", sdkVersion);
            // An absent extra and an empty list are both rejected, so a successfully built
            // delegate always has at least one item type.
            if ((itemTypes == null) || (itemTypes.size() == 0)) {
                throw new AssertionException("Item types cannot be null or empty");
            }
            setItemTypes(itemTypes);
            metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);
        } catch (AssertionException ae) {
            metricLogger.logMetric(IapMetricType.IapSyncPurchasesDelegateInitiated);
            metricLogger.logMetricWithException(IapMetricType.IapSyncPurchasesDelegateFailure, ae);
            LOG.e(ae.getMessage());
            throw new InvalidParameterException();
        } catch (Exception e) {
            metricLogger.logMetric(IapMetricType.IapSyncPurchasesDelegateInitiated);
            metricLogger.logMetricWithException(IapMetricType.IapSyncPurchasesDelegateFailure, e);
            LOG.e(e.getMessage());
            throw new RuntimeException(e);
        }

    }

    @Override
    public void run() {
        metricLogger.logMetric(IapMetricType.IapSyncPurchasesDelegateInitiated);

        // Clearing must come before the sync, so the sync's results are not wiped out afterwards.
        if (isClear) {
            clearPurchases();
        }
        syncPurchases();
        // The success metric is logged only if neither phase throws; an exception from a manager
        // leaves run without it.
        metricLogger.logMetric(IapMetricType.IapSyncPurchasesDelegateSuccess);
    }

    private void clearPurchases() {
        metricLogger.logMetric(IapMetricType.IapClearPurchasesTaskInitiated);

        // Only the requested types are cleared; for example, a set holding just Consumable leaves
        // subscriptions and entitlements untouched.
        for (IAPItemType itemType: itemTypesSet) {
            switch (itemType) {
                case Subscription:
                    subscriptionManager.clearSubscriptions();
                    break;
                case NonConsumable:
                    entitlementManager.clearEntitlements();
                    break;
                case Consumable:
                    consumableManager.clearConsumables();
                    break;
                // Unexpected enum values are logged and skipped rather than failing the whole
                // clear.
                default:
                    LOG.e("Failed to parse itemType: " + itemType);
                    break;
            }
        }
        metricLogger.logMetric(IapMetricType.IapClearPurchasesTaskSuccess);
    }

    private void syncPurchases() {
        metricLogger.logMetric(IapMetricType.IapSyncPurchasesTaskInitiated);

        // The account summary is read once, and its customer ID is shared by every type's sync
        // call.
        AccountSummary accountSummary = accountSummaryProvider.getAccountSummary();
        String amazonCustomerId = accountSummary.getAmznCustomerId();

        for (IAPItemType itemType: itemTypesSet) {
            switch (itemType) {
                case Subscription:
                    subscriptionManager.sync(amazonCustomerId, appAsin, contentId,
                            sdkVersion, 0l);
                    break;
                case NonConsumable:
                    entitlementManager.syncEntitlements(amazonCustomerId, appAsin, contentId,
                            sdkVersion, 0l);
                    break;
                case Consumable:
                    // Consumables are synced by a ProductIdentifier wrapping the app ASIN, while
                    // the other two managers take the ASIN string itself.
                    ProductIdentifier appId = new ProductIdentifier(appAsin, "0");
                    consumableManager.sync(amazonCustomerId, appId, contentId,
                            sdkVersion, 0l);
                    break;
                default:
                    LOG.e("Failed to parse itemType: " + itemType);
                    break;
            }
        }
        metricLogger.logMetric(IapMetricType.IapSyncPurchasesTaskSuccess);
    }

    private void setItemTypes(final ArrayList<String> itemTypes) {
        itemTypesSet = new HashSet<IAPItemType>();
        // Any name that toEnum maps to Unknown aborts construction, even when other names in the
        // list are valid; names mapping to the same type collapse into a single set entry.
        for (int i = 0; i < itemTypes.size(); i++) {
            IAPItemType output = IAPItemType.toEnum(itemTypes.get(i));
            if (output == IAPItemType.Unknown) {
                throw new AssertionException("Invalid itemType");
            } else {
                itemTypesSet.add(output);
                LOG.i("itemType: " + output);
            }
        }
    }
}
