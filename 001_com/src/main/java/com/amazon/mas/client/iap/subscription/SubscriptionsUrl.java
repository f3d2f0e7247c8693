/*
 * Builds the subscriptions page URI from an origin, a fixed path and a referral-tag query taken
 * from an injected SoftwareEvaluator. The constructor does all the building, and getUri and
 * toString each build a fresh Uri from the same builder.
 */
package com.amazon.mas.client.iap.subscription;

import android.content.Context;
import android.net.Uri;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.device.software.SoftwareEvaluator;
import com.amazon.mas.client.iap.util.DeveloperPreferences;
import com.amazon.mas.client.iap.web.AppstoreOrigin;

import javax.inject.Inject;

/**
 * Builder of subscriptions page URL.
 */
public class SubscriptionsUrl {
	
    private final Uri.Builder uriBuilder;
    private final String origin;

    @Inject SoftwareEvaluator softwareEvaluator;
  
    /**
     * Creates URL for the subscriptions page.
     */
    public static SubscriptionsUrl create() {
        return new SubscriptionsUrl();
    }

    /** Creates URL for the subscriptions page with given context. */
    static SubscriptionsUrl create(final Context context) {
        // The origin comes from developer preferences, with the default appstore origin as the
        // fallback given to that lookup.
        return new SubscriptionsUrl(DeveloperPreferences
                .getUrlOrigin(context, AppstoreOrigin.create()));
    }

    private SubscriptionsUrl() {
        this("");
    }
  
    private SubscriptionsUrl(final String origin) {
        // Injection must come before the referral tag is read, because softwareEvaluator is a
        // field filled by the injector and is not passed in.
        DaggerAndroid.inject(this);
        this.origin = origin;
        // The origin is joined directly to the path, so it must not end in a slash to avoid a
        // doubled separator.
        this.uriBuilder = Uri.parse(origin + "/gp/masclient/iap/subs")
                .buildUpon();
        String referralTag = softwareEvaluator.getReferralTag();
        uriBuilder.appendQueryParameter("reftag", referralTag);

    }

    /** Gets origin of the URL. */
    String getOrigin() {
        return origin;
    }
  
    /** Gets URI of the URL. */
    public Uri getUri() {
        return uriBuilder.build();
    }

    @Override
    public String toString() {
        return uriBuilder.build().toString();
    }
}
