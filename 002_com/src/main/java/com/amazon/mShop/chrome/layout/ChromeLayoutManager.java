package com.amazon.mShop.chrome.layout;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarManagerImpl;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.RootViewBindable;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;

/**
 * Builds the root content view and lets chrome extensions attach their own views into it.
 */
public class ChromeLayoutManager implements ChromeExtensionManager.ChromeExtensionManagerAware {
    private ChromeExtensionManager mChromeExtensionManager;
    private ChromeActionBarManagerImpl mChromeActionBarManager = new ChromeActionBarManagerImpl();

    @Deprecated
    private Context mContext;

    @Override
    public void setChromeExtensionManager(ChromeExtensionManager chromeExtensionManager) {
        mChromeExtensionManager = chromeExtensionManager;
    }

    /**
     * Inflates the main content view, adding Android components and automatically attaching client
     * content views to the view hierarchy. To override the content view or add complex components,
     * consider implementing {@link RootViewBindable}
     *
     * @param context The main content view will be inflated using this context.
     * @return The View to be added to the content view.
     */
    public View getContentView(Context context) {
        // Inflated without a parent, so the returned tree is not attached and the caller adds it
        // to the window.
        final ViewGroup panels = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.root_layout, null);
        // The scrollable bars stay below the top fixed bar, the layout's first child.
        ((CoordinatorLayout.LayoutParams) panels.findViewById(R.id.subnav_container).getLayoutParams())
                .setBehavior(new AnchoredToFirstChildAppBarLayoutBehavior());

        // An extension is attached only when its root id exists in root_layout; ids missing from
        // the layout are skipped without error.
        mChromeExtensionManager.execute(RootViewBindable.class, (RootViewBindable l) -> {
            ViewGroup rootView = panels.findViewById(l.getRootViewId());

            if (rootView != null) {
                l.attachToRoot(rootView, context);
            }
        });

        return panels;
    }

    public boolean isModalEnabled() {
        // Requires setContext to have been called first with an Activity, since the stored context
        // is cast to Activity here.
        return mChromeActionBarManager.getCurrentActionBarMode((Activity) mContext)
                .equals(ChromeActionBarManager.ChromeActionBarMode.MODAL);
    }

    @Override
    public String toString() {
        return StandardChromeExtension.ROOT_LAYOUT.toString();
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
