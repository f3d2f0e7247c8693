package com.amazon.mShop.platform;

public class AndroidPlatform implements Platform {}
