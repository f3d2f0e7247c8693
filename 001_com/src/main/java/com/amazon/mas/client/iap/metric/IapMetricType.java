/*
 * Maps each metric constant to a shared metric name, a timing role and a required flag. Constants
 * that pass the same name string form one group. A group usually has a START constant, may have
 * INTERMEDIATE steps, and has one or more STOP constants for its outcomes, while SINGLE_EVENT
 * constants stand alone. The getters are package-private, so only code in this package can read
 * the name, timing or flag.
 */
package com.amazon.mas.client.iap.metric;

/**
 * <p>
 *     Metric types, each with its metric name, its timing and whether it is required.
 * </p>
 */
public enum IapMetricType {
    /**
     * This group has two STOP constants and no START constant in this enum, so its success and
     * failure are both reported under "IapCatalogGetItems" without a matching start type here.
     */
    IapCatalogGetItemsSuccess("IapCatalogGetItems", IapMetricTiming.STOP),
    IapCatalogGetItemsFailed("IapCatalogGetItems", IapMetricTiming.STOP),

    /**
     * Both SINGLE_EVENT constants return the same name and the same timing, so only the constant
     * itself tells the entitled case from the not-entitled one.
     */
    IapClientSideCustomerAlreadyEntitled("IapClientSideCustomerEntitled", IapMetricTiming.SINGLE_EVENT),
    IapClientSideCustomerNotEntitled("IapClientSideCustomerEntitled", IapMetricTiming.SINGLE_EVENT),

    /**
     * All three constants use the two-argument constructor, so the start and both outcomes are
     * required, unlike the purchase group that follows.
     */
    IapConsumableClickToThankYouInitiated("IapConsumableClickToThankYou", IapMetricTiming.START),
    IapConsumableClickToThankYouFailure("IapConsumableClickToThankYou", IapMetricTiming.STOP),
    IapConsumableClickToThankYouSuccess("IapConsumableClickToThankYou", IapMetricTiming.STOP),

    /**
     * Passing false makes only this START constant not required; its Success and Failure STOP
     * constants use the two-argument constructor and so stay required.
     */
    IapConsumablePurchaseInitiated("IapConsumablePurchase", IapMetricTiming.START, false),
    IapConsumablePurchaseSuccess("IapConsumablePurchase", IapMetricTiming.STOP),
    IapConsumablePurchaseFailure("IapConsumablePurchase", IapMetricTiming.STOP),

    IapDeviceMessageReceiverInitiated("IapDeviceMessageReceiver", IapMetricTiming.START),
    IapDeviceMessageReceiverSuccess("IapDeviceMessageReceiver", IapMetricTiming.STOP),
    IapDeviceMessageReceiverFailed("IapDeviceMessageReceiver", IapMetricTiming.STOP),


    IapDiscoveryRequestInitiated("IapDiscoveryRequest", IapMetricTiming.START, false),
    IapDiscoveryRequestSuccess("IapDiscoveryRequest", IapMetricTiming.STOP),
    IapDiscoveryRequestFailed("IapDiscoveryRequest", IapMetricTiming.STOP),


    IapItemPurchaseInitiated("IapItemPurchase", IapMetricTiming.START, false),
    IapItemPurchaseSuccess("IapItemPurchase", IapMetricTiming.STOP),
    IapItemPurchaseFailure("IapItemPurchase", IapMetricTiming.STOP),

    IapCommandGetItemInitiated("IapCommandGetItem", IapMetricTiming.START, false),
    IapCommandGetItemSuccess("IapCommandGetItem", IapMetricTiming.STOP),
    IapCommandGetItemFailed("IapCommandGetItem", IapMetricTiming.STOP),

    IapCommandPurchaseInitiated("IapCommandPurchase", IapMetricTiming.START, false),
    /**
     * An INTERMEDIATE constant carries the same name as its START and STOP constants, marking a
     * step reached between them, here an invalid sku, before the group closes with success or
     * failure.
     */
    IapCommandPurchaseInvalidSku("IapCommandPurchase", IapMetricTiming.INTERMEDIATE),
    IapCommandPurchaseSuccess("IapCommandPurchase", IapMetricTiming.STOP),
    IapCommandPurchaseFailed("IapCommandPurchase", IapMetricTiming.STOP),

