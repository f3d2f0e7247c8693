package com.amazon.mShop.chrome.extensions;

import android.content.Intent;

import javax.annotation.Nullable;

/**
 * What chrome extensions may do with the activity they belong to, without holding it.
 */
public interface ActivityManagerForChromeExtensions {
    void finishActivity();

    @Nullable
    Intent getIntent();

    boolean isActivityOfClass(String activityClassName);

    boolean isActivityFinishing();
}
