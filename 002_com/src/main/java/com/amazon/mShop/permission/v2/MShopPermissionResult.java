/*
 * Read-only view of per-resource outcomes. getStatus looks a resource up in the map passed to the
 * constructor, which is kept rather than copied. A resource without an entry gives null from a
 * standard Map.
 */
package com.amazon.mShop.permission.v2;

import com.amazon.mShop.permission.v2.service.PermissionResource;
import com.amazon.mShop.permission.v2.service.PermissionResult;
import com.amazon.mShop.permission.v2.service.PermissionStatus;

import java.util.Map;
import java.util.Set;

public class MShopPermissionResult implements PermissionResult {
    private final Map<PermissionResource, PermissionStatus> resultMap;

    public MShopPermissionResult(final Map<PermissionResource, PermissionStatus> resultMap) {
        this.resultMap = resultMap;
    }

    @Override
    public PermissionStatus getStatus(final PermissionResource resource) {
        return resultMap.get(resource);
    }

    /** @return the resources that the result holds a status for */
    public Set<PermissionResource> getPermissions() {
        // Returns the map's key set view, which follows later changes to that map.
        return resultMap.keySet();
    }
}
