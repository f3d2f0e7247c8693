package com.amazon.mShop.chrome.extensions;

import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCItem;
import com.amazon.mShop.chrome.extensions.chromeRDC.ChromeRDCLexicalRule;
import com.amazon.mShop.chrome.extensions.rules.BooleanExpression;
import com.amazon.mShop.chrome.extensions.rules.ChromeContextRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Turns the lexical rules of chrome items into the rules the chrome rule engine evaluates. Each
 * lexical rule is a regular expression found in the page's URL; an item's rules match when any of
 * them does.
 */
class RuleGenerator {

    /**
     * @return the rules that lead into the brand, or an empty list when it has none
     */
    List<ChromeContextRules> ingressRulesFromBrandChromeRootNode(final ChromeRDCItem brandChromeRootNode) {
        return ingressRulesFromChromeNode(brandChromeRootNode);
    }

    /**
     * @return the rules that lead out of the brand, or null when it has none
     */
    ChromeContextRules egressRulesFromBrandChromeRootNode(final ChromeRDCItem brandChromeRootNode) {
        final BooleanExpression egress = anyOf(brandChromeRootNode.getEgressRules());
        return egress == null ? null : new ChromeContextRules(brandChromeRootNode.getItemId(), egress);
    }

    /**
     * @return the rules under which the node applies, or an empty list when it has none
     */
    List<ChromeContextRules> ingressRulesFromChromeNode(final ChromeRDCItem node) {
        final BooleanExpression ingress = anyOf(node.getIngressRules());
        if (ingress == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Collections.singletonList(new ChromeContextRules(node.getItemId(), ingress)));
    }

    private static BooleanExpression anyOf(final List<ChromeRDCLexicalRule> lexicalRules) {
        if (lexicalRules == null || lexicalRules.isEmpty()) {
            return null;
        }
        final List<String> expressions = new ArrayList<>();
        for (final ChromeRDCLexicalRule lexicalRule : lexicalRules) {
            expressions.add(lexicalRule.getExpression());
        }
        // Patterns are compiled when evaluated, so a malformed one throws there and is counted
        // by the engine as not matching.
        return (url, appVersion) -> {
            for (final String expression : expressions) {
                if (Pattern.compile(expression).matcher(url).find()) {
                    return true;
                }
            }
            return false;
        };
    }
}
