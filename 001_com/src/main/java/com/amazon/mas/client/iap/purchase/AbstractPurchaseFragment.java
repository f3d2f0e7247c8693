/*
 * Controls one in-app purchase screen from start to end. onCreate reads the caller's app and item
 * identifiers from the Activity's Intent, injects dependencies, starts tracking the request id and
 * registers a PurchaseObserver for processing, succeeded and failed broadcasts. It also starts a
 * background catalog lookup of the item type. Subclasses call purchaseConsumable,
 * purchaseEntitlement or purchaseSubscription, and each goes through showPurchaseChallenge. That
 * method either runs the purchase Runnable at once or starts a challenge activity and holds the
 * Runnable until onActivityResult reports the outcome. Metrics keyed by item type are logged at
 * each stage, and onDestroy logs the stages that were never reached.
 */
package com.amazon.mas.client.iap.purchase;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.iap.catalog.CatalogManager;
import com.amazon.mas.client.iap.metric.IapMetricExtendedData;
import com.amazon.mas.client.iap.metric.IapMetricLogger;
import com.amazon.mas.client.iap.metric.IapMetricLoggerImpl;
import com.amazon.mas.client.iap.metric.IapMetricType;
import com.amazon.mas.client.iap.service.IapService;
import com.amazon.mas.client.iap.service.PurchaseTracker;
import com.amazon.mas.client.iap.timing.TimingEventRecorder;
import com.amazon.mas.client.iap.type.CatalogItem;
import com.amazon.mas.client.iap.type.Flavor;
import com.amazon.mas.client.iap.type.IAPItemType;
import com.amazon.mas.client.iap.type.ProductIdentifier;
import com.amazon.mas.client.iap.util.IapLogger;
import com.amazon.mas.client.iap.util.LoadingFragment;
import com.amazon.mas.client.parentalcontrols.ParentalControlsHelper;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;
import com.amazon.venezia.iap.PurchaseChallengeActivity;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * A basic purchase flow controller that can be used
 * from a standard Fragment that works with a Purchase
 */
abstract class AbstractPurchaseFragment extends LoadingFragment {

    private static final Logger LOG = IapLogger.getLogger(AbstractPurchaseFragment.class);

    @Inject
    AccountSummaryProvider accountSummaryProvider;

    @Inject
    CatalogManager catalogManager;

    /**
     * Use these request code to enforce that we handle application callbacks
     */
    private static enum RequestCode {
        /**
         * The request code sent is the constant's ordinal: ChangeParentalControlsEnabled 0,
         * PurchaseChallenge 1, ZeroesDialog 2. onActivityResult maps it back with
         * values()[requestCode], so it expects only these ordinals.
         */
        ChangeParentalControlsEnabled,
        PurchaseChallenge,
        ZeroesDialog
    }

    @Inject
    ParentalControlsHelper parentalControls;

    @Inject
    PurchaseTracker purchaseTracker;

    /**
     * Maps the active broadcast receiver for use and cleanup
     */
    private PurchaseObserver purchaseObserver;

    @Inject
    SecureBroadcastManager broadcastManager;

    @Inject
    TimingEventRecorder recorder;

    /**
     * Built in onCreate from the request id, app ASIN, app version and SDK version, so every
     * metric from this screen carries those values.
     */
    private IapMetricLogger metricLogger;
    /**
     * Set when a challenge activity is started; used as the start time of the challenge metrics
     * logged in onPurchaseChallengeCompleted.
     */
    private Date purchaseChallengeInitatedDate;

    /**
     * The always present stuff we get from the Intent on creation
     */
    private String appAsin;
    /**
     * These fields and appAsin are read once from the Activity's Intent in onCreate and copied
     * into each service Intent. getStringExtra gives null for an absent extra.
     */
    private String appPackage;
    private String appVersion;
    private String contentId;
    private String requestId;
    private String sdkVersion;
    private String sku;
    /**
     * Starts as Unknown in onCreate. The background lookup sets it from the catalog, and each
     * purchase Runnable overwrites it with the kind it sends. It is the key into every metric map
     * below.
     */
    private IAPItemType itemType;
    /**
     * Each map gives the metric for one stage per item type, with keys Consumable, NonConsumable,
     * Subscription and Unknown. For click-to-thank-you stages, Unknown falls back to the
     * consumable metric. For purchase stages it uses the generic item metric; for example, Unknown
     * maps to IapItemPurchaseFailure.
     */
    private static Map<IAPItemType, IapMetricType> CLICK_TO_THANKYOU_INITIATED_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
    private static Map<IAPItemType, IapMetricType> CLICK_TO_THANKYOU_SUCCESS_METRIC;
    private static Map<IAPItemType, IapMetricType> CLICK_TO_THANKYOU_FAILED_METRIC;
    private static Map<IAPItemType, IapMetricType> PURCHASE_INITIATED_METRIC;
    private static Map<IAPItemType, IapMetricType> PURCHASE_SUCCESS_METRIC;
    private static Map<IAPItemType, IapMetricType> PURCHASE_FAILED_METRIC;

