package com.amazon.vsearch.bottomchrome

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.amazon.mShop.rendering.FragmentGenerator
import com.amazon.mShop.rendering.api.UiContentStyle
import com.amazon.mShop.rendering.api.UiTransition

class A9VSAndroidLowMuFragmentGenerator(private val mArguments: Bundle) : FragmentGenerator() {
    override fun newInstance(): Fragment {
        // The constructor Bundle goes to the fragment unchanged; the rendering parameters are
        // built separately in getParameters().
        return A9VSAndroidFragment.newInstance(mArguments)
    }

    /**
     * Set the parameters for the MShop rendering layer
     *
     * @return Bundle of parameters
     */
    override fun getParameters(): Bundle {
        val bundle = Bundle()
        // hide the top nav bar and use modal style rendering
        bundle.putBoolean("ui.topnav.hidden", true)
        // The GNO and bottom nav bars are hidden as well, and the modal opens with no transition.
        bundle.putBoolean("ui.gno.hidden", true)
        bundle.putSerializable("ui.content.style", UiContentStyle.MODAL)
        bundle.putSerializable("ui.transition", UiTransition.NONE)
        bundle.putBoolean("ui.bottomnav.hidden", true)
        return bundle
    }
}
