/*
 * Controls the fixed secondary bar at the bottom of the screen. It reports that container's
 * laid-out height to BottomContainerEventDispatcher each time the container is laid out.
 */
package com.amazon.mShop.rendering

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import com.amazon.mShop.chrome.R
import com.amazon.mShop.chrome.extensions.BarExtension

@Keep
class BottomFixedSecondaryController : BaseBarController<BarExtension.BottomFixedSecondary>() {
    override fun getRootViewId(): Int {
        return R.id.bottom_fixed_secondary_container
    }

    override fun attachToRoot(rootView: ViewGroup, context: Context) {
        super.attachToRoot(rootView, context)
        // Relies on super.attachToRoot having set mContainer, or the !! throws; each attach adds
        // one more listener.
        mContainer!!.addOnLayoutChangeListener(createLayoutChangeListener())
    }

    fun createLayoutChangeListener(): View.OnLayoutChangeListener {
        return View.OnLayoutChangeListener {
            // Example: top 1800 and bottom 1950 give 150; the dispatcher ignores a value equal to
            // the last one.
            view: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
            ->
            BottomContainerEventDispatcher.secondaryContainerUpdate(view.context, bottom - top)
        }
    }

    public override fun getBarExtensionClass(): Class<BarExtension.BottomFixedSecondary> {
        return BarExtension.BottomFixedSecondary::class.java
    }
}
