/*
 * Single-method contract that adds scoped search to a given Android Intent.
 */
package com.amazon.mShop.campusInstantPickup.api;

import android.content.Intent;

public interface ScopedSearchController {
    void addScopedSearch(Intent intent);
}
