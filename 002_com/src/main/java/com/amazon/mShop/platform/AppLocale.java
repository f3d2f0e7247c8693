package com.amazon.mShop.platform;

public class AppLocale {}
