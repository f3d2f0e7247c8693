package com.amazon.mobile.mash.navigate;

import android.os.Parcelable;

/**
 * Used to identifying a fragment. The identification may be only an indicator
 * and not authoritative. It may be used for in order to identify a match and
 * avoid creating another copy of a fragment.
 */
public interface FragmentKey extends Parcelable {

    /**
     * @return <code>true</code> if this FragmentKey matches the other FragmentKey or <code>false</code> otherwise.
     */
    boolean matches(FragmentKey other);
}
