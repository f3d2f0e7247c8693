package com.amazon.mShop.scope;

/**
 * Represents the global scope of the application.
 */
public class ApplicationScope extends BaseApplicationScope {}
