package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.util.Util;
import com.amazon.mshopsearch.api.CategoryBrowseService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

public class BrowseURLProcessor extends PublicURLProcessor {

    public BrowseURLProcessor(Uri uri)
    {
        super(uri);
    }

    @Override
    protected void doProcess(Context context, Uri origin) throws PublicURLProcessException
    {
        String node = mUri.getQueryParameter("node");
        String dataUrl = mUri.getQueryParameter("dataUrl");

        /* Note: In the deeplink, both node and dataUrl are optional.
         * Either or none or both of them can be present.
         */
        NavigationOrigin navigationOrigin;

        // Without a calling URI, the origin is recorded as this processor class instead.
        if ( null == origin ) {
            navigationOrigin = new NavigationOrigin(getClass());
        } else {
            navigationOrigin = new NavigationOrigin(origin);
        }

        if ( Util.isEmpty(node) && Util.isEmpty(dataUrl) )
        {
            /* Neither node nor dataUrl present. Open the category browse screen */
            ShopKitProvider.getService(CategoryBrowseService.class).startCategoryBrowseActivity(context, mUri, getRefmarker(), navigationOrigin);
        }
        else
        {
            // Reached when at least one of node or dataUrl is present. Those present are put into
            // a browse URL on the current host.
            Uri.Builder builder = new Uri.Builder().scheme("https").authority(mUri.getHost()).path("/")
                                .appendQueryParameter("app-action", "browse");
            if ( !Util.isEmpty(node) ) {
                builder.appendQueryParameter("node", node);
            }
            if ( !Util.isEmpty(dataUrl) ) {
                builder.appendQueryParameter("data-uri", dataUrl);
            }
            Uri uri = builder.build();

            ShopKitProvider.getService(CategoryBrowseService.class).startCategoryBrowseActivity(context, uri, getRefmarker(), navigationOrigin);
        }
    }

}
