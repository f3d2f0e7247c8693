/*
 * Request payload naming an application install and the list of PushNotificationSubscription
 * entries to apply, plus a marketplace id. Fields start null and are filled through setters;
 * equals and hashCode look only at the subscription list and the install id.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

import java.util.List;

public class SetNotificationSubscriptionsRequest  implements ClientInput, ClientOutput
{
    /** Subscriptions */
    private List<PushNotificationSubscription> subscriptions;
    /** ApplicationInstallId */
    private String applicationInstallId;

    /**
     * Left out of hashCode and equals, so two requests that differ only here are equal and share a
     * hash.
     */
    private String marketplaceId;

    public String getMarketplaceId()
    {
        return this.marketplaceId;
    }

    public void setMarketplaceId(String marketplaceId)
    {
        this.marketplaceId = marketplaceId;
    }

    /**
     * @return Subscriptions
     */
    public List<PushNotificationSubscription> getSubscriptions()
    {
        return subscriptions;
    }
    
    /**
     * Keeps the caller's list reference, so later edits to that list show through getSubscriptions
     * and change this request's equality and hash.
     */
    public void setSubscriptions(List<PushNotificationSubscription> subscriptions)
    {
        this.subscriptions = subscriptions;
    }

    /**
     * @return ApplicationInstallId
     */
    public String getApplicationInstallId()
    {
        return applicationInstallId;
    }
    
    public void setApplicationInstallId(String applicationInstallId)
    {
        this.applicationInstallId = applicationInstallId;
    }

    /**
     * Seeds every instance hash with a value derived from the class name, computed once at class
     * load.
     */
    private final static int classNameHashCode
        = Helper.hash("com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest");

    @Override
    public int hashCode()
    {
        return Helper.hash(
                classNameHashCode,
         subscriptions,
         applicationInstallId
        );
    }

    @Override
    public boolean equals(Object obj)
    {
        if (! (obj instanceof SetNotificationSubscriptionsRequest))
            return false;

        final SetNotificationSubscriptionsRequest rhs
                = (SetNotificationSubscriptionsRequest) obj;
        return
           Helper.equals( subscriptions, rhs.subscriptions )
        && Helper.equals( applicationInstallId, rhs.applicationInstallId )
        ;
    }

}
