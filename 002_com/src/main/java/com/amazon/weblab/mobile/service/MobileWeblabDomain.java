package com.amazon.weblab.mobile.service;

/**
 * The weblab service domain whose allocations a client reads.
 */
public enum MobileWeblabDomain {
    PROD,
    PILOT
}
