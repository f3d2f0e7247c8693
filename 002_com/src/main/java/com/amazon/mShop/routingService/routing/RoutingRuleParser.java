/*
 * Turns a "routing-rule" configuration element into RoutingRuleMetaData. parse checks the element
 * name and the two required attributes, then builds the rule object by reflection through
 * getRuleByClassName. It also reads an optional numeric priority and maps each "rule-type" child
 * to a RoutingRequest.RuleType. Every invalid input ends in a ConfigurationException, so a
 * returned value always carries a name and a rule instance.
 */
package com.amazon.mShop.routingService.routing;

import com.amazon.platform.extension.ConfigurationElement;
import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
final class RoutingRuleParser {
    private RoutingRuleParser() {
    }

    public static RoutingRuleMetaData parse(final ConfigurationElement config) {
        if (!"routing-rule".equals(config.getName())) {
           throw new ConfigurationException("Invalid rule registration configuration: '" +
                   config.getName() + "' was unaccepted");
        }

        final String className = config.getAttribute("className");
        final String name = config.getAttribute("name");

        if (className == null) {
           throw new ConfigurationException("Invalid rule registration configuration: miss the attribute 'className'." );
        }

        if (name == null) {
           throw new ConfigurationException("Invalid rule registration configuration: miss the attribute 'name'.");
        }
        RoutingRule rule = getRuleByClassName(className);

        String strPriority = config.getAttribute("priority");
        // Stays null when the attribute is absent. A value such as "1.5" becomes 1.5, while "high"
        // fails to parse and is rethrown as a configuration error.
        Double priority = null;
        if (strPriority != null) {
            try {
                priority = Double.valueOf(strPriority);
            } catch (final NumberFormatException e) {
                throw new ConfigurationException("Invalid rule registration configuration: unavailable value of priority: '" + strPriority + "'.");
            }

        }

        // An element with no "rule-type" children yields an empty list rather than an error.
        List<RoutingRequest.RuleType> ruleTypes = new ArrayList<>();
        final ConfigurationElement[] ruleTypeConfig = config.getConfigurationElements("rule-type");
        for (ConfigurationElement types : ruleTypeConfig) {
            try {
                // valueOf needs the exact constant name. A child with no value makes it throw
                // NullPointerException, which is caught below together with unknown names.
                ruleTypes.add(RoutingRequest.RuleType.valueOf(types.getValue()));
            } catch (NullPointerException | IllegalArgumentException e){
                throw new ConfigurationException("Invalid rule type: '" +
                        types.getValue() + "', please register a correct rule type (see RoutingRequest.RuleType).", e);
            }
        }

        return new RoutingRuleMetaData(name, rule, ruleTypes, priority);
    }

    /**
     * Loads the class by its fully qualified name and creates it through its no-argument
     * constructor; lookup and instantiation failures are wrapped in a ConfigurationException that
     * names the class.
     */
    private static RoutingRule getRuleByClassName(String className) {
        Class<RoutingRule> ruleClass;
        try {
            ruleClass = (Class<RoutingRule>) Class.forName(className);
            return ruleClass.newInstance();
        } catch (final InstantiationException | IllegalAccessException | ClassNotFoundException e) {
            throw new ConfigurationException("Unable to instantiate routing rule " + className, e);
        }
    }
}
