/*
 * Abstract request that holds a locale, a marketplace ID and an application install ID, all set
 * through setters and compared by value. Equality compares all three fields, and the hash mixes
 * the same fields with a constant derived from this class's fully qualified name. Subclasses call
 * both methods through super and add their own checks on top.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public abstract class AbstractMShopToggleMarketplaceNotificationsRequest implements ClientInput, ClientOutput {
	@Override
	public int hashCode() {
	  return Helper.hash(classNameHashCode,  locale, marketplaceId, applicationInstallId);
	}

	@Override
	public boolean equals(Object other) {
		// Any subclass instance passes this check, so the result here depends only on the three
		// fields.
		if (!(other instanceof AbstractMShopToggleMarketplaceNotificationsRequest)) {
         return false;
      }

      AbstractMShopToggleMarketplaceNotificationsRequest that = (AbstractMShopToggleMarketplaceNotificationsRequest)other;

      return Helper.equals(locale, that.locale) && Helper.equals(marketplaceId, that.marketplaceId) && Helper.equals(applicationInstallId, that.applicationInstallId);
	}

	public void setLocale(String locale) {
    this.locale = locale;
  }

  public void setMarketplaceId(String marketplaceId) {
    this.marketplaceId = marketplaceId;
  }
  public void setApplicationInstallId(String applicationInstallId) {
    this.applicationInstallId = applicationInstallId;
  }

    private String locale;
    private String marketplaceId;
    private String applicationInstallId;

    /**
     * Computed once by the static initializer when the class loads, then used as the first input
     * of every hashCode call.
     */
    private static final int classNameHashCode;

    static {
        classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.AbstractMShopToggleMarketplaceNotificationsRequest");
    }
}
