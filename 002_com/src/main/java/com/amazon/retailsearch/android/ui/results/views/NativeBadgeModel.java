/*
 * Holds a native badge's server data together with its badge type and four style resource ids,
 * ready for a native badge view to render. Only the nested Builder can fill a model, because every
 * setter here is private. Callers set the type and styles on the builder, then call build with the
 * badge data, which copies all builder values into a new model. A builder can be reused, since
 * build never clears its fields, so each call yields a separate model with the same type and
 * styles.
 */
package com.amazon.retailsearch.android.ui.results.views;

import com.amazon.searchapp.retailsearch.model.NativeBadge;

public class NativeBadgeModel {

    /**
     * Never null on a built model, because build returns no model at all when given null data.
     */
    private NativeBadge mNativeBadgeData;
    private NativeBadgeType mNativeBadgeType;
    /**
     * Stays 0 when the builder never set it, and NativeBadgeView then uses its default badge style
     * instead.
     */
    private int mBadgeStyleId;
    private int mBadgeHighlightStyleId;
    private int mLabelStyleId;
    private int mLabelHighlightStyleId;

    public NativeBadge getNativeBadgeData() {
        return mNativeBadgeData;
    }

    private void setNativeBadgeData(NativeBadge nativeBadgeData) {
        mNativeBadgeData = nativeBadgeData;
    }

    public NativeBadgeType getNativeBadgeType() {
        return mNativeBadgeType;
    }

    private void setNativeBadgeType(NativeBadgeType nativeBadgeType) {
        mNativeBadgeType = nativeBadgeType;
    }

    public int getBadgeStyleId() {
        return mBadgeStyleId;
    }

    private void setBadgeStyleId(int badgeStyleId) {
        mBadgeStyleId = badgeStyleId;
    }

    public int getBadgeHighlightStyleId() {
        return mBadgeHighlightStyleId;
    }

    private void setBadgeHighlightStyleId(int badgeHighlightStyleId) {
        mBadgeHighlightStyleId = badgeHighlightStyleId;
    }

    public int getLabelStyleId() {
        return mLabelStyleId;
    }

    private void setLabelStyleId(int labelStyleId) {
        mLabelStyleId = labelStyleId;
    }

    public int getLabelHighlightStyleId() {
        return mLabelHighlightStyleId;
    }

    private void setLabelHighlightStyleId(int labelHighlightStyleId) {
        mLabelHighlightStyleId = labelHighlightStyleId;
    }

    public static class Builder {
        private NativeBadgeType mNativeBadgeType;
        private int mBadgeStyleId;
        private int mBadgeHighlightStyleId;
        private int mLabelStyleId;
        private int mLabelHighlightStyleId;

        public Builder setNativeBadgeType(NativeBadgeType nativeBadgeType) {
            mNativeBadgeType = nativeBadgeType;
            return this;
        }

        public Builder setBadgeStyleId(int badgeStyleId) {
            mBadgeStyleId = badgeStyleId;
            return this;
        }

        public Builder setBadgeHighlightStyleId(int badgeHighlightStyleId) {
            mBadgeHighlightStyleId = badgeHighlightStyleId;
            return this;
        }

        public Builder setLabelHighlightStyleId(int labelHighlightStyleId) {
            mLabelHighlightStyleId = labelHighlightStyleId;
            return this;
        }

        public Builder setLabelStyleId(int labelStyleId) {
            mLabelStyleId = labelStyleId;
            return this;
        }
        /**
         * Returns null rather than an empty model when nativeBadgeData is null, and
         * NativeBadgeView.buildView hides itself for a null model.
         */
        public NativeBadgeModel build(NativeBadge nativeBadgeData) {
            NativeBadgeModel nativeBadgeModel = null;

            if (nativeBadgeData != null) {
                nativeBadgeModel = new NativeBadgeModel();
                nativeBadgeModel.setNativeBadgeData(nativeBadgeData);
                nativeBadgeModel.setNativeBadgeType(mNativeBadgeType);
                nativeBadgeModel.setBadgeStyleId(mBadgeStyleId);
                nativeBadgeModel.setLabelStyleId(mLabelStyleId);
                nativeBadgeModel.setBadgeHighlightStyleId(mBadgeHighlightStyleId);
                nativeBadgeModel.setLabelHighlightStyleId(mLabelHighlightStyleId);

            }
            return nativeBadgeModel;
        }
    }
}
