/*
 * Empty class whose Keep annotation stops code shrinking from removing it.
 */
package com.amazon.mShop.mdcs;

import androidx.annotation.Keep;

@Keep
public class MDCSServiceProxy {
}
