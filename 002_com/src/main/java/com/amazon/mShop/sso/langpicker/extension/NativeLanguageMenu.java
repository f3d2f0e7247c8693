package com.amazon.mShop.sso.langpicker.extension;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A language menu that an extension of "com.amazon.mShop.native.languageMenu" adds to the sign-in
 * prompt.
 */
public interface NativeLanguageMenu {

    /**
     * Adds the menu to the sign-in prompt's view.
     */
    void injectMenu(Context context, ViewGroup signInView);

    /**
     * Told when the user leaves the sign-in prompt.
     */
    void onViewGroupDestroyedByUserAction();
}
