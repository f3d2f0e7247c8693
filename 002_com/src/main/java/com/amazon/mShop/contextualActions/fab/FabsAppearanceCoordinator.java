package com.amazon.mShop.contextualActions.fab;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.amazon.mShop.contextualActions.FABPresenterContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A FabCoordinator enables the FABs to appear as a group.
 * It enables this with the help of Map which stores key = listeners registered by
 * individual FABs and value = a FabCoordinatorObject which has boolean and an ObjectAnimator that
 * notifies when the Fab is ready to appear and its matching ObjectAnimator.
 */
public class FabsAppearanceCoordinator {

    /**
     * Keyed by presenter, so HashMap equality of presenters decides which FAB an entry belongs to.
     */
    private Map<FABPresenterContract.FabPresenter, FabsCoordinatorObject> mCoordinatorObjectMap;

    /**
     * This is the constructor for FabsAppearanceCoordinator.
     * Initial value of the HashMap which stores the presenters of the FabView or ExtendedFabView
     * is set.
     */
    public FabsAppearanceCoordinator() {
        mCoordinatorObjectMap = new HashMap<FABPresenterContract.FabPresenter, FabsCoordinatorObject>();
    }

    /**
     * This method retrieves the CoordinatorObjectMap.
     * @return
     *         CoordinatorObjectMap which is a HashMap of the listeners registered by the
     *         individual FABs.
     *
     * */

    Map<FABPresenterContract.FabPresenter, FabsCoordinatorObject> getCoordinatorObjectMap() {
        return mCoordinatorObjectMap;
    }

    /**
     * This method registers a listener as not ready.
     * A listener is added only if it has not been added previously.
     *
     * @param listenerReference
     *      A key is passed to the HashMap containing a listener as a reference.
     *
     * */

    public void addListener(final FABPresenterContract.FabPresenter listenerReference) {
        final FabsCoordinatorObject object = new FabsCoordinatorObject(false, null);
        // An existing entry is kept, so adding a presenter again does not clear its readiness.
        if (!mCoordinatorObjectMap.containsKey(listenerReference)) {
            mCoordinatorObjectMap.put(listenerReference, object);
        }
    }

    /**
     * This method removes a listener from HashMap.
     * @param listenerReference
     *        A key is passed to the HashMap containing a listener as a reference.
     **/
    public void removeListener(final FABPresenterContract.FabPresenter listenerReference) {
        mCoordinatorObjectMap.remove(listenerReference);
    }

    /**
     * This method resets all listeners.
     *
     * The associated boolean is set to false and the ObjectAnimator is set to null.
     *
     * */

    public void resetActiveListeners() {
        for (FabsCoordinatorObject object : mCoordinatorObjectMap.values()) {
            object.reset();
        }
    }

    /**
     * This method marks a listener corresponding to an individual FAB as ready to appear.
     * The status is stored only if the listener has been added previously.
     * @param listenerRef The presenter object of the FAB as a reference
     * @param objectAnimator The ObjectAnimator matching to the listener corresponding to the FAB.
     **/
    public void notifyStatus(FABPresenterContract.FabPresenter listenerRef, ObjectAnimator objectAnimator) {
        final FabsCoordinatorObject object = new FabsCoordinatorObject(true, objectAnimator);
        // Status from a presenter that was never added is dropped, but the readiness check still
        // runs.
        if (mCoordinatorObjectMap.containsKey(listenerRef)) {
            mCoordinatorObjectMap.put(listenerRef, object);
        }
        triggerAnimationIfAllStatusReceived();
    }

    /**
     * This method triggers the ObjectAnimator for all fabs to appear together once all are ready.
     * */

    void triggerAnimationIfAllStatusReceived() {
        // Animates only when every entry is ready. Example: readiness true, true, false collects
        // {true, false} of size 2, so it waits. An empty map gives an empty set and nothing runs.
        Set<Boolean> statuses = new HashSet<>();
        for (FabsCoordinatorObject object : mCoordinatorObjectMap.values()) {
            statuses.add(object.getIsReady());
        }
        if (statuses.size() == 1 && statuses.contains(true)) {
            // Entries are not reset here, so each later notifyStatus replays all stored animators
            // until resetActiveListeners is called.
            animateAllPresenters();
        }
    }

    void animateAllPresenters() {

        ObjectAnimator[] items = getAnimatorItemsFromArrayList();
        // Nothing starts when the ready entries hold no animators.
        if (items.length > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(items);
            animatorSet.start();
        }

    }

    ObjectAnimator[] getAnimatorItemsFromArrayList() {
        List<ObjectAnimator> animatorList = new ArrayList<ObjectAnimator>();
        for (FabsCoordinatorObject object : getCoordinatorObjectMap().values()) {
            ObjectAnimator objectAnimator = object.getAnimator();
            if (objectAnimator != null) {
                animatorList.add(objectAnimator);
            }
        }
        return animatorList.toArray(new ObjectAnimator[0]);
    }
}
