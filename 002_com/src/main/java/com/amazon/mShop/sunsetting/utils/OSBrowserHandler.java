/*
 * Builds a browsable VIEW intent for a URL and checks whether any activity resolves it, so a
 * caller can test the intent before starting it.
 */
package com.amazon.mShop.sunsetting.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.annotation.NonNull;

import java.util.List;

public class OSBrowserHandler {

    public static boolean canHandleIntent(@NonNull Context context, @NonNull Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which
        // startActivity requires for implicit intents.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    @NonNull
    public static Intent getIntent(@NonNull String marketplaceUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(marketplaceUrl));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }

}
