package com.amazon.vsearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import androidx.fragment.app.Fragment;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.vsearch.mshoplib.api.A9VSService;

import java.util.UUID;

/**
 * The visual search service: opens the visual search screen ({@link VSearchEntryActivity}) from the
 * app's entry points.
 */
public class A9VSServiceImpl implements A9VSService {

    private static final String TYPE_STARTS_WITH_IMAGE = "image/";

    /**
     * Opens visual search on an image that another app shared with the given activity. Any other
     * intent, and an activity of visual search itself (which takes its shares on its own), is left
     * alone.
     */
    public static void launchGalleryShare(final Intent intent, final Activity activity) {
        if (intent == null || activity instanceof BaseVSearchActivity
                || !Intent.ACTION_SEND.equals(intent.getAction())
                || intent.getType() == null || !intent.getType().startsWith(TYPE_STARTS_WITH_IMAGE)
                || intent.getParcelableExtra(Intent.EXTRA_STREAM) == null) {
            return;
        }
        activity.startActivity(new Intent(intent).setClass(activity, VSearchEntryActivity.class));
    }

    @Override
    public void startA9VSBaseFragment(final Intent a9VsIntent) {
        final ContextService contextService = ShopKitProvider.getService(ContextService.class);
        final Activity activity = contextService.getCurrentActivity();
        final Context context = activity != null ? activity : contextService.getAppContext();
        a9VsIntent.setClass(context, VSearchEntryActivity.class);
        if (activity == null) {
            a9VsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(a9VsIntent);
    }

    @Override
    public String startA9VSBaseFragmentForResult(final Fragment fragment, final Intent a9VsIntent, final int requestCode) {
        fragment.startActivityForResult(a9VsIntent.setClass(fragment.requireContext(), VSearchEntryActivity.class),
                requestCode);
        return UUID.randomUUID().toString();
    }

    @Override
    public void startA9VSBaseFragmentForResult(final Activity activity, final Intent a9VsIntent, final int requestCode) {
        activity.startActivityForResult(a9VsIntent.setClass(activity, VSearchEntryActivity.class), requestCode);
    }

    /**
     * The light camera icon on a dark (night) theme, the gray one otherwise.
     */
    @Override
    public int updateSearchBarIngressIcon() {
        final Context context = ShopKitProvider.getService(ContextService.class).getAppContext();
        final int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES
                ? R.drawable.chrome_action_bar_camera_cxi : R.drawable.chrome_action_bar_camera_cxi_gray;
    }
}
