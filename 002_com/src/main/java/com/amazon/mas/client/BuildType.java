/*
 * Kinds of build; ApplicationHelper.SignatureType maps unreadable signatures to UNKNOWN.
 */
package com.amazon.mas.client;

public enum BuildType {
    RELEASE,
    DEBUG,
    DEVELOPER,
    UNKNOWN;
}
