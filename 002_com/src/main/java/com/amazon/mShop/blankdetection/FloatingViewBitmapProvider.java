package com.amazon.mShop.blankdetection;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import com.amazon.platform.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Class to get the bitmap for all the floating views and show the most recently opened floating view on top
 */
class FloatingViewBitmapProvider {

    private static final String TAG = "FloatingViewBitmapProvider";

    private BlankMetricsReporter mBlankMetricsReporter;

    FloatingViewBitmapProvider(BlankMetricsReporter blankMetricsReporter) {
        mBlankMetricsReporter = blankMetricsReporter;
    }

    /**
     * Get the bitmap of the snapshot of the floating views if will be shown in the given activity
     * The floating views are accessible via WindowManager instance in the activity
     *
     * @param activity Activity in which floating views needs to be captured
     * @return bitmap If no floating views are there `null` otherwise the snapshot will be created
     */
    Bitmap getBitmap(Activity activity) {
        // Private window-manager fields are read by reflection. Any failure is caught below and
        // yields null, including a field name that is not found (getField returns null, so
        // getValue throws).
        try {
            Bitmap bitmap = null;
            WindowManager windowManager = activity.getWindowManager();
            Object globalObj = getValue("mGlobal", windowManager);

            Object rootsObject = getValue("mRoots", globalObj);
            Object rootsParamsObject = getValue("mParams", globalObj);

            // mRoots and mParams are used as parallel lists: entry i of each describes the same
            // window.
            Object[] rootsArray = ((List<?>) rootsObject).toArray();
            List<?> paramList = (List<?>) rootsParamsObject;

            WindowManager.LayoutParams[] layableArray = new WindowManager.LayoutParams[paramList.size()];
            WindowManager.LayoutParams[] layableParams = paramList.toArray(layableArray);

            List<ViewData> views = getRootViewsFromWindowManager(activity, rootsArray, layableParams);

            // Width and height are each the largest found, not the union of positions. Views of
            // 1080x400 and 600x1920 give a 1080x1920 bitmap, about 8.3 MB at 4 bytes per pixel.
            int width = 0;
            int height = 0;

            for (ViewData viewObject : views) {
                if (viewObject.mLocationInScreen.width() > width) {
                    width = viewObject.mLocationInScreen.width();
                }

                if (viewObject.mLocationInScreen.height() > height) {
                    height = viewObject.mLocationInScreen.height();
                }
            }

            // With no shown floating window both stay 0, so null is returned and nothing is
            // allocated.
            if (width > 0 && height > 0) {
                /*
                 * - Give width and the height of the highest floating view
                 * - Create a blank bitmap based on the width and the height received above
                 */
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                for (ViewData viewObject : views) {
                    // Each view gets a new Canvas over the same bitmap, so it paints over what
                    // earlier views left. Later entries in the window list end up on top.
                    Canvas canvas = new Canvas(bitmap);
                    View viewPort = viewObject.mView;
                    /*
                     * Floating views are rendered based on the order in which those are opened
                     * The canvas draw will use the locationRect's coordinates and paste
                     * the view bitmap accordingly. Thus, simply drawing all the views on the canvas
                     * one by one, draws the floating views based on the order of opening.
                     */
                    viewPort.draw(canvas);
                }
            }
            return bitmap;
        } catch (Throwable throwable) {
            // Throwable is caught, so capture problems, including errors, reach the caller only as
            // a null result plus a log and a reported error.
            Log.d(TAG, "error-FloatingViewBitmapProvider-getBitmap: " + throwable);
            mBlankMetricsReporter.logError("FloatingViewBitmapProvider-getBitmap", throwable);
        }
        return null;
    }

    /**
     * To get the root views from {@link WindowManager}
     *
     * WindowManager has bunch of Mash web views such as bug reporter (BR Menu) Debug menu web view etc.
     * Out of the Box WindowManager functionality can only give the root, actual root is viewParent and then the child view root is actual Mash web view.
     * Thus, the root view is the view in between `mView` and mView's parent node.
     *
     * @param activity              Activity in which snapshot is generated
     * @param rootsArray            mRoots object array received from {@link WindowManager} instance
     * @param rootsParamsLayerArray mParams array received from {@link WindowManager} instance
     * @return List of {@link ViewData}
     * @throws IllegalAccessException
     */
    List<ViewData> getRootViewsFromWindowManager(Activity activity, Object[] rootsArray, WindowManager.LayoutParams[] rootsParamsLayerArray) throws IllegalAccessException {
        List<ViewData> views = new ArrayList<>();

        // Assumes rootsParamsLayerArray is at least as long as rootsArray, with matching indices.
        for (int i = 0; i < rootsArray.length; i++) {
            // The activity's own base window is skipped. A window counts only if mView is non-null
            // and its context unwraps to this exact activity instance.
            View value = (View) getValue("mView", rootsArray[i]);

            /*
             * Since hierarchy is Base activity view parent > Base activity view root > Base Activity content view root (child)
             *
             * And we are performing blank check on a particular activity, We can use the child view root to check that the view belongs to that current activity or not.
             * getActivityContext gives the activity from that context is coming.
             */
            if (rootsParamsLayerArray[i].type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && value != null && getActivityContext(value.getContext()) == activity) {
                // isShown also requires every ancestor to be visible, so hidden floating windows
                // are left out.
                boolean isFloatingViewShown = value.isShown();
                if (isFloatingViewShown) {
                    int[] location = new int[2];
                    value.getLocationOnScreen(location);
                    // Screen bounds: a view at (0,200) sized 1080x400 gives (0,200,1080,600).
                    Rect locationRect = new Rect(location[0], location[1], location[0] + value.getWidth(), location[1] + value.getHeight());
                    views.add(new ViewData(value, locationRect));
                }
            }
        }

        return views;
    }

    Object getValue(String fieldName, Object instance) throws IllegalAccessException {
        Field f = getField(fieldName, instance.getClass());
        // Lets non-public fields be read.
        f.setAccessible(true);
        return f.get(instance);
    }

    /**
     * Walks from the given class up to, but not including, Object. The most derived declaration
     * wins when a name is shadowed. Returns null if no class declares the name.
     */
    Field getField(String fieldName, Class<?> clazz) {
        Class<?> tmpClass = clazz;
        while (tmpClass != Object.class) {
            for (Field field : tmpClass.getDeclaredFields()) {
                String candidateName = field.getName();
                if (!candidateName.equals(fieldName)) {
                    continue;
                }
                return field;
            }
            tmpClass = tmpClass.getSuperclass();
        }
        return null;
    }

    /**
     * Follows getBaseContext through ContextWrapper layers until an Activity is found. Returns
     * null for a null context, or for a non-wrapper that is not an Activity.
     */
    Context getActivityContext(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * Pairs a shown root view with its on-screen bounds; only the bounds' size feeds the bitmap
     * dimensions.
     */
    static class ViewData {
        private final Rect mLocationInScreen;
        final View mView;

        ViewData(View view, Rect locationInScreen) {
            mView = view;
            mLocationInScreen = locationInScreen;
        }

    }
}
