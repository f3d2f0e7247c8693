/*
 * Contract for a results header: it takes the detected items with a selected position and an
 * in-this-photo entry, shows or hides a searching label, moves the current item, and animates its
 * height by a progress value.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces;

import com.amazon.vsearch.lens.mshop.features.stylesnap.model.BoundingBox;
import com.amazon.vsearch.lens.mshop.features.stylesnap.model.InThisPhotoItem;

import java.util.List;

public interface StylesnapResultHeader {
    void useItems(
      int pos,
      List<BoundingBox.Item> items,
      InThisPhotoItem inThisPhotoItem,
      String inThisPhotoCSKey);

    void switchSearchingTextVisibility(boolean show);

    void setCurrentItem(int pos);

    void animateHeightChange(float progress);

}
