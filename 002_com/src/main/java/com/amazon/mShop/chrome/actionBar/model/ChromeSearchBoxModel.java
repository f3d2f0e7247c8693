package com.amazon.mShop.chrome.actionbar.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.categoryBrowse.CategoryMetadata;
import com.amazon.mShop.chrome.ChromeWidgetType;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.search.SearchActivityUtils;
import com.amazon.mShop.util.FontAdjustUtil;
import com.amazon.mShop.util.ResourcesUtils;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/** Model class for the ActionBar Search Box Widget. */
public class ChromeSearchBoxModel extends ChromeBaseSearchModel {
    public interface SearchBoxModelListener extends ChromeWidgetModel.Listener {
        void onSearchIconDrawableUpdated(Drawable searchIconDrawable);
        void onTypefaceUpdated(Typeface typeface);
        void onTextViewOnTouchListenerUpdated(View.OnTouchListener listener);
    }
    private Drawable searchIconDrawable;
    private Typeface typeface;
    private View.OnTouchListener textViewOnTouchListener;
    /**
     * This starts empty so the hint falls back to the scoped search title or the generic text.
     */
    private String categoryName = "";
    private Set<SearchBoxModelListener> searchBoxModelListeners =
            Collections.newSetFromMap(new WeakHashMap<SearchBoxModelListener, Boolean>());
    /**
     * Both models stay null when the map lacks a matching entry, so setVisibility checks them
     * before use.
     */
    private ChromeVoiceIconModel voiceIconModel;
    private ChromeCameraIconModel cameraIconModel;
    public ChromeSearchBoxModel(
            final AmazonActivity activity,
            final ViewGroup actionBarView,
            final Map<ChromeWidgetType, ChromeWidgetModel> widgetModelMap,
            final WidgetAttributes widgetAttributes) {
        super(activity, actionBarView, widgetAttributes);
        // widgetModelMap must not be null, because setupWidgetModels reads from it directly.
        setupWidgetModels(widgetModelMap);
        // An attributes drawable here becomes the search icon, not the base image drawable.
        if (widgetAttributes != null && widgetAttributes.getImageDrawable() != null) {
            this.searchIconDrawable = widgetAttributes.getImageDrawable();
        }
        // Setup the default typeface.
        this.typeface =
                FontAdjustUtil.adjustTypeface(
                        Typeface.createFromAsset(activity.getAssets(), "fonts/amazonember_rg.ttf"));
    }
    /**
     * This method forces the view model to update all existing listeners with the View Model's
     * values.
     */
    @Override
    protected void updateListeners() {
        super.updateListeners();
        // Search box listeners are kept out of the base list, so they receive the base callbacks
        // here.
        for (final Listener listener : searchBoxModelListeners) {
            listener.onVisibilityUpdated(visibility);
            listener.onBackgroundUpdated(background);
            listener.onImageDrawableUpdated(imageDrawable);
        }
    }
    /**
     * Refresh this ViewModel's resources. Calls the base model class and then performs
     * additional updates.
     */
    @Override
    protected void updateResources() {
        super.updateResources();
        // Only values that are set are re-sent, so listeners are never told null for these.
        if (this.searchIconDrawable != null) {
            setSearchIconDrawable(this.searchIconDrawable);
        }
        if (this.typeface != null) {
            setSearchBoxTypeface(this.typeface);
        }
        if (textViewOnTouchListener != null) {
            setTextViewOnTouchListener(textViewOnTouchListener);
        }
    }
    /**
     * Adds a {@link Listener} instance. Will determine you have a {@link SearchBoxModelListener}
     * instance and add that specific one, otherwise, it will add it to a generic listener list.
     * Adding the same listener twice has no further effect.
     *
     * @param listener A {@link Listener} instance to add to the view model.
     */
    @Override
    public void addListener(final Listener listener) {
        if (listener instanceof SearchBoxModelListener) {
            searchBoxModelListeners.add((SearchBoxModelListener) listener);
        } else if (listener != null) {
            listeners.add(listener);
        }
    }
    /**
     * Removes a {@link Listener} instance. Will determine you have a {@link SearchBoxModelListener}
     * instance and remove that specific one, otherwise, it will remove it from a generic listener
     * list.
     *
     * @param listener A {@link Listener} instance to remove to the view model.
     */
    @Override
    public void removeListener(final Listener listener) {
        if (listener instanceof SearchBoxModelListener) {
            searchBoxModelListeners.remove(listener);
        } else if (listener != null) {
            listeners.remove(listener);
        }
    }
    /**
     * Sets the visibility and also updates the Voice and Camera Icons.
     *
     * @param visibility The visibility as defined by the Android View class.
     */
    @Override
    public void setVisibility(final int visibility) {
        // The field is set directly and only search box listeners are notified. Voice and camera
        // icons then refresh to follow the box.
        this.visibility = visibility;
        for (final SearchBoxModelListener listener : searchBoxModelListeners) {
            listener.onVisibilityUpdated(visibility);
        }
        if (voiceIconModel != null) {
            voiceIconModel.updateActionBarVoiceIcon();
        }
        if (cameraIconModel != null) {
            cameraIconModel.updateActionBarCameraIcon();
        }
    }
    /** Refreshes resources and listeners once attached to the window. */
    @Override
    public void onAttachedToWindow() {
        // Resources are refreshed before listeners are pushed the full state.
        super.onAttachedToWindow();
        updateResources();
        updateListeners();
    }
    /**
     * Update the Search Box View's Search Icon Drawable.
     *
     * @param searchIconDrawable The new search icon drawable to use.
     */
    public void setSearchIconDrawable(final Drawable searchIconDrawable) {
        this.searchIconDrawable = searchIconDrawable;
        for (final SearchBoxModelListener listener : searchBoxModelListeners) {
            listener.onSearchIconDrawableUpdated(this.searchIconDrawable);
        }
    }
    /**
     * Update the Search Box View's Typeface.
     *
     * @param typeface The new typeface to use.
     */
    public void setSearchBoxTypeface(final Typeface typeface) {
        this.typeface = typeface;
        for (final SearchBoxModelListener listener : searchBoxModelListeners) {
            listener.onTypefaceUpdated(this.typeface);
        }
    }
    /**
     * Set the category name used in the Hint of the Search Box Text View.
     *
     * @param name The category name value to be used.
     */
    public void setCategoryName(final String name) {
        // A non-empty name overrides the scoped search title. Null or empty restores the fallback.
        this.categoryName = name;
    }
    /**
     * Get the Hint value for the Search Box Text View.
     *
     * @return A string value of the Hint to be used.
     */
    public String getHintForSearchHintView() {
        // categoryName beats the scoped search title. With title "Books" and an empty
        // categoryName, rs_search_in_department is formatted with "Books". With neither set, the
        // generic hint is used, and CXI uses its own string.
        CategoryMetadata metadata = null;
        if (scopedSearch.get() != null && scopedSearch.get().getCategoryMetadata() instanceof CategoryMetadata) {
            metadata = (CategoryMetadata) scopedSearch.get().getCategoryMetadata();
        }
        String searchBarHint = "";
        if (metadata != null && !TextUtils.isEmpty(metadata.title)) {
            searchBarHint = metadata.title;
        }
        if (!TextUtils.isEmpty(categoryName)) {
            searchBarHint = categoryName;
        }
        if (!TextUtils.isEmpty(searchBarHint)) {
            return amazonActivity.getResources().getString(R.string.rs_search_in_department, searchBarHint);
        } else {
            if (ActionBarUtils.isCXIExperience()) {
                return ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/search");
            }
            return ResourcesUtils.getMarketplaceSpecificText("com.amazon.mShop.android.lib:string/home_search_bar_text_hint").toString();
        }
    }
    /**
     * Get the Text value for the Search Box Text View.
     *
     * @return A string value of the Text to be used.
     */
    public String getTextForSearchHintView() {
        return SearchActivityUtils.getPreviousSearchTerm();
    }
    /**
     * Set the internal and listener {@link android.view.View.OnTouchListener}'s value.
     *
     * @param onTouchListener the {@link android.view.View.OnTouchListener} value to use
     */
    private void setTextViewOnTouchListener(View.OnTouchListener onTouchListener) {
        this.textViewOnTouchListener = onTouchListener;
        for (final SearchBoxModelListener listener : searchBoxModelListeners) {
            listener.onTextViewOnTouchListenerUpdated(this.textViewOnTouchListener);
        }
    }
    /**
     * Entries that are missing or of the wrong type are ignored, leaving the field null.
     */
    private void setupWidgetModels(final Map<ChromeWidgetType, ChromeWidgetModel> widgetModelMap) {
        if (widgetModelMap.get(ChromeWidgetType.VOICE_ICON) != null
                && widgetModelMap.get(ChromeWidgetType.VOICE_ICON)
                        instanceof ChromeVoiceIconModel) {
            // Obtain the ChromeVoiceIconModel instance from the WidgetModels map.
            voiceIconModel =
                    (ChromeVoiceIconModel) widgetModelMap.get(ChromeWidgetType.VOICE_ICON);
        }
        if (widgetModelMap.get(ChromeWidgetType.CAMERA_ICON) != null
                && widgetModelMap.get(ChromeWidgetType.CAMERA_ICON)
                        instanceof ChromeCameraIconModel) {
            // Obtain the ChromeCameraIconModel instance from the WidgetModels map.
            cameraIconModel =
                    (ChromeCameraIconModel) widgetModelMap.get(ChromeWidgetType.CAMERA_ICON);
        }
    }
}
