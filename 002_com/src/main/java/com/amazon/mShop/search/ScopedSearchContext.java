/*
 * Carries the settings for a store-scoped search (a persistence flag plus department URL, name,
 * filter and search alias) and lets them travel between Android components as a Parcelable.
 * Instances come from the no-argument constructor plus setters, from the Builder, or from a Parcel
 * through CREATOR. writeToParcel and the Parcel constructor must keep the same field order. Every
 * field has a public setter, so a built instance can still be changed later.
 */
package com.amazon.mShop.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This holds information to perform store-scoped searches
 */

public class ScopedSearchContext implements Parcelable {
    private boolean mIsPersistentScopedSearch;
    private String mDepartmentSearchUrl;
    private String mDepartmentName;
    private String mDepartmentFilter;
    private String mSearchAlias;

    /**
     * Leaves every field at its default, with the flag false and all strings null, until the
     * setters fill them.
     */
    public ScopedSearchContext() {}

    /**
     * Copies the Builder's five fields once, so later calls on the same Builder do not change this
     * instance.
     */
    private ScopedSearchContext(Builder builder) {
        this.mIsPersistentScopedSearch = builder.mIsPersistentScopedSearch;
        this.mDepartmentSearchUrl = builder.mDepartmentSearchUrl;
        this.mDepartmentName = builder.mDepartmentName;
        this.mDepartmentFilter = builder.mDepartmentFilter;
        this.mSearchAlias = builder.mSearchAlias;
    }

    /**
     * Reads values back in the exact order writeToParcel writes them. Reordering either side
     * without the other would, for example, put the department name into the search URL field.
     */
    public ScopedSearchContext(Parcel parcel) {
        this.mIsPersistentScopedSearch = parcel.readByte() != 0;
        this.mDepartmentSearchUrl = parcel.readString();
        this.mDepartmentName = parcel.readString();
        this.mDepartmentFilter = parcel.readString();
        this.mSearchAlias = parcel.readString();
    }

    @Override
    public int describeContents() {
        // Zero means none of the parcelled contents are file descriptors that need special
        // handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mIsPersistentScopedSearch ? 1 : 0);
        out.writeString(mDepartmentSearchUrl);
        out.writeString(mDepartmentName);
        out.writeString(mDepartmentFilter);
        out.writeString(mSearchAlias);
    }

    /**
     * Android's unparceling looks up this public static field by the name CREATOR, and
     * createFromParcel hands the Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<ScopedSearchContext> CREATOR = // NOSONAR - Member variable assignment
            new Parcelable.Creator<ScopedSearchContext>() {
                public ScopedSearchContext createFromParcel(Parcel in) {
                    return new ScopedSearchContext(in);
                }

                public ScopedSearchContext[] newArray(int size) {
                    return new ScopedSearchContext[size];
                }
            };

    public boolean isPersistentScopedSearch() {
        return mIsPersistentScopedSearch;
    }

    public void setIsPersistentScopedSearch(boolean isPersistentScopedSearch) {
        this.mIsPersistentScopedSearch = isPersistentScopedSearch;
    }

    public String getDepartmentSearchUrl() {
        return mDepartmentSearchUrl;
    }

    public void setDepartmentSearchUrl(String departmentSearchUrl) {
        this.mDepartmentSearchUrl = departmentSearchUrl;
    }

    public String getDepartmentName() {
        return mDepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.mDepartmentName = departmentName;
    }

    public String getDepartmentFilter() {
        return mDepartmentFilter;
    }

    public void setDepartmentFilter(String departmentFilter) {
        this.mDepartmentFilter = departmentFilter;
    }

    public String getSearchAlias() {
        return mSearchAlias;
    }

    public void setSearchAlias(String searchAlias) {
        this.mSearchAlias = searchAlias;
    }

    public static final class Builder {
        private boolean mIsPersistentScopedSearch;
        private String mDepartmentSearchUrl;
        private String mDepartmentName;
        private String mDepartmentFilter;
        private String mSearchAlias;

        public Builder setDepartmentSearchUrl(String departmentSearchUrl) {
            this.mDepartmentSearchUrl = departmentSearchUrl;
            return this;
        }

        public Builder setDepartmentName(String departmentName) {
            this.mDepartmentName = departmentName;
            return this;
        }

        public Builder setSearchAlias(String searchAlias) {
            this.mSearchAlias = searchAlias;
            return this;
        }

        /**
         * The Builder has no setters for the persistence flag or the department filter, so a built
         * instance has the flag false and the filter null until the instance setters change them.
         */
        public ScopedSearchContext build() {
            return new ScopedSearchContext(this);
        }
    }
}
