/*
 * Gives the rendering framework a MIMSearchResultsFragment built from the constructor's Bundle,
 * along with display parameters that hide the top, GNO and bottom navigation and show the screen
 * as a modal that slides in.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.mim.results

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.amazon.mShop.rendering.FragmentGenerator
import com.amazon.mShop.rendering.api.UiContentStyle
import com.amazon.mShop.rendering.api.UiTransition

/**
 * Wrapper class for MIMSearchResultsFragment
 */
class MIMResultsScreenFragmentGenerator(
    private val args: Bundle
) : FragmentGenerator() {

    override fun getParameters(): Bundle {
        val params = Bundle()
        params.putBoolean("ui.topnav.hidden", true)
        params.putBoolean("ui.gno.hidden", true)
        params.putSerializable("ui.content.style", UiContentStyle.MODAL)
        params.putSerializable("ui.transition", UiTransition.SLIDE)
        params.putBoolean("ui.bottomnav.hidden", true)

        return params
    }

    override fun newInstance(): Fragment {
        // Hands the constructor's Bundle to the fragment factory without altering it here.
        return MIMSearchResultsFragment.newInstance(args)
    }

}