    static {
        CLICK_TO_THANKYOU_INITIATED_METRIC.put(IAPItemType.Consumable, IapMetricType.IapConsumableClickToThankYouInitiated);
        CLICK_TO_THANKYOU_INITIATED_METRIC.put(IAPItemType.NonConsumable, IapMetricType.IapNonConsumableClickToThankYouInitiated);
        CLICK_TO_THANKYOU_INITIATED_METRIC.put(IAPItemType.Subscription, IapMetricType.IapSubscriptionClickToThankYouInitiated);
        CLICK_TO_THANKYOU_INITIATED_METRIC.put(IAPItemType.Unknown, IapMetricType.IapConsumableClickToThankYouInitiated);

        CLICK_TO_THANKYOU_SUCCESS_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
        CLICK_TO_THANKYOU_SUCCESS_METRIC.put(IAPItemType.Consumable, IapMetricType.IapConsumableClickToThankYouSuccess);
        CLICK_TO_THANKYOU_SUCCESS_METRIC.put(IAPItemType.NonConsumable, IapMetricType.IapNonConsumableClickToThankYouSuccess);
        CLICK_TO_THANKYOU_SUCCESS_METRIC.put(IAPItemType.Subscription, IapMetricType.IapSubscriptionClickToThankYouSuccess);
        CLICK_TO_THANKYOU_SUCCESS_METRIC.put(IAPItemType.Unknown, IapMetricType.IapConsumableClickToThankYouSuccess);

        CLICK_TO_THANKYOU_FAILED_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
        CLICK_TO_THANKYOU_FAILED_METRIC.put(IAPItemType.Consumable, IapMetricType.IapConsumableClickToThankYouFailure);
        CLICK_TO_THANKYOU_FAILED_METRIC.put(IAPItemType.NonConsumable, IapMetricType.IapNonConsumableClickToThankYouFailure);
        CLICK_TO_THANKYOU_FAILED_METRIC.put(IAPItemType.Subscription, IapMetricType.IapSubscriptionClickToThankYouFailure);
        CLICK_TO_THANKYOU_FAILED_METRIC.put(IAPItemType.Unknown, IapMetricType.IapConsumableClickToThankYouFailure);

        PURCHASE_INITIATED_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
        PURCHASE_INITIATED_METRIC.put(IAPItemType.Consumable, IapMetricType.IapConsumablePurchaseInitiated);
        PURCHASE_INITIATED_METRIC.put(IAPItemType.NonConsumable, IapMetricType.IapNonConsumablePurchaseInitiated);
        PURCHASE_INITIATED_METRIC.put(IAPItemType.Subscription, IapMetricType.IapSubscriptionPurchaseInitiated);
        PURCHASE_INITIATED_METRIC.put(IAPItemType.Unknown, IapMetricType.IapItemPurchaseInitiated);

        PURCHASE_SUCCESS_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
        PURCHASE_SUCCESS_METRIC.put(IAPItemType.Consumable, IapMetricType.IapConsumablePurchaseSuccess);
        PURCHASE_SUCCESS_METRIC.put(IAPItemType.NonConsumable, IapMetricType.IapNonConsumablePurchaseSuccess);
        PURCHASE_SUCCESS_METRIC.put(IAPItemType.Subscription, IapMetricType.IapSubscriptionPurchaseSuccess);
        PURCHASE_SUCCESS_METRIC.put(IAPItemType.Unknown, IapMetricType.IapItemPurchaseSuccess);

        PURCHASE_FAILED_METRIC = new HashMap<IAPItemType, IapMetricType>(4);
        PURCHASE_FAILED_METRIC.put(IAPItemType.Consumable, IapMetricType.IapConsumablePurchaseFailure);
        PURCHASE_FAILED_METRIC.put(IAPItemType.NonConsumable, IapMetricType.IapNonConsumablePurchaseFailure);
        PURCHASE_FAILED_METRIC.put(IAPItemType.Subscription, IapMetricType.IapSubscriptionPurchaseFailure);
        PURCHASE_FAILED_METRIC.put(IAPItemType.Unknown, IapMetricType.IapItemPurchaseFailure);
    }

