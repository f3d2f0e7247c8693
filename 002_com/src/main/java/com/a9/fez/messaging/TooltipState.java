/*
 * Lists the UI-state events a tooltip controller handles; MessagingStateManager forwards the
 * matching events to one instance.
 */
package com.a9.fez.messaging;

public interface TooltipState {
    void modelPlacedState();

    void browseSheetClosed();

    void freezeState();

    void unFreezeState();

    void resetUIState();

    void dialogShowingState();

    void refreshCurrentASINState();

    void onCleanUpMemory();
}
