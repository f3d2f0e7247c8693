/*
 * Wires the app's user, data store and image downloader into the Fling fragment's manager and
 * controller, and forwards sign-in and sign-out events to that manager. initAuth and
 * initImageDownloader each look up the Fling fragment by ID, then by the tag "flingfragment", and
 * do nothing if neither lookup finds it. The user wrapper is static, so every instance shares it
 * and its listener list. userSignedIn and userSignedOut rely on mManager, which is set only when
 * an init method finds the fragment.
 */
package com.amazon.mShop.fling.binding;

import android.content.Context;
import android.content.res.Resources;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;
import android.webkit.WebView;

import com.amazon.mShop.fling.FlingPlatformUserWrapper;
import com.amazon.mShop.fling.ProductImageDownloader;
import com.amazon.mShop.fling.R;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.platform.AndroidDataStore;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.mShop.fling.FlingController;
import com.amazon.mShop.fling.FlingFragment;
import com.amazon.windowshop.fling.FlingUserManager;
import com.amazon.windowshop.fling.binding.BindingStartup;
import com.amazon.windowshop.fling.fling.FlingManager;
import com.amazon.windowshop.fling.tray.item.TrayItemPlaceholder;

/**
 * The platform startup object that is responsible for the data store
 * and user creation objects.
 *
 */
public class PlatformStartup implements UserListener, BindingStartup {
    /** A reference to the shared user object. */
    private static final FlingPlatformUserWrapper mUser = new FlingPlatformUserWrapper();

    private static final String TAG = PlatformStartup.class.getName();

    /**
     * Fling Data store that is created during the authorization.
     */
    private AndroidDataStore mDataStore;

    /** A manager for fling, taken from the Fling fragment. */
    private FlingManager mManager;

    /** The user controller for fling, taken from the Fling fragment. */
    private FlingController mController;

    /** Reference to the fling image downloader. */
    private ProductImageDownloader mImageDownloader;

    @Override
    public void setDataStore(final DataStore dataStore) {
        // The cast throws ClassCastException for any DataStore that is not an AndroidDataStore.
        mDataStore = (AndroidDataStore )dataStore;
    }

    @Override
    public void initAuth(final FragmentActivity activity) {
        if (activity != null) {
            FlingFragment flingFragment =
                    (FlingFragment)activity.getSupportFragmentManager().findFragmentById(R.id.fling_fragment);
            if (flingFragment == null) {
                flingFragment =
                        (FlingFragment)activity.getSupportFragmentManager().findFragmentByTag("flingfragment");
            }
            if (flingFragment != null) {
                // This replaces any data store given earlier through setDataStore.
                mDataStore = new AndroidDataStore(activity);
                FlingUserManager.getInstance().setUser(mUser);
                // Clearing first stops repeated initAuth calls, from any instance, from stacking
                // registrations on the shared wrapper; it also drops listeners other code added
                // through the wrapper.
                mUser.removeAllUserListeners();
                mManager = flingFragment.getFlingManager();
                mManager.setUser(mUser);
                mController = flingFragment.getController();
                mController.setUser(mUser);
                // Registering this instance makes userSignedIn and userSignedOut reach the manager
                // just assigned.
                mUser.addUserListener(this);
            }
        }

    }

    public void initWebView(final FragmentActivity activity, final WebView webview) {
    }

    @Override
    public void initImageDownloader(final FragmentActivity activity) {
        if (activity != null) {
            FlingFragment flingFragment =
                    (FlingFragment)activity.getSupportFragmentManager().findFragmentById(R.id.fling_fragment);
            if (flingFragment == null) {
                flingFragment =
                        (FlingFragment)activity.getSupportFragmentManager().findFragmentByTag("flingfragment");
            }
            if (flingFragment != null) {
                final Resources resources = activity.getResources();
                // Biscuit dimensions in pixels for the current display density; they become the
                // downloader's maximum width and height.
                final int width = resources.getDimensionPixelSize(R.dimen.fling_biscuit_width);
                final int height = resources.getDimensionPixelSize(R.dimen.fling_biscuit_height);
                mImageDownloader = new ProductImageDownloader(activity, new TrayItemPlaceholder(activity), width,
                        height);
                // Reassigns the manager from the fragment found here; later sign-in and sign-out
                // events use whichever manager was set last.
                mManager = flingFragment.getFlingManager();
                mManager.setImageDownloader(mImageDownloader);
            }
        }
    }

    @Override
    public void authenticateUser(final FragmentActivity activity) {
        if (activity == null) {
           // With no activity there is nothing to start the sign-in flow from, so only a log line
           // is written.
           Log.i(TAG, "cannot launch the user authentication page");
        } else {
            SSOUtil.getCurrentIdentityType().handleSSOLogin(activity,
                    false, false,
                    false, "authenticate_user");
        }
    }

    @Override
    public void clearAllState(final Context context, final String baseEncryptionContext) {
        // Nothing to clear.
    }

    @Override
    public DataStore getDataStore() {
        return mDataStore;
    }

    @Override
    public void userSignedIn(final User user) {
        mManager.onUserSignedIn();
    }

    @Override
    public void userUpdated(final User user) {
        // Nothing to do here.
    }

    @Override
    public void userSignedOut() {
        mManager.onUserSignedOut();
    }

}
