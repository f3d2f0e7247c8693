package com.amazon.mShop.menu.rdc.conditions;

/**
 * A menu condition that compares the SSNAP version; the chrome subcomponent injects nothing into
 * it.
 */
public class CompareSsnapVersionCondition {
}
