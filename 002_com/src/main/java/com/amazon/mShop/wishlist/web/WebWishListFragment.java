/*
 * Builds the wish-list web page URL and shows it in a web fragment, deriving the URL from the
 * hosting activity's intent extras when the superclass supplies none. The fragment registers as a
 * user listener and wish-list subscriber in onCreate and unregisters in onDestroy, so sign-in
 * events reach it only while it exists. On the first sign-in after creation or after a sign-out it
 * reloads the page once. A launch-from-public-URL flag, stored in the fragment arguments by
 * newInstance, makes onCreate show a sign-in prompt.
 */
package com.amazon.mShop.wishlist.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.amazon.mShop.associatetag.AssociateTagUtils;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mShop.web.NativeAppNotification;
import com.amazon.mobile.mash.api.NavigationParameters;

import java.util.Map;

import javax.annotation.Nonnull;

@Deprecated
public class WebWishListFragment extends MShopWebMigrationFragment implements UserListener, NativeAppNotification.NativeWishListSubscriber
{
    /**
     * Despite its name, true means the sign-in refresh has already happened; it starts false, is
     * set after the first refresh and is cleared on sign-out so the next sign-in refreshes again.
     */
    protected boolean mShouldRefeshOnceOnLogin = false;

    public static String createWishListUrl(final Map<String, String> otherParams)
    {
        Uri.Builder builder;
        final String baseUrl = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/wishlist_web_page_url_hz");
        String wishListUrl;
        // A registryID becomes an extra path segment, so base "…/wishlist" with registryID "ABC"
        // gives "…/wishlist/ABC"; with a null map or no registryID the base URL is used as is.
        if (otherParams != null && otherParams.get("registryID") != null) {
            wishListUrl = baseUrl + "/" + otherParams.get("registryID");
        } else {
            wishListUrl = baseUrl;
        }

        Uri uri = Uri.parse(wishListUrl);
        builder = uri.buildUpon();
        // All of otherParams, registryID included, go to appendParamsToURL on the parsed URI.
        ActivityUtils.appendParamsToURL(builder, otherParams);

        // The associate tag is added to the finished URI, after the path and parameters are in
        // place.
        return AssociateTagUtils.appendPreloadAssociateTagParameterToUri(builder.build()).toString();
    }

    @Override
    public String getUrl()
    {
        String url = super.getUrl();

        // The intent is consulted only when the superclass has no URL, so an explicit URL always
        // wins.
        if (Util.isEmpty(url) && getActivity().getIntent() != null)
        {
            final Intent intent = getActivity().getIntent();
            Map<String, String> otherParams = WebUtils.extractQueryParams(intent.getStringExtra("INTENT_KEY_OTHERPARAMS"));

            final String id = intent.getStringExtra("id");
            if (!Util.isEmpty(id))
            {
                // The intent's "id" extra becomes the registryID that createWishListUrl turns into
                // a path segment.
                otherParams.put("registryID", id);
            }

            final String refMarker = intent.getStringExtra("INTENT_KEY_REFMARKER");
            if (!Util.isEmpty(refMarker))
            {
                // A non-empty ref marker is passed on as the "ref" parameter.
                otherParams.put("ref", refMarker);
            }

            url = createWishListUrl(otherParams);
        }

        if (DebugSettings.DEBUG_ENABLED)
        {
            Log.v("MShopWebActivity", "HTML wishlist URL:" + url);
        }

        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Listeners are added after super.onCreate, and handleForceSignin runs last because it
        // reads the arguments and the activity.
        User.addUserListener(this);
        NativeAppNotification.addNativeWishListSubscriber(this);
        handleForceSignin();
    }

    @Override
    public void onDestroy() {
        // Both registrations are removed before super.onDestroy, matching what onCreate added.
        User.removeUserListener(this);
        NativeAppNotification.removeNativeWishListSubscriber(this);
        super.onDestroy();
    }

    @Override
    public void userSignedIn(User user)
    {
        // Refresh wish list on login if it hasn't been refreshed yet
        if (!mShouldRefeshOnceOnLogin)
        {
            // The page is reloaded before the flag is set, so later sign-in events do nothing
            // until a sign-out clears it.
            refresh();
            mShouldRefeshOnceOnLogin = true;
        }
    }

    @Override
    public void userSignedOut()
    {
        mShouldRefeshOnceOnLogin = false;
    }

    @Override
    public void userUpdated(User user)
    {
    }

    /**
     * The launch flag goes into a new Bundle under the key that isLaunchedFromPublicUrl reads, and
     * setArguments stores it together with the navigation parameters.
     */
    public static WebWishListFragment newInstance(@Nonnull NavigationParameters params, boolean launchFromPublicURL) {

        Bundle bundle = new Bundle();
        bundle.putBoolean("Launch_From_Public_Url", launchFromPublicURL);

        WebWishListFragment fragment = new WebWishListFragment();

        // update our fragment with the given params
        fragment.setArguments(bundle, params);


        return fragment;
    }

    private Boolean isLaunchedFromPublicUrl(){
        // Gives false when there are no arguments or the key was never set.
        return getArguments() != null && getArguments().getBoolean("Launch_From_Public_Url", false);
    }

    private void handleForceSignin() {

        if(isLaunchedFromPublicUrl()){
            SSOUtil.handleSigninPrompt(getActivity());
        }
    }


}
