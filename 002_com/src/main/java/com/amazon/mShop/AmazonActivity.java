package com.amazon.mShop;

public class AmazonActivity extends com.amazon.mShop.startup.BaseActivity {}
