package com.amazon.vsearch.lens.mshop.features.camerasearch.modes;

import android.content.Context;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class to represent a mode.
 */
public class Mode {

    public static final String MODE_CAMERA_SEARCH = "product_search";
    public static final String MODE_BARCODE_SCAN = "barcode_scanner";
    public static final String MODE_UPLOAD_PHOTO = "apparelhome";

    private static final String TAG = Mode.class.getSimpleName();

    private final String modeName;
    private final String modeHelpValue;
    private final String modeDeeplinkKey;
    private final String metricsKey;
    private final boolean needsFSE;

    // The display string resource id
    private int displayStringId;
    // The bitmap resource id
    private int displayResourceId;

    /**
     * Never set to true in this class, so isGalleryShareSupported always returns false.
     */
    private boolean supportsGalleryShare = false;

    private Context context;

    /**
     * Resolves the display icon and string ids by loading fragmentClassName reflectively, then
     * runs that fragment's prelaunchInit with the given context.
     */
    public Mode(@NonNull final Context _context, final boolean needsFSE,
            @NonNull final String fragmentClassName, @NonNull final String modeName, @NonNull final String modeHelpValue,
            @NonNull final String modeDeeplinkKey, @NonNull String metricsKey) {
        this.context = _context;
        this.needsFSE = needsFSE;
        this.modeName = modeName;
        this.modeHelpValue = modeHelpValue;
        this.modeDeeplinkKey = modeDeeplinkKey;
        this.metricsKey = metricsKey;
        // Runs last, after context is stored, because initMode passes context to prelaunchInit.
        getModeInfo(fragmentClassName);
    }

    public int getDisplayStringId() {
        return displayStringId;
    }

    public int getDisplayResourceId(){
        return displayResourceId;
    }

    public boolean needsFSE()
    {
        return needsFSE;
    }

    /**
     * Gets the mode name
     *
     * @return The mode name
     */
    public String getModeName() {
        return modeName;

    }

    /**
     * Gets the help parameter value for the mode.
     *
     * @return The help parameter value
     */
    public String getModeHelpValue() {
        return modeHelpValue;

    }

    /**
     * Gets the deeplink key for the mode.
     *
     * @return Deeplink key
     */
    public String getModeDeeplinkKey() {
        return modeDeeplinkKey;

    }

    /**
     * Gets the metrics key for the mode.
     *
     * @return The metrics key
     */
    public String getMetricsKey() {
        return this.metricsKey;

    }

    /**
     * Determines whether the mode is a {@link #MODE_UPLOAD_PHOTO} mode or not.
     *
     * @return Whether the mode is a {@link #MODE_UPLOAD_PHOTO} mode or not.
     */
    public boolean isUploadPhotoMode() {
        // The match on modeName is exact and case-sensitive.
        return MODE_UPLOAD_PHOTO.equals(modeName);

    }

    public boolean isCameraSearch() {
        return MODE_CAMERA_SEARCH.equals(modeName);
    }

    public boolean isBarcodeScanner() {
        return MODE_BARCODE_SCAN.equals(modeName);
    }

    public boolean isGalleryShareSupported() {
        return supportsGalleryShare;

    }

    public boolean isModeEnabled(){
        return true;
    }

    private void getModeInfo(final String modeFragmentClass){
        // Initializing the resource id and display string id to default
        displayResourceId = BaseModesFragment.DEFAULT_ICON_ID;
        displayStringId = BaseModesFragment.DEFAULT_STRING_ID;
        try {
            // Using reflection to obtain the instance of the mode and calling functions
            Class<?> modeClass = Class.forName(modeFragmentClass);
            // The class must declare a public static no-argument getInstance, since invoke(null)
            // works only for a static method.
            Method method = modeClass.getMethod("getInstance");
            // A null result, or one that is not a BaseModesFragment, is not caught here and
            // propagates out of the constructor.
            BaseModesFragment modeFragment = (BaseModesFragment) method.invoke(null);
            displayResourceId = modeFragment.getBitmapIconId();
            displayStringId = modeFragment.getStringId();
            initMode(modeFragment);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }catch (NoSuchMethodException e){
            e.printStackTrace();
        }catch (InvocationTargetException e){
            e.printStackTrace();
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }

    }

    private void initMode(final BaseModesFragment baseModesFragment){
        baseModesFragment.prelaunchInit(context);
    }
}
