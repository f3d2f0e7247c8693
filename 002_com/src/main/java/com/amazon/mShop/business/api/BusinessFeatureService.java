/*
 * Declares the business-app operations that callers reach through one interface: the business-mode
 * check, SSO registration link matching, localization and SSO-disable screens, sign-in prompt
 * views and the Play Store handoff.
 */
package com.amazon.mShop.business.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import java.util.List;

public interface BusinessFeatureService {
    boolean isBusiness();

    boolean isABSSORegistrationLink(Uri uri);

    void launchLocalizationActivity(Context context);

    void launchSSODisableActivity(Activity activity);

    View getABSigninPromptView(Activity activity);

    View getABSigninPromptMigrationView(Context context);

    void openABAppProductPageInPlayStore(Context context);

    List<String> otherInstalledAppHandlingSSOScheme(Context context);
}