    IapNonConsumableClickToThankYouInitiated("IapNonConsumableClickToThankYou", IapMetricTiming.START),
    IapNonConsumableClickToThankYouFailure("IapNonConsumableClickToThankYou", IapMetricTiming.STOP),
    IapNonConsumableClickToThankYouSuccess("IapNonConsumableClickToThankYou", IapMetricTiming.STOP),

    IapNonConsumablePurchaseInitiated("IapNonConsumablePurchase", IapMetricTiming.START, false),
    IapNonConsumablePurchaseSuccess("IapNonConsumablePurchase", IapMetricTiming.STOP),
    IapNonConsumablePurchaseFailure("IapNonConsumablePurchase", IapMetricTiming.STOP),

    IapPendingReceiptProcessedInitiated("IapPendingReceiptProcessed", IapMetricTiming.START, false),
    IapPendingReceiptProcessedSuccess("IapPendingReceiptProcessed", IapMetricTiming.STOP),
    /**
     * Skipping is a second STOP under the "IapPendingReceiptProcessed" name, so a started run
     * closes either as processed or as skipped. The stored constant after it uses a different name
     * and is a single event outside this group.
     */
    IapPendingReceiptSkippedProcessing("IapPendingReceiptProcessed", IapMetricTiming.STOP),
    IapPendingReceiptStoredSuccess("IapPendingReceiptStored", IapMetricTiming.SINGLE_EVENT),

    IapPurchaseChallengeInitiated("IapPurchaseChallenge", IapMetricTiming.START),
    IapPurchaseChallengeSuccess("IapPurchaseChallenge", IapMetricTiming.STOP),
    IapPurchaseChallengeFailed("IapPurchaseChallenge", IapMetricTiming.STOP),

    IapPurchaseDisplayResultSuccess("IapPurchaseDisplayResult", IapMetricTiming.SINGLE_EVENT),
    IapPurchaseDisplayResultPending("IapPurchaseDisplayResult", IapMetricTiming.SINGLE_EVENT),
    IapPurchaseDisplayResultError("IapPurchaseDisplayResult", IapMetricTiming.SINGLE_EVENT),

    IapPurchaseRequestInitiated("IapPurchaseRequest", IapMetricTiming.START),
    /**
     * This group has two INTERMEDIATE steps between one START and two STOP outcomes; unlike the
     * subscribe group below, its START is required.
     */
    IapPurchaseRequestMisingOrderId("IapPurchaseRequest", IapMetricTiming.INTERMEDIATE),
    IapPurchaseRequestOrderPlaced("IapPurchaseRequest", IapMetricTiming.INTERMEDIATE),
    IapPurchaseRequestSuccess("IapPurchaseRequest", IapMetricTiming.STOP),
    IapPurchaseRequestFailed("IapPurchaseRequest", IapMetricTiming.STOP),

    IapSubscribeRequestInitiated("IapSubscribeRequest", IapMetricTiming.START, false),
    IapSubscribeRequestMisingOrderId("IapSubscribeRequest", IapMetricTiming.INTERMEDIATE),
    IapSubscribeRequestOrderPlaced("IapSubscribeRequest", IapMetricTiming.INTERMEDIATE),
    IapSubscribeRequestSuccess("IapSubscribeRequest", IapMetricTiming.STOP),
    IapSubscribeRequestFailed("IapSubscribeRequest", IapMetricTiming.STOP),

