package com.amazon.mShop.storemodes.devtools

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent

import com.amazon.mShop.rendering.api.ContentTypeProvider

// Distance in pixels from the right screen edge that still counts as an edge swipe
private const val RIGHT_EDGE_EPSILON = 30f

/**
 * A gesture listener specific to store modes devtools.
 */
class StoreModesDevToolsGestureListener(val context: Context) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(motionEvent1: MotionEvent, motionEvent2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (isSwipeFromRightScreenEdge(motionEvent1, velocityX)) {
            // If the context does not implement ContentTypeProvider, the cast gives null, which
            // never matches the dev tools type, so the fragment is pushed.
            if ((context as? ContentTypeProvider)?.contentType != StoreModesDevToolsFragment.STORE_MODES_DEV_TOOLS) {
                // User whipes from right when navigated off of developer tools
                pushStoreModesDevToolsFragment(StoreModesDevToolsGestureDetector::class.java)
                return true
            }
            // Whipping from within dev tools - don't re-push the fragment
        }
        return super.onFling(motionEvent1, motionEvent2, velocityX, velocityY)
    }

    private fun isSwipeFromRightScreenEdge(motionEvent: MotionEvent, velocityX: Float): Boolean {
        val screenWidth = context.getResources().getDisplayMetrics().widthPixels
        var result = false
        // Only a leftward fling (negative velocityX) whose first event is a down counts.
        if (velocityX < 0 && motionEvent.action == MotionEvent.ACTION_DOWN) {
            // On a 1080 px wide screen, a start x above 1050 counts, as does any x past the screen
            // width.
            result = motionEvent.x > screenWidth || (screenWidth - motionEvent.x < RIGHT_EDGE_EPSILON)
        }
        return result
    }
}
