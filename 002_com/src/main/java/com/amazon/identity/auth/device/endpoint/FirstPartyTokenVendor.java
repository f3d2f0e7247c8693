/*
 * Stores and vends tokens for first-party apps through a single UserAuthorization record per app
 * in UserAuthorizationDataSource. Inserting tokens and updating scopes both build that record from
 * the resolved RequestedScopes and write it under the app id. vendToken reads the record by app
 * family id. It returns the cached access token when the stored scopes cover the request and the
 * token's life is acceptable; otherwise it refreshes through the server and rewrites the record.
 */
package com.amazon.identity.auth.device.endpoint;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.dataobject.AuthorizationToken;
import com.amazon.identity.auth.device.dataobject.RequestedScope;
import com.amazon.identity.auth.device.dataobject.UserAuthorization;
import com.amazon.identity.auth.device.datastore.ProfileDataSource;
import com.amazon.identity.auth.device.datastore.UserAuthorizationDataSource;
import com.amazon.identity.auth.device.token.AccessAtzToken;
import com.amazon.identity.auth.device.token.RefreshAtzToken;
import com.amazon.identity.auth.map.device.utils.MAPLog;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Mostly based on {@link TokenVendor}. Should only be used for first party Apps.
 */
public class FirstPartyTokenVendor extends TokenVendor {
    private static final String LOG_TAG = FirstPartyTokenVendor.class.getName();

    /**
     * Builds one record holding both tokens and all resolved scopes, then writes it with appId as
     * the primary key.
     */
    @Override
    public void insertTokens(final Context context, final AccessAtzToken accessToken, final RefreshAtzToken refreshToken, final String directedId,
            final String appId, final String[] scopes) throws AuthError {
        final RequestedScope[] scopeList = getRequestedScopes(directedId, appId, scopes, context);

        final UserAuthorization auth = new UserAuthorization(Arrays.asList(scopeList), refreshToken, accessToken, appId, directedId);

        final UserAuthorizationDataSource userAuthDS = UserAuthorizationDataSource.getInstance(context);
        userAuthDS.insertByPrimaryKey(appId, auth);
    }

    /**
     * Does nothing here; in this class tokens are written together inside a UserAuthorization
     * record by insertTokens and updateRequestedScopes.
     */
    @Override
    protected void insertToken(Context context, AuthorizationToken authToken) {
        // No op
    }

    /**
     * Same steps as insertTokens: the new scope set, together with the given tokens, becomes the
     * stored record for appId.
     */
    @Override
    protected void updateRequestedScopes(final String appId, final String[] scopes, final Context context, final AccessAtzToken accessToken,
            final RefreshAtzToken refreshToken, final String directedId) {
        final RequestedScope[] scopeList = getRequestedScopes(directedId, appId, scopes, context);
        final UserAuthorization auth = new UserAuthorization(Arrays.asList(scopeList), refreshToken, accessToken, appId, directedId);
        final UserAuthorizationDataSource userAuthDS = UserAuthorizationDataSource.getInstance(context);
        userAuthDS.insertByPrimaryKey(appId, auth);
    }

    @Override
    public String vendToken(final String directedId, final String[] scopes, final Context context, final Bundle extra, final AppInfo appInfo)
            throws IOException, AuthError {
        MAPLog.pii(LOG_TAG, "Vending out token: appId=" + appInfo.getAppFamilyId(), "directedId=" + directedId);
        final UserAuthorizationDataSource userAuthDS = UserAuthorizationDataSource.getInstance(context);
        // The lookup key is the app family id, while the insert methods use their appId argument.
        // A null result means nothing is stored under that key, and null is returned.
        UserAuthorization auth = (UserAuthorization) userAuthDS.findByPrimaryKey(appInfo.getAppFamilyId());

        if (auth == null) {
            return null;
        }

        // Duplicate requested scopes collapse in the set. Example: stored scopes {profile,
        // postal_code} cover a request of [profile] but not [profile, email]; the latter skips
        // straight to returning null without contacting the server.
        final Set<String> requestedScopes = new HashSet<String>(Arrays.asList(scopes));
        final Set<String> existingScopes = auth.getScopeNames();

        if (existingScopes.containsAll(requestedScopes)) {
            // The stored authorization covers all requested scopes.
            // We have an access token, and it is acceptable, return that right now.
            final AuthorizationToken accessToken = auth.getAccessAtzToken();
            if (accessToken != null) {
                // A present token whose remaining life is acceptable is returned as is, with no
                // network call; otherwise the refresh path below runs.
                if (accessToken.isRemainingLifeAcceptable()) {
                    return accessToken.getTokenValue();
                }
            }

            MAPLog.pii(LOG_TAG, "Updating existing token", "token=" + auth.getAccessAtzToken());

            // Asks the server for new tokens using the stored refresh token. Index 0 of the result
            // is read as the access token and index 1 as an optional refresh token.
            AuthorizationToken[] arrayToken = mServerCommunication.getAuthorizationTokens(auth.getRefreshAtzToken(), directedId, scopes, context, extra, appInfo);

            if (arrayToken != null) {
                // The stored refresh token is kept unless the server returned a non-null
                // replacement in slot 1.
                if (arrayToken.length > 1 && arrayToken[1] != null) {
                    auth.setRefreshAtzToken((RefreshAtzToken) arrayToken[1]);
                }

                if (arrayToken.length > 0) {
                    // Slot 0 replaces the access token whenever the array is non-empty, even with
                    // a null value, which then leads to the null return below.
                    auth.setAccessAtzToken((AccessAtzToken) arrayToken[0]);
                }

                // The record is saved before the access token is checked, so a new refresh token
                // is persisted even when no access token comes back.
                userAuthDS.insertByPrimaryKey(auth.getAppId(), auth);

                if (auth.getAccessAtzToken() != null) {
                    final ProfileDataSource profileDS = ProfileDataSource.getInstance(context);
                    // After a successful refresh, every cached profile row is removed before the
                    // new access token value is returned.
                    profileDS.deleteAllRows();

                    return auth.getAccessAtzToken().getTokenValue();
                }
            }
        }
        // Reached when the scopes are not covered, the server returned no array, or no access
        // token remains after the refresh.
        return null;
    }
}
