/*
 * Declares the services a web migration fragment needs, each returned by its own accessor.
 */
package com.amazon.mShop.scope.web

import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.mash.api.MShopMASHService
import com.amazon.platform.navigation.api.NavigationService

interface WebMigrationFragmentDependency {

    fun navigationService(): NavigationService
    fun router(): MShopWebRouter
    fun weblabService(): WeblabService
    fun mashService(): MShopMASHService
}
