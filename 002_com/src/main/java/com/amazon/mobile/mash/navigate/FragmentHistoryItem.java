/*
 * Records one entry of a fragment stack: a tag that finds its fragment in the FragmentManager,
 * plus the fragment's class, bookmarks, intra-page count, instant-back flag, key and action bar
 * mode. The entry moves between three states. It is active when its fragment is added, detached
 * when the fragment stays in the manager without being attached, and removed when the fragment is
 * gone and its saved instance state and arguments are held for rebuilding it. The enter*State
 * methods queue add, attach, detach or remove steps on a transaction the caller supplies and
 * commits. The entry is Parcelable, and the parcel constructor reads fields in the same order that
 * writeToParcel writes them.
 */
package com.amazon.mobile.mash.navigate;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.LOG;

/**
 * This class represents an item in a {@link FragmentStack}.
 */
public final class FragmentHistoryItem implements Parcelable {

    /**
     * ACTIVE means the fragment is added and shown, DETACHED means it stays in the manager but is
     * detached, and REMOVED means it must be rebuilt from mSavedState and mFragmentArguments.
     */
    private enum State {
        ACTIVE,
        DETACHED,
        REMOVED
    }

    private Fragment.SavedState mSavedState;
    private Bundle mFragmentArguments;
    private Class<? extends Fragment> mFragmentClass;
    private List<String> mBookmarks;
    private int mIntraPageCount;
    private boolean mIsInstantBackEnabled;
    private String mFragmentTag;
    /**
     * Items start ACTIVE because the public constructor is used for a fragment that
     * initActiveState then adds.
     */
    private State mState = State.ACTIVE;
    private ActionBarMode mActionBarMode;

    private FragmentKey mFragmentKey;

    private void assertState(boolean good, String failureMessage) {
    }

    /**
     * Constructor for Parcelable
     */
    private FragmentHistoryItem(Parcel in) {
        // The read order must match writeToParcel exactly: tag, class name, saved state,
        // arguments, bookmarks, count, flag, state name, key and action bar mode.
        mFragmentTag = in.readString();
        String fragmentName = in.readString();
        try {
            mFragmentClass = (Class<? extends Fragment>) Class.forName(fragmentName);
        } catch (ClassNotFoundException e) {
            // A class that can't be loaded is only logged, and reading continues with
            // mFragmentClass left null.
            LOG.e(FragmentStack.TAG, "create FragmentHistoryItem error:", e);
        }

        mSavedState = in.readParcelable(Fragment.SavedState.class.getClassLoader());
        mFragmentArguments = in.readBundle();
        mBookmarks = new ArrayList<String>();
        // Bookmarks come back as an Object array, and each element is cast back to String into a
        // new list.
        Object[] array = in.readArray(String.class.getClassLoader());
        for (Object obj : array) {
            mBookmarks.add((String) obj);
        }
        mIntraPageCount = in.readInt();
        // The flag is stored as a byte, with 1 for true and 0 for false.
        mIsInstantBackEnabled = in.readByte() != 0;
        mState = State.valueOf(in.readString());
        mFragmentKey = in.readParcelable(FragmentKey.class.getClassLoader());
        mActionBarMode = ActionBarMode.getActionBarMode(in.readString());
    }

    public FragmentHistoryItem(FragmentKey fragmentKey, ActionBarMode actionBarMode) {
        // A random UUID gives each item its own tag, which is the key for every findFragmentByTag
        // lookup below.
        mFragmentTag = UUID.randomUUID().toString();
        mFragmentKey = fragmentKey;
        mActionBarMode = actionBarMode;
    }

    ActionBarMode getActionBarMode() {
        return mActionBarMode;
    }

    void setActionBarMode(ActionBarMode actionBarMode) {
        mActionBarMode = actionBarMode;
    }

    public boolean matches(FragmentKey fragmentKey) {
        return mFragmentKey.matches(fragmentKey);
    }

    /**
     * Useful to initialize the state of the newly added Fragment.
     */
    public void initActiveState(FragmentStateHandler topFragment, FragmentTransaction transaction,
                                int containerId) {
        // The snapshot is taken before adding, so mFragmentClass and mBookmarks are set;
        // writeToParcel dereferences both.
        update(topFragment);
        Fragment f = (Fragment) topFragment;
        transaction.add(containerId, f, mFragmentTag);
    }

    /**
     * Update this history item.
     * Call when {@code topFragment} is to becoming non-active.
     */
    public void update(FragmentStateHandler topFragment) {
        // The runtime class is stored so that a removed fragment can later be re-instantiated by
        // name.
        mFragmentClass = (Class<? extends Fragment>) ((Fragment) topFragment).getClass();
        mBookmarks = topFragment.copyBookmarks();
        mIntraPageCount = topFragment.getIntraPageCount();
        mIsInstantBackEnabled = topFragment.isInstantBackEnabled();
    }

