/*
 * Opens the link in a web view after moving it to https. Links from a notification first record a
 * ref marker. When an origin URI is known, its string is sent as the Referer header and used as
 * the navigation origin. Otherwise the processor class serves as the origin and no extra headers
 * are sent.
 */
package com.amazon.mShop.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.platform.navigation.api.state.NavigationOrigin;

import java.util.HashMap;

public class GenericURLProcessor extends PublicURLProcessor {

    public GenericURLProcessor(Uri uri) {
        // The conversion runs before the superclass stores the URI, so mUri and all later reads
        // see the https form.
        super(WebUtils.convertToHTTPSUri(uri));
    }

    @Override
    protected void doProcess(Context context, Uri origin) throws PublicURLProcessException {
        if ( ClickStreamTag.ORIGIN_NOTIFICATION.getTag().equals(getOrigin())) {
            RefMarkerMetricsRecorder.getInstance().logRefMarker("pn_generic_web_t");
        }
        final NavigationParameters params;
        final NavigationOrigin navOrigin;
        if ( null == origin ) {
            navOrigin = new NavigationOrigin(getClass());
            params = NavigationParameters.get(mUri);

        }
        else {

            // Built fresh per call, so each request gets only the Referer header taken from its
            // own origin.
            final HashMap<String, String> headers = new HashMap<>();
            headers.put("Referer" , origin.toString());
            params = NavigationParameters.get(mUri, headers);
            navOrigin = new NavigationOrigin(origin);
        }
        WebUtils.openWebview(context, params, navOrigin);
    }

}
