package com.amazon.mas.client.iap.service;

import android.content.Context;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.persistence.PersistentData;
import com.amazon.mas.client.iap.util.IapConfig;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

/**
 * Base for purchase delegates. It holds the item, price and request fields read from a purchase
 * Intent or a saved checkpoint, and it builds the broadcasts that report the state of the
 * purchase. broadcastManager and iapConfig are filled in by member injection.
 */
class PurchaseDelegate {
    @Inject
    SecureBroadcastManager broadcastManager;

    @Inject
    IapConfig iapConfig;

    final Context context;

    final String appAsin;
    final String appPackage;
    final String appVersion;
    final String contentId;
    final String itemAsin;
    String itemSku;
    final String itemVersion;
    final BigDecimal priceValue;
    final Currency priceCurrency;
    final String requestId;
    final String sdkVersion;
    final boolean zeroesPaymentActive;
    final PurchaseTracker tracker;
    String devicePaymentInstrumentType;

    /**
     * This class only sets it in the checkpoint constructor; the Intent constructor leaves it
     * null.
     */
    PersistentData persistentData = null;

    /**
     * Initialize a <code>PurchaseDelegate</code> with the necessary information to purchase an item
     * 
     * @param context the applicationContext
     * @param purchaseRequest a <code>Intent</code> containing information about an item to purchase.
     */
    PurchaseDelegate(final Context context, final Intent purchaseRequest, final PurchaseTracker tracker) {
        this.context = context;
        this.persistentData = null;

        // Injection runs before validation because a failure is reported through broadcastManager.
        DaggerAndroid.inject(this);

        // Both checks run before anything is reported, so one failure can list a blank price and a
        // blank currency together.
        boolean hasError = false;
        final List<String> errorReports = new ArrayList<String>();
        String rawPrice = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.priceValue");
        if (StringUtils.isBlank(rawPrice)) {
            errorReports.add("The price is empty");
            hasError = true;
        }
        final String rawCurrency =
                IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.priceCurrency");
        if (StringUtils.isBlank(rawCurrency)) {
            errorReports.add("The currency is empty");
            hasError = true;
        }

        this.appAsin = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.appAsin");
        this.appPackage = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.appPackage");
        this.appVersion = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.appVersion");
        this.contentId = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.contentId");
        this.itemAsin = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.itemAsin");
        this.itemSku = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.itemSku");
        this.itemVersion = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.itemVersion");

        // Blank values get defaults of 0 and USD so neither field is ever null; the failure
        // broadcast built in handleValidationErrors calls toString on both. A price such as "4.99"
        // becomes 4.99. Non-numeric text throws NumberFormatException, and an unknown currency
        // code makes Currency.getInstance throw IllegalArgumentException.
        this.priceValue = StringUtils.isBlank(rawPrice) ? new BigDecimal(0) : new BigDecimal(rawPrice);
        this.priceCurrency = StringUtils.isBlank(rawCurrency) ? Currency.getInstance(Locale.US) : Currency
                .getInstance(rawCurrency);
        this.requestId = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.requestId");
        this.sdkVersion = IntentUtils.getStringExtra(purchaseRequest, "com.amazon.mas.client.iap.service.sdkVersion");
        this.zeroesPaymentActive
                = IntentUtils.getBooleanExtra(purchaseRequest, "com.amazon.mas.client.iap.service.zeroesPaymentActive");

        // Validation runs after every field the broadcast reads has been set. It also runs before
        // the tracker is started, so a rejected request is never registered with it.
        if (hasError) {
            handleValidationErrors(errorReports);
        }
        this.tracker = tracker;
        this.tracker.startPurchase(requestId);
    }

    /**
     * Reinitialize a <code>PurchaseDelegate</code> to continue purchasing an item that was previously initiated but was
     * interrupted before completion
     * 
     * @param context the applicationContext
     * @param checkpointData the data for an item purchase that was previously initiated but not completed before a
     *            service or system restart.
     */
    PurchaseDelegate(final Context context, final PersistentData checkpointData, final PurchaseTracker tracker) {
        this.context = context;
        this.persistentData = checkpointData;

        DaggerAndroid.inject(this);

        boolean hasError = false;
        final List<String> errorReports = new ArrayList<String>();
        final String rawPrice = checkpointData.getString("com.amazon.mas.client.iap.service.priceValue");
        if (StringUtils.isBlank(rawPrice)) {
            errorReports.add("The price is empty");
            hasError = true;
        }
        final String rawCurrency = checkpointData.getString("com.amazon.mas.client.iap.service.priceCurrency");
        if (StringUtils.isBlank(rawCurrency)) {
            errorReports.add("The currency is empty");
            hasError = true;
        }

        this.appAsin = checkpointData.getString("com.amazon.mas.client.iap.service.appAsin");
        this.appPackage = checkpointData.getString("com.amazon.mas.client.iap.service.appPackage");
        this.appVersion = checkpointData.getString("com.amazon.mas.client.iap.service.appVersion");
        this.contentId = checkpointData.getString("com.amazon.mas.client.iap.service.contentId");
        this.itemAsin = checkpointData.getString("com.amazon.mas.client.iap.service.itemAsin");
        this.itemSku = checkpointData.getString("com.amazon.mas.client.iap.service.itemSku");
        this.itemVersion = checkpointData.getString("com.amazon.mas.client.iap.service.itemVersion");

        this.priceValue = StringUtils.isBlank(rawPrice) ? new BigDecimal(0) : new BigDecimal(rawPrice);
        this.priceCurrency = StringUtils.isBlank(rawCurrency) ? Currency.getInstance(Locale.US) : Currency
                .getInstance(rawCurrency);
        // The request ID comes from the checkpoint itself rather than from a keyed string.
        this.requestId = checkpointData.getRequestId();
        this.sdkVersion = checkpointData.getString("com.amazon.mas.client.iap.service.sdkVersion");
        this.zeroesPaymentActive
                = checkpointData.getBoolean("com.amazon.mas.client.iap.service.zeroesPaymentActive");
        // On this path the tracker is started before validation, so a checkpoint with a blank
        // price or currency throws after startPurchase has been called.
        this.tracker = tracker;
        this.tracker.startPurchase(requestId);

        if (hasError) {
            handleValidationErrors(errorReports);
        }
    }

