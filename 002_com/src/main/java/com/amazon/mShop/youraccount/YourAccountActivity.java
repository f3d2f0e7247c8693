/*
 * Shows the account screen and keeps it current each time the activity becomes visible. The first
 * start builds the account menu; later starts refresh whichever view is on top, either the sign-in
 * state of the menu or the points summary. Every start then warns if there is no network
 * connection.
 */
package com.amazon.mShop.youraccount;

import android.os.Bundle;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.util.UIUtils;

public class YourAccountActivity extends AmazonActivity { 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.youraccount);
        
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getCurrentView is null only before any view has been set, so the menu is built once; on
        // later starts the existing view is refreshed rather than replaced.
        View viewCurrent = getCurrentView();
        if (viewCurrent == null) {         
            setRootView(new YourAccountView(this));
        } else if (viewCurrent instanceof YourAccountView) {
            // switch between login or signout
            ((YourAccountView) viewCurrent).initSignInButton(this);    
        } else if (viewCurrent instanceof AmazonPointsView) {
        	((AmazonPointsView) viewCurrent).initSummary();
        }

        // This check runs after the view is set up, so the screen still loads when offline.
        if (!NetInfo.hasNetworkConnection()) {
            UIUtils.info(this, R.string.error_network_no_connection_message);
        }
    }
}
