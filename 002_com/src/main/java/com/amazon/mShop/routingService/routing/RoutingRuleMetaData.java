package com.amazon.mShop.routingService.routing;

import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;

import java.util.List;

/**
 * One registered routing rule: its name, instance, the rule types whose sequences it joins and
 * its priority, which is null for a rule placed by the order list.
 */
class RoutingRuleMetaData {

    private final String mRuleName;
    private final RoutingRule mRuleInstance;
    private final List<RoutingRequest.RuleType> mRuleTypeList;
    private final Double mPriority;

    RoutingRuleMetaData(final String ruleName, final RoutingRule ruleInstance,
            final List<RoutingRequest.RuleType> ruleTypeList, final Double priority) {
        mRuleName = ruleName;
        mRuleInstance = ruleInstance;
        mRuleTypeList = ruleTypeList;
        mPriority = priority;
    }

    String getRuleName() {
        return mRuleName;
    }

    RoutingRule getRuleInstance() {
        return mRuleInstance;
    }

    List<RoutingRequest.RuleType> getRuleTypeList() {
        return mRuleTypeList;
    }

    Double getPriority() {
        return mPriority;
    }
}
