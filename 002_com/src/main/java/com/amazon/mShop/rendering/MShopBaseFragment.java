/*
 * Stores the navigation location and pending request id that the navigation layer hands to the
 * fragment, and gives every activity-event callback a default of returning false, so a subclass
 * overrides only the events it actually handles. finish() removes the fragment's own location
 * through the navigation service when that service is enabled, and otherwise finishes the hosting
 * activity directly.
 */
package com.amazon.mShop.rendering;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;

import com.amazon.mShop.rendering.api.ActivityEventsHandler;
import com.amazon.mShop.rendering.api.FinishableFragment;
import com.amazon.mShop.rendering.api.NavigableUi;
import com.amazon.mShop.rendering.api.RequestHandler;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationLocation;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Base fragment for Navigable elements, with default implementations
 * of the activity event callbacks.
 */
public abstract class MShopBaseFragment extends Fragment implements
		ActivityEventsHandler, FinishableFragment, NavigableUi, RequestHandler {

    private NavigationLocation mNavigationLocation;
    private String mPendingRequestId;

    @Override
    public void onNavigationLocation(NavigationLocation location) {
        // Kept so that finish() can tell the navigation service exactly which location to throw
        // away.
        mNavigationLocation = location;
    }

    @Override
    public NavigationLocation getNavigationLocation() {
        return mNavigationLocation;
    }

	@Override
	public void setPendingRequestId(String pendingRequestId) {
		mPendingRequestId = pendingRequestId;
	}

	@Override
	public String getPendingRequestId() {
		return mPendingRequestId;
	}

	@Override
	public void finish() {
	    // The service decides the path: enabled means navigation state drives what is shown, so
	    // the location is removed instead of closing the activity.
	    NavigationService service = ShopKitProvider.getService(NavigationService.class);
	    if (service.isEnabled()) {
	        // Throw away the current location
	        service.removeLocation(mNavigationLocation, null);
	    } else {
            Activity activity = getActivity();
            // getActivity() returns null while the fragment is detached, and finish() then does
            // nothing.
            if (activity != null) {
                activity.finish();
            }
        }
	}

	// Default implementations for these methods are stubbed here.

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false reports the event as not consumed, so the caller carries on with its own
		// handling; the other defaults below work the same way.
		return false;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public boolean onSearchRequested(String query, boolean executeImmediately) {
		return false;
	}

	@Override
	public boolean onUserInteraction() {
		return false;
	}

	@Override
	public boolean onWindowFocusChanged(boolean hasFocus) {
		return false;
	}
}
