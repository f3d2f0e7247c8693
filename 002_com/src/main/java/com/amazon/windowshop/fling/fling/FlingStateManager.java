/*
 * Holds the fling tray's and tutorial's state as one process-wide object: an in-memory
 * FlingStateInfo mirrored into a private preferences file. init must run first to open the file.
 * Until then restore does nothing and every write through edit() is skipped, though save and the
 * setters still update the in-memory state. restore rebuilds the state info from the file, and
 * save snapshots the tray's scroll, items and wish list and writes them. The clear methods reset
 * memory and remove the matching keys, so later reads fall back to defaults.
 */
package com.amazon.windowshop.fling.fling;

import android.content.Context;
import android.content.SharedPreferences;
import androidx.fragment.app.FragmentActivity;

import com.amazon.rio.j2me.client.services.mShop.ListList;
import com.amazon.windowshop.fling.datasource.DataSourceWrapper;
import com.amazon.windowshop.fling.tray.TrayListView;
import com.amazon.windowshop.fling.tray.TrayManager;
import com.amazon.windowshop.fling.tray.item.TrayItem;
import com.amazon.windowshop.fling.tutorial.popup.TutorialState;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the state of the fling tray (visibility, collapse, scroll, the wish list it shows, the
 * local items of a user who has not migrated to wish lists) and of its tutorial. The flags and the
 * wish list are written to shared preferences, so they outlive the screen and the process; the
 * local items, which hold images, live as long as the process.
 */
public class FlingStateManager {

    private static final String PREFERENCES_NAME = "fling_state";
    private static final String KEY_VISIBLE = "visible";
    private static final String KEY_COLLAPSED = "collapsed";
    private static final String KEY_MIGRATED = "migrated_to_wish_lists";
    private static final String KEY_SCROLL_POSITION = "tray_scroll_position";
    private static final String KEY_SCROLL_OFFSET = "tray_scroll_offset";
    private static final String KEY_WISH_LIST_ID = "wish_list_id";
    private static final String KEY_WISH_LIST_TITLE = "wish_list_title";
    private static final String KEY_TUTORIAL_STATE = "tutorial_state";
    private static final String KEY_TUTORIAL_DISMISSED = "tutorial_dismissed";
    private static final String KEY_TOOLTIP_LOGGED = "tooltip_logged";
    private static final String KEY_SEEN_CLOSE_PROMPT = "seen_close_fling_prompt";
    private static final String KEY_USED_BEFORE = "used_before";
    private static final String KEY_USER_SIGNED_IN = "user_signed_in";
    private static final String KEY_FLING_ENABLED = "fling_enabled";

    /**
     * Created lazily by the synchronized getInstance, so threads racing on the first call share
     * one instance.
     */
    private static FlingStateManager sInstance;

    /**
     * Null until init; edit() then returns null, which is how the writers skip persisting.
     */
    private SharedPreferences mPreferences;
    /**
     * restore swaps in a new object, so a reference taken earlier from getStateInfo no longer sees
     * later changes.
     */
    private FlingStateInfo mStateInfo = new FlingStateInfo();
    /**
     * Kept apart from the state info so that restore's fresh FlingStateInfo gets the same list
     * back; it is never written to preferences, so it is lost with the process.
     */
    private List<TrayItem> mLocalTrayItems;

    private FlingStateManager() {
    }

    public static synchronized FlingStateManager getInstance() {
        if (sInstance == null) {
            sInstance = new FlingStateManager();
        }
        return sInstance;
    }

    /**
     * Opens the stored state. A user for whom nothing was stored yet is a new fling user.
     */
    public void init(final FragmentActivity activity) {
        mPreferences = activity.getApplicationContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The used-before flag is stored at once, so only the first init on a fresh preferences
        // file marks a new user; the new-user mark itself lives only in memory.
        if (!mPreferences.getBoolean(KEY_USED_BEFORE, false)) {
            mPreferences.edit().putBoolean(KEY_USED_BEFORE, true).apply();
            mStateInfo.setNewFlingUser(true);
        }
    }

