package com.amazon.mShop.contextualActions.fabView;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import com.amazon.mShop.contextualActions.FABPresenterContract;
import com.amazon.mShop.contextualActions.utilities.weblab.ContextualActionsWeblabUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Tracks, for each presenter, whether its FAB is ready and which animator to run, so FABs can
 * appear together.
 */
public class FabsAppearanceCoordinator {
    private Map<FABPresenterContract.FabPresenter, FabsCoordinatorObject> mCoordinatorObjectMap;

    public FabsAppearanceCoordinator() {
        mCoordinatorObjectMap = new HashMap<FABPresenterContract.FabPresenter,
                FabsCoordinatorObject>();
    }

    Map<FABPresenterContract.FabPresenter, FabsCoordinatorObject> getCoordinatorObjectMap() {
        return mCoordinatorObjectMap;
    }

    /**
     * This method adds the given FabPresenter as a listener to the AppearanceCoordinator
     */
    public void addListener(FABPresenterContract.FabPresenter presenter) {
        // A presenter already added keeps its current status and animator.
        FabsCoordinatorObject coordinatorObject =
                new FabsCoordinatorObject(false, null);
        if (!mCoordinatorObjectMap.containsKey(presenter)) {
            mCoordinatorObjectMap.put(presenter, coordinatorObject);
        }
    }

    public void removeListener(FABPresenterContract.FabPresenter presenter) {
        mCoordinatorObjectMap.remove(presenter);
    }

    /**
     * This method resets the status of eligibility, and animations of Fabs
     */
    public void resetActiveListeners() {
        for (FabsCoordinatorObject coordinatorObject : mCoordinatorObjectMap.values()) {
            coordinatorObject.reset();
        }
    }

    /**
     * This method sets the FABPresenter's FabsCoordinatorObject
     */
    public void notifyStatus(FABPresenterContract.FabPresenter presenter,
                             ObjectAnimator animator) {
        // Presenters must be added first. The status of an unregistered presenter is not recorded.
        FabsCoordinatorObject coordinatorObject = new FabsCoordinatorObject
                (true, animator);
        if (mCoordinatorObjectMap.containsKey(presenter)) {
            mCoordinatorObjectMap.put(presenter, coordinatorObject);
        }

        // In the T1 branch, animation waits for every registered presenter to be ready. Otherwise
        // each presenter animates as soon as it reports.
        if (ContextualActionsWeblabUtil.isAppearanceCoordinatorWeblabT1()) {
            triggerAnimationIfAllStatusReceived();
        } else {
            animatePresenter(presenter);
        }
    }

    /**
     * This method animates all the FabPresenters once every one of them has status as TRUE
     */
    void triggerAnimationIfAllStatusReceived() {
        // The set holds the distinct ready flags, so size 1 containing true means every presenter
        // is ready. An empty map gives an empty set, and nothing animates.
        Set<Boolean> booleanSet = new HashSet<>();

        for (FabsCoordinatorObject coordinatorObject : mCoordinatorObjectMap.values()) {
            booleanSet.add(coordinatorObject.getIsReady());
        }

        if (booleanSet.size() == 1 && booleanSet.contains(true)) {
            animateAllPresenters();
        }
    }

    /**
     * This method animates the given Fab's view
     */
    void animatePresenter(FABPresenterContract.FabPresenter presenter) {
        // An unregistered presenter has no map entry and is ignored.
        FabsCoordinatorObject coordinatorObject = mCoordinatorObjectMap.get(presenter);
        if (coordinatorObject == null) {
            return;
        }
        ObjectAnimator animator = coordinatorObject.getAnimator();
        if (animator != null) {
            animator.start();
        }
    }

    /**
     * This method animates all the fab's view available
     */
    void animateAllPresenters() {
        // Stored animators are not cleared after starting. A later call before
        // resetActiveListeners starts every one of them again.
        ObjectAnimator[] objectAnimatorItems = getAnimatorItemsFromArrayList();
        if (objectAnimatorItems.length > 0) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(objectAnimatorItems);
            animatorSet.start();
        }
    }

    /**
     * This method creates and returns an array of the available Fab animators
     *
     * @return array of fab animations to begin
     */
    ObjectAnimator[] getAnimatorItemsFromArrayList() {
        // Skips presenters whose animator is null, such as those not yet reported or just reset.
        ArrayList<ObjectAnimator> animatorArrayList = new ArrayList<ObjectAnimator>();
        for (FabsCoordinatorObject coordinatorObject : getCoordinatorObjectMap().values()) {
            ObjectAnimator animator = coordinatorObject.getAnimator();
            if (animator != null) {
                animatorArrayList.add(animator);
            }
        }
        return animatorArrayList.toArray(
                new ObjectAnimator[0]);
    }
}
