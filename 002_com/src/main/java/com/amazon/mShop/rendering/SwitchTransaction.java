package com.amazon.mShop.rendering;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.appflow.transition.api.Animator;
import com.amazon.mShop.appflow.transition.api.TransitionExperiments;

/**
 * This child of {@link BackgroundTransaction} handles adding, hiding, showing and
 * detaching fragments.
 */
public class SwitchTransaction extends BackgroundTransaction {
    private final int mContainerViewId;
    private Integer mEnterAnimationId;
    private Integer mExitAnimationId;
    private Animator mAnimator;

    public SwitchTransaction(FragmentManager fragmentManager, int containerViewId) {
        super(fragmentManager);
        mContainerViewId = containerViewId;
    }

    /*
     * Set animation for fragment transactions.
     */
    public void setAnimations(int enterAnimationId, int exitAnimationId) {
        mEnterAnimationId = enterAnimationId;
        mExitAnimationId = exitAnimationId;
        // The animations go straight onto the underlying transaction, so they apply to the
        // fragment operations queued after this call, not to earlier ones.
        getTransaction().setCustomAnimations(enterAnimationId, exitAnimationId);
    }

    /*
     * Set animator for fragment transactions.
     */
    public void setAnimator(Animator animator) {
        // The animator is bound to this transaction's fragment manager before it is stored for
        // include.
        animator.setFragmentManager(getFragmentManager());
        mAnimator = animator;
    }

    /**
     * @deprecated  replaced by {@link #include(Fragment fragment, String tag)} as this action
     *              doesn't actually "add" a fragment (i.e. it doesn't insert it into the stack).
     */
    @Deprecated
    public void add(Fragment fragment, String tag) {
        include(fragment, tag);
    }

    public void include(Fragment fragment, String tag) {
        // Only apply animations if the experiment is enabled, and there is an animator for the
        // fragment manager.
        if (TransitionExperiments.INSTANCE.shouldUseTransitionFramework() && mAnimator != null) {
            // On this path the animator queues the add itself. The else branch adds into the same
            // container with no transition.
            mAnimator.include(getTransaction(), mContainerViewId, fragment, tag);
        } else {
            getTransaction().add(mContainerViewId, fragment, tag);
        }
    }

    public void attach(Fragment fragment) {
        getTransaction().attach(fragment);
    }

    public void detach(Fragment fragment) {
        getTransaction().detach(fragment);
    }

    public void show(Fragment fragment) {
        getTransaction().show(fragment);
    }

    public void hide(Fragment fragment) {
        getTransaction().hide(fragment);
    }
}
