/*
 * Account tab that listens for user sign-in events for as long as the activity lives, from
 * onCreate to onDestroy. When someone signs in from elsewhere, it reloads the page. A sign-in that
 * this screen started through authenticateUser only records the time and does not reload. The flag
 * set by authenticateUser is cleared by the next sign-in or by a cancelled sign-in. The recorded
 * time allows at most one reload per sign-in period.
 */
package com.amazon.mShop.lowerNaviBar;

import android.os.Bundle;

import com.amazon.mShop.control.home.HomeController;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.model.auth.UserSubscriber;

public class MyAccountActivity extends LowerNaviBarActivity implements UserListener{

	public static final String MY_TAB_URL = "https://www.dratero.cn/gp/mytab";
	
	/**
	 * Set when authentication starts from this screen, so the sign-in that follows is treated as
	 * local and does not refresh the page.
	 */
	private boolean mSignInFromThisPage = false;

	/**
	 * Time of the last sign-in that was handled. Sign-out resets it to zero, so the next outside
	 * sign-in is measured against zero rather than against the previous sign-in.
	 */
	private long lastUserSigninInTimeMillis = 0L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		User.addUserListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		User.removeUserListener(this);
	}

	@Override
	public void authenticateUser(UserSubscriber.Callback successCallback, UserSubscriber.Callback signinCallback) {
		mSignInFromThisPage = true;
		super.authenticateUser(successCallback, signinCallback);
	}

	@Override
	public void userUpdated( User user ) {
		
	}

	@Override
	public void userSignedIn(User user) {
		
		long currentMillis = System.currentTimeMillis();
		
		// Consumes the flag and stamps the time, so a second sign-in event that arrives soon after
		// is also held back by the period check below.
		if( mSignInFromThisPage ) {
			mSignInFromThisPage  =false;
			
			lastUserSigninInTimeMillis = currentMillis;
			
			return;
		}
		
		// Example: with a period of 60000 ms, a sign-in 30000 ms after the last handled one is
		// ignored, while one 90000 ms later reloads the page and resets the timestamp.
		if ( currentMillis - lastUserSigninInTimeMillis > HomeController.getUserSignInPeriod() ) {
			refresh();
			
			lastUserSigninInTimeMillis = currentMillis;
		}
	}

	@Override
	public void userSignedOut() {
		lastUserSigninInTimeMillis = 0L;
	}

	@Override
	public void userCancelledSignIn() {
		mSignInFromThisPage  =false;
	}
}