    /**
     * When iapConfig enables it, this releases the request in the tracker again after
     * iapConfig.waitTimeToCompletePurchase() milliseconds. The release runs on a timer thread
     * named after the request ID.
     */
    void startCompletePurchaseTimer() {
        boolean isCompletePurchaseTimerEnabled = iapConfig.shouldTimeOutToCompletePurchase();
        if(isCompletePurchaseTimerEnabled) {
            Timer timer = new Timer(requestId);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    tracker.finishPurchase(requestId, appPackage);
                }
            }, iapConfig.waitTimeToCompletePurchase());
        }
    }

    /**
     * Create a <code>Intent</code> containing information about a purchase in processing
     * 
     * @return a <code>Intent</code> that should be broadcast to notify other systems about the purchase in processing
     */
    Intent getPurchaseProcessingBroadcast() {
        return getPurchaseBroadcast().setAction("com.amazon.mas.client.iap.service.purchaseProcessing");
    }

    /**
     * Create a <code>Intent</code> containing the data about a successful purchase
     * 
     * @return a <code>Intent</code> that should be broadcast to notify other systems about the successful purchase
     */
    Intent getPurchaseSucceededBroadcast() {
        return getPurchaseBroadcast().setAction("com.amazon.mas.client.iap.service.purchaseSucceeded");
    }

    /**
     * Create a <code>Intent</code> containing information about a failed purchase
     * 
     * @return a <code>Intent</code> that should be broadcast to notify other systems about the failed purchase
     */
    Intent getPurchaseFailedBroadcast() {
        return getPurchaseBroadcast().setAction("com.amazon.mas.client.iap.service.purchaseFailed");
    }

    /**
     * Create a generic <code>Intent</code> used to broadcast IAP activity
     * 
     * @return a <code>Intent</code> containing information about a purchase
     */
    Intent getPurchaseBroadcast() {
        // Each call builds a new Intent stamped with the current time, so the processing and
        // succeeded broadcasts sent back to back carry separate timestamps. The price is sent as
        // text, for example "4.99" with "USD".
        final Intent ret = new Intent();

        ret.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
        ret.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
        ret.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);

        ret.putExtra("com.amazon.mas.client.iap.service.contentId", contentId);

        ret.putExtra("com.amazon.mas.client.iap.service.itemAsin", itemAsin);
        ret.putExtra("com.amazon.mas.client.iap.service.itemSku", itemSku);
        ret.putExtra("com.amazon.mas.client.iap.service.itemVersion", itemVersion);

        ret.putExtra("com.amazon.mas.client.iap.service.priceValue", priceValue.toString());
        ret.putExtra("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency.toString());

        ret.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
        ret.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
        ret.putExtra("com.amazon.mas.client.iap.service.timestamp", System.currentTimeMillis());
        ret.putExtra("com.amazon.mas.client.iap.service.zeroesPaymentActive", zeroesPaymentActive);

        return ret;
    }

    void sendBroadcast(final Intent intent) {
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Broadcast an <code>Intent</code> containing information about the purchase in processing
     */
    void broadcastPurchaseProcessing() {
        sendBroadcast(getPurchaseProcessingBroadcast());
    }

    /**
     * Broadcast an <code>Intent</code> containing information about a failed purchase
     */
    void broadcastPurchaseFailed(String displayMessageKey) {
        Intent failedPurchase = getPurchaseFailedBroadcast();
        // The extra is left out entirely when no key is given, as happens when run catches an
        // exception.
        if (displayMessageKey != null) {
            failedPurchase.putExtra("com.amazon.mas.client.iap.service.displayMessageKey", displayMessageKey);
        }
        sendBroadcast(failedPurchase);
    }

    /**
     * A simple generic error handler for validation errors. It broadcasts a failed purchase notification and
     * throws an exception.
     * 
     * @param errorReports a list of error messages
     */
    private void handleValidationErrors(List<String> errorReports) {
        // For example, when both checks fail the message is "The price is empty; The currency is
        // empty; ".
        String errorReportFull = "";
        for (final String errorReport : errorReports) {
            errorReportFull += errorReport + "; ";
        }
        // The failure broadcast carries no display message key. The exception then aborts
        // construction, so no delegate is ever returned.
        sendBroadcast(getPurchaseFailedBroadcast());
        throw new IllegalArgumentException(errorReportFull);
    }
}
