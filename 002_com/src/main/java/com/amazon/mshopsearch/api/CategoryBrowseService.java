package com.amazon.mshopsearch.api;

import android.content.Context;
import android.net.Uri;

import com.amazon.platform.navigation.api.state.NavigationOrigin;

/**
 * Encapsulates logic for launching Category Browse Fragments
 */
@Deprecated
public interface CategoryBrowseService {
    /**
     * A constant indicating the content type for category browse activity.
     */
    String getBrowseContentType();

    /**
     * Starts category browse activity if the context is still able to do that. Only supports
     * Context instances that come from an Activity.
     * @param context Valid context when calling.
     * @param activityUri The Uri to view.
     * @param refmarker The refmarker tag to use during navigation.
     * @param navOrigin The nav origin that is associated with this navigation.
     * @return Whether the activity attempted to start.
     */
    boolean startCategoryBrowseActivity(Context context, Uri activityUri, String refmarker, NavigationOrigin navOrigin);

    /**
     * Checks for the fragment form of the page; callers combine it with isCategoryBrowseActivity
     * to detect either form.
     */
    boolean inCategoryBrowseFragment(Context context);

    /**
     * Checks for the activity form of the page only.
     */
    boolean isCategoryBrowseActivity(Context context);
}
