/*
 * Request that carries an application install ID and a marketplace ID, each read and written
 * through its own getter and setter. Only applicationInstallId takes part in equals and hashCode,
 * and the hash is seeded with a constant computed from this class's name.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class GetNotificationSubscriptionsRequest implements ClientInput, ClientOutput {
	@Override
	public int hashCode() {
	  return Helper.hash(classNameHashCode,  applicationInstallId);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof GetNotificationSubscriptionsRequest)) {
         return false;
      }

      GetNotificationSubscriptionsRequest that = (GetNotificationSubscriptionsRequest)other;

      // Two requests with the same install ID compare equal whatever their marketplace IDs hold.
      return Helper.equals(applicationInstallId, that.applicationInstallId);
	}

	public String getApplicationInstallId() {
    return this.applicationInstallId;
  }

  public void setApplicationInstallId(String applicationInstallId) {
    this.applicationInstallId = applicationInstallId;
  }
    private String applicationInstallId;

    private String marketplaceId;

    public String getMarketplaceId() {
        return this.marketplaceId;
    }

    public void setMarketplaceId(String marketplaceId) {
        this.marketplaceId = marketplaceId;
    }

    /**
     * Set once by the static initializer below and mixed into every hash of this type.
     */
    private static final int classNameHashCode;

    static {
        classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest");
    }
}
