package com.amazon.vsearch.modes.listeners;

/**
 * Told by the ModesManager about the modes drawer: its fade, touches and collapse.
 */
public interface DrawerStateListener {
    void onDrawerFadeUpdate(float alpha);

    void onDrawerCollapsed();

    void onDrawerTouched();

    void onDrawerHideModesTitle();

    void dismissAlertDialog();

    /**
     * Follows the results drawer as it moves.
     */
    interface MovementListener {
        void onMove(Offset offset);

        /**
         * Where the drawer stands (y) between its expanded (min), collapsed (max) and bar offsets.
         */
        class Offset {
            public float y;
            public int min;
            public int max;
            public int bar;
        }
    }
}
