package com.amazon.mShop.appUI.bottomsheet;

import com.amazon.mShop.appCX.bottomsheet.config.AppCXBottomSheetConfig;

/**
 * Interface that represents APPCX Bottom sheet
 */
public interface AppCXBottomSheet {
  /**
   * Presents a Bottom Sheet with the given config
   *
   * @param config {@link AppCXBottomSheetConfig}
   * @return boolean Whether the bottom sheet was presented
   */
  boolean presentBottomSheet(AppCXBottomSheetConfig config);

  /**
   * Dismiss the Bottom Sheet
   *
   * @return boolean Whether the bottom sheet was dismissed
   */
  boolean dismissBottomSheet();
}
