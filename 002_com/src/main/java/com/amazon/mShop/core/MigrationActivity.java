package com.amazon.mShop.core;

import androidx.fragment.app.Fragment;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.rendering.api.ContentTypeProvider;

import java.util.List;

/**
 * An activity that shows its content in a fragment rather than in a stack of views.
 */
public class MigrationActivity extends AmazonActivity {

    /**
     * @return The fragment the activity shows, the last one added that is visible, or null.
     */
    protected Fragment getTopFragment() {
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            final Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * @return The content type of the fragment, if it tells one, else that of the top view.
     */
    @Override
    public String getContentType() {
        final Fragment fragment = getTopFragment();
        return fragment instanceof ContentTypeProvider
                ? ((ContentTypeProvider) fragment).getContentType() : super.getContentType();
    }

    /**
     * @return The fragment the activity shows, as {@link #getTopFragment()} finds it.
     */
    public Fragment getFragment() {
        return getTopFragment();
    }
}