    public String getFragmentTag() {
        return mFragmentTag;
    }

    public int getIntraPageCount() {
        return mIntraPageCount;
    }

    public boolean hasBookmark(String bookmark) {
        // Before any update, mBookmarks is null, so this returns false instead of throwing.
        return mBookmarks != null && mBookmarks.contains(bookmark);
    }

    public boolean isFirstIntraPage(String bookmark) {
        // The list must be non-empty here, because get(0) on an empty list throws.
        return bookmark.equals(mBookmarks.get(0));
    }

    boolean isRemoved() {
        return mState == State.REMOVED;
    }

    public void enterRemovedState(FragmentManager fm, FragmentTransaction transaction) {
        assertState(mState != State.ACTIVE, "Not allow to transit state from ACTIVE to REMOVED directly!");

        Fragment fragment = fm.findFragmentByTag(mFragmentTag);
        // With no fragment under this tag, nothing is queued and the state is unchanged.
        if (fragment != null) {
            FragmentStateHandler topFragment  = (FragmentStateHandler) fragment;
            // If the fragment refuses destruction, it stays in place and the item keeps its
            // previous state.
            if (topFragment.canDestroy()) {
                mState = State.REMOVED;

                // The instance state is captured before the remove is queued, while the manager
                // still holds the fragment.
                mSavedState = fm.saveFragmentInstanceState(fragment);

                // Save the fragment arguments so we can restore the fragment later.
                mFragmentArguments = fragment.getArguments();

                transaction.remove(fragment);
            }
        }
    }

    public void enterDetachedState(FragmentManager fm, FragmentTransaction transaction) {
        assertState(mState != State.REMOVED, "Not allow to transit state from REMOVED to DETACHED directly!");

        Fragment fragment = fm.findFragmentByTag(mFragmentTag);
        if (fragment != null) {
            FragmentStateHandler topFragment  = (FragmentStateHandler) fragment;

            // Bookmarks and the count are refreshed before detaching, so the item holds the latest
            // values.
            update(topFragment);
            transaction.detach(fragment);
        }

        // The state becomes DETACHED even when no fragment was found under the tag.
        mState = State.DETACHED;
    }

    /**
     * Create/activate this item.
     */
    public Fragment enterActiveState(
            Context applicationContext, FragmentManager fm, FragmentTransaction transaction,
            int containerId) {
        Fragment fragment = null;

        if (mState == State.REMOVED) {
            // Create a new fragment and restore its state using the saved SavedState.
            final String fragmentName = mFragmentClass.getName();
            fragment = Fragment.instantiate(applicationContext, fragmentName, mFragmentArguments);
            // The saved state is set on the fresh instance before it is added, so it restores when
            // created.
            fragment.setInitialSavedState(mSavedState);

            // Remove the saved state to avoid utilizing its state later.
            mSavedState = null;
            mFragmentArguments = null;

            // The same tag is reused, so later lookups by tag find the rebuilt instance.
            transaction.add(containerId, fragment, mFragmentTag);
        } else {
            // When ACTIVE or DETACHED, the fragment is still in the manager; for ACTIVE nothing is
            // queued and it is just returned.
            fragment = fm.findFragmentByTag(mFragmentTag);
            if (mState == State.DETACHED) {
                transaction.attach(fragment);
            }
        }

        // The state changes immediately, even though the queued steps take effect only when the
        // caller commits.
        mState = State.ACTIVE;
        return fragment;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Save the fragment tag and the saved state.
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        out.writeString(mFragmentTag);
        // Save fragment Class
        out.writeString(mFragmentClass.getName());
        out.writeParcelable(mSavedState, 0);
        out.writeBundle(mFragmentArguments);
        // Bookmarks go out as an array, and the parcel constructor casts each element back to
        // String.
        out.writeArray(mBookmarks.toArray());
        out.writeInt(mIntraPageCount);
        out.writeByte((byte) (mIsInstantBackEnabled ? 1 : 0));
        // The enum is written by name and read back with State.valueOf.
        out.writeString(mState.name());
        out.writeParcelable(mFragmentKey, flag);
        // The mode is written as its string value and mapped back with
        // ActionBarMode.getActionBarMode.
        out.writeString(mActionBarMode.getValue());
    }

    /**
     * The CREATOR delegates to the private parcel constructor.
     */
    public static final Creator<FragmentHistoryItem> CREATOR = new Creator<FragmentHistoryItem>() {
        @Override
        public FragmentHistoryItem createFromParcel(Parcel parcel) {
            return new FragmentHistoryItem(parcel);
        }

        @Override
        public FragmentHistoryItem[] newArray(int size) {
            return new FragmentHistoryItem[size];
        }
    };
}