    /**
     * Tracks the ASIN of the item being purchased so we don't issue multiple challenges if
     * the user is clicking on something exciting
     */
    private String itemAsinForLastPurchaseChallenge;

    /**
     * Tracks the ASIN of the term of the subscription being purchased so we don't issue
     * multiple challenges if the user is clicking on something exciting
     */
    private String termAsinForLastPurchaseChallenge;

    /**
     * The pending purchase over a challenge
     */
    private Runnable purchase;

    /**
     * Set by setFinishInOnResume; onResume then finishes the host Activity.
     */
    private boolean shouldFinishInOnResume;

    /**
     * These four flags are read only in onDestroy, to log failure metrics for stages never
     * reached. They are set by showPurchaseChallenge, onPageFinished, onPurchaseSucceeded and the
     * purchase Runnables respectively.
     */
    private boolean isBuyButtonTapped;
    
    private boolean isPageLoaded;
    
    private boolean isPurchaseSucceeded;
    
    private boolean isPurchaseAttempted;
    
    /**
     * Instance logger, either the injected one or LOG; the background item-type lookup reports its
     * errors here.
     */
    private final Logger log;

    /**
     * Defaults to the shared logger of this class
     */
    AbstractPurchaseFragment () {
        this(null);
    }

    /**
     * Allows for injection of another logger for testing;
     * if no logger is provided will default to the shared logger of this class
     */
    AbstractPurchaseFragment (Logger log) {
        this.log = log != null ? log : LOG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras are read before injection and tracking because the tracker, the observer and
        // the metric logger all need requestId.
        final Activity activity = getActivity();
        final Intent intent = activity.getIntent();
        // Reset to Unknown so the metric maps have a valid key before the background lookup
        // finishes.
        itemType = IAPItemType.Unknown;

        appAsin = intent.getStringExtra("com.amazon.mas.client.iap.service.appAsin");
        appPackage = intent.getStringExtra("com.amazon.mas.client.iap.service.appPackage");
        appVersion = intent.getStringExtra("com.amazon.mas.client.iap.service.appVersion");
        contentId = intent.getStringExtra("com.amazon.mas.client.iap.service.contentId");
        requestId = intent.getStringExtra("com.amazon.mas.client.iap.service.requestId");
        sdkVersion = intent.getStringExtra("com.amazon.mas.client.iap.service.sdkVersion");
        sku = intent.getStringExtra("com.amazon.mas.client.iap.service.sku");

        DaggerAndroid.inject(this);

        // Requires the injection above; calling it earlier would use a null purchaseTracker.
        purchaseTracker.startPurchase(requestId);

        // Registered before any purchase can be sent to the service; onDestroy unregisters it.
        registerPurchaseObserver();

        metricLogger = new IapMetricLoggerImpl(requestId, appAsin, appVersion, sdkVersion);

        // Determine the item type off the main thread
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, execute() runs tasks one at a time on a single thread, so the
            // pool executor keeps this lookup from waiting behind other tasks. Older versions have
            // no executeOnExecutor.
            new PurchaseInitiateMetric().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new PurchaseInitiateMetric().execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shouldFinishInOnResume) {
            Activity activity = getActivity();
            // getActivity returns null once the fragment is detached, so the finish is skipped in
            // that case.
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Dispatch depends only on the request code; resultCode is ignored. The challenge outcome
        // is read from the extras in data instead.
        switch (RequestCode.values()[requestCode]) {
            case ChangeParentalControlsEnabled:
                checkParentalControlsEnabled();
                break;
            case PurchaseChallenge:
                onPurchaseChallengeCompleted(data);
                break;
            case ZeroesDialog:
                onZeroesDialogCompleted();
                break;
        }
    }

    /**
     * @return The URL to display when starting a purchase
     */
    PurchaseUrl getUrl() {
        return PurchaseUrl.create(getActivity(), appAsin, appVersion, sku);
    }

