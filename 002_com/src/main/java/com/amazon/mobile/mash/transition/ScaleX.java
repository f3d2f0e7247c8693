/*
 * Singleton Property named "scaleX" that lets animators drive a View's horizontal scale by reading
 * and writing it through getScaleX and setScaleX. The holder class creates the instance on the
 * first getInstance call.
 */
package com.amazon.mobile.mash.transition;

import android.annotation.TargetApi;
import android.util.Property;
import android.view.View;

@TargetApi(14)
class ScaleX extends Property<View, Float> {

    public static ScaleX getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final ScaleX INSTANCE = new ScaleX();
    }

    private ScaleX() {
        super(Float.class, "scaleX");
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void set(View object, Float value) {
        object.setScaleX(value);
    }

    @Override
    public Float get(View object) {
        return object.getScaleX();
    }

}
