package com.amazon.mShop.appflow.assembly

import com.amazon.mShop.appflow.assembly.data.AAPI
import com.amazon.shopkit.service.localization.Localization

/**
 * This classes provides an easy lodging place for all of the dependencies of [AppAssembler].
 *
 * @property    aapi            the `AAPI` instance which is used to call the backend endpoints.
 * @property    localization    the `Localization` class which is used to get the current
 *                              `Marketplace` for runtime assembly.
 */
data class AppAssemblerDependencies(
  val aapi: AAPI,
  val localization: Localization
)
