package com.amazon.mobile.kyc.entity;

/**
 * The kinds of parts of the app that call each other.
 */
public enum KycActorType {
    /** A web page or a web plug-in. */
    MASH,
    /** A native class calling a registry service, or the service called. */
    SHOPKIT
}
