/*
 * Hosts the wish-list bottom sheet and wires its event handling to the host activity's lifecycle.
 * Once the activity exists, a WishListMenuManager is built, a BottomSheetWebViewEventHandler is
 * wrapped around it and registered for MASH events on the local broadcast bus, and the metrics
 * logger is initialised. Tearing down the view unregisters that handler and drops the references.
 */
package com.amazon.windowshop.fling.WishListBottomSheet;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.windowshop.R;

public class WishListBottomSheetFragment extends Fragment {

    // BottomSheet manager instance
    private WishListMenuManager mBottomSheetManager;

    // BottomSheetFragment event handler
    private BottomSheetWebViewEventHandler mEventHandler;

    // Root layout of the fragment
    private ViewGroup mFragmentLayout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        mFragmentLayout = (ViewGroup)inflater.inflate(
                R.layout.wish_list_bottom_sheet_fragment,
                container,
                false);

        // Any touch on the root makes it focusable and takes focus. Returning false leaves the
        // event unconsumed, so child views still handle it.
        mFragmentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                view.requestFocus();
                return false;
            }
        });

        return mFragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity fragmentActivity = getActivity();
        // Built here rather than in onCreateView because it needs the activity, which getActivity
        // provides by this callback.
        mBottomSheetManager = new WishListMenuManager(fragmentActivity);
        mEventHandler = new BottomSheetWebViewEventHandler(mBottomSheetManager);
        BottomSheetMetricsLogger.getInstance().init(fragmentActivity);
        // Must stay paired with the unregister in onDestroyView, or the handler would keep
        // receiving broadcasts after the view is gone.
        LocalBroadcastManager.getInstance(fragmentActivity).registerReceiver(mEventHandler,
                AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mEventHandler);
        mFragmentLayout = null;
        mEventHandler = null;
        mBottomSheetManager = null;
    }
}
