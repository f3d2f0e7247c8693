/*
 * Keeps the routing rules of one rule type in a fixed order and runs them as a single RoutingRule.
 * The order comes from the name list given to the constructor; add fills those named slots with
 * rule instances; match and handle walk the slots from first to last. handle stops at the first
 * rule that both matches and handles the request. Each successful match, each successful handle
 * and the overall outcome of handle are timed and recorded: as a Minerva event when the weblab
 * treatment is T2, otherwise as a DCM timer. Subclasses can override ruleProcess to wrap a rule's
 * handling.
 */
package com.amazon.mShop.routingService.routing;

import android.os.SystemClock;

import com.amazon.core.services.metrics.dcm.DcmMetricsProvider;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The routing rule sequence. Registered routing rules are orderly managed by this class.
 */
class OrderedRoutingRuleSequence implements RoutingRule {

    private static final String TAG = "OrderedRoutingRuleSequence";

    private static final String ROUTING_SERVICE_REORDER_PROGRAM_NAME = "RoutingServiceReorder";

    /**
     * These IDs are passed unchanged to createMetricEvent. The group ID is shared by all four
     * Minerva events, and each schema ID selects one of the four recorded outcomes.
     */
    private static final String METRIC_GROUP_ID = "vgb7tqw1";
    private static final String ROUTING_RULE_MATCH_TRUE_METRIC_SCHEMA_ID = "7yrz/2/02330400";
    private static final String ROUTING_RULE_HANDLE_TRUE_METRIC_SCHEMA_ID = "gcw7/2/02330400";
    private static final String ROUTING_RULE_SEQUENCE_HANDLE_FALSE_METRIC_SCHEMA_ID = "9z0v/2/02330400";
    private static final String ROUTING_RULE_SEQUENCE_HANDLE_TRUE_METRIC_SCHEMA_ID = "qak4/2/02330400";

    /**
     * Package-visible so OrderedDeeplinkRuleSequence reads the same weblab, trigger and treatment
     * when it decides where to log.
     */
    static final String WEBLAB_MINERVA_MIGRATION = "MSHOP_MSHOPANDROIDROUTINGSERVICE_MINERVA_MIGRATION_632866";
    static final String WEBLAB_TRIGGER_NAME_EXPERIMENT_FAIL = "C";
    static final String WEBLAB_MINERVA_MIGRATION_TREATMENT_T2 = "T2";

    /**
     * This is the only rule name that add accepts together with a priority, and such a rule is
     * placed ahead of every listed rule.
     */
    static final String SECURE_URL_RULE_NAME = "SecureURLRoutingRule";

    /**
     * Looked up once when the sequence is constructed, then shared by every DCM log call here and
     * in subclasses.
     */
    protected final DcmMetricsProvider mDcmMetricsService = ShopKitProvider.getService(DcmMetricsProvider.class);

    /**
     * The linked HashMap makes the rules manageable by orders and at the same time makes the
     * access of rule fast.
     */
    private Map<String, RoutingRule> mRuleMap;

    /**
     * Generate the routingRuleSequence from ruleOrderList
     * @param ruleOrderList the rule names in order
     */
    OrderedRoutingRuleSequence(String[] ruleOrderList) {
        // Each listed name gets a null placeholder, so the map's insertion order fixes the rule
        // order before any rule is registered. A name repeated in the list keeps its first
        // position, because put on an existing key does not move it in a LinkedHashMap.
        mRuleMap = Collections.synchronizedMap(new LinkedHashMap<String, RoutingRule>());
        for (String ruleName : ruleOrderList) {
            mRuleMap.put(ruleName, null);
        }
    }


