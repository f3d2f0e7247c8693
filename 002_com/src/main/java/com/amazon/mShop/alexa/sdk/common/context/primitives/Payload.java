package com.amazon.mShop.alexa.sdk.common.context.primitives;

/**
 * Abstract base for a payload.
 */
public abstract class Payload {

}
