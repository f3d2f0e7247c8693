package com.amazon.mShop.module.shopkit;

public class PhoneLibShopKitModule {}
