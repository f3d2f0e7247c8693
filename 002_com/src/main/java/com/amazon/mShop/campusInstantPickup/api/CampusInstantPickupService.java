/*
 * Service interface that exposes the controller used to add scoped search.
 */
package com.amazon.mShop.campusInstantPickup.api;

public interface CampusInstantPickupService {
    ScopedSearchController getScopedSearchController();
}
