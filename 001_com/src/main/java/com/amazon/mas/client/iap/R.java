package com.amazon.mas.client.iap;

public final class R {
  public static final class id {
    public static final int frame_layout = 2131231884;
    public static final int subscriptions_fragment = 2131231276;
  }

  public static final class layout {
    public static final int purchase_activity = 2130903309;
    public static final int subscriptions_activity = 2130903408;
  }
}