    /**
     * Reads the stored state into the state info.
     */
    public void restore() {
        // Before init there is nothing to read, and the current state info is kept as it is.
        if (mPreferences == null) {
            return;
        }
        // The new-user mark has no key, so it is carried over from the old state info rather than
        // read.
        final boolean newFlingUser = mStateInfo.getNewFlingUser();
        mStateInfo = new FlingStateInfo();
        mStateInfo.setNewFlingUser(newFlingUser);
        mStateInfo.setFlingVisible(mPreferences.getBoolean(KEY_VISIBLE, false));
        mStateInfo.setFlingCollapsed(mPreferences.getBoolean(KEY_COLLAPSED, false));
        mStateInfo.setMigratedToWishLists(mPreferences.getBoolean(KEY_MIGRATED, false));
        mStateInfo.setTrayScrollPosition(mPreferences.getInt(KEY_SCROLL_POSITION, 0));
        mStateInfo.setTrayScrollOffset(mPreferences.getInt(KEY_SCROLL_OFFSET, 0));
        // An absent key gives TUTORIAL_NOT_STARTED; a stored string that names no constant makes
        // valueOf throw IllegalArgumentException.
        mStateInfo.setTutorialState(TutorialState.valueOf(mPreferences.getString(KEY_TUTORIAL_STATE,
                TutorialState.TUTORIAL_NOT_STARTED.name())));
        // Unlike the other flags this defaults to true, the same value clearTutorialState sets
        // when it removes the key.
        mStateInfo.setTutorialDismissed(mPreferences.getBoolean(KEY_TUTORIAL_DISMISSED, true));
        mStateInfo.setTooltipLogged(mPreferences.getBoolean(KEY_TOOLTIP_LOGGED, false));
        // Only the id and title are stored, so the restored list is a bare ListList with just
        // those two fields set; a missing title gives null.
        final String wishListId = mPreferences.getString(KEY_WISH_LIST_ID, null);
        if (wishListId != null) {
            final ListList wishList = new ListList();
            wishList.setListId(wishListId);
            wishList.setListTitle(mPreferences.getString(KEY_WISH_LIST_TITLE, null));
            mStateInfo.setWishList(wishList);
        }
        // Null if save never copied items in this process or clearTrayState dropped them.
        mStateInfo.setLocalTrayItems(mLocalTrayItems);
    }