    /**
     * One non-required START is followed by eight STOP constants, each naming a distinct outcome
     * under "IapPurchaseResponseSent", three of them success variants.
     */
    IapPurchaseResponseSentInitiated("IapPurchaseResponseSent", IapMetricTiming.START, false),
    IapPurchaseResponseSentSuccess("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentException("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentSuccessProcessing("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentSuccessInvalidSku("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentSuccessAlreadyEntitled("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentAppAsinMismatch("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentCustomerIdMismatch("IapPurchaseResponseSent", IapMetricTiming.STOP),
    IapPurchaseResponseSentFailed("IapPurchaseResponseSent", IapMetricTiming.STOP),

    /**
     * The acknowledgement group has a required START and ten STOP outcomes that separate stored,
     * ignored, failed and missing-data cases.
     */
    IapPurchaseResponseAckInitiated("IapPurchaseResponseAck", IapMetricTiming.START),
    IapPurchaseResponseAckFulfilledStatusStored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckDeliveredStatusStored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckDeliveryAttemptedStatusStored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckCannotFulfilledStatusIgnored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckFulfilledStatusIgnored("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckFailed("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckNoOrderPlaced("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckMissingRecord("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckMissingReceipt("IapPurchaseResponseAck", IapMetricTiming.STOP),
    IapPurchaseResponseAckReceiptNotDelivered("IapPurchaseResponseAck", IapMetricTiming.STOP),

    /**
     * A single event whose name string matches the constant name and belongs to no START and STOP
     * group.
     */
    IapDuplicateFulfillment("IapDuplicateFulfillment", IapMetricTiming.SINGLE_EVENT),

    IapPurchaseUpdatesInitiated("IapPurchaseUpdates", IapMetricTiming.START, false),
    IapPurchaseUpdatesSuccess("IapPurchaseUpdates", IapMetricTiming.STOP),
    IapPurchaseUpdatesFailed("IapPurchaseUpdates", IapMetricTiming.STOP),

    IapReceiptRetrievalInitiated("IapReceiptRetrieval", IapMetricTiming.START, false),
    IapReceiptRetrievalSuccess("IapReceiptRetrieval", IapMetricTiming.STOP),
    IapReceiptRetrievalFailed("IapReceiptRetrieval", IapMetricTiming.STOP),
    IapReceiptRetrievalFailedMissingOrderId("IapReceiptRetrieval", IapMetricTiming.STOP),
    IapReceiptRetrievalException("IapReceiptRetrieval", IapMetricTiming.STOP),
    IapReceiptRetrievalNoReceiptFound("IapReceiptRetrieval", IapMetricTiming.STOP),

    /**
     * The constant names say DetailPageLoaded but the string is "IapDetailPage". The string, not
     * the constant name, is what getMetricType returns, so renaming a constant does not change the
     * reported name.
     */
    IapDetailPageLoadedInitiated("IapDetailPage", IapMetricTiming.START, false),
    IapDetailPageLoadedSuccess("IapDetailPage", IapMetricTiming.STOP),
    IapDetailPageLoadedFailed("IapDetailPage", IapMetricTiming.STOP),

    IapSubscriptionClickToThankYouInitiated("IapSubscriptionClickToThankYou", IapMetricTiming.START),
    IapSubscriptionClickToThankYouSuccess("IapSubscriptionClickToThankYou", IapMetricTiming.STOP),
    IapSubscriptionClickToThankYouFailure("IapSubscriptionClickToThankYou", IapMetricTiming.STOP),

    IapSubscriptionPurchaseInitiated("IapSubscriptionPurchase", IapMetricTiming.START, false),
    IapSubscriptionPurchaseSuccess("IapSubscriptionPurchase", IapMetricTiming.STOP),
    IapSubscriptionPurchaseFailure("IapSubscriptionPurchase", IapMetricTiming.STOP),

    IapTimingCommandToDetailPageInitiated("IapTimingCommandToDetailPage", IapMetricTiming.START),
    IapTimingCommandToDetailPageSuccess("IapTimingCommandToDetailPage", IapMetricTiming.STOP),
    IapTimingCommandToDetailPageFailed("IapTimingCommandToDetailPage", IapMetricTiming.STOP),

    /**
     * The reported name drops "Detail" from the constant name, so the three constants group under
     * "IapTimingPageLoadedToClickOnBuy".
     */
    IapTimingDetailPageLoadedToClickOnBuyInitiated("IapTimingPageLoadedToClickOnBuy", IapMetricTiming.START),
    IapTimingDetailPageLoadedToClickOnBuySuccess("IapTimingPageLoadedToClickOnBuy", IapMetricTiming.STOP),
    IapTimingDetailPageLoadedToClickOnBuyFailed("IapTimingPageLoadedToClickOnBuy", IapMetricTiming.STOP),

    IapTimingClickOnBuyToOrderCreatedInitiated("IapTimingClickOnBuyToOrderCreated", IapMetricTiming.START),
    IapTimingClickOnBuyToOrderCreatedSuccess("IapTimingClickOnBuyToOrderCreated", IapMetricTiming.STOP),
    /**
     * Although the constant name ends in ToOrderFailed, it passes the same
     * "IapTimingClickOnBuyToOrderCreated" string as its START and success constants, which keeps
     * it in their group.
     */
    IapTimingClickOnBuyToOrderFailed("IapTimingClickOnBuyToOrderCreated", IapMetricTiming.STOP),

    /**
     * This timing pair has no failure constant: a non-required START and a single success STOP.
     */
    IapTimingPurchaseCompleteToResponseCommandInitiated("IapTimingPurchaseCompleteToResponseCommand", IapMetricTiming.START, false),
    IapTimingPurchaseCompleteToResponseCommandSuccess("IapTimingPurchaseCompleteToResponseCommand", IapMetricTiming.STOP),

    IapTimingReceiptFoundToThankYouInitiated("IapTimingReceiptFoundToThankYou", IapMetricTiming.START),
    IapTimingReceiptFoundToThankYouSuccess("IapTimingReceiptFoundToThankYou", IapMetricTiming.STOP),
    IapTimingReceiptFoundToThankYouFailure("IapTimingReceiptFoundToThankYou", IapMetricTiming.STOP),

    IapTimingResponseCommandToReceivedCommandInitiated("IapTimingResponseCommandToReceivedCommand", IapMetricTiming.START, false),
    IapTimingResponseCommandToReceivedCommandSuccess("IapTimingResponseCommandToReceivedCommand", IapMetricTiming.STOP),

    /**
     * A required START leads to two INTERMEDIATE page outcomes and two STOP outcomes, delivered
     * with or without a receipt, all under "IapTimingOrderCreated".
     */
    IapTimingOrderCreatedInitiated("IapTimingOrderCreated", IapMetricTiming.START),
    IapTimingOrderCreatedToThankYouPage("IapTimingOrderCreated", IapMetricTiming.INTERMEDIATE),
    IapTimingOrderCreatedToErrorPage("IapTimingOrderCreated", IapMetricTiming.INTERMEDIATE),
    IapTimingOrderCreatedToDeliveredReceipt("IapTimingOrderCreated", IapMetricTiming.STOP),
    IapTimingOrderCreatedToDeliveredNoReceipt("IapTimingOrderCreated", IapMetricTiming.STOP),

    // The next two metrics are used to calculate the time it took the receipt to get saved
    IapTimingConsumableReceiptCreatedToReceiptSavedInitiated("IapTimingConsumableReceiptCreatedToReceiptSaved", IapMetricTiming.START, false),
    IapTimingConsumableReceiptCreatedToReceiptSavedSuccess("IapTimingConsumableReceiptCreatedToReceiptSaved", IapMetricTiming.STOP),

    // The next two metrics are used to calculate the time it took the receipt to get delivered
    IapTimingConsumableReceiptDeliveryInitiated("IapTimingConsumableReceiptDelivery", IapMetricTiming.START, false),
    IapTimingConsumableReceiptDeliverySuccess("IapTimingConsumableReceiptDelivery", IapMetricTiming.STOP),

    /**
     * The sync delegate group is fully required: a START and both a success and a failure STOP.
     */
    IapSyncPurchasesDelegateInitiated("IapSyncPurchasesDelegate", IapMetricTiming.START),
    IapSyncPurchasesDelegateSuccess("IapSyncPurchasesDelegate", IapMetricTiming.STOP),
    IapSyncPurchasesDelegateFailure("IapSyncPurchasesDelegate", IapMetricTiming.STOP),

    IapPurchaseFulfilledCommandInitiated("IapPurchaseFulfilledCommand", IapMetricTiming.START),
    IapPurchaseFulfilledCommandSuccess("IapPurchaseFulfilledCommand", IapMetricTiming.STOP),
    IapPurchaseFulfilledCommandFailed("IapPurchaseFulfilledCommand", IapMetricTiming.STOP),

    /**
     * Five INTERMEDIATE status constants sit between one START and a single success STOP, all
     * under "IapPurchaseFulfilledCommandSetFulfillmentStatus", even though the delivered,
     * attempted, fulfilled and unavailable constants carry different names.
     */
    IapPurchaseSetReceiptFulfillmentStatusInitiated("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.START),
    IapDeliveredFulfillmentStatusStored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapDeliveryAttemptedFulfillmentStatusStored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapFulfilledFulfillmentStatusStored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapUnavailableFulfillmentStatusStored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapPurchaseSetReceiptFulfillmentStatusIgnored("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.INTERMEDIATE),
    IapPurchaseSetReceiptFulfillmentStatusSuccess("IapPurchaseFulfilledCommandSetFulfillmentStatus", IapMetricTiming.STOP),

    /**
     * Two success STOP constants split the missing-record outcome by whether the receipt id was
     * unknown; this group has no failure constant.
     */
    IapPurchaseFulfilledMissingRecordInitiated("IapPurchaseFulfilledCommandMissingRecord", IapMetricTiming.START),
    IapPurchaseFulfilledMissingRecordUnknownReceiptIdSuccess("IapPurchaseFulfilledCommandMissingRecord", IapMetricTiming.STOP),
    IapPurchaseFulfilledMissingRecordSuccess("IapPurchaseFulfilledCommandMissingRecord", IapMetricTiming.STOP),

    /**
     * The sync and clear task groups each hold only a START and a success STOP.
     */
    IapSyncPurchasesTaskInitiated("IapSyncPurchasesTask", IapMetricTiming.START),
    IapSyncPurchasesTaskSuccess("IapSyncPurchasesTask", IapMetricTiming.STOP),

    IapClearPurchasesTaskInitiated("IapClearPurchasesTask", IapMetricTiming.START),
    IapClearPurchasesTaskSuccess("IapClearPurchasesTask", IapMetricTiming.STOP),

    IapSyncReceiptsInitiated("IapSyncReceipts", IapMetricTiming.START),
    IapSyncReceiptsSuccess("IapSyncReceipts", IapMetricTiming.STOP),
    IapSyncReceiptsMismatchedStatus("IapSyncReceipts", IapMetricTiming.STOP),
    IapSyncReceiptsFailure("IapSyncReceipts", IapMetricTiming.STOP),

    /**
     * Constants named SyncDeleteReceipts report under "IapReceiptsCleanup". Being under the time
     * threshold is a third STOP beside success and failure.
     */
    IapSyncDeleteReceiptsInitiated("IapReceiptsCleanup", IapMetricTiming.START),
    IapSyncDeleteReceiptsSuccess("IapReceiptsCleanup", IapMetricTiming.STOP),
    IapSyncDeleteReceiptsUnderTimeThreshold("IapReceiptsCleanup", IapMetricTiming.STOP),
    IapSyncDeleteReceiptsFailed("IapReceiptsCleanup", IapMetricTiming.STOP),
    /**
     * This semicolon ends the constant list; Java needs it here because the enum body goes on to
     * declare a nested type, fields and constructors.
     */
    ;

    /**
     * Gives each constant its role within its named group. START opens the group, INTERMEDIATE
     * marks a step inside it, STOP closes it with an outcome, and SINGLE_EVENT stands alone.
     */
    enum IapMetricTiming {
        START,

        INTERMEDIATE,

        STOP,

        SINGLE_EVENT
    };

    /**
     * Holds the group name, not a unique key: many constants store the same string, for example
     * both "IapCatalogGetItems" constants.
     */
    private final String metricType;
    private final IapMetricTiming metricTiming;
    /**
     * Set to true by the two-argument constructor. Only the three-argument constructor can store
     * false, and every constant here that calls it passes false on a START timing.
     */
    private final boolean isRequired;

    /**
     * Most constants use this constructor, which always marks the metric as required.
     */
    IapMetricType(String metricType, IapMetricTiming metricTiming) {
        this.metricType = metricType;
        this.metricTiming = metricTiming;
        this.isRequired = true;
    }

    /**
     * Used only where a constant must opt out of being required; in this enum the value passed is
     * always false.
     */
    IapMetricType(String metricType, IapMetricTiming metricTiming, boolean isRequired) {
        this.metricType = metricType;
        this.metricTiming = metricTiming;
        this.isRequired = isRequired;
    }


    /**
     * Constants in one group return equal strings, and even name plus timing is not unique, as
     * with the Success and Failure STOP constants of one group, so callers that need the exact
     * outcome must compare the constant.
     */
    String getMetricType() {
        return metricType;
    }

    /**
     * Returns the role that places this constant within its group, for example STOP for
     * IapItemPurchaseFailure.
     */
    IapMetricTiming getMetricTiming() {
        return metricTiming;
    }

    /**
     * True for every constant built with the two-argument constructor; false only for the START
     * constants that passed false.
     */
    boolean isRequired() { return isRequired; }

}
