/*
 * Pairs a deep link with a show or bounce-back outcome, the reason for that outcome, an optional
 * reason id and an optional rule identifier. Instances come only from the static factories. The
 * showDeepLink overloads set a show reason and leave the bounce-back reason null, and the
 * noDeepLink overloads do the reverse. Each shorter overload passes null for the ids it omits. The
 * constructor derives outcomeReason from whichever reason matches the outcome.
 */
package com.amazon.mShop.deeplink;

import com.google.common.base.Preconditions;

/**
 * Combination of outcome and a deeplink for the outcome
 */
public class DeepLinkResult {
    private final DeepLinkOutcome outcome;
    private DeepLink deeplink;
    private final String ruleIdentifier;

    // At most one of the reasons are set
    private DeepLinkShowDeepLinkReason showDeepLinkReason;
    private DeepLinkBounceBackReason bounceBackReason;

    // String representation of showDeepLinkReason OR bounceBackReason
    private String outcomeReason;

    // The reason ID if there was a reason. otherwise it is null
    private String outcomeReasonId;

    private DeepLinkResult(
            DeepLinkOutcome outcome,
            DeepLink deeplink,
            String ruleIdentifier,
            DeepLinkShowDeepLinkReason showReason,
            DeepLinkBounceBackReason bounceBackReason,
            String reasonId
    ) {
        // The reasons are not checked here. For example, showDeepLink(link, null) passes these
        // checks and then throws NullPointerException at showReason.name().
        Preconditions.checkNotNull(outcome);
        Preconditions.checkNotNull(deeplink);
        this.outcome = outcome;
        this.deeplink = deeplink;
        this.ruleIdentifier = ruleIdentifier;
        showDeepLinkReason = showReason;
        this.bounceBackReason = bounceBackReason;
        this.outcomeReasonId = reasonId;

        // Any outcome other than SHOW_DEEPLINK reads the bounce-back reason. For example,
        // noDeepLink(link, CLIENT_INVALID_MARKETPLACE) gives "CLIENT_INVALID_MARKETPLACE".
        outcomeReason = outcome == DeepLinkOutcome.SHOW_DEEPLINK
                ? showReason.name()
                : bounceBackReason.name();
    }

    public static DeepLinkResult showDeepLink(DeepLink deeplink) {
        // With the default reason, outcomeReason becomes "UNSPECIFIED".
        return showDeepLink(deeplink, DeepLinkShowDeepLinkReason.UNSPECIFIED);
    }

    public static DeepLinkResult showDeepLink(DeepLink deeplink, DeepLinkShowDeepLinkReason reason) {
        return showDeepLink(deeplink, reason, null, null);
    }

    public static DeepLinkResult showDeepLink(DeepLink deeplink, DeepLinkShowDeepLinkReason reason, String reasonId, String ruleIdentifier) {
        // The factory's reasonId and ruleIdentifier arguments are reordered here into the
        // constructor's order.
        return new DeepLinkResult(DeepLinkOutcome.SHOW_DEEPLINK, deeplink, ruleIdentifier, reason, null, reasonId);
    }

    public static DeepLinkResult noDeepLink(DeepLink deeplink, DeepLinkBounceBackReason reason) {
        return noDeepLink(deeplink, reason, null);
    }

    public static DeepLinkResult noDeepLink(DeepLink deeplink, DeepLinkBounceBackReason reason, String reasonId) {
        return noDeepLink(deeplink, reason, reasonId, null);
    }

    public static DeepLinkResult noDeepLink(DeepLink deeplink, DeepLinkBounceBackReason reason, String reasonId, String ruleIdentifier) {
        return new DeepLinkResult(DeepLinkOutcome.NO_DEEPLINK, deeplink, ruleIdentifier, null, reason, reasonId);
    }

    public DeepLinkOutcome getOutcome() {
        return outcome;
    }
    public DeepLink getDeeplink() { return deeplink; }
    public String getRuleIdentifier() { return ruleIdentifier; }
    public DeepLinkShowDeepLinkReason getShowDeepLinkReason() { return showDeepLinkReason; }
    public DeepLinkBounceBackReason getBounceBackReason() { return bounceBackReason; }
    public String getOutcomeReasonId() {
        return outcomeReasonId;
    }
    public String getOutcomeReason() {
        return outcomeReason;
    }

    /**
     * The only mutator. outcomeReason and both reasons keep the values they were built with.
     */
    public void setOutcomeReasonId(String outcomeReasonId) { this.outcomeReasonId = outcomeReasonId; }
}
