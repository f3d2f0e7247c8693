package com.amazon.mShop.android;

import com.amazon.core.services.applicationinformation.DistributionChannel;

public final class BuildConfig {

  public static final String DEFAULT_LOCALE = new String("zh_CN");

  public static final DistributionChannel DISTRIBUTION_CHANNEL = DistributionChannel.GOOGLE_PLAY;

  public static final String UPGRADE_PATH = new String("custom:: ::http://www.shop.example/b?node=1441005071");
}
