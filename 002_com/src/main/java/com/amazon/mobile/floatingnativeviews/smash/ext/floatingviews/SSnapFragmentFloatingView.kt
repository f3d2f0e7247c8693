/*
 * A FloatingView that hosts a HostFragment inside itself and hands it the elementId and
 * initialValues as Bundle strings. The fragment is added the first time onAdded runs. The
 * no-argument form adds it through the activity fragment's child manager and commits at once. The
 * fragment form adds it through the given fragment's child manager and commits while allowing
 * state loss. Instances come only from create, which copies the layout params it is given.
 */
package com.amazon.mobile.floatingnativeviews.smash.ext.floatingviews

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.amazon.mShop.core.MigrationActivity
import com.amazon.mobile.smash.ext.FloatingNativeViews.R
import org.json.JSONObject

@SuppressWarnings("MatchingDeclarationName")
@SuppressLint("ViewConstructor")
class SSnapFragmentFloatingView private constructor(
    context: Context,
    elementId: String,
    private val initialValues: JSONObject,
    floatingLayoutParams: LayoutParams
) : FloatingView(context, elementId, floatingLayoutParams) {

    /**
     * The cast runs on every access and throws ClassCastException if the context is not a
     * MigrationActivity.
     */
    private val amazonActivity get(): MigrationActivity = context as MigrationActivity

    init {
        // This fixed id is the container that both fragment transactions add into, so each
        // instance carries the same id.
        id = R.id.ivx_floating_view_ssnap_fragment_host_container
        layoutParams =
            frameLayoutParams {}
    }

    override fun onAdded() {
        // super sets isAdded after this check, so a repeated call adds no second fragment.
        if (!isAdded) {
            addSSNAPFragmentToView()
        }

        super.onAdded()
    }

    override fun onAdded(fragment: Fragment) {
        if (!isAdded) {
            addHostFragmentToView(fragment)
        }

        super.onAdded(fragment)
    }

    private fun addSSNAPFragmentToView() {
        HostFragment().apply {
            arguments = Bundle().apply {
                putString("elementId", this@SSnapFragmentFloatingView.elementId)
                // JSONObject is flattened to a string because the Bundle stores it as a plain
                // String.
                putString("initialValues", this@SSnapFragmentFloatingView.initialValues.toString())
            }
        }.let {
            // commitNow runs the transaction synchronously, so the fragment is attached before
            // onAdded returns.
            amazonActivity.fragment.childFragmentManager.beginTransaction()
                .add(id, it)
                .commitNow()
        }
    }

    private fun addHostFragmentToView(fragment: Fragment) {
        HostFragment().apply {
            arguments = Bundle().apply {
                putString("elementId", this@SSnapFragmentFloatingView.elementId)
                putString("initialValues", this@SSnapFragmentFloatingView.initialValues.toString())
            }
        }.let {
            // Unlike the other path, this commit is queued, and the transaction is not rejected if
            // the host fragment has already saved its state.
            fragment.childFragmentManager.beginTransaction()
                .add(id, it)
                .commitAllowingStateLoss()
        }
    }

    companion object {

        fun create(
            context: Context,
            elementId: String,
            initialValues: JSONObject,
            floatingFrameLayoutParams: LayoutParams
        ) = SSnapFragmentFloatingView(
            context,
            elementId,
            initialValues,
            LayoutParams(floatingFrameLayoutParams)
        )
    }
}
