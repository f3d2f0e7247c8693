/*
 * Supplies the services that AppFlowRoute and its presenters need, fetching each one from
 * ShopKitProvider whenever its accessor is called. The bottom sheet controller comes from its
 * singleton instead. Each experienceProvider call builds a new provider, and createPresenter hands
 * this same object to the presenter as its presentation dependencies.
 */
package com.amazon.mShop.appflow.assembly.routing

import com.amazon.core.services.weblab.WeblabService
import com.amazon.mShop.appCX.bottomsheet.AppCXBottomSheetController
import com.amazon.mShop.appflow.assembly.reactNative.AppFlowExperienceProvider
import com.amazon.mShop.modal.api.ModalService
import com.amazon.mobile.ssnap.api.SsnapService
import com.amazon.platform.navigation.api.NavigationService
import com.amazon.platform.service.ShopKitProvider
import com.amazon.mShop.router.Router
import com.amazon.mShop.scope.app.RetailScopeHolder

internal class AppFlowGenericScope : AppFlowRoute.Dependencies {
    override fun ssnapService(): SsnapService = ShopKitProvider.getService(SsnapService::class.java)

    override fun modalService(): ModalService = ShopKitProvider.getService(ModalService::class.java)

    override fun navigationService(): NavigationService = ShopKitProvider.getService(NavigationService::class.java)

    override fun weblabService(): WeblabService = ShopKitProvider.getService(WeblabService::class.java)

    override fun bottomSheetController() = AppCXBottomSheetController.getInstance()

    override fun experienceProvider() =
        AppFlowExperienceProvider(object : AppFlowExperienceProvider.Dependencies(ssnapService()) {
            // The router is read through a getter, so the retail scope is looked up only when the
            // router is used. If the scope is null then, the !! throws a NullPointerException.
            override val router: Router
                get() = RetailScopeHolder.retailScope!!.router()
        })

    /**
     * The presenter is picked by the experience ID and style, and reaches back to these services
     * through this scope.
     */
    override fun createPresenter(experienceID: String, style: String) = Presenter.createPresenter(experienceID, style, this)
}
