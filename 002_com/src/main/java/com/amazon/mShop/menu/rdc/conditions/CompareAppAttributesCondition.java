package com.amazon.mShop.menu.rdc.conditions;

import com.amazon.mShop.menu.rdc.attributes.AttributeEvaluatorService;

import javax.inject.Inject;

/**
 * A menu condition that compares app attributes; the chrome subcomponent injects the service that
 * gives the attributes' current values.
 */
public class CompareAppAttributesCondition {

    @Inject
    AttributeEvaluatorService mAttributeEvaluatorService;
}
