/*
 * Feeds hand-built routing-rule configuration elements to RoutingRuleParser.parse, then checks
 * either the metadata it returns or the ConfigurationException it throws. The rule helper builds
 * an element named TestRule whose className points at the Rule class below. It adds an optional
 * priority attribute and one rule-type child for each type given.
 */
package com.amazon.mShop.routingService.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazon.platform.extension.ConfigurationException;
import com.amazon.platform.extension.internal.ConfigurationElementImpl;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;

import org.junit.Test;

import java.util.Arrays;

public class RoutingRuleParserTest {

    /**
     * Rule refuses every request. Only its type matters, for the instanceof check on the parsed
     * instance.
     */
    public static final class Rule implements RoutingRule {
        @Override
        public boolean match(final RoutingRequest request) {
            return false;
        }

        @Override
        public boolean handle(final RoutingRequest request) {
            return false;
        }
    }

    private static ConfigurationElementImpl rule(final String priority, final String... ruleTypes) {
        final ConfigurationElementImpl element = new ConfigurationElementImpl("routing-rule", null, null);
        element.putAttribute("name", "TestRule");
        element.putAttribute("className", Rule.class.getName());
        // A null priority leaves the attribute out entirely, rather than setting it to an empty
        // value.
        if (priority != null) {
            element.putAttribute("priority", priority);
        }
        for (final String ruleType : ruleTypes) {
            final ConfigurationElementImpl child = new ConfigurationElementImpl("rule-type", null, element);
            element.addConfigurationElement(child);
            // Each rule type is stored as the child's text value, and the children are added in
            // the order given.
            child.putValue(null, ruleType);
        }
        return element;
    }

    @Test
    public void aRegisteredRuleIsInstantiatedWithItsPriorityAndRuleTypes() {
        final RoutingRuleMetaData metaData = RoutingRuleParser.parse(rule("2.5", "DEEPLINK", "URL_INTERCEPTION"));

        assertEquals("TestRule", metaData.getRuleName());
        assertTrue(metaData.getRuleInstance() instanceof Rule);
        assertEquals(Double.valueOf(2.5), metaData.getPriority());
        // The string "2.5" comes back as the Double 2.5, and the rule types keep the order of the
        // children: DEEPLINK, then URL_INTERCEPTION.
        assertEquals(Arrays.asList(RoutingRequest.RuleType.DEEPLINK, RoutingRequest.RuleType.URL_INTERCEPTION),
                metaData.getRuleTypeList());
    }

    @Test
    public void badPrioritiesAndUnknownRuleTypesAreConfigurationErrors() {
        // "high" cannot be read as a number, and SOMETIMES is not a RuleType, so parse must throw
        // ConfigurationException for both. If parse returns, fail() raises an AssertionError,
        // which this catch does not take.
        for (final ConfigurationElementImpl element : Arrays.asList(rule("high"), rule(null, "SOMETIMES"))) {
            try {
                RoutingRuleParser.parse(element);
                fail();
            } catch (final ConfigurationException expected) {
                // rejected
            }
        }
    }
}