    /**
     * Add a rule into the RoutingRuleSequence in the structure ordered.
     *
     * @param routingRuleMetaData RoutingRuleMetaData
     */
    public void add(final RoutingRuleMetaData routingRuleMetaData) {
        // Null metadata fails fast with IllegalArgumentException.
        Preconditions.checkArgument(routingRuleMetaData != null);

        String ruleName = routingRuleMetaData.getRuleName();
        Double priority = routingRuleMetaData.getPriority();
        // Check duplication
        RoutingRule routingRuleInList = mRuleMap.get(ruleName);
        // A slot that already holds an instance means this name was added before. A null
        // placeholder does not count, so each name can be filled only once.
        if (routingRuleInList != null) {
            throw new ConfigurationException("The RoutingRule " + ruleName + " is duplicated!");
        }

        // If has priority, add it as the first element.
        if (priority != null) {
            // The "SecureURLRoutingRule" now has this designed priority.

            if (Math.abs(priority) < 1e-06
                    && SECURE_URL_RULE_NAME.equals(ruleName)) {
                // A LinkedHashMap cannot insert at the front, so a new map is built with the
                // secure rule first and the existing slots copied after it in their current order.
                Map<String, RoutingRule> newMap;
                newMap = Collections.synchronizedMap(new LinkedHashMap<String, RoutingRule>());
                newMap.put(SECURE_URL_RULE_NAME, routingRuleMetaData.getRuleInstance());
                newMap.putAll(mRuleMap);
                mRuleMap = newMap;
            } else {
                throw new ConfigurationException("Error priority: the usage of priority is restricted now!");
            }
            // Priority rules return here and skip the order-list check below, so
            // SecureURLRoutingRule does not have to appear in the list.
            return;
        }

        // A rule whose name is not in the order list is logged and dropped, not appended, so only
        // listed names (plus the priority rule) can ever run.
        if (!mRuleMap.containsKey(ruleName)) {
            DebugUtil.Log.w(TAG, "The RoutingRule " + ruleName
                    + " is not registered in the rule order list!");
            return;
        }
        // Replaces the null placeholder; the value changes but the key keeps its position.
        mRuleMap.put(ruleName, routingRuleMetaData.getRuleInstance());
    }


