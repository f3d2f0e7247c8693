// Stand-in for the React Native library module ImagePickerModule (README: Stand-ins): no registry here
// serves it, and no JavaScript runs here to call it; it carries the name under which JavaScript would reach it.
package com.imagepicker;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class ImagePickerModule extends ReactContextBaseJavaModule {
    private final int mDialogThemeId;

    public ImagePickerModule(ReactApplicationContext reactContext, int dialogThemeId) {
        super(reactContext);
        mDialogThemeId = dialogThemeId;
    }

    @Override
    public String getName() {
        return "ImagePickerManager";
    }
}
