package com.a9.fez.productselection;

import com.a9.fez.datamodels.ARCategoryContent;

/**
 * The screen behind the AR view's browse sheet: told of the sheet's animations, of the product
 * picked and of the sheet's errors; keeps the category and position to show.
 */
public interface ProductSelectionListener {

    void onBrowseSheetAnimationStart();

    void onBrowseSheetAnimationEnd();

    void onBrowseSheetAnimation(float percentVisible);

    void onBrowseSheetFromButtonAnimation(float percentVisible);

    /** @return whether the product was taken */
    boolean onASINSelected(String asin);

    void onBrowseSheetCloseClick();

    void onNetworkError();

    String getPreselectedCategory();

    void resetPreselectedCategory();

    void showBrowseSheet();

    void onBuyingDetailsSelected();

    void setAdapterPosition(int position);

    int getAdapterPosition();

    void setRelatedItemsCategory(ARCategoryContent category);
}