    /**
     * @return Get all the routing rules in order.
     */
    List<RoutingRule> getRuleListInOrder() {
        // Returns a new list, so callers can change it without touching the map. Slots that are
        // still null (listed but never added) are left out: for list [A, B, C] with only A and C
        // added, the result is [A, C].
        List<RoutingRule> routingRuleList = new ArrayList<>();
        for (RoutingRule routingRule : mRuleMap.values()) {
            // Check existence.
            if (routingRule != null) {
                routingRuleList.add(routingRule);
            }
        }
        return routingRuleList;
    }


    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // Stops at the first rule that matches; null slots count as no match.
        Set<Map.Entry<String, RoutingRule>> entrySet = mRuleMap.entrySet();
        for (Map.Entry<String, RoutingRule> entry : entrySet) {
            final String ruleName = entry.getKey();
            final RoutingRule deepLinkRule = entry.getValue();
            if (match(ruleName, deepLinkRule, routingRequest)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Match the rule
     * @param ruleName               routing rule name
     * @param rule                   routing rule
     * @param routingRequest         routing request
     * @return true if the rule matches the request
     */
    protected boolean match(final String ruleName, RoutingRule rule, RoutingRequest routingRequest) {
        if (rule == null) {
            DebugUtil.Log.w(TAG, "The RoutingRule " + ruleName
                    + " is not registered onto the extension-point!");
            return false;
        }

        // elapsedRealtime is monotonic, so the duration is not affected by wall-clock changes.
        // Only the rule's own match call is measured.
        long startTimeMillis = SystemClock.elapsedRealtime();
        boolean isMatched = rule.match(routingRequest);
        long duration = SystemClock.elapsedRealtime() - startTimeMillis;

        // Only positive matches are recorded; a false result produces no metric.
        if (isMatched) {
            // Weblab to decide whether to set reorder metrics under minerva or dcm
            WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
            String weblabTreatmentName = weblabService.getTreatmentAndCacheForAppStartWithTrigger(WEBLAB_MINERVA_MIGRATION, WEBLAB_TRIGGER_NAME_EXPERIMENT_FAIL);

            // Under T2, a Minerva event is sent with the rule name, rule type and duration. Any
            // other treatment, including null, logs a DCM timer whose sub-operation encodes the
            // same values, for example "ROUTING_RULE_match_DEEPLINK_SecureURLRoutingRule_true".
            if(WEBLAB_MINERVA_MIGRATION_TREATMENT_T2.equals(weblabTreatmentName)) {
                // Set reorder metrics under Minerva
                MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
                MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent(METRIC_GROUP_ID, ROUTING_RULE_MATCH_TRUE_METRIC_SCHEMA_ID);
                metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
                metricEvent.addString("ruleName", ruleName);
                metricEvent.addString("ruleType", routingRequest.getRuleType().name());
                metricEvent.addLong("routingRuleMatchTrue", duration);

                minervaWrapperService.recordMetricEvent(metricEvent);
            } else {
                // Set reorder metrics under DCM
                String counterMetric = ROUTING_SERVICE_REORDER_PROGRAM_NAME;
                String subOperation = "ROUTING_RULE_match_" + routingRequest.getRuleType() + "_" + ruleName + "_" + isMatched;
                mDcmMetricsService.logTimer(counterMetric, subOperation, duration);
            }
        }

        return isMatched;
    }

    @Override
    public boolean handle(RoutingRequest routingRequest) {

        // start time of current handle thread.
        final long startTime = SystemClock.elapsedRealtime();

        // Both services are fetched once before the loop and reused for every recording in this
        // call.
        final WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);

        MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);

        Set<Map.Entry<String, RoutingRule>> entrySet = mRuleMap.entrySet();
        for (Map.Entry<String, RoutingRule> entry : entrySet) {
            final String ruleName = entry.getKey();
            final RoutingRule deepLinkRule = entry.getValue();
            // Each slot is matched before it is handled, so a rule's match time is logged
            // separately from its handle time. The timer started above covers all matches and
            // handles up to the rule that handles the request.
            final boolean matched = match(ruleName, deepLinkRule, routingRequest);
            if (!matched) {
                continue;
            }

            // A rule that matches but returns false from ruleProcess does not end the walk; the
            // next rule gets its turn. An exception from ruleProcess leaves handle without
            // recording any sequence metric.
            final boolean handled = ruleProcess(ruleName, deepLinkRule, routingRequest);
            if (handled) {
                // The duration covers the whole walk so far, not just the handling rule. For
                // example, two non-matching rules at 3 ms each plus a 10 ms handle give about 16
                // ms.
                long duration = SystemClock.elapsedRealtime() - startTime;

                String weblabTreatmentName = weblabService.getTreatmentAndCacheForAppStartWithTrigger(WEBLAB_MINERVA_MIGRATION, WEBLAB_TRIGGER_NAME_EXPERIMENT_FAIL);
                if(WEBLAB_MINERVA_MIGRATION_TREATMENT_T2.equals(weblabTreatmentName)) {
                    // Set reorder metrics under Minerva
                    MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent(METRIC_GROUP_ID, ROUTING_RULE_SEQUENCE_HANDLE_TRUE_METRIC_SCHEMA_ID);
                    metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
                    metricEvent.addString("ruleName", ruleName);
                    metricEvent.addString("ruleType", routingRequest.getRuleType().name());
                    metricEvent.addLong("routingRuleSequenceHandleTrue", duration);

                    minervaWrapperService.recordMetricEvent(metricEvent);
                } else {
                    // Set reorder metrics under DCM
                    String counterMetric = ROUTING_SERVICE_REORDER_PROGRAM_NAME;
                    String subOperation = "routing_rule_sequence_handle_" + routingRequest.getRuleType() + "_" + ruleName + "_" + handled;
                    mDcmMetricsService.logTimer(counterMetric, subOperation, duration);
                }

                DebugUtil.Log.d(TAG, "URI " + routingRequest.getUri() + " is handled by " + ruleName + ", duration is " + duration + "ms");
                return true;
            }
        }

        // Reached when no rule both matched and handled, including an empty or all-null sequence.
        // The false metric carries only the rule type, because no rule name applies.
        long duration = SystemClock.elapsedRealtime() - startTime;

        String weblabTreatmentName = weblabService.getTreatmentAndCacheForAppStartWithTrigger(WEBLAB_MINERVA_MIGRATION, WEBLAB_TRIGGER_NAME_EXPERIMENT_FAIL);
        if(WEBLAB_MINERVA_MIGRATION_TREATMENT_T2.equals(weblabTreatmentName)) {
            // Set reorder metrics under Minerva
            MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent(METRIC_GROUP_ID, ROUTING_RULE_SEQUENCE_HANDLE_FALSE_METRIC_SCHEMA_ID);
            metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            metricEvent.addString("ruleType", routingRequest.getRuleType().name());
            metricEvent.addLong("routingRuleSequenceHandleFalse", duration);

            minervaWrapperService.recordMetricEvent(metricEvent);
        } else {
            // Set reorder metrics under DCM
            String counterMetric = ROUTING_SERVICE_REORDER_PROGRAM_NAME;
            String subOperation = "routing_rule_sequence_handle_" + routingRequest.getRuleType() + "_false";
            mDcmMetricsService.logTimer(counterMetric, subOperation, duration);
        }

        DebugUtil.Log.d(TAG, "URI " + routingRequest.getUri() + " is not handled by any rule! Duration is " + duration + "ms");
        return false;
    }

