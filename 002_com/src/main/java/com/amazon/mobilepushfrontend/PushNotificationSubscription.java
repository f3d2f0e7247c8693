/*
 * Value object for one push notification subscription, usable as both Coral client input and
 * output. Title, details and the user-recognized flag have getters only, while group id,
 * subscribed flag and subscription id can also be set. Equality and hashing cover all six fields
 * through Helper.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.Helper;

/** Represents a push notification subscription */
public class PushNotificationSubscription
    implements ClientOutput, ClientInput
{

  public String getTitle()
  {
    return title;
  }


  public String getGroupId()
  {
    return groupId;
  }


  public HyperText getDetails()
  {
    return details;
  }


  public boolean isRequiresUserRecognized()
  {
    return requiresUserRecognized;
  }


  /**
   * @param groupId the groupId to set
   */
  public void setGroupId(String groupId)
  {
    this.groupId = groupId;
  }


  /**
   * @return the isSubscribed
   */
  public boolean isSubscribed()
  {
    return subscribed;
  }


  /**
   * @param isSubscribed the isSubscribed to set
   */
  public void setSubscribed(boolean isSubscribed)
  {
    // Changes only the flag; the subscription id is set separately.
    this.subscribed = isSubscribed;
  }


  /**
   * @return the subscriptionId
   */
  public String getSubscriptionId()
  {
    return this.subscriptionId;
  }


  /**
   * @param subscriptionId the subscriptionId to set
   */
  public void setSubscriptionId(String subscriptionId)
  {
    this.subscriptionId = subscriptionId;
  }


  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    // Hashes the same six fields that equals compares, seeded with a constant derived from the
    // class name.
    return Helper.hash( classNameHashCode,
                        title,
                        groupId,
                        subscribed,
                        details,
                        subscriptionId,
                        requiresUserRecognized 
                      );
  }


  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj)
  {
    // Rejects null and any other type; an instance of a subclass passes this check.
    if ( !(obj instanceof PushNotificationSubscription) ) return false;
    PushNotificationSubscription other = (PushNotificationSubscription) obj;
    return     Helper.equals( title, other.title )
            && Helper.equals( groupId, other.groupId )
            && Helper.equals( subscribed, other.subscribed )
            && Helper.equals( details, other.details )
            && Helper.equals( subscriptionId, other.subscriptionId )
            && Helper.equals( requiresUserRecognized, other.requiresUserRecognized ) 
              ;
  }


  /**
   * Computed once when the class loads, from the fully qualified class name.
   */
  private static final int classNameHashCode =
        Helper.hash( "com.amazon.mobilepushfrontend.PushNotificationSubscription" );
  private String title;
  private String groupId;
  private boolean subscribed;
  private HyperText details;
  private String subscriptionId;
  private boolean requiresUserRecognized;
}
