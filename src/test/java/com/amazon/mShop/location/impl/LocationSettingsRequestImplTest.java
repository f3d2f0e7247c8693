/*
 * Builds a settings request from two location requests with different priorities and checks the
 * result. The high-accuracy request must map to the Play Services priority constant, the low-power
 * request must keep its own priority, and the BLE flag and both requests must be kept.
 */
package com.amazon.mShop.location.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.mShop.location.LocationRequestContext;
import com.google.android.gms.location.LocationRequest;

import java.util.Arrays;

import org.junit.Test;

public class LocationSettingsRequestImplTest {

    @Test
    public void eachRequestReachesThePlayServicesSettingsRequestWithItsPriority() {
        final LocationRequestImpl precise = new LocationRequestImpl();
        // setPriority returns the request, so setInterval can be chained on it.
        precise.setPriority(LocationRequestContext.LocationRequestPriority.PRIORITY_HIGH_ACCURACY).setInterval(10000L);
        final LocationRequestImpl coarse = new LocationRequestImpl();
        coarse.setPriority(LocationRequestContext.LocationRequestPriority.PRIORITY_LOW_POWER);

        // The built object is cast to the implementation class so the test can read its BLE flag
        // and its list of requests.
        final LocationSettingsRequestImpl request = (LocationSettingsRequestImpl) new LocationSettingsRequestImpl.Builder()
                .addAllLocationRequests(Arrays.<LocationRequestContext>asList(precise, coarse))
                .setNeedBle(true)
                .build();

        // The wrapped Play Services request has to carry the matching Play Services constant, not
        // the wrapper's enum value.
        assertEquals(LocationRequest.PRIORITY_HIGH_ACCURACY, precise.getLocationRequest().getPriority());
        assertEquals(LocationRequestContext.LocationRequestPriority.PRIORITY_LOW_POWER, coarse.getPriority());
        assertTrue(request.getNeedBle());
        assertEquals(2, request.getLocationRequests().size());
    }
}
