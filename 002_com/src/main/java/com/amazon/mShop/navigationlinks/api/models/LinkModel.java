package com.amazon.mShop.navigationlinks.api.models;

import android.text.SpannableString;

import com.amazon.a2i.utils.image.ImageModel;

import java.util.Map;

/**
 * One link of a navigation links widget. A styled span, when set, is shown instead of the plain
 * text of the same field.
 */
public class LinkModel {

    private String mId;
    private String mName;
    private SpannableString mNameSpan;
    private String mDescription;
    private SpannableString mDescriptionSpan;
    private ImageModel mImage;
    private Map<String, Object> mData;
    private boolean mBuilderEnabled;
    private boolean mChevronEnabled;

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public SpannableString getNameSpan() {
        return mNameSpan;
    }

    public void setNameSpan(final SpannableString nameSpan) {
        mNameSpan = nameSpan;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(final String description) {
        mDescription = description;
    }

    public SpannableString getDescriptionSpan() {
        return mDescriptionSpan;
    }

    public void setDescriptionSpan(final SpannableString descriptionSpan) {
        mDescriptionSpan = descriptionSpan;
    }

    public ImageModel getImage() {
        return mImage;
    }

    public void setImage(final ImageModel image) {
        mImage = image;
    }

    /**
     * @return the data handed to the handler when the link is tapped; a link without data is not
     * tappable
     */
    public Map<String, Object> getData() {
        return mData;
    }

    public void setData(final Map<String, Object> data) {
        mData = data;
    }

    /**
     * @return true if the link shows a builder action besides the link itself
     */
    public boolean isBuilderEnabled() {
        return mBuilderEnabled;
    }

    public void setBuilderEnabled(final boolean builderEnabled) {
        mBuilderEnabled = builderEnabled;
    }

    /**
     * @return true if the link shows a chevron that also opens it
     */
    public boolean isChevronEnabled() {
        return mChevronEnabled;
    }

    public void setChevronEnabled(final boolean chevronEnabled) {
        mChevronEnabled = chevronEnabled;
    }
}
