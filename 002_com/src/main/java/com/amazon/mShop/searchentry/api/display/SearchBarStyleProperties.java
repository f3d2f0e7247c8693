package com.amazon.mShop.searchentry.api.display;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * SearchBar style based configurable properties container interface.
 */
public interface SearchBarStyleProperties {

    /** Accessors */
    Typeface getTypeface();

    /**
     * Setters take the same int form that the matching getters return.
     */
    int getTextPaddingTopDimenId();

    int getTextPaddingBottomDimenId();

    int getTextPaddingRightDimenId();

    int getTextPaddingLeftDimenId();

    int getSearchIconPaddingDimenId();

    int getSearchBarTextBackroundDrawableId();

    int getHintTextColorId();

    int getContainerBackgroundResourceId();

    int getContainerBackgroundColorId();

    int getMarginTopDimenId();

    int getMarginRightDimenId();

    int getMarginLeftDimenId();

    int getMarginBottomDimenId();

    /**
     * There is no mutator for the two clear-text button paddings, so they stay whatever the
     * implementation returns.
     */
    int getClearTextButtonPaddingRightDimenId();

    int getClearTextButtonPaddingLeftDimenId();

    int getTextSizeDimenId();

    int getSearchIconDrawableId();

    /** mutators */

    void setTypeface(Typeface typeface);

    void setTextPaddingTopDimenId(int val);

    void setTextPaddingLeftDimenId(int val);

    void setTextPaddingRightDimenId(int val);

    void setTextPaddingBottomDimenId(int val);

    void setSearchIconPaddingDimenId(int val);

    void setSearchBarTextBackroundDrawableId(int val);

    void setHintTextColorId(int val);

    void setContainerBackgroundResourceId(int val);

    void setContainerBackgroundColorId(int val);

    void setMarginTopDimenId(int val);

    void setMarginRightDimenId(int val);

    void setMarginLeftDimenId(int val);

    void setMarginBottomDimenId(int val);

    void setTextSizeDimenId(int val);

    void setSearchIconDrawableId(int val);
    /**
     * Returns the drawable for the search bar container background
     *
     * @return background drawable, null by default
     */
    @Nullable
    default Drawable getContainerBackgroundDrawable() {
        // An implementation that overrides neither default always yields null here, even after a
        // set call, because the default setter drops its argument. Callers must handle a null
        // background.
        return null;
    }

    /**
     * Sets the drawable for the search bar container background; does nothing by default.
     *
     * @param drawable background drawable
     */
    default void setContainerBackgroundDrawable(@Nullable Drawable drawable) {}
}
