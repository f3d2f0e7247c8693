/*
 * Exposes a View's center point as an animatable PointF, so an animator can move a view by its
 * center. The point is the translation plus half the size, measured from the view's laid-out left
 * and top. One shared instance is created by the holder class on the first getInstance call.
 */
package com.amazon.mobile.mash.transition;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.util.Property;
import android.view.View;

/**
 * Keeps track of the location where an arbitrary View is animating.
 */
@TargetApi(14)
class Location extends Property<View, PointF> {

    public static Location getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final Location INSTANCE = new Location();
    }

    private Location() {
        super(PointF.class, "location");
    }

    static PointF getLocation(View view) {
        return new PointF(
            view.getTranslationX() + view.getWidth() / 2f,
            view.getTranslationY() + view.getHeight() / 2f
        );
    }

    /**
     * Inverse of getLocation: with width 100 and x 60, translationX becomes 60 - 50 = 10, and
     * getLocation then gives 10 + 50 = 60 again.
     */
    static void setLocation(View view, float x, float y) {
        view.setTranslationX(x - view.getWidth() / 2f);
        view.setTranslationY(y - view.getHeight() / 2f);
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public void set(View view, PointF position) {
        setLocation(view, position.x, position.y);
    }

    @Override
    public PointF get(View view) {
        return getLocation(view);
    }
}
