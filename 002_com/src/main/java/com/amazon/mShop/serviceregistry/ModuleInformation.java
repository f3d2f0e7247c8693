/*
 * Value object for a module's name and a second string. Equality and hashing use both fields, so
 * ModuleHolder equality depends on them too.
 */
package com.amazon.mShop.serviceregistry;

import com.google.common.base.Objects;

public class ModuleInformation {

    private String mName;
    private String mCti;

    public ModuleInformation(final String name, final String cti) {
        this.mName = name;
        this.mCti = cti;
    }

    public String getName() {
        return mName;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = false;
        if (null != obj && getClass() == obj.getClass()) {
            ModuleInformation other = (ModuleInformation) obj;
            // Objects.equal counts two nulls as equal, so instances with null fields can still
            // match.
            result = Objects.equal(mName, other.mName) && Objects.equal(mCti, other.mCti);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mName, mCti);
    }
}
