package com.amazon.mShop;

public class AmazonApplication extends android.app.Application {}
