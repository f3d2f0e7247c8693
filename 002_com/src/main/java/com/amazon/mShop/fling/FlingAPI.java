/*
 * Contract for starting a fling. Callers check whether a touch, given as an event or as its time,
 * is a valid start, then hand over the product image and info, or fling to given coordinates, and
 * register listeners.
 */
package com.amazon.mShop.fling;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.amazon.windowshop.fling.FlingListener;
import com.amazon.windowshop.fling.tray.item.ProductInfo;

public interface FlingAPI {
    boolean isValidInitialTouch(long eventTime);

    boolean isValidInitialTouch(MotionEvent event);

    void handleInitialTouch(Bitmap bitamp, ProductInfo productInfo);

    void performAccessibleFling(Bitmap bitamp, ProductInfo productInfo, int x, int y);

    void addFlingListener(FlingListener listener);

    void removeFlingListener(FlingListener listener);
}
