/*
 * Returns a new ChromePaddings on each call, setting only its bottom field to 78.
 */
package com.amazon.mShop.chrome.chromeInfo;

import androidx.annotation.Keep;

@Keep
public class ChromeInfoServiceImpl implements ChromeInfoService {

    public static final int BOTTOM_PADDING = 78;

    @Override
    public ChromePaddings getPaddings() {
        ChromePaddings paddings = new ChromePaddings();
        paddings.bottom = BOTTOM_PADDING;
        return paddings;
    }
}
