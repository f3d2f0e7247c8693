package com.amazon.mShop.canary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.vsearch.R;

/**
 * Chrome extension that gives a canary page ({@link com.amazon.mShop.canary.api.CanaryPage}) the
 * container its canary fragments are added to: an invisible view with the id
 * {@code canary_fragment_container}, added to the chrome's root.
 */
@Keep
public class CanaryFragmentContainerExtension implements RootViewBindable {

    @Override
    public int getRootViewId() {
        return R.id.root_container;
    }

    @Override
    public void attachToRoot(final ViewGroup view, final Context context) {
        final FrameLayout container = new FrameLayout(context);
        container.setId(R.id.canary_fragment_container);
        container.setVisibility(View.INVISIBLE);
        view.addView(container, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
