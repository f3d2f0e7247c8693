package com.amazon.mShop.sso;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import com.amazon.identity.auth.device.api.MAPFuture;
import com.amazon.identity.auth.device.api.TokenKeys;
import com.amazon.identity.auth.device.api.TokenManagement;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;

import org.apache.commons.lang3.StringUtils;

/**
 * A class that provides methods to get the current access token. Holds local instance of access
 * token +timestamp and will asynchronously refresh the value once it is older than 14.5 minutes
 */
public class AccessTokenManager {
    /**
     * Private static instance for the singleton AccessTokenManager
     */
    private static final AccessTokenManager INSTANCE = new AccessTokenManager();

    /** Option of a token request that names the client an ATZ token is for. */
    private static final String ATZ_CLIENT_ID_OPTION = "client_id";
    /**
     * UserListener that listens to SSO updates, to trigger deletion of current access token when user signs out
     * and to refresh the access token on userUpdated callback
     */
    private UserListener mUserListener;
    /**
     * Constant that defines the interval between each refresh of the access token
     */
    private final long TOKEN_REFRESH_INTERVAL_MILLIS =  (14 * 60 * 1000 + 30 * 1000); // 14.5 minutes
    /**
     * Timestamp of the last successful update to the access token
     */
    private volatile long mTokenLastUpdatedAt = 0L;
    /**
     * Instance of the current access token
     */
    private volatile String mAccessToken = null;
    /**
     * Number of times the stored values were deleted; a fetch started before a deletion does not store its result
     */
    private volatile int mDeleteCount = 0;

    /**
     * Private constructor for this class, to set up the UserListener and attaching it to SSO layer
     */
    private AccessTokenManager() {
        initializeUserListener();
        // Registered once from the constructor of the eager singleton and never removed here, so
        // sign-in and sign-out events reach this instance for the life of the process.
        User.addUserListener(mUserListener);
    }

    /**
     * Returns an instance of AccessTokenManager
     * @return the singleton AccessTokenManager
     */
    public static AccessTokenManager getInstance() {
        return INSTANCE;
    }

    /**
     * Set up UserListener to listen to events from the SSO framework, and take appropriate action within Access token
     * manager class (as defined below)
     */
    private void initializeUserListener() {
        mUserListener = new UserListener() {
            @Override
            public void userUpdated(User user) {
                DebugUtil.Log.i("AccessTokenManager", "userUpdated received. Will refresh token if needed");
                refreshAccessTokenIfNeeded();
            }

            @Override
            public void userSignedOut() {
                DebugUtil.Log.i("AccessTokenManager", "userSignedOut received. Updating isSignedIn status and deleting stored values");
                // A null token with a zero timestamp makes isTokenValid false for the next
                // signed-in account, so its first check schedules a fetch.
                deleteValues();
            }

            @Override
            public void userSignedIn(User user) {
                DebugUtil.Log.i("AccessTokenManager", "userSignedIn received. Updating isSignedInStatus and refreshing the AccessToken value");
                // Forced because the stored token may belong to no account or to another one,
                // while its timestamp can still look fresh.
                refreshAccessToken(true);
            }
        };
    }

    /**
     * Method that will reset the values of access token and last updated time (so that it will be refreshed from SSO
     * the next time getAccessTokenNonBlocking is called).  Will be called as part of sign out.
     */
    private synchronized void deleteValues() {
        DebugUtil.Log.d("AccessTokenManager", "deleteValues called");
        mDeleteCount++;
        mAccessToken = null;
        mTokenLastUpdatedAt = 0L;
    }

    /**
     * Returns the access token.
     * Note - This is a blocking call since it goes directly to the SSO layer to get the token. Make sure this is not
     * executed from the UI thread.
     *
     * @return Value of the access token. Null if there is no signed in account
     * @throws Exception If there is an error in getting the value from the accounts layer
     */
    public String getAccessTokenBlocking() throws Exception {
        String accessToken = null;
        final int deleteCount = mDeleteCount;
        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        // With no account, nothing is fetched and the stored token and timestamp are left as they
        // are.
        final String account = SSOUtil.getCurrentAccount(context);

        if(!Util.isEmpty(account)) {
            final TokenManagement tokenManager = new TokenManagement(context);
            final String tokenType = TokenKeys.getAccessTokenKeyForPackage(context.getPackageName());
            final MAPFuture<Bundle> mAPFuture = tokenManager.getToken(account, tokenType, null, null);
            // get() blocks until the token call finishes. Failures propagate to the caller before
            // any field is changed.
            final Bundle bundle = mAPFuture.get();
            accessToken = bundle.getString("value_key");

            synchronized (this) {
                if (deleteCount == mDeleteCount) {
                    mAccessToken = accessToken;
                    // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so the
                    // age check is not thrown off by the user changing the time.
                    mTokenLastUpdatedAt = SystemClock.elapsedRealtime();
                }
            }
        }
        return accessToken;
    }

