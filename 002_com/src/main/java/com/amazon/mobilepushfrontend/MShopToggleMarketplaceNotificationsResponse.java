/*
 * Response that reports whether a marketplace supports notifications, together with that
 * marketplace's ID. From outside, both fields can only be read, through the two getters, and both
 * take part in equals and hashCode.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class MShopToggleMarketplaceNotificationsResponse implements ClientInput, ClientOutput {
	@Override
	public int hashCode() {
	  // Seeded with the class-name constant, so the type's name feeds the hash along with the two
	  // field values.
	  return Helper.hash(classNameHashCode,  marketplaceSupportsNotifications, marketplaceId);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof MShopToggleMarketplaceNotificationsResponse)) {
         return false;
      }

      MShopToggleMarketplaceNotificationsResponse that = (MShopToggleMarketplaceNotificationsResponse)other;

      return Helper.equals(marketplaceSupportsNotifications, that.marketplaceSupportsNotifications) && Helper.equals(marketplaceId, that.marketplaceId);
	}

	/**
	 * Returns false for a response whose flag was never set, because boolean fields default to
	 * false.
	 */
	public boolean isMarketplaceSupportsNotifications() {
    return this.marketplaceSupportsNotifications;
  }

  public String getMarketplaceId() {
    return this.marketplaceId;
  }
    private boolean marketplaceSupportsNotifications;
    private String marketplaceId;

    private static final int classNameHashCode;

    static {
        classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsResponse");
    }
}
