/*
 * Lists the stages a CustomerInfo can record in its stage field.
 */
package com.amazon.testdrive.sdk.domain;

public enum Stage {
    PROD, GAMMA, RESEARCH, AUTOMATION
}
