/*
 * Immutable menu entry that holds a main text, an optional subtext, the callback run when it is
 * chosen, and whether it can be chosen at all.
 */
package com.amazon.windowshop.fling.menu;

public class FlingMenuItem {

    private final String mMainText;
    private final String mSubText;
    private final ItemSelectionHandler mItemSelectionHandler;
    private final boolean mIsSelectable;

    //Used for cases when all items in a menu are selectable by default.
    public FlingMenuItem(String mainText, String subText, ItemSelectionHandler itemSelectionHandler) {
         // Delegates with selectability set to true.
         this(mainText, subText, itemSelectionHandler, true);
    }

    public FlingMenuItem(String mainText, String subText, ItemSelectionHandler itemSelectionHandler, boolean isSelectable) {
        this.mMainText = mainText;
        // May be null, in which case the first-level adapter hides the subtext view.
        this.mSubText = subText;
        this.mItemSelectionHandler = itemSelectionHandler;
        this.mIsSelectable = isSelectable;
    }

    public String getMainText() {
        return mMainText;
    }

    public String getSubText() {
        return mSubText;
    }

    public ItemSelectionHandler getItemSelectionHandler() {
        return mItemSelectionHandler;
    }

    public boolean isItemSelectable(){
        return mIsSelectable;
    }


    /**
     * Callback the first-level click listener runs for the clicked item. Items with a null handler
     * are skipped there.
     */
    public interface ItemSelectionHandler {
        public void handleSelection();
    }
}
