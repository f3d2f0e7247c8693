/*
 * Creates a PostSnapFragment from a stored argument bundle and bitmap, and supplies the rendering
 * parameters it is shown under. Each newInstance call makes a new fragment that is handed the same
 * bitmap.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.modes.singlesnap

import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.amazon.mShop.rendering.FragmentGenerator
import com.amazon.mShop.rendering.api.UiContentStyle
import com.amazon.mShop.rendering.api.UiTransition

class PostSnapFragmentGenerator(
    private val arguments: Bundle,
    private val bitmap: Bitmap,
) : FragmentGenerator() {
    override fun newInstance(): Fragment {
        return PostSnapFragment.newInstance(arguments, bitmap)
    }

    /**
     * Hides top navigation, gno and bottom navigation, and requests modal style with no
     * transition, so the photo fills the screen.
     */
    override fun getParameters(): Bundle {
        val params = Bundle().apply {
            putBoolean("ui.topnav.hidden", true)
            putBoolean("ui.gno.hidden", true)
            putSerializable("ui.content.style", UiContentStyle.MODAL)
            putSerializable("ui.transition", UiTransition.NONE)
            putBoolean("ui.bottomnav.hidden", true)
        }
        return params
    }
}
