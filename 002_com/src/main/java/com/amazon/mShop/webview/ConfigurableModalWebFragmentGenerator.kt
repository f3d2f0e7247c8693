/*
 * Extends the web fragment generator so that its fragment is shown as a modal. getParameters adds
 * a modal content style, a hidden bottom bar and, when one was given, a dismiss dialog model to
 * the base Bundle. hide also blanks the chrome title through the hosting activity's extension
 * manager.
 */
package com.amazon.mShop.webview

import android.os.Bundle

import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity
import com.amazon.mShop.chrome.layout.TitleableController
import com.amazon.mShop.rendering.SwitchTransaction
import com.amazon.mShop.rendering.api.UiContentStyle
import com.amazon.mShop.rendering.api.UiDialogModel

/**
 * Overrides [ConfigurableWebFragmentGenerator]'s method to facilitate the necessary UI config for the different ui types.
 *
 * For modal:
 *     1. Model view for webview ('ui.content.style')
 */

open class ConfigurableModalWebFragmentGenerator : ConfigurableWebFragmentGenerator {
    /**
     * Stays null when the two-argument constructor is used, and then getParameters adds no dismiss
     * dialog entry.
     */
    private var dialogModel: UiDialogModel? = null

    constructor(url: String, dependencies:  ConfigurableWebFragmentGenerator.Dependencies)
        : super(url, dependencies)


    constructor(
            url: String,
            dialogModel: UiDialogModel?,
            dependencies: ConfigurableWebFragmentGenerator.Dependencies
                ) : this(url, dependencies) {
        this.dialogModel = dialogModel
    }

    override fun getParameters(): Bundle {
        // Falls back to an empty Bundle when the base returns null, so the modal keys are always
        // written.
        val parameters = super.getParameters()?: Bundle()
        parameters.apply() {
            putSerializable("ui.content.style", UiContentStyle.MODAL)
            putBoolean("ui.bottomnav.hidden", true)
            dialogModel?.let { putParcelable("ui.dismiss.dialog", it) }
        }
        return parameters
    }

    override fun hide(transaction: SwitchTransaction) {
        super.hide(transaction)
        this.hideTitleField()
    }

    private fun hideTitleField() {
        // Resolves to null, and nothing happens, when there is no fragment yet or its context is
        // not a ChromeExtensionManagerActivity.
        val chromeExtensionManagerActivity = this.fragment?.context as? ChromeExtensionManagerActivity
        chromeExtensionManagerActivity?.let {
            it.chromeExtensionManager.execute(
                    TitleableController::class.java
            ) { titleableController -> titleableController.setTitle("") }
        }
    }
}
