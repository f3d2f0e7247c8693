package com.amazon.mShop.serviceregistry;

/**
 * This is returned when registering a Service.
 */
public interface ServiceRegistration {

}
