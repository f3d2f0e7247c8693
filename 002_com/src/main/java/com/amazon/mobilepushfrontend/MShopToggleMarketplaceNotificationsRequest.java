/*
 * Concrete form of the toggle-marketplace-notifications request, adding no fields of its own. Its
 * hash combines the parent's field-based hash with this class's own name constant, and equals
 * requires an instance of this type before it compares the inherited locale, marketplace ID and
 * install ID.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

public class MShopToggleMarketplaceNotificationsRequest extends AbstractMShopToggleMarketplaceNotificationsRequest implements ClientInput, ClientOutput {
	@Override
	public int hashCode() {
	  return Helper.hash(super.hashCode(),  classNameHashCode);
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof MShopToggleMarketplaceNotificationsRequest)) {
         return false;
      }

		return super.equals(other);
	}

    private static final int classNameHashCode;

    static {
        classNameHashCode = Helper.hash("com.amazon.mobilepushfrontend.MShopToggleMarketplaceNotificationsRequest");
    }
}