    /**
     * Takes the tray's scroll position, its items (while the user is not migrated) and the wish
     * list it shows, with the given view and tutorial flags, and stores them.
     */
    public void save(final TrayManager trayManager, final boolean collapsed, final boolean visible,
            final boolean tutorialDismissed, final TutorialState tutorialState, final boolean tooltipLogged) {
        final TrayListView trayListView = trayManager.getTrayListView();
        final int scrollPosition = trayListView.getFirstVisiblePosition();
        // The offset is the first visible row's top in pixels, negative when that row is partly
        // scrolled off; for example, row 3 shown with 20 px hidden stores position 3 and offset
        // -20. With no rows the offset is 0.
        final int scrollOffset = trayListView.getChildCount() > 0 ? trayListView.getChildAt(0).getTop() : 0;
        mStateInfo.setFlingCollapsed(collapsed);
        mStateInfo.setFlingVisible(visible);
        mStateInfo.setTutorialDismissed(tutorialDismissed);
        mStateInfo.setTutorialState(tutorialState);
        mStateInfo.setTooltipLogged(tooltipLogged);
        mStateInfo.setTrayScrollPosition(scrollPosition);
        mStateInfo.setTrayScrollOffset(scrollOffset);
        // Items are snapshotted only while not migrated; the copy is shallow, so later adds or
        // removes on the tray's list do not change it, but the items themselves are shared.
        if (!mStateInfo.isMigratedToWishLists() && trayManager.getItems() != null) {
            mLocalTrayItems = new ArrayList<TrayItem>(trayManager.getItems());
            mStateInfo.setLocalTrayItems(mLocalTrayItems);
        }
        final ListList currentWishList = DataSourceWrapper.getInstance().getCurrentWishList();
        // Without a current list that has an id, the state info keeps its previous wish list, such
        // as one restored earlier.
        if (currentWishList != null && currentWishList.getListId() != null) {
            mStateInfo.setWishList(currentWishList);
        }
        // The in-memory state above is updated even before init; only the writing below is
        // skipped.
        final SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putBoolean(KEY_COLLAPSED, collapsed)
                    .putBoolean(KEY_VISIBLE, visible)
                    .putBoolean(KEY_TUTORIAL_DISMISSED, tutorialDismissed)
                    .putString(KEY_TUTORIAL_STATE, tutorialState.name())
                    .putBoolean(KEY_TOOLTIP_LOGGED, tooltipLogged)
                    .putInt(KEY_SCROLL_POSITION, scrollPosition)
                    .putInt(KEY_SCROLL_OFFSET, scrollOffset)
                    .putBoolean(KEY_MIGRATED, mStateInfo.isMigratedToWishLists());
            // Id and title are not removed when there is no list, so earlier stored values stay
            // for the next restore.
            final ListList wishList = mStateInfo.getWishList();
            if (wishList != null && wishList.getListId() != null) {
                editor.putString(KEY_WISH_LIST_ID, wishList.getListId())
                        .putString(KEY_WISH_LIST_TITLE, wishList.getListTitle());
            }
            editor.apply();
        }
    }

    /**
     * After a change of locale the tray starts over: its state is cleared and it shows no items.
     */
    public void changeLocale(final TrayManager trayManager) {
        clearTrayState();
        // A null trayManager only skips emptying the tray; the stored state is cleared either way.
        if (trayManager != null) {
            trayManager.setItems(new ArrayList<TrayItem>());
        }
    }

    /**
     * Forgets the tray: its items, wish list, scroll, visibility and migration. The tutorial
     * state stays.
     */
    public void clearTrayState() {
        // Keys are removed rather than set, so restore afterwards falls back to its defaults: not
        // visible, not collapsed, not migrated, scroll 0 and no wish list.
        mLocalTrayItems = null;
        mStateInfo.setLocalTrayItems(null);
        mStateInfo.setWishList(null);
        // Wish list items have no key, so they are cleared in memory only.
        mStateInfo.setWishListItems(null);
        mStateInfo.setTrayScrollPosition(0);
        mStateInfo.setTrayScrollOffset(0);
        mStateInfo.setFlingVisible(false);
        mStateInfo.setFlingCollapsed(false);
        mStateInfo.setMigratedToWishLists(false);
        final SharedPreferences.Editor editor = edit();
        if (editor != null) {
            // The tutorial keys and the close-prompt, used-before, signed-in and fling-enabled
            // flags are left in place.
            editor.remove(KEY_WISH_LIST_ID).remove(KEY_WISH_LIST_TITLE).remove(KEY_SCROLL_POSITION)
                    .remove(KEY_SCROLL_OFFSET).remove(KEY_VISIBLE).remove(KEY_COLLAPSED).remove(KEY_MIGRATED)
                    .apply();
        }
    }

    /**
     * Starts the tutorial over.
     */
    public void clearTutorialState() {
        // These are the values restore returns once the keys below are gone, so memory and file
        // agree.
        mStateInfo.setTutorialState(TutorialState.TUTORIAL_NOT_STARTED);
        mStateInfo.setTutorialDismissed(true);
        mStateInfo.setTooltipLogged(false);
        final SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.remove(KEY_TUTORIAL_STATE).remove(KEY_TUTORIAL_DISMISSED).remove(KEY_TOOLTIP_LOGGED).apply();
        }
    }

    public FlingStateInfo getStateInfo() {
        return mStateInfo;
    }

    public boolean isFlingVisible() {
        return mStateInfo.isFlingVisible();
    }

    public boolean isFlingCollapsed() {
        return mStateInfo.isFlingCollapsed();
    }

    public int getTrayScrollPosition() {
        return mStateInfo.getTrayScrollPosition();
    }

    public int getTrayScrollOffset() {
        return mStateInfo.getTrayScrollOffset();
    }

    public List<TrayItem> getLocalTrayItems() {
        return mStateInfo.getLocalTrayItems();
    }

    public ListList getWishList() {
        return mStateInfo.getWishList();
    }

    /**
     * Set true by init only when no used-before flag was stored; restore preserves it.
     */
    public boolean getNewFlingUser() {
        return mStateInfo.getNewFlingUser();
    }

    public boolean isMigratedToWishLists() {
        return mStateInfo.isMigratedToWishLists();
    }

    /**
     * Written to preferences at once, unlike collapse and visibility, which only save writes.
     */
    public void setMigratedToWishLists(final boolean migrated) {
        mStateInfo.setMigratedToWishLists(migrated);
        putBoolean(KEY_MIGRATED, migrated);
    }

    public TutorialState getTutorialState() {
        return mStateInfo.getTutorialState();
    }

    public void setTutorialState(final TutorialState tutorialState) {
        mStateInfo.setTutorialState(tutorialState);
        final SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putString(KEY_TUTORIAL_STATE, tutorialState.name()).apply();
        }
    }

    public boolean isTutorialDismissed() {
        return mStateInfo.isTutorialDismissed();
    }

    public void setTutorialDismissed(final boolean dismissed) {
        mStateInfo.setTutorialDismissed(dismissed);
        putBoolean(KEY_TUTORIAL_DISMISSED, dismissed);
    }

    public boolean getTooltipLogged() {
        return mStateInfo.getTooltipLogged();
    }

    /**
     * Read directly from preferences with no in-memory copy, so it is false before init.
     */
    public boolean isSeenCloseFlingPrompt() {
        return mPreferences != null && mPreferences.getBoolean(KEY_SEEN_CLOSE_PROMPT, false);
    }

    public void setSeenFlingClosePrompt(final boolean seen) {
        putBoolean(KEY_SEEN_CLOSE_PROMPT, seen);
    }

    public void setUserSignedIn(final boolean signedIn) {
        putBoolean(KEY_USER_SIGNED_IN, signedIn);
    }

    public void setFlingEnabled(final boolean enabled) {
        putBoolean(KEY_FLING_ENABLED, enabled);
    }

    private void putBoolean(final String key, final boolean value) {
        final SharedPreferences.Editor editor = edit();
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    /**
     * Each call opens a new editor, so a change takes effect only once that editor's apply runs.
     */
    private SharedPreferences.Editor edit() {
        return mPreferences == null ? null : mPreferences.edit();
    }
}
