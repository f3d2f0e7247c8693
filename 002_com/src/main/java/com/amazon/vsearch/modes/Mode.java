package com.amazon.vsearch.modes;

import android.content.Context;
import android.content.res.TypedArray;

import com.amazon.vsearch.modes.listeners.FeaturesProvider;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Represents pojo object that holds all the data for a mode
 */
public class Mode {
    private static final int HINT_NUMBER_MIN = 0;
    private static final int HINT_NUMBER_MAX = 255;

    public static final String MODE_NAME_AR_VIEW = "AR View";

    private final String fragmentClassName;
    private final String modeName;
    private final String modeHelpValue;
    private final String modeDeeplinkKey;
    private final boolean isZoomSupported;
    private int displayStringId;
    private int displayResourceId;
    private boolean enabled;
    private Context context;
    private final boolean needsFSE;
    private final String modeId;
    private final String modeNameV2;
    private final boolean enabledV2;
    private final String overrideId;
    private final String metricsKey;
    private final boolean galleryShareSupported;

    private int hintNumber;

    /**
     * The name attribute must be present, since equals is called on it directly. Any mode name
     * other than AR View must name a loadable BaseModesFragment class.
     */
    public Mode(Context context, TypedArray typedArray, FeaturesProvider featuresProvider) {
        this.context = context;
        needsFSE = typedArray.getBoolean(R.styleable.VisualSearchMode_needFse, true);
        isZoomSupported = typedArray.getBoolean(R.styleable.VisualSearchMode_zoomSupported, false);
        fragmentClassName = typedArray.getString(R.styleable.VisualSearchMode_className);
        modeName = typedArray.getString(R.styleable.VisualSearchMode_name);
        // hintNumber defaults to 255 when the attribute is absent.
        hintNumber = typedArray.getInteger(R.styleable.VisualSearchMode_hintNumber, HINT_NUMBER_MAX);
        modeHelpValue = typedArray.getString(R.styleable.VisualSearchMode_helpValue);
        modeDeeplinkKey = typedArray.getString(R.styleable.VisualSearchMode_deeplinkKey);
        modeId = typedArray.getString(R.styleable.VisualSearchMode_modeId);
        modeNameV2 = typedArray.getString(R.styleable.VisualSearchMode_nameV2);
        enabledV2 = typedArray.getBoolean(R.styleable.VisualSearchMode_enabledV2, false);
        overrideId = typedArray.getString(R.styleable.VisualSearchMode_overrideId);
        String metricsKeyAttr = typedArray.getString(R.styleable.VisualSearchMode_metricsKey);
        metricsKey = metricsKeyAttr != null ? metricsKeyAttr : modeName;
        galleryShareSupported = typedArray.getBoolean(R.styleable.VisualSearchMode_galleryShareSupported, false);

        // AR View is not loaded by class name; its label, icon and enabled state are fixed here.
        if (modeName.equals(MODE_NAME_AR_VIEW)) {
            displayStringId = R.string.arcore_title;
            displayResourceId = R.drawable.icon_ar_view;
            enabled = featuresProvider.isARViewModeSupportedAndEnabled(context);
        } else {
            // use the class name to get the mode info
            getModeInfo(fragmentClassName);
        }
    }

    public int getDisplayStringId() {
        return displayStringId;
    }

    public int getDisplayResourceId() {
        return displayResourceId;
    }

    public boolean needsFSE() {
        return needsFSE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The id that the modes config names this mode by. */
    public String getModeId() {
        return modeId;
    }

    /** The name of this mode in the second modes screen; empty when it has none there. */
    public String getModeNameV2() {
        return modeNameV2;
    }

    /** Whether the second modes screen offers this mode. */
    public boolean getEnabledV2() {
        return enabledV2;
    }

    /** The config id that replaces this mode's id in the mode order, if any. */
    public String getOverrideId() {
        return overrideId;
    }

    /** The name this mode's metrics go by; the mode name unless the mode gives one. */
    public String getMetricsKey() {
        return metricsKey;
    }

    /** Whether a photo shared from the gallery can be searched in this mode. */
    public boolean isGalleryShareSupported() {
        return galleryShareSupported;
    }

    public int getHintNumber() {
        return hintNumber;
    }

    public String getFragmentClassName() {
        return fragmentClassName;
    }

    public String getModeName() {
        return modeName;
    }

    public String getModeHelpValue() {
        return modeHelpValue;
    }

    public String getModeDeeplinkKey() {
        return modeDeeplinkKey;
    }

    public boolean isZoomSupported() {
        return isZoomSupported;
    }


    /**
     * Set the display resource ID, string ID and enabled state of a mode by using reflection to get the mode of the
     * class name
     * @param className Mode's class name
     */
    private void getModeInfo(String className) {
        // Defaults are set before the reflective lookup. If it fails, the mode keeps the default
        // label and icon, and enabled stays false.
        displayResourceId = BaseModesFragment.DEFAULT_ICON_ID; //Set a default mode icon
        displayStringId = BaseModesFragment.DEFAULT_STRING_ID; //Default
        try {
            // The class needs a public static no-arg getInstance. A result that is not a
            // BaseModesFragment throws ClassCastException out of the constructor, because that
            // exception is not one of those caught here.
            Class c = Class.forName(className);
            Method method = c.getMethod("getInstance");
            BaseModesFragment modeInstance = (BaseModesFragment) method.invoke(null);
            displayResourceId = modeInstance.getBitmapIconId();
            displayStringId = modeInstance.getStringId();
            enabled = modeInstance.isEnabled(context);
            // prelaunchInit runs on the instance returned by getInstance, once per Mode
            // construction.
            initMode(modeInstance);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }



    /**
     * This is a function that runs before the launch of the mode so any initializations that need to be performed
     * before the Mode is loaded can be done here
     * @param modeInstance
     */
    private void initMode(BaseModesFragment modeInstance) {
        modeInstance.prelaunchInit(context);
    }
}
