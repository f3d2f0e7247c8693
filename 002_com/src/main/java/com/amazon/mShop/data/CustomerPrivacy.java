/*
 * Declares an empty public class with no fields or methods.
 */
package com.amazon.mShop.data;

public class CustomerPrivacy {}
