package com.amazon.mShop.routingService.routing;

import android.content.res.Resources;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.mShop.routingService.R$array;
import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The rule engine of TorriFenURLRoutingService. The init of static INSTANCE means the engine is
 * created.
 */
public enum RoutingRuleEngine {

    /**
     * This instance of RoutingRuleEngine
     */
    INSTANCE;

    /**
     * One sequence per RuleType; the map is only filled in initialize.
     */
    private Map<RoutingRequest.RuleType, OrderedRoutingRuleSequence> mRuleSequenceMap;

    RoutingRuleEngine() {
        // A ConfigurationException from initialize fails enum initialization, so the event is
        // never ended and INSTANCE stays unusable afterwards.
        final StartupLatencyLogger startupLatencyLogger = ShopKitProvider.getService(StartupLatencyLogger.class);
        final EventLogger.Event event = startupLatencyLogger.start("RoutingRuleEngine.new");

        initialize();

        event.end();
    }

    /**
     * Initialize the rule sequences of each rule type, and put all the rules from extension points
     * into the sequences.
     */
    void initialize() {
        mRuleSequenceMap = new HashMap<>();

        RoutingRequest.RuleType[] ruleTypes = RoutingRequest.RuleType.values();

        // Every RuleType gets a sequence before any rule is added, so add always finds one. Only
        // DEEPLINK uses the deep link subclass with its interceptor.
        for (RoutingRequest.RuleType ruleType : ruleTypes) {
            if (ruleType == RoutingRequest.RuleType.DEEPLINK) {
                mRuleSequenceMap.put(ruleType, new OrderedDeeplinkRuleSequence(getRoutingRuleOrderList(ruleType)));
            }
            else {
                mRuleSequenceMap.put(ruleType, new OrderedRoutingRuleSequence(getRoutingRuleOrderList(ruleType)));
            }
        }

        putRulesIntoRuleSequences();
    }

    /**
     * Get the routing rule order list of the given routing type.
     *
     * @param ruleType RuleType
     * @return String[]
     */
    private String[] getRoutingRuleOrderList(RoutingRequest.RuleType ruleType) {
        final ContextService contextService = ShopKitProvider.getService(ContextService.class);
        Resources resources = contextService.getAppContext().getResources();
        // Only these two types have an order list; any other RuleType makes initialize, and so the
        // engine, fail.
        switch (ruleType) {
            case URL_INTERCEPTION:
                return resources.getStringArray(R$array.url_interception_rule_order_list);
            case DEEPLINK:
                return resources.getStringArray(R$array.deeplink_rule_order_list);
            default:
                throw new ConfigurationException("No matching order list for the ruleType: '"
                        + ruleType + "'!");
        }
    }

    /**
     * Put all the routing rules from extension points into the routing rule sequence of the
     * corresponding rule type.
     */
    private void putRulesIntoRuleSequences() {
        ConfigurationElement[] ruleConfigElements = RegistryFactory.getRegistry()
                .getConfigurationElementsFor("com.amazon.platform.routing.rule.registration");

        // A rule's position in a sequence comes from the order list, not from registration order.
        for (ConfigurationElement configElement : ruleConfigElements) {
            // Parse routing rule meta-data from config
            final RoutingRuleMetaData routingRuleMetaData = RoutingRuleParser.parse(configElement);

            // Put the routing rule meta-data into the corresponding rule sequences
            for (RoutingRequest.RuleType ruleType : routingRuleMetaData.getRuleTypeList()) {
                // A rule that lists several types is added to each of those sequences. One bad
                // registration aborts the whole scan.
                mRuleSequenceMap.get(ruleType).add(routingRuleMetaData);
            }
        }
    }

    /**
     * Get the routing rule sequence of the given RuleType.
     *
     * @param ruleType RuleType
     * @return OrderedRoutingRuleSequence A possible candidate list to provide URL routing resolution.
     */
    public OrderedRoutingRuleSequence getRuleSequence(RoutingRequest.RuleType ruleType) {
        try {
            // initialize maps every RuleType, so only a null ruleType reaches the
            // ConfigurationException.
            return Objects.requireNonNull(mRuleSequenceMap.get(ruleType));
        }
        catch (NullPointerException e) {
            throw new ConfigurationException("Invalid rule type: '" + ruleType + "'.", e);
        }
    }

}
