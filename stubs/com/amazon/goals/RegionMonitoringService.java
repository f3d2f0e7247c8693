// Stand-in for the GOALS region monitoring library's service (README: Stand-ins): the library, a device geofencing
// service, is not in the tree; this holds the members that the program's SSNAP module calls.
package com.amazon.goals;

import com.amazon.goals.model.Callback;

/** Watches the regions that a client asked for, and names the application to the GOALS service. */
public interface RegionMonitoringService {

    /** Fetches the regions of the client again and watches them instead of the old ones. */
    void refreshRegionMonitors(String clientId, Callback<Void> onSuccess, Callback<Object> onFailure);

    /** The id under which the GOALS service knows this application. */
    void getGOALSApplicationId(Callback<String> onSuccess, Callback<Object> onFailure);
}
