package com.amazon.identity.auth.device.dataobject;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.token.AccessAtzToken;
import com.amazon.identity.auth.device.token.RefreshAtzToken;
import com.amazon.identity.auth.map.device.utils.MAPLog;
import com.amazon.identity.auth.map.device.utils.MAPVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UserAuthorization data object for UserAuthorizationDataSource class.
 */
public class UserAuthorization extends AbstractMAPDataObject {
    /**
     * 1.0 version
     */
    public static final MAPVersion VERSION_1_0 = new MAPVersion("1.0");

    /**
     * Current token version
     */
    public static final MAPVersion CURRENT_VERSION = VERSION_1_0;

    private static final String TAG = UserAuthorization.class.getName();

    // Application id
    private String mAppId;
    // Directed Id encodes the account
    private String mDirectedId;
    // Array of granted scopes
    private String[] mScopes;
    // Refresh token
    private RefreshAtzToken mRefreshToken;
    // Access token
    private AccessAtzToken mAccessToken;
    // Requested scopes
    private List<RequestedScope> mRequestedScopes;
    // version information
    private final MAPVersion mVersion;

    /**
     * Builds the granted scope names from the requested scopes, so scopes must not be null; an
     * empty list gives an empty scope array.
     */
    public UserAuthorization(final List<RequestedScope> scopes, final RefreshAtzToken refreshToken, final AccessAtzToken accessToken, final String appId,
            final String directedId) {
        mRequestedScopes = scopes;
        mAppId = appId;
        mRefreshToken = refreshToken;
        mAccessToken = accessToken;
        mDirectedId = directedId;
        // mScopes mirrors the requested scopes one to one and in order; three requested scopes
        // give a three-element array of their scope values.
        mScopes = new String[scopes.size()];
        int i = 0;
        for (final RequestedScope scope : scopes) {
            mScopes[i++] = scope.getScopeValue();
        }

        // Objects built in memory always carry the current version; only the JSON constructor can
        // hold another.
        mVersion = CURRENT_VERSION;
    }

    /**
     * Gets an instance of the Access Atz Token in this User Authorization.
     * @return The instance of the Access Atz Token.  This value may be null.
     */
    public AccessAtzToken getAccessAtzToken() {
        return mAccessToken;
    }

    /**
     * Gets the App Id for the User Authorization.
     * @return The App Id.
     */
    public String getAppId() {
        return mAppId;
    }

    /**
     * Gets the Refresh Atz Token for the User Authorization.
     * @return The Refresh Atz Token, this value may be null.
     */
    public RefreshAtzToken getRefreshAtzToken() {
        return mRefreshToken;
    }

    /**
     * Gets the Requested Scopes for the User Authorization.
     * @return The Requested Scopes.
     */
    public List<RequestedScope> getRequestedScopes() {
        return mRequestedScopes;
    }

    /**
     * Gets an instance of the Scope Names in this User Authorization.
     * @return The instance of the Scope Names.
     */
    public Set<String> getScopeNames() {
        // Returns a new set on each call, so callers can change it without touching this object;
        // duplicate scope values collapse into one entry.
        return new HashSet<String>(java.util.Arrays.asList(mScopes));
    }

    /**
     * Serializes to the JSON form the JSON constructor reads back, so key names here and there
     * must stay in step. Tokens and their dates are written only when present, with dates as
     * epoch-millisecond strings; a creation time of 1000 ms is stored as "1000".
     */
    @Override
    public String getValueForInsert() throws AuthError {
        final JSONObject json = new JSONObject();

        try {
            json.put("appId", mAppId);
            json.put("directedId", mDirectedId);

            if (mScopes != null) {
                JSONArray scopesArray = new JSONArray();

                for (String scope : mScopes) {
                    scopesArray.put(scope);
                }

                json.put("scopes", scopesArray);
            }

            // Encode tokens and their creation/expiration dates
            if (mRefreshToken != null) {

                json.put("refreshToken", mRefreshToken.toString());
                // Stored as a string rather than a number, because the reader parses it back with
                // Long.parseLong.
                json.put("refreshToken.create.date", String.valueOf(mRefreshToken.getCreationTime().getTime()));
            }

            if (mAccessToken != null) {

                json.put("accessToken", mAccessToken.toString());
                json.put("accessToken.create.date", String.valueOf(mAccessToken.getCreationTime().getTime()));
                json.put("accessToken.expire.date", String.valueOf(mAccessToken.getExpirationTime().getTime()));
            }

            if (mVersion != null) {
                json.put("version", mVersion.toString());
            }
        } catch (final JSONException jsexcp) {
            // Wraps the JSON failure as an AuthError so callers handle a single error type.
            MAPLog.e(TAG, "Error while encoding JSON from datastore");
            throw new AuthError("Error while encoding JSON from datastore", jsexcp, AuthError.ERROR_TYPE.ERROR_JSON);
        }

        return json.toString();
    }

