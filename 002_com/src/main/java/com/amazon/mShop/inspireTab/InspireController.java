/*
 * Holds, as a process-wide singleton, the media id of content shared to the Inspire feed and
 * builds the launch payload for it. A routing request calls updateShareContentWithRequestUri;
 * before the SSNAP feature has launched the id is only stored, and the fragment generator picks it
 * up later through getInspirePayloadBundle, while after onFeatureLaunchComplete the id is pushed
 * to the running feature as a dispatcher event. The same class also supplies the error view shown
 * when the feature fails to load.
 */
package com.amazon.mShop.inspireTab;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.rendering.api.FinishableFragment;
import com.amazon.mShop.rendering.api.FragmentContainer;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.SsnapFeatureLifecycleListener;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The InspireController deals with user interaction inside {@link InspireFragmentGenerator}.
 */
public class InspireController implements SsnapFeatureLifecycleListener {
    private static final InspireController INSTANCE = new InspireController();
    /**
     * Taken from the "mediaId" query parameter; null or empty means no shared content, so payloads
     * leave out mediaId.
     */
    private String shareContentId;
    /**
     * Set once the feature reports launch complete and never reset here, so every later share link
     * goes out as an event.
     */
    private boolean isInspireLaunched;

    public static InspireController getInstance() {
        return INSTANCE;
    }

    /**
     * Always holds placementId "inspire-feed" and adds mediaId only when an id is set, so
     * "?mediaId=abc" yields both keys; the JSON form below follows the same key rules and both
     * must stay in step.
     */
    public Bundle getInspirePayloadBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("placementId", "inspire-feed");
        if (shareContentId != null && !shareContentId.isEmpty()) {
            bundle.putString("mediaId", shareContentId);
        }
        return bundle;
    }

    public JSONObject getInspirePayloadJsonObject() throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("placementId", "inspire-feed");
        if (shareContentId != null && !shareContentId.isEmpty()) {
            jsonObject.put("mediaId", shareContentId);
        }
        return jsonObject;
    }

    public void updateShareContentWithRequestUri(Uri uri) {
        // Cleared first so a link without mediaId does not resend an id from an earlier link.
        shareContentId = null;
        if (uri != null) {
            shareContentId = uri.getQueryParameter("mediaId");
        }
        // Before launch there is nothing to dispatch to; the stored id reaches the feature through
        // the launch bundle instead.
        if (shareContentId != null && !shareContentId.isEmpty() && isInspireLaunched) {
            final Dispatcher.Event shareContent = new Dispatcher.Event() {
                @Override
                public String getName() {
                    return "com.amazon.mshop.ivx.shareContent";
                }

                @Override
                public JSONObject getData() {
                    // On a JSONException the event carries null data and the stack trace is
                    // printed.
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = getInspirePayloadJsonObject();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }
            };
            ShopKitProvider.getService(SsnapService.class).getDispatcher()
                    .dispatchEvent(shareContent);
        }
    }

    @Override
    public View onFeatureLaunchStart(Context context,
                                     FeatureLaunchParameters parameters,
                                     SsnapFragment fragment) {
        // Returning null supplies no custom view at launch start.
        return null;
    }

    @Override
    public View onSorryScreen(final Context context,
                              FeatureLaunchParameters parameters,
                              SsnapFragment fragment,
                              Exception exception) {
        final AmazonErrorBox errorBox = new AmazonErrorBox(context);

        MarketplaceResources resources = ShopKitProvider.getService(
                MarketplaceResources.class);
        errorBox.setMessage(
                resources.getString("com.amazon.mShop.android.lib:string/error_something_wrong_will_fix_message"));
        errorBox.setButtonText(
                1,
                resources.getString("com.amazon.mShop.android.lib:string/go_to_amazon_home"));
        // Button 1 is the one given the home label above.
        errorBox.setButtonOnClick(1, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                FinishableFragment finishableFragment = null;
                Fragment uiFragmentGenerated = null;
                if (context instanceof FragmentContainer) {
                    uiFragmentGenerated = ((FragmentContainer) context).getFragment();
                    if (uiFragmentGenerated instanceof FinishableFragment) {
                        finishableFragment = (FinishableFragment) uiFragmentGenerated;
                    }
                }
                // Home is started before the hosting fragment is finished; if the context is not a
                // FragmentContainer, or its fragment is not finishable, only the home navigation
                // happens.
                ActivityUtils.startHomeActivity(context);
                if (finishableFragment != null) {
                    finishableFragment.finish();
                }
            }
        });

        return errorBox;
    }

    @Override
    public void onFeatureLaunchComplete(Context context,
                                        FeatureLaunchParameters parameters,
                                        SsnapFragment fragment) {
        // From here on updateShareContentWithRequestUri dispatches share events instead of only
        // storing the id.
        isInspireLaunched = true;
    }
}
