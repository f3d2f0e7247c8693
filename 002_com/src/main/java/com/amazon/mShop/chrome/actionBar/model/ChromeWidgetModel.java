/*
 * Holds the display state of one action bar widget (visibility, background, image, click action,
 * metric id and ref marker) and pushes changes to weakly held listeners. The constructor records
 * the host view's visibility and background as defaults, then applies the widget attributes or,
 * when there are none, those defaults. Each setter updates one field and notifies only that
 * aspect, while updateListeners resends visibility, background and image together.
 * onAttachedToWindow runs updateResources before updateListeners, so listeners receive freshly
 * computed resources. Clicks log a configurable-widget metric only when an identifier other than
 * the default id was supplied.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.navigation.AppNavigator;
import com.amazon.mShop.util.Maps;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;

/*
 * A model class for holding state for a Chrome widget.
 */
public class ChromeWidgetModel {

    /**
     * Id used when no identifier is configured. logConfigurableChromeWidgetClick skips logging
     * while id equals it.
     */
    protected static String DEFAULT_WIDGET_ID = "cc_widget";

    protected AmazonActivity amazonActivity;
    private boolean disabled = false;

    @Nonnull
    protected Set<Listener> listeners = Collections.newSetFromMap(new WeakHashMap<Listener, Boolean>());

    // state
    protected int visibility;
    protected Drawable background;
    protected Drawable imageDrawable;
    /**
     * An outline drawn around the widget's inner frame; null leaves the frame as it is.
     */
    protected Drawable border;
    protected String refMarker;
    protected String id = DEFAULT_WIDGET_ID;
    protected View.OnClickListener onClickListener;

    //default state the model goes back to when no widget attributes are given
    protected int defaultVisibility;
    protected Drawable defaultBackground;
    protected Drawable defaultImageDrawable;
    protected View.OnClickListener defaultOnClickListener;

    public ChromeWidgetModel(AmazonActivity activity, View view , WidgetAttributes widgetAttributes) {
        this.amazonActivity = activity;

        //initialize defaults
        this.defaultVisibility = view.getVisibility();
        this.defaultBackground = view.getBackground();
        //set model up as per new data
        this.internalUpdateWithNewWidgetAttrs(widgetAttributes);
    }

    private void internalUpdateWithNewWidgetAttrs(WidgetAttributes widgetAttributes) {
        if (widgetAttributes == null) {
            setToDefault();
        } else {
            updateAttrs(widgetAttributes);
        }
    }

    public void updateWithNewWidgetAttrs(WidgetAttributes widgetAttributes) {
        internalUpdateWithNewWidgetAttrs(widgetAttributes);
        // Notifies only after every field is updated, so listeners never see a half-applied set of
        // attributes.
        updateListeners();
    }

    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber weblabVersion) {
        // default is do nothing
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
        updateListenerVisibility(visibility);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void onAttachedToWindow() {
        //initialize resources
        this.updateResources();
        //notify listener of this new set of resources
        this.updateListeners();
    }

    protected void onDetachedFromWindow() {
        //default is do nothing
    }

    protected void updateResources() {
        //default is do nothing
    }

    public boolean isCXIExperience() {
        return ActionBarUtils.isCXIExperience();
    }

    public void setBackground(Drawable background) {
        this.background = background;

        updateListenerBackground(background);
    }

    public void setImageDrawable(Drawable imageDrawable) {
        this.imageDrawable = imageDrawable;
        updateListenerImageDrawable(this.imageDrawable);
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    protected void updateListeners() {
        for (final Listener listener : listeners) {
            listener.onVisibilityUpdated(visibility);
            listener.onBackgroundUpdated(background);
            listener.onImageDrawableUpdated(imageDrawable);
        }
    }


    protected void updateListenerVisibility(int visibility) {
        for (final Listener listener : listeners) {
            listener.onVisibilityUpdated(visibility);
        }
    }

    protected void updateListenerBackground(Drawable background) {
        for(final Listener listener : listeners) {
            listener.onBackgroundUpdated(background);
        }
    }

    private void updateListenerImageDrawable(Drawable imageDrawable) {
        for (final Listener listener: listeners) {
            listener.onImageDrawableUpdated(imageDrawable);
        }
    }

    protected void updateImageDrawableIfNeeded(WidgetAttributes widgetAttributes) {
        // An attribute image wins. Otherwise the default image is restored, so dropping the
        // attribute undoes an earlier override.
        if (widgetAttributes != null && widgetAttributes.getImageDrawable() != null) {
            this.imageDrawable = widgetAttributes.getImageDrawable();
        } else {
            this.imageDrawable = defaultImageDrawable;
        }
    }
    /**
     * Update OnClickListener based on widget configuration
     */
    protected void updateOnClickListenerIfNeeded(final AmazonActivity activity, final WidgetAttributes attrs) {
        // The lambda captures attrs, so the URI is read at click time from this same attributes
        // object.
        if (attrs != null && attrs.getUri() != null) {
            this.onClickListener = v -> {
                AppNavigator.navigate(activity, AppNavigator.Target.webview, Maps.of("url", attrs.getUri()));
                ChromeWidgetModel.this.logConfigurableChromeWidgetClick(activity);
            };
        } else {
            this.onClickListener = defaultOnClickListener;
        }
    }

    protected void logConfigurableChromeWidgetClick(AmazonActivity activity) {
        // Example: identifier "promo" with no ref marker makes updateAttrs set refMarker to
        // "promo", so a click logs metrics with ("promo", "promo").
        if (!id.equals(DEFAULT_WIDGET_ID)) {
            ActionBarUtils.logMetrics(activity, refMarker, id);
        }
    }

    private void updateAttrs(WidgetAttributes widgetAttributes) {
        // True maps to VISIBLE and false to GONE, never INVISIBLE. The image and click action are
        // left untouched here.
        visibility = widgetAttributes.getVisibility() ? View.VISIBLE : View.GONE;
        id = (widgetAttributes.getIdentifier() != null) ? widgetAttributes.getIdentifier() : DEFAULT_WIDGET_ID;
        // Falls back to the resolved id, which may itself be DEFAULT_WIDGET_ID.
        refMarker = (widgetAttributes.getRefMarker() != null) ? widgetAttributes.getRefMarker() : id;
        background = (widgetAttributes.getBackground() != null) ? widgetAttributes.getBackground() : defaultBackground;
    }

    private void setToDefault() {
        // Resets only id, ref marker, visibility and background; the image and click action keep
        // their current values.
        id = refMarker = DEFAULT_WIDGET_ID;
        visibility = defaultVisibility;
        background = defaultBackground;
    }

    /**
     * Listener interface to be notified when the widget model has been updated internally.
     */
    public interface Listener {
        /**
         * Receives the stored int: VISIBLE or GONE from attributes, or whatever default was taken
         * from the view.
         */
        void onVisibilityUpdated(int visibility);

        void onBackgroundUpdated(Drawable background);

        void onImageDrawableUpdated(Drawable imageToDraw);
    }

    public Drawable getBorder() {
        // This class never assigns border; it returns whatever a subclass or same-package code has
        // stored.
        return border;
    }

}
