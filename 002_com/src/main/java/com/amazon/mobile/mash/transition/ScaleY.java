/*
 * Singleton Property named "scaleY" that lets animators drive a View's vertical scale by reading
 * and writing it through getScaleY and setScaleY. The holder class creates the instance on the
 * first getInstance call.
 */
package com.amazon.mobile.mash.transition;

import android.annotation.TargetApi;
import android.util.Property;
import android.view.View;

@TargetApi(14)
class ScaleY extends Property<View, Float> {

    public static ScaleY getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ScaleY INSTANCE = new ScaleY();
    }

    private ScaleY() {
        super(Float.class, "scaleY");
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void set(View object, Float value) {
        object.setScaleY(value);
    }

    @Override
    public Float get(View object) {
        return object.getScaleY();
    }

}
