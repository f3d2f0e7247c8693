/*
 * Keeps the sheet's vertical offset, a translationY measured down from the container top, and
 * converts between that offset and four named stops. The stops come from the container height and
 * the SavX height fractions. setContainerHeight and setHandleHeight must be called before the
 * stops mean anything, since each stop is computed from them on demand. Drags and animations write
 * through setPosition, which moves the view and informs every registered listener. Clamping and
 * velocity-projected snapping choose where a released drag settles.
 */
package com.amazon.mShop.appCX.bottomsheet.controllers;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.amazon.mShop.appCX.bottomsheet.config.AppCXSavXBottomSheetConfig;
import com.amazon.mShop.appCX.bottomsheet.views.AppCXBottomSheetView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Bottom Sheet Controller with logic for managing position for SavX Bottom Sheet
 */
public class AppCXBottomSheetPositionController {
    @NonNull protected final WeakReference<AppCXBottomSheetView> mView;
    @NonNull protected final List<AppCXBottomSheetPositionListener> mListeners;
    private final AppCXSavXBottomSheetConfig mConfig;

    private float mContainerHeight;
    private float mHandleHeight;
    /**
     * Offset from the container top: larger values put the sheet lower, so collapsed is the
     * largest stop and expanded the smallest.
     */
    private float mPosition;

    public AppCXBottomSheetPositionController(AppCXSavXBottomSheetConfig config, @NonNull AppCXBottomSheetView view) {
        mConfig = config;
        mView = new WeakReference<>(view);
        mListeners = new ArrayList<>();
    }

    public void setContainerHeight(float containerHeight) {
        mContainerHeight = containerHeight;
    }

    public void setHandleHeight(float handleHeight) {
        mHandleHeight = handleHeight;
    }

    public void setPosition(float position) {
        mPosition = position;
        AppCXBottomSheetView view = mView.get();
        if (view == null) {
            // The position is stored even when the view is gone, but the listeners are then not
            // notified.
            return; // Fail fast if underlying view has been garbage collected.
        }
        view.setTranslationY(position);
        for (AppCXBottomSheetPositionListener listener : mListeners) {
            listener.onBottomSheetPositionUpdate(position);
        }
    }

    public float getContainerHeight() {
        return mContainerHeight;
    }

    /**
     * A fraction equal to Float.MIN_VALUE counts as unset and falls back to a default. With a 1000
     * px container the defaults give collapsed at 1000 minus the handle height, peek at 750, half
     * at 500 and expanded at 200.
     */
    public float getCollapsedPosition() {
        return mConfig.getCollapsedHeightFraction() != Float.MIN_VALUE
            ? mContainerHeight - (mConfig.getCollapsedHeightFraction() * mContainerHeight)
            : mContainerHeight - mHandleHeight;
    }

    public float getPeekPosition() {
        return mConfig.getPeekHeightFraction() != Float.MIN_VALUE
            ? mContainerHeight - (mConfig.getPeekHeightFraction() * mContainerHeight)
            : mContainerHeight - (mContainerHeight * 0.25f);
    }

    public float getHalfPosition() {
        return mConfig.getHalfHeightFraction() != Float.MIN_VALUE
            ? mContainerHeight - (mConfig.getHalfHeightFraction() * mContainerHeight)
            : mContainerHeight - (mContainerHeight * 0.5f);
    }

    public float getExpandedPosition() {
        return mConfig.getExpandedHeightFraction() != Float.MIN_VALUE
            ? mContainerHeight - (mConfig.getExpandedHeightFraction() * mContainerHeight)
            : mContainerHeight - (mContainerHeight * 0.8f);
    }

    public float getPosition() {
        return mPosition;
    }

    @NonNull
    public AppCXBottomSheetPositionType getPositionType() {
        // Uses exact float equality, so any position between stops reads as UNKNOWN; if two stops
        // coincide, the earlier check wins.
        if (mPosition == getCollapsedPosition()) {
            return AppCXBottomSheetPositionType.COLLAPSED;
        } else if (mPosition == getPeekPosition()) {
            return AppCXBottomSheetPositionType.PEEK;
        } else if (mPosition == getHalfPosition()) {
            return AppCXBottomSheetPositionType.HALF;
        } else if (mPosition == getExpandedPosition()) {
            return AppCXBottomSheetPositionType.EXPANDED;
        } else {
            return AppCXBottomSheetPositionType.UNKNOWN;
        }
    }

    public float getPositionForType(@NonNull AppCXBottomSheetPositionType positionType) {
        switch (positionType) {
            case COLLAPSED:
                return getCollapsedPosition();
            case PEEK:
                return getPeekPosition();
            case HALF:
                return getHalfPosition();
            case EXPANDED:
                return getExpandedPosition();
            case UNKNOWN:
            // UNKNOWN maps to offset 0, the very top of the container.
            default:
                return 0;
        }
    }

    public float clamp(float position) {
        // With expanded at 200 and collapsed at 950, 100 becomes 200 and 1000 becomes 950.
        return Math.min(getCollapsedPosition(), Math.max(getExpandedPosition(), position));
    }

    public float clampPositionWithOverDragResistance(float position) {
        if (position < getExpandedPosition()) {
            // Above the expanded stop the sheet moves only by half the square root of the
            // overshoot: with expanded at 200, a raw 100 gives 200 − 0.5·√101 ≈ 194.97. Below that
            // stop the position is only capped at collapsed.
            return (float) (getExpandedPosition() - (0.5f * Math.sqrt(getExpandedPosition() - position + 1.0f)));
        } else {
            return Math.min(getCollapsedPosition(), position);
        }
    }

    public float snap(float position, float velocity) {
        float projectedPosition =
            calculateProjectedPositionWithVelocity(position, velocity);
        // Pick the snap point closest to the projected position.
        Float minDistance = Collections.min(
            getSnapPoints()
                .stream()
                .map(x -> Math.abs(projectedPosition - x))
                .collect(Collectors.toList())
        );
        // Ties in distance go to the first stop in getSnapPoints order (collapsed, then peek, half
        // and expanded). The fallback of 0 is not reached, because the list always has four
        // entries.
        return getSnapPoints()
            .stream()
            .filter(x -> Math.abs(projectedPosition - x) == minDistance)
            .findFirst()
            .orElse(0.0f);
    }

    @Override
    @NonNull
    @SuppressLint("DefaultLocale")
    public String toString() {
        return String.format("%f, %f, %f, %f",
            getCollapsedPosition(),
            getPeekPosition(),
            getHalfPosition(),
            getExpandedPosition());
    }

    public List<Float> getSnapPoints() {
        return Arrays.asList(
                getCollapsedPosition(),
                getPeekPosition(),
                getHalfPosition(),
                getExpandedPosition()
        );
    }

    // Helpers

    private float calculateProjectedPositionWithVelocity(float position, float velocity) {
        if (velocity == 0) {
            return position;
        }

        float multiplier = 0.1f;
        float speed = (float) Math.sqrt(velocity * velocity);
        float oneQuarterScreenHeight = mContainerHeight / 4;
        // The push grows with the square of the velocity and keeps its sign. A 1000 px container
        // gives a quarter of 250, so 500 px/s adds 500·(500/250·0.1) = 100 px downward, and −500
        // px/s moves the sheet 100 px up.
        return position +
                velocity * (speed / oneQuarterScreenHeight * multiplier);
    }
}
