package com.amazon.rio.j2me.client.services.mShop;

/**
 * The request of the shopping service's check-login call, which asks who the signed-in customer
 * is. It carries nothing beyond the session the call is signed with.
 */
public class CheckLoginRequest {
}
