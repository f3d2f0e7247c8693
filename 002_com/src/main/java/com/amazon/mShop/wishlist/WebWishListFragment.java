/*
 * Shows a wishlist web page inside a fragment and keeps it in step with the user's sign-in state.
 * When the base fragment has no URL, getUrl builds one from the hosting activity's intent extras
 * through createWishListUrl. newInstance stores a launched-from-public-URL flag in the fragment
 * arguments. onCreate reads that flag back to decide whether to show a sign-in prompt, and
 * registers the fragment as a user listener, which onDestroy removes. A page refresh happens on
 * the first sign-in event only, until a sign-out re-arms it.
 */
package com.amazon.mShop.wishlist;

import android.app.Activity;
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
import com.amazon.mobile.mash.api.NavigationParameters;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * This is Fragment to Create/Handle a List of Items.
 */
public class WebWishListFragment extends MShopWebMigrationFragment implements UserListener {
    private static final String PARAM_REGISTRY_ID = "registryID";
    private static final String INTENT_KEY_OTHERPARAMS = "INTENT_KEY_OTHERPARAMS";
    private static final String INTENT_KEY_REFMARKER = "INTENT_KEY_REFMARKER";
    private static final String INTENT_KEY_ID = "id";

    /**
     * Guards userSignedIn so that a burst of sign-in events triggers at most one refresh;
     * userSignedOut resets it so the next sign-in refreshes again.
     */
    private boolean mShouldRefeshOnceOnLogin = false;

    /**
     * Creates a url from the given parameters
     *
     * @param parameters Query string parameters
     * @return the wishlist url
     */
    public static String createWishListUrl(final Map<String, String> parameters) {
        // The registry id, when present, becomes a path segment, so {registryID: "ABC"} yields
        // base + "/ABC"; the whole map is still passed on below to be added as query parameters.
        String url = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/wishlist_web_page_url_hz");
        if (parameters != null && parameters.get(PARAM_REGISTRY_ID) != null) {
            url += "/" + parameters.get(PARAM_REGISTRY_ID);
        }
        final Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        ActivityUtils.appendParamsToURL(uriBuilder, parameters);
        // The associate tag is added last, after all caller parameters are on the builder.
        url = AssociateTagUtils.appendPreloadAssociateTagParameterToUri(uriBuilder.build()).toString();
        return url;
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        Activity activity = this.getActivity();
        // The intent is consulted only when the base fragment supplied no URL and an activity with
        // an intent is attached; otherwise the inherited URL is returned as is.
        if (Util.isEmpty(url) && activity != null && activity.getIntent() != null) {
            Intent intent = activity.getIntent();
            // This map is modified with put below, so extractQueryParams must return a non-null,
            // mutable map.
            final Map<String, String> parameters =
                    WebUtils.extractQueryParams(intent.getStringExtra(INTENT_KEY_OTHERPARAMS));
            String id = intent.getStringExtra(INTENT_KEY_ID);
            String refmarker = intent.getStringExtra(INTENT_KEY_REFMARKER);

            // The id is stored under the registry key so createWishListUrl turns it into the path
            // segment.
            if (!Util.isEmpty(id)) {
                parameters.put(PARAM_REGISTRY_ID, id);
            }

            if (!Util.isEmpty(refmarker)) {
                // The ref marker travels as a plain "ref" query parameter.
                parameters.put("ref", refmarker);
            }

            url = createWishListUrl(parameters);
        }

        if (DebugSettings.DEBUG_ENABLED) {
            Log.v("MShopWebActivity", "HTML wishlist URL:" + url);
        }
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with removal in onDestroy; the listener would outlive the
        // fragment if only one side ran.
        User.addUserListener(this);
        // Needs the fragment arguments, which newInstance sets before the fragment is created.
        handleForceSignin();
    }

    @Override
    public void onDestroy() {
        User.removeUserListener(this);
        super.onDestroy();
    }

    @Override
    public void userSignedIn(User user) {
        // The first sign-in after creation or after a sign-out refreshes the page; repeated
        // sign-in callbacks are ignored.
        if(!mShouldRefeshOnceOnLogin){
            refresh();
            mShouldRefeshOnceOnLogin = true;
        }
    }

    @Override
    public void userUpdated(User user) {
        //No Implementation needed
    }

    @Override
    public void userSignedOut() {
        mShouldRefeshOnceOnLogin = false;
    }

    public static WebWishListFragment newInstance(@Nonnull NavigationParameters parameters, boolean launchedFromPublicURL) {
        Bundle args = new Bundle();
        // isLaunchedFromPublicUrl reads this flag back under the same key.
        args.putBoolean("Launch_From_Public_Url", launchedFromPublicURL);
        WebWishListFragment fragment = new WebWishListFragment();
        fragment.setArguments(args, parameters);
        return fragment;
    }

    private Boolean isLaunchedFromPublicUrl(){
        Bundle args = getArguments();
        // A fragment without arguments is treated as not launched from a public URL.
        return args != null && args.getBoolean("Launch_From_Public_Url", false);
    }

    private void handleForceSignin(){
        if (isLaunchedFromPublicUrl()) {
            SSOUtil.handleSigninPrompt(getActivity());
        }
    }
}
