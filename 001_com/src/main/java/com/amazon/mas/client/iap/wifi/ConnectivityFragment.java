/*
 * Shows a no-connectivity notice with Retry and Cancel buttons. The constructor injects
 * resourceCache, and onAttach captures the host activity as the retry listener. onCreateView then
 * inflates the layout, sets localized labels from the resource cache and wires the buttons: Retry
 * calls back to the host, and Cancel finishes the host activity. The host must implement
 * OnConnectivityFragmentRetryListener, or attaching fails.
 */
package com.amazon.mas.client.iap.wifi;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.iap.common.R;
import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Fragment that shows the notice regarding the no connectivity situation
 */
public class ConnectivityFragment extends Fragment {

    /**
     * The hosting activity, notified when the Retry button is clicked
     */
    private OnConnectivityFragmentRetryListener onConnectivityFragmentRetryListener;

    /**
     * Set by the injection in the constructor and read in onCreateView for every label.
     */
    @Inject
    ResourceCache resourceCache;
    
    /*
     * Defines what context this fragment belongs to in order to deliver the controller clicks.  
     */
    public interface OnConnectivityFragmentRetryListener {
        void onConnectivityFragmentRetryClick();
    }

    /**
     * Injecting in the constructor makes resourceCache available before any lifecycle callback.
     * The public no-argument constructor is also what the framework uses when it recreates the
     * fragment.
     */
    public ConnectivityFragment() {
        //Dependency injection 
        DaggerAndroid.inject(this);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //Initialization of the onClickListener for the Retry button on the controller
        try {
            // A failed cast is rethrown with a message naming the activity, so a host that does
            // not implement the interface fails at attach time, not on the first Retry click.
            onConnectivityFragmentRetryListener = (OnConnectivityFragmentRetryListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity + " must implement OnConnectivityFragmentRetryListener.");
        }
    }
    
    @Override
    public View onCreateView(
            LayoutInflater inflater, 
            ViewGroup container,
            Bundle savedInstanceState) {
        
        // attachToRoot is false because the fragment manager itself adds the returned view to the
        // container.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.iap_connectivity_fragment, container, false);
        
        final TextView errorMessage = (TextView) view.findViewById(R.id.connectivity_failure_message);
        // Each view is null-checked, so a layout that lacks one of these ids still inflates. The
        // missing control just gets no text or listener.
        if(errorMessage != null) {
            errorMessage.setText((String) resourceCache.getText("phoenix_connectivity_failure_message"));    
        }

        Button refreshButton = (Button) view.findViewById(R.id.connectivity_refresh_button);
        if(refreshButton != null) {
            refreshButton.setText((String) resourceCache.getText("AlertDialog_button_retry"));
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Depends on onAttach having stored the listener before the view was created.
                    onConnectivityFragmentRetryListener.onConnectivityFragmentRetryClick();
                }
            });
        }
        
        //Cancel finishes the hosting activity
        Button cancelButton = (Button) view.findViewById(R.id.connectivity_cancel_button);
        if(cancelButton != null) {
            cancelButton.setText((String) resourceCache.getText("AlertDialog_button_cancel"));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getActivity() returns the host only while the fragment is attached.
                    ConnectivityFragment.this.getActivity().finish();
                }
            });
        }
        
        return view;
    }
}
