package com.amazon.mShop.core;

public class MigrationActivity extends com.amazon.mShop.AmazonActivity {}
