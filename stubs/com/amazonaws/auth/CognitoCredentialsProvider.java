// Stand-in for the AWS SDK's Cognito credentials provider (README: Stand-ins): a sign-in service that this machine
// can't reach; it keeps the identity pool and region that it was made for and vends no credentials.
package com.amazonaws.auth;

import com.amazonaws.regions.Regions;

/** The credentials of one Cognito identity pool. */
public class CognitoCredentialsProvider {
    private final String mIdentityPoolId;
    private final Regions mRegion;

    public CognitoCredentialsProvider(final String identityPoolId, final Regions region) {
        mIdentityPoolId = identityPoolId;
        mRegion = region;
    }
}
