/*
 * Mutable value holder for one subscription group: an id, a title and a HyperText details body,
 * set and read through plain accessors and declared as both ClientInput and ClientOutput so the
 * same type can appear on either side of a call.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/**
 * A titled group of subscriptions. equals and hashCode use all three fields.
 */
public class PushNotificationSubscriptionGroup  implements ClientInput, ClientOutput
{
    /** Details */
    private HyperText details;
    /** GroupId */
    private String groupId;
    /** Title */
    private String title;

    public HyperText getDetails()
    {
        return details;
    }

    public String getGroupId()
    {
        return groupId;
    }

    public String getTitle()
    {
        return title;
    }

    /**
     * @param details Details
     */
    public void setDetails(HyperText details)
    {
        this.details = details;
    }

    /**
     * @param groupId GroupId
     */
    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    /**
     * @param title Title
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Computed once when the class loads and used as the seed of every instance hash, so equal
     * field values in different generated types are less likely to produce the same hash.
     */
    private final static int classNameHashCode
        = Helper.hash("com.amazon.mobilepushfrontend.PushNotificationSubscriptionGroup");

    @Override
    public int hashCode()
    {
        return Helper.hash(
                classNameHashCode,
         details,
         groupId,
         title
        );
    }

    @Override
    public boolean equals(Object obj)
    {
        // The instanceof test rejects null and admits subclasses; after the cast only the fields
        // are compared.
        if (! (obj instanceof PushNotificationSubscriptionGroup))
            return false;

        final PushNotificationSubscriptionGroup rhs
                = (PushNotificationSubscriptionGroup) obj;
        return
           Helper.equals( details, rhs.details )
        && Helper.equals( groupId, rhs.groupId )
        && Helper.equals( title, rhs.title )
        ;
    }

}