    /**
     * Checks whether parental controls are enabled and passes the result
     * to onParentalControlsEnabled.
     */
    void checkParentalControlsEnabled() {
        onParentalControlsEnabled(parentalControls.isPurchaseProtected());
    }

    /**
     * Start an activity to change whether parental controls are enabled.  Regardless
     * of whether the settings are changed, onParentalControlsEnabled will be called
     */
    void changeParentalControlsEnabled() {
        // The result returns through onActivityResult to checkParentalControlsEnabled, which reads
        // the setting again.
        startActivityForResult(parentalControls.createIntentForParentalControlsSettings(),
                RequestCode.ChangeParentalControlsEnabled.ordinal());
    }

    /**
     * Call on to ask for the zeroes dialog to be displayed
     */
    void showZeroesDialog(Intent zeroesIntent) {
        startActivityForResult(zeroesIntent, RequestCode.ZeroesDialog.ordinal());
    }

    /**
     * Standard operation for consumables
     */
    void purchaseConsumable(
            final String itemAsin,
            final String itemVersion,
            String itemTitle,
            String formatPrice,
            final String priceValue,
            final String priceCurrency,
            final boolean zeroesPaymentActive) {


        // termAsin is null, so only the item ASIN decides whether a repeated tap skips the
        // challenge. The title and formatted price are used only by the challenge screen.
        showPurchaseChallenge(itemAsin, null, priceValue, priceCurrency, itemTitle, formatPrice, new Runnable() {
            @Override
            public void run() {
                recordTimingEvent("PurchaseProduct", "ButtonClicked");

                Activity activity = getActivity();
                Intent intent = new Intent(activity, IapService.class);
                intent.setAction("com.amazon.mas.client.iap.service.purchaseConsumable");
                intent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
                intent.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.contentId", contentId);
                intent.putExtra("com.amazon.mas.client.iap.service.itemAsin", itemAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.itemSku", sku);
                intent.putExtra("com.amazon.mas.client.iap.service.itemVersion", itemVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.priceValue", priceValue);
                intent.putExtra("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency);
                intent.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
                intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.zeroesPaymentActive", zeroesPaymentActive);

                // The service is started before itemType is changed. The metrics that follow, and
                // the later success or failure metrics, then use the consumable keys whatever the
                // catalog lookup found.
                activity.startService(intent);
                itemType = IAPItemType.Consumable;
                metricLogger.logMetric(CLICK_TO_THANKYOU_INITIATED_METRIC.get(itemType));
                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderCreatedInitiated);
                isPurchaseAttempted=true;
            }
        });
    }

    /**
     * Standard operation for entitlements
     */
    void purchaseEntitlement(
            final String itemAsin,
            final String itemVersion,
            String itemTitle,
            String formatPrice,
            final String priceValue,
            final String priceCurrency,
            final boolean zeroesPaymentActive) {

        // Same flow as purchaseConsumable, but with the purchaseEntitlement action, and the item
        // is recorded as NonConsumable.
        showPurchaseChallenge(itemAsin, null, priceValue, priceCurrency, itemTitle, formatPrice, new Runnable() {
            @Override
            public void run() {
                recordTimingEvent("PurchaseProduct", "ButtonClicked");

                Activity activity = getActivity();
                Intent intent = new Intent(activity, IapService.class);
                intent.setAction("com.amazon.mas.client.iap.service.purchaseEntitlement");
                intent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
                intent.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.contentId", contentId);
                intent.putExtra("com.amazon.mas.client.iap.service.itemAsin", itemAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.itemSku", sku);
                intent.putExtra("com.amazon.mas.client.iap.service.itemVersion", itemVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.priceValue", priceValue);
                intent.putExtra("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency);
                intent.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
                intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.zeroesPaymentActive", zeroesPaymentActive);

                activity.startService(intent);
                itemType = IAPItemType.NonConsumable;
                metricLogger.logMetric(CLICK_TO_THANKYOU_INITIATED_METRIC.get(itemType));
                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderCreatedInitiated);
                isPurchaseAttempted=true;
            }
        });
    }

    /**
     * Standard for subscription
     */
    void purchaseSubscription(
            final String itemAsin,
            final String itemVersion,
            final String termAsin,
            final String termVersion,
            String itemTitle,
            String formatPrice,
            final String priceValue,
            final String priceCurrency,
            final boolean ignoreDevicePayment) {

        // Unlike the other two kinds, this sends the term ASIN and version and the
        // ignoreDevicePayment flag instead of zeroesPaymentActive.
        Runnable purchaseRunnable = new Runnable() {
            @Override
            public void run() {
                recordTimingEvent("PurchaseProduct", "ButtonClicked");

                Activity activity = getActivity();
                Intent intent = new Intent(activity, IapService.class);
                intent.setAction("com.amazon.mas.client.iap.service.purchaseSubscription");
                intent.putExtra("com.amazon.mas.client.iap.service.appAsin", appAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.appPackage", appPackage);
                intent.putExtra("com.amazon.mas.client.iap.service.appVersion", appVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.contentId", contentId);
                intent.putExtra("com.amazon.mas.client.iap.service.itemAsin", itemAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.itemSku", sku);
                intent.putExtra("com.amazon.mas.client.iap.service.itemVersion", itemVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.priceValue", priceValue);
                intent.putExtra("com.amazon.mas.client.iap.service.priceCurrency", priceCurrency);
                intent.putExtra("com.amazon.mas.client.iap.service.requestId", requestId);
                intent.putExtra("com.amazon.mas.client.iap.service.sdkVersion", sdkVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.termAsin", termAsin);
                intent.putExtra("com.amazon.mas.client.iap.service.termVersion", termVersion);
                intent.putExtra("com.amazon.mas.client.iap.service.ignoreDevicePayment", ignoreDevicePayment);

                activity.startService(intent);
                itemType = IAPItemType.Subscription;
                metricLogger.logMetric(CLICK_TO_THANKYOU_INITIATED_METRIC.get(itemType));
                metricLogger.logMetric(IapMetricType.IapTimingClickOnBuyToOrderCreatedInitiated);
                isPurchaseAttempted=true;
            }
        };

        showPurchaseChallenge(
                itemAsin,
                termAsin,
                priceValue,
                priceCurrency,
                itemTitle,
                formatPrice,
                purchaseRunnable);
    }

    /**
     * Runs the purchase at once when the same item, and the same term if one is given, was already
     * challenged; ASINs are compared ignoring case. Example: a first tap on item A finds the
     * stored ASIN null and starts a challenge, and a second tap on A runs the Runnable directly.
     * For a subscription, item A with term T1 and then A with T2 challenges again. A call with a
     * null term matches on the item alone.
     */
    private void showPurchaseChallenge(
            final String itemAsin,
            final String termAsin,
            final String priceValue,
            final String priceCurrency,
            final String itemTitle,
            final String formatPrice,
            final Runnable purchase) {

        // Don't trigger another purchase challenge
        if (itemAsin.equalsIgnoreCase(itemAsinForLastPurchaseChallenge) &&
                (termAsin == null || termAsin.equalsIgnoreCase(termAsinForLastPurchaseChallenge))) {
            // Runs synchronously on the caller's thread, and onPurchaseStarted is not called on
            // this path.
            purchase.run();
        } else {
            // Stored before the result arrives so repeated taps skip the challenge; a failed or
            // cancelled challenge clears them in onPurchaseChallengeCompleted.
            itemAsinForLastPurchaseChallenge = itemAsin;
            termAsinForLastPurchaseChallenge = termAsin;
            purchaseChallengeInitatedDate = IapMetricLogger.now();
            // Ends the detail-page-to-buy timing that onPageFinished started; onDestroy logs its
            // failure if this never runs.
            metricLogger.logMetric(IapMetricType.IapTimingDetailPageLoadedToClickOnBuySuccess);
            isBuyButtonTapped=true;
            Intent intent = new Intent(getActivity(), PurchaseChallengeActivity.class);
            intent.putExtra("appAsin", appAsin);
            intent.putExtra("appVersion", appVersion);
            intent.putExtra("productType", "DIGITAL");
            intent.putExtra("priceValue", priceValue);
            intent.putExtra("priceCurrency", priceCurrency);
            intent.putExtra("itemTitle", itemTitle);
            intent.putExtra("formatPrice", formatPrice);
            startActivityForResult(intent, RequestCode.PurchaseChallenge.ordinal());
            // Replaces any earlier pending Runnable; only the most recent challenge's purchase can
            // run.
            this.purchase = purchase;
        }
    }

    void onPurchaseChallengeCompleted(Intent intent) {
        if (intent == null) {
            LOG.e("Purchase Challenge completed a null intent result.");
        } else {
            // A missing isSuccess extra counts as failure.
            final boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
            // With no pending Runnable the failure path is taken. The stored ASINs are cleared so
            // the next tap shows the challenge again.
            if (isSuccess && purchase != null) {
                purchase.run();
                onPurchaseStarted(true);
            } else {
                itemAsinForLastPurchaseChallenge = null;
                termAsinForLastPurchaseChallenge = null;
                onPurchaseStarted(false);
            }

            // Cleared on both paths so a later result cannot run the same purchase a second time.
            purchase = null;

            final String challengeType = intent.getStringExtra("challengeType");
            String challengeReason = intent.getStringExtra("challengeReason");
            final String firstTimeAction = intent.getStringExtra("firstTimeAction");

            // The case-insensitive match means no challenge metrics are logged when no challenge
            // was shown.
            if ("NONE".equalsIgnoreCase(challengeType)) {
                return;
            }

            if (!"NONE".equals(firstTimeAction)) {
                // Example: reason R and first-time action A give the reason R_A.
                challengeReason += ("_" + firstTimeAction);
            }
            IapMetricExtendedData extendedData = new IapMetricExtendedData()
            .setStartTime(purchaseChallengeInitatedDate)
            .setEndTime(purchaseChallengeInitatedDate)
            .setPurchaseChallengeReason(challengeReason)
            .setPurchaseChallengeTrial(0)
            .setPurchaseChallengeType(challengeType);
            IapMetricType metricType = null;
            //Log Initiation first for all cases
            metricLogger.logMetric(IapMetricType.IapPurchaseChallengeInitiated, extendedData);
            if (isSuccess) { //log success here
                metricType = IapMetricType.IapPurchaseChallengeSuccess;
            } else { //log failure here
                metricType = IapMetricType.IapPurchaseChallengeFailed;
            }
            metricLogger.logMetric(metricType, extendedData.setEndTime(IapMetricLogger.now()));
        }
    }

    /**
     * Called when a purchase starts/fails an attempt to start
     */
    void onPurchaseStarted(boolean didStart) {
    }

    /**
     * The purchase is processing
     */
    void onPurchaseProcessing(Intent intent) {
        recordTimingEvent("PurchaseProduct", "PurchaseProcessing");
    }

    /**
     * The purchase succeeded
     */
    void onPurchaseSucceeded(Intent intent) {
        recordTimingEvent("PurchaseProduct", "PurchaseSucceeded");
        // Read in onDestroy, which then records when the thank-you page was closed.
        isPurchaseSucceeded=true;
        IapMetricExtendedData extendedData = null;
        String orderId = intent.getStringExtra("com.amazon.mas.client.iap.service.orderId");
        // If the order id is blank, extendedData stays null and all four metrics below are logged
        // without it.
        if(!StringUtils.isBlank(orderId))
            extendedData = new IapMetricExtendedData()
        .setOrderId(orderId);
        metricLogger.logMetric(IapMetricType.IapTimingReceiptFoundToThankYouSuccess, extendedData);
        metricLogger.logMetric(CLICK_TO_THANKYOU_SUCCESS_METRIC.get(itemType), extendedData);
        metricLogger.logMetric(PURCHASE_SUCCESS_METRIC.get(itemType), extendedData);
        metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedToThankYouPage,extendedData);
        
    }

    /**
     * The purchase failed
     */
    void onPurchaseFailed(Intent intent) {
        recordTimingEvent("PurchaseProduct", "PurchaseFailed");
        // The error type comes from the display message key extra sent with the failure.
        IapMetricExtendedData extendedData = new IapMetricExtendedData()
        .setErrorType(intent.getStringExtra("com.amazon.mas.client.iap.service.displayMessageKey"));
        metricLogger.logMetric(IapMetricType.IapTimingReceiptFoundToThankYouFailure, extendedData);
        metricLogger.logMetric(CLICK_TO_THANKYOU_FAILED_METRIC.get(itemType), extendedData);
        metricLogger.logMetric(PURCHASE_FAILED_METRIC.get(itemType), extendedData);
        metricLogger.logMetric(IapMetricType.IapTimingOrderCreatedToErrorPage,extendedData);
    }
    
    void onPageStarted(){
    	metricLogger.logMetric(IapMetricType.IapDetailPageLoadedInitiated);
    }
    
    void onPageFinished(){
    	// Also starts the detail-page-to-buy timing, which showPurchaseChallenge completes or
    	// onDestroy marks failed.
    	metricLogger.logMetric(IapMetricType.IapDetailPageLoadedSuccess);
    	metricLogger.logMetric(IapMetricType.IapTimingCommandToDetailPageSuccess);
    	isPageLoaded=true;
    	metricLogger.logMetric(IapMetricType.IapTimingDetailPageLoadedToClickOnBuyInitiated);
    }

    /**
     * Marks this fragment as needing to be finished when it is resumed
     */
    void setFinishInOnResume() {
        // Takes effect at the next onResume, for example on returning from an activity started
        // here.
        this.shouldFinishInOnResume = true;
    }

    /**
     * Records a new timing event for metrics
     * @param sequenceName - like "PurchaseProduct"
     * @param eventName - like "PurchaseSucceeded"
     */
    void recordTimingEvent(String sequenceName, String eventName) {
        recorder.recordEvent(sequenceName, eventName);
    }

    /**
     * Receives the current protection state each time checkParentalControlsEnabled runs, including
     * after the settings activity returns.
     */
    abstract void onParentalControlsEnabled(boolean enabled);

    /**
     * Signals that the Zeroes Dialog has completed
     */
    abstract void onZeroesDialogCompleted();

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Closes out the metrics for this screen. Example: if the page loads and the user leaves
        // without buying, isPurchaseAttempted and isBuyButtonTapped are false. A purchase failure
        // metric is then logged for the current itemType (IapItemPurchaseFailure if still
        // Unknown), along with the click-on-buy failure timing.
        super.onDestroy();

        if(isPurchaseSucceeded)
            purchaseTracker.setClosedThankYouPageTime();

        // Must happen here, since the receiver was registered in onCreate against this fragment.
        unregisterPurchaseObserver();

        if(!isPurchaseAttempted)
                metricLogger.logMetric(PURCHASE_FAILED_METRIC.get(itemType));

        if(!isPageLoaded){
        	metricLogger.logMetric(IapMetricType.IapDetailPageLoadedFailed);
        	metricLogger.logMetric(IapMetricType.IapTimingCommandToDetailPageFailed);
        }
        
        if(!isBuyButtonTapped){	
        	metricLogger.logMetric(IapMetricType.IapTimingDetailPageLoadedToClickOnBuyFailed);
        }
        
    }

    /**
     * Connect to the local purchase broadcasting protocol
     */
    private void registerPurchaseObserver() {
        // Given the request id and this fragment.
        purchaseObserver = new PurchaseObserver(requestId, this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.amazon.mas.client.iap.service.purchaseProcessing");
        filter.addAction("com.amazon.mas.client.iap.service.purchaseSucceeded");
        filter.addAction("com.amazon.mas.client.iap.service.purchaseFailed");
        broadcastManager.registerReceiver(purchaseObserver, filter);
    }

    /**
     * Disconnect from the local purchase broadcasting protocol
     */
    private void unregisterPurchaseObserver() {
        // Skipped when no observer was created.
        if (purchaseObserver != null) {
            broadcastManager.unregisterReceiver(purchaseObserver);
        }
    }

    /**
     * Looks up the summary catalog entry for the single sku off the main thread. When the map is
     * non-empty, it sets itemType from that entry and logs the purchase-initiated metric for it. A
     * null or empty map logs nothing and leaves itemType unchanged.
     */
    private class PurchaseInitiateMetric extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ProductIdentifier parentApp = new ProductIdentifier(appAsin, appVersion);
                Map<String, CatalogItem> catalogMap =
                        catalogManager.getItems(parentApp, Collections.singletonList(sku), Flavor.Summary, false);
                if (catalogMap != null && !catalogMap.isEmpty()) {
                    itemType = catalogMap.get(sku).getItemType();
                    metricLogger.logMetric(PURCHASE_INITIATED_METRIC.get(itemType));
                }
            } catch (Exception e) {
                // Any exception is logged here; itemType keeps its previous value and no initiated
                // metric is logged.
                log.e("Error determining item type when creating detail page", e);
            }
            return null;
        }
    }
}
