/*
 * Holds the department state of a scoped search (a persistent flag plus the department search URL,
 * name, filter and search alias) in plain mutable fields with getters and setters. It implements
 * Android's Parcelable so it can be carried inside Intents or Bundles. The Parcel constructor and
 * writeToParcel walk the fields in one shared order, and CREATOR is the hook the framework calls
 * to rebuild instances and arrays from a Parcel.
 */
package com.amazon.mshopsearch.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Encapsulate scoped search attributes
 */
public class ScopedSearchContext implements Parcelable {
    private boolean mIsPersistentScopedSearch;
    private String mDepartmentSearchUrl;
    private String mDepartmentName;
    private String mDepartmentFilter;
    private String mSearchAlias;

    /**
     * Leaves every string null and the flag false; callers fill in only the fields they need
     * through the setters.
     */
    public ScopedSearchContext() {
    }

    /**
     * Reads the fields in the same sequence writeToParcel writes them; reordering either side
     * would shift values into the wrong fields.
     */
    public ScopedSearchContext(Parcel in) {
        mIsPersistentScopedSearch = in.readByte() != 0;
        mDepartmentSearchUrl = in.readString();
        mDepartmentName = in.readString();
        mDepartmentFilter = in.readString();
        mSearchAlias = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mIsPersistentScopedSearch ? 1 : 0);
        dest.writeString(mDepartmentSearchUrl);
        dest.writeString(mDepartmentName);
        dest.writeString(mDepartmentFilter);
        dest.writeString(mSearchAlias);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by name to unparcel the class; createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array filled with nulls.
     */
    public static final Creator<ScopedSearchContext> CREATOR = new Creator<ScopedSearchContext>() {
        @Override
        public ScopedSearchContext createFromParcel(Parcel in) {
            return new ScopedSearchContext(in);
        }

        @Override
        public ScopedSearchContext[] newArray(int size) {
            return new ScopedSearchContext[size];
        }
    };

    public boolean isPersistentScopedSearch() {
        return mIsPersistentScopedSearch;
    }

    public void setIsPersistentScopedSearch(boolean persistentScopedSearch) {
        mIsPersistentScopedSearch = persistentScopedSearch;
    }

    public String getDepartmentSearchUrl() {
        return this.mDepartmentSearchUrl;
    }

    public void setDepartmentSearchUrl(String mDepartmentSearchUrl) {
        this.mDepartmentSearchUrl = mDepartmentSearchUrl;
    }

    public String getDepartmentName() {
        return this.mDepartmentName;
    }

    public void setDepartmentName(String mDepartmentName) {
        this.mDepartmentName = mDepartmentName;
    }

    public String getDepartmentFilter() {
        return this.mDepartmentFilter;
    }

    public void setDepartmentFilter(String mDepartmentFilter) {
        this.mDepartmentFilter = mDepartmentFilter;
    }

    public String getSearchAlias() {
        return mSearchAlias;
    }

    public void setSearchAlias(String searchAlias) {
        mSearchAlias = searchAlias;
    }
}
