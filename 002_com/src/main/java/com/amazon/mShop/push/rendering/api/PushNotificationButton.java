/*
 * Holds a push notification button's label and URL, exposed only through getters.
 */
package com.amazon.mShop.push.rendering.api;

public class PushNotificationButton {
    private String mLabel;
    private String mUrl;

    public String getLabel(){
       return mLabel;
    }

    public String getUrl(){
        return mUrl;
    }
}
