/*
 * Builds the developer-tools screen: it inflates the layout, hands the URL launcher section to a
 * controller that wires itself up, and marks dev tools as activated. The flag lives in the
 * companion object, so getGestureDetector returns null until this view has been created once and a
 * new detector on every call after that.
 */
package com.amazon.mShop.storemodes.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.amazon.mShop.rendering.MShopBaseFragment
import com.amazon.mShop.rendering.api.ContentTypeProvider
import com.amazon.mShop.storemodes.R

class StoreModesDevToolsFragment : MShopBaseFragment(), ContentTypeProvider {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.store_modes_dev_tools_fragment, container, false)

        val storeModesDeveloperUrlLauncherLayout =
            view.findViewById<View>(R.id.store_modes_dev_tools_launcher_layout)
        // The controller is built only for its side effects: its init block binds the list and
        // buttons, and the instance is not kept.
        StoreModesDevUrlLauncherController(storeModesDeveloperUrlLauncherLayout)

        devToolsActivated = true

        return view
    }

    override fun getContentType(): String {
        return STORE_MODES_DEV_TOOLS
    }

    companion object {
        private var devToolsActivated = false

        @SuppressLint("ClickableViewAccessibility")
        fun getGestureDetector(context: Context): StoreModesDevToolsGestureDetector? {
            return if (devToolsActivated) {
                StoreModesDevToolsGestureDetector(context)
            } else {
                null
            }
        }

        const val STORE_MODES_DEV_TOOLS = "STORE_MODES_DEV_TOOLS"
    }
}
