package com.amazon.mShop.location;

import java.util.Collection;

/**
 * The location requests whose settings a settings check looks at.
 */
public interface LocationSettingsRequestContext {

    interface Builder {
        Builder addLocationRequest(LocationRequestContext locationRequestContext);

        Builder addAllLocationRequests(Collection<LocationRequestContext> locationRequestList);

        Builder setNeedBle(boolean bleNeededFlag);

        LocationSettingsRequestContext build();

        Builder Builder();
    }
}