    /**
     * Sets the Access Atz Token in this User Authorization.
     * @param accessToken The Access Atz Token.
     */
    public void setAccessAtzToken(final AccessAtzToken accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Sets the Refresh Atz Token in the User Authorization.
     * @param refreshToken The Refresh Atz Token.
     */
    public void setRefreshAtzToken(final RefreshAtzToken refreshToken) {
        mRefreshToken = refreshToken;
    }

    /**
     * Returns the json of this user authorization object.
     */
    @Override
    public String toString() {
        // Returns null instead of throwing when encoding fails, so callers of toString must allow
        // for a null result.
        try {
            return getValueForInsert();
        } catch (AuthError e) {
            MAPLog.e(TAG, "Unable to convert object to string", e);
            return null;
        }
    }

    /**
     * Constructor that parses the given serialized JSON.
     *
     * @param serializedJSON
     * @throws JSONException
     */
    public UserAuthorization(final String serializedJSON) throws JSONException {
        // Parses the text first; malformed JSON throws JSONException before any field is set.
        this(new JSONObject(serializedJSON));
    }

    /**
     * Constructor that parses the given JSONObject.
     *
     * @param obj
     * @throws JSONException
     */
    private UserAuthorization(final JSONObject obj) throws JSONException {
        // Retrieving basic fields first
        mAppId = obj.getString("appId");
        mDirectedId = obj.getString("directedId");

        JSONArray scopesJSONArray = obj.getJSONArray("scopes");
        if (scopesJSONArray != null) {
            mScopes = new String[scopesJSONArray.length()];
            for (int i = 0; i < mScopes.length; i++) {
                mScopes[i] = scopesJSONArray.getString(i);
            }
        } else {
            mScopes = new String[0];
        }

        // Only scope names are persisted, so the requested scopes are rebuilt from them, each
        // taking this record's app id and directed id.
        mRequestedScopes = new ArrayList<RequestedScope>();
        for (int i = 0; i < mScopes.length; i++) {
            mRequestedScopes.add(new RequestedScope(mScopes[i], mAppId, mDirectedId));
        }

        // Retrieving tokens
        String tokenValue;
        Date tokenCreation;

        tokenValue = obj.has("refreshToken") ? obj.getString("refreshToken") : null;
        if (tokenValue != null) {
            // Reads back the epoch-millisecond strings written by getValueForInsert; a non-numeric
            // value throws NumberFormatException.
            tokenCreation = new Date(Long.parseLong(obj.getString("refreshToken.create.date")));

            mRefreshToken = new RefreshAtzToken(mAppId, mDirectedId, tokenValue, tokenCreation, null);
        }

        tokenValue = obj.has("accessToken") ? obj.getString("accessToken") : null;
        if (tokenValue != null) {
            tokenCreation = new Date(Long.parseLong(obj.getString("accessToken.create.date")));
            final Date tokenExpire = new Date(Long.parseLong(obj.getString("accessToken.expire.date")));

            mAccessToken = new AccessAtzToken(mAppId, mDirectedId, tokenValue, tokenCreation, tokenExpire, null);
        }

        // Retrieve the version, falling back to 1.0 when it is empty.
        String encodedVersion = obj.getString("version");
        if (encodedVersion != null && encodedVersion.length() > 0) {
            mVersion = new MAPVersion(encodedVersion);
        } else {
            mVersion = UserAuthorization.VERSION_1_0;
        }
    }
}
