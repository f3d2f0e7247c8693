package com.amazon.mShop.gno;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.amazon.mShop.chrome.R;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.web.ModalContext;
import com.amazon.mbp.api.MBPService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Locale;

/**
 * GNO utils.
 */

public class GNOUtils {
    /**
     * @return true if the current flavor indicates the build is a tablet version
     */
    public static boolean isTablet() {

        // Lowercased with Locale.US so matching does not depend on the device locale, for example
        // the dotless i in Turkish.
        String flavor = getCurrentFlavor().toLowerCase(Locale.US);
        // Tablet builds are recognised only by these two flavor names.
        return  flavor.equals("burnetts") || flavor.equals("firefly");
    }

    /**
     * @return true if the build is a Business app
     */
    public static boolean isBusinessApp() {

        String flavor = getCurrentFlavor().toLowerCase(Locale.US);
        return "business".equals(flavor);

    }

    /**
     * @return true if the current user is a Business user
     */
    public static boolean isBusinessUser() {
        // Returns false when there is no current user.
        return User.getUser() != null && User.getUser().isBusiness();
    }

    /**
     * @return is the application running a beta bundle?
     */
    public static boolean isBeta() {
        MBPService mbpService = ShopKitProvider.getServiceOrNull(MBPService.class);
        // getServiceOrNull means a missing MBPService yields false.
        return mbpService !=null && mbpService.isBetaProgramSupported();
    }

    /**
     * @return the current flavor name
     */
    public static String getCurrentFlavor() {
        return getAppResources().getString(R.string.flavor_name);
    }

    /**
     * Returns whether or not the given {@link Activity} is disabled modal, which is different from
     * non-modal.
     *
     * @return true if Activity implements ModalContext and modal is disabled; false otherwise
     */
    public static boolean isDisabledModal(final Activity activity) {
        // Activities that are not ModalContext count as neither modal nor disabled modal, so both
        // methods return false for them.
        return activity instanceof ModalContext && !((ModalContext) activity).isModalEnabled();
    }

    /**
     * Returns whether or not the given {@link Activity} is modal.
     *
     * @return true if Activity is modal; false otherwise
     */
    public static boolean isModal(final Activity activity) {
        return activity instanceof ModalContext && ((ModalContext) activity).isModalEnabled();
    }

    /**
     * @return the bitmap as a drawable at the screen's density
     */
    public static Drawable bitmapToDrawable(final Bitmap bitmap) {
        return new BitmapDrawable(getAppResources(), bitmap);
    }

    public static void setBackgroundDrawable(final Drawable drawable, final View view) {
        view.setBackground(drawable);
    }

    /**
     * @return application {@code Resources}
     */
    private static Resources getAppResources() {
        // Uses the application context, so these checks work without an activity.
        return AndroidPlatform.getInstance().getApplicationContext().getResources();
    }
}
