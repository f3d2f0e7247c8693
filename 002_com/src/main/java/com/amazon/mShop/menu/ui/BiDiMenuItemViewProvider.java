package com.amazon.mShop.menu.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Makes the row of a menu item as {@link MenuItemViewProvider} does, laid out in the reading
 * direction of the current locale, so right-to-left languages mirror the row.
 */
public class BiDiMenuItemViewProvider {

    public static View getView(final View currentView, final ViewGroup parent, final Object dataObj) {
        final View view = MenuItemViewProvider.getView(currentView, parent, dataObj);
        view.setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        return view;
    }
}
