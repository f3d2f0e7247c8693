/*
 * Three calls manage one navigation group and stack, both named "IVX". Each call does nothing when
 * the navigation service is not registered. The switch targets the group and stack that
 * createNavigationGroup adds, so the group is created first.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext.pictureinpicture

import com.amazon.mShop.rendering.NoOpUiGenerator
import com.amazon.platform.navigation.api.NavigationService
import com.amazon.platform.navigation.api.state.NavigationOrigin
import com.amazon.platform.navigation.api.state.NavigationStackInfo
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler
import com.amazon.platform.service.ShopKitProvider

/**
 * Gives the immersive visual experience (IVX) a navigation group of its own while
 * PictureInPictureSupportedActivity hosts it, so the navigation service's current location leaves the page
 * that opened it.
 */
object NavigationServiceUtils {

    /**
     * The group and its single stack share the same name.
     */
    private const val IVX_NAVIGATION_GROUP = "IVX"
    private const val IVX_STACK = "IVX"

    /**
     * Every request to the service gives PictureInPictureManager's class as its origin.
     */
    private val origin = NavigationOrigin(PictureInPictureManager::class.java)

    /**
     * The service is looked up on each access, so it is null whenever it is not registered.
     */
    private val navigationService: NavigationService?
        get() = ShopKitProvider.getServiceOrNull(NavigationService::class.java)

    fun createNavigationGroup() {
        val service = navigationService ?: return
        // Checking the existing names makes repeated calls add the group only once.
        if (!service.allNavigationGroupNames.contains(IVX_NAVIGATION_GROUP)) {
            service.createNavigationGroup(IVX_NAVIGATION_GROUP, mapOf(IVX_STACK to NoOpUiGenerator()), IVX_STACK, origin, null)
        }
    }

    fun switchNavigationLocationToIVX(handler: NavigationStateChangeResultHandler) {
        // The handler still gets an error, so a caller waiting on it is not left without a result.
        val service = navigationService ?: return handler.onError(IllegalStateException("No navigation service"))
        service.switchLocation(NavigationStackInfo(IVX_NAVIGATION_GROUP, IVX_STACK), origin, handler)
    }

    fun removeIVXNavigationGroup() {
        val service = navigationService ?: return
        // Removal is skipped when the group is absent, such as a second call.
        if (service.allNavigationGroupNames.contains(IVX_NAVIGATION_GROUP)) {
            service.removeNavigationGroup(IVX_NAVIGATION_GROUP, null)
        }
    }
}
