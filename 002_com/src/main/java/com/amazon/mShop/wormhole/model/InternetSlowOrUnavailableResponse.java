/*
 * Empty result type returned by Wormhole's internet slow-or-unavailable check.
 */
package com.amazon.mShop.wormhole.model;

public class InternetSlowOrUnavailableResponse {
}