    /**
     * Lets the rule handle the request and records its timing.
     *
     * @param ruleName               routing rule name
     * @param rule                   routing rule
     * @param routingRequest         routing request
     * @return true if the rule handled the request
     */
    protected boolean ruleProcess(final String ruleName, RoutingRule rule, RoutingRequest routingRequest) {

        // Only the rule's handle call is timed.
        final long startTime = SystemClock.elapsedRealtime();
        boolean handled;
        // The catch rethrows whatever the rule throws, unchanged. Precise rethrow lets this method
        // keep no throws clause.
        try {
            handled = rule.handle(routingRequest);
        }
        catch (Throwable e) {
            SystemClock.elapsedRealtime();
            throw e;
        }
        final long duration = SystemClock.elapsedRealtime() - startTime;

        // As with match, only a true result is recorded, with the same choice between T2 (Minerva)
        // and DCM.
        if (handled) {
            // Weblab to decide whether to set reorder metrics under minerva or dcm
            WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
            String weblabTreatmentName = weblabService.getTreatmentAndCacheForAppStartWithTrigger(WEBLAB_MINERVA_MIGRATION, WEBLAB_TRIGGER_NAME_EXPERIMENT_FAIL);

            if(WEBLAB_MINERVA_MIGRATION_TREATMENT_T2.equals(weblabTreatmentName)) {
                // Set reorder metrics under Minerva
                MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
                MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent(METRIC_GROUP_ID, ROUTING_RULE_HANDLE_TRUE_METRIC_SCHEMA_ID);
                metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
                metricEvent.addString("ruleName", ruleName);
                metricEvent.addString("ruleType", routingRequest.getRuleType().name());
                metricEvent.addLong("routingRuleHandleTrue", duration);

                minervaWrapperService.recordMetricEvent(metricEvent);
            } else {
                // Set reorder metrics under DCM
                String counterMetric = ROUTING_SERVICE_REORDER_PROGRAM_NAME;
                String subOperation = "ROUTING_RULE_handle_" + routingRequest.getRuleType() + "_" + ruleName + "_" + handled;
                mDcmMetricsService.logTimer(counterMetric, subOperation, duration);
            }
        }

        return handled;
    }
}