    /**
     * Returns an access token scoped to another client, asked for by its client id. Blocking, like
     * {@link #getAccessTokenBlocking()}; the token is not kept as this app's access token.
     *
     * @return the token, or null if there is no signed in account
     */
    public String getATZAccessTokenBlocking(final String clientId) throws Exception {
        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        final String account = SSOUtil.getCurrentAccount(context);
        if (Util.isEmpty(account)) {
            return null;
        }
        final Bundle options = new Bundle();
        options.putString(ATZ_CLIENT_ID_OPTION, clientId);
        final String tokenType = TokenKeys.getAccessTokenKeyForPackage(context.getPackageName());
        return new TokenManagement(context).getToken(account, tokenType, options, null).get().getString("value_key");
    }

    /**
     * This method will return the locally stored access token, and will also refresh the value in a background thread,
     * if the window to refresh (TOKEN_REFRESH_INTERVAL_MILLIS) has been crossed
     * @return Current scoped access token saved locally. Returns null if there is no value
     */
    public String getAccessTokenNonBlocking() {
        // A fetch scheduled here completes later, so this call may still return a stale or null
        // token.
        refreshAccessTokenIfNeeded();
        return mAccessToken;
    }

    /**
     * This method will determine whether the existing token value is valid
     * @return True if there is no signed in account, or if the token is set and was last updated less than
     * 14.5 minutes ago
     */
    public boolean isTokenValid() {
        final long currentElaspedTime = SystemClock.elapsedRealtime();

        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        final String account = SSOUtil.getCurrentAccount(context);
        // A signed-out user counts as valid, so no fetch is ever scheduled without an account.
        final boolean isUserSignedIn = !Util.isEmpty(account);
        DebugUtil.Log.d("AccessTokenManager", "refreshAccessToken called. currentElapsedtime : " + currentElaspedTime + ". isUserSignedIn : " + isUserSignedIn);
        boolean isValid = true;

        // The token is invalid once it is 14.5 minutes past the last stored value for current account
        if(isUserSignedIn) {
            // For example, if the token was updated at 1,000,000 ms with an 870,000 ms interval,
            // it stays valid while now < 1,870,000. A blank token or a stored time later than now
            // always counts as invalid.
            isValid = (currentElaspedTime >= mTokenLastUpdatedAt && !StringUtils.isBlank(mAccessToken) && (currentElaspedTime - mTokenLastUpdatedAt) < TOKEN_REFRESH_INTERVAL_MILLIS);
        }

        return isValid;
    }

    /**
     * This method will potentially update the value of the access token if the update window has been crossed
     * Forwards the call to {@link #refreshAccessToken(boolean)}
     */
    public void refreshAccessTokenIfNeeded() {
        DebugUtil.Log.d("AccessTokenManager", "refreshAccessTokenIfNeeded called");
        refreshAccessToken(false);
    }

    /**
     * Schedules a background fetch of the access token if the user is signed in and the token is invalid or a
     * refresh is forced.
     *
     * @param shouldForceRefresh Set this to true if the token retrieval should be forced (Needed when user just signed in which happens asynchronously).
     */
    private void refreshAccessToken(final boolean shouldForceRefresh) {
        final long currentElaspedTime = SystemClock.elapsedRealtime();

        final Context context = AndroidPlatform.getInstance().getApplicationContext();
        final String account = SSOUtil.getCurrentAccount(context);
        final boolean isUserSignedIn = !Util.isEmpty(account);
        DebugUtil.Log.d("AccessTokenManager", "refreshAccessToken called. currentElapsedtime : " + currentElaspedTime + ". isUserSignedIn : " + isUserSignedIn);

        // We need to refresh it only if this is 14.5 minutes past the last stored value for current account
        final boolean shouldMakeCall = isUserSignedIn && (!isTokenValid() || shouldForceRefresh);

        if(shouldMakeCall) {
            DebugUtil.Log.i("AccessTokenManager", "shouldMakeCall was determined to be true...Scheduling FetchAccessTokenTask");
            final FetchAccessTokenTask fetchAccessTokenTask = new FetchAccessTokenTask();
            // Each call that passes the check starts its own task. By default, execute() runs
            // these tasks one after another on AsyncTask's serial executor.
            fetchAccessTokenTask.execute();
        }
    }

    /**
     * Non-static private inner class that will do the work of getting the access token in a Async task.
     * This calls AccessTokenManager.getAccessTokenBlocking() in the background thread
     */
    private class FetchAccessTokenTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try{
                final String token = getAccessTokenBlocking();
                // Only whether a token arrived is logged; the value itself is masked.
                DebugUtil.Log.d("AccessTokenManager", "AccessToken fetch did not throw exception. Token value fetched : " + (StringUtils.isBlank(token) ? null :  "*****"));
            }catch (Exception e){
                // After a failure the old token and timestamp remain, so the next validity check
                // schedules another attempt.
                DebugUtil.Log.e("AccessTokenManager", "Fetching Access Token threw exception");
            }
            return null;
        }
    }

}
