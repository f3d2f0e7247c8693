/*
 * Implements PushPermissionService by handing each call straight to EducationalPromptUtil, adding
 * no logic of its own.
 */
package com.amazon.mShop.push.registration.services;

import android.app.Activity;

import androidx.annotation.Keep;

import com.amazon.mShop.push.registration.api.PushPermissionService;
import com.amazon.mShop.push.registration.educationalprompt.EducationalPromptUtil;

import java.util.function.Consumer;

@Keep
public class PushPermissionServiceImpl implements PushPermissionService {
    public boolean isOS13Plus() {
       return EducationalPromptUtil.isOS13Plus();
    }

    public boolean isRequestOSPushPermissionFeasible(Activity activity) {
        return EducationalPromptUtil.isRequestOSPushPermissionFeasible(activity);
    }

    /**
     * The callback is passed through unchanged; when it is called and with what value is decided
     * by EducationalPromptUtil.
     */
    @Override
    public void requestOSPushPermissionIfFeasible(Activity activity, Consumer<Boolean> callback) {
        EducationalPromptUtil.requestOSPushPermissionIfFeasible(activity, callback);
    }
}
