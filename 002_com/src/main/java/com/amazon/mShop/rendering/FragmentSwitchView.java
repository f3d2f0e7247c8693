package com.amazon.mShop.rendering;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.mShop.chrome.R;
import com.amazon.platform.navigation.api.state.NavigationLocation;

/**
 * FragmentSwitchView is a view that's in charge of showing the requested
 * fragments in a given stack. The navigation state is passed down to this
 * view so that the ui is displayed in sync with the expected state.
 */
public final class FragmentSwitchView extends ViewGroup {

    private static final String TAG = FragmentSwitchView.class.getSimpleName();

    private final FragmentManager mFragmentManager;
    private FragmentGenerator mCurrentGenerator;
    private FrameLayout mContainer;
    private boolean mIsTransitionAnimationEnabled = true;

	/**
	 * Constructor for when inflating a FragmentSwitchView from XML
	 */
	public FragmentSwitchView(Context context, AttributeSet attributes) {
        super(context, attributes);
        // The context must be a FragmentActivity; inflating this view with any other context fails
        // here with a ClassCastException.
        mFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        mContainer = new FrameLayout(context);
        // SwitchTransaction targets this same id, so fragments it adds land in this FrameLayout.
        // Every instance uses the same fixed resource id.
        mContainer.setId(getContainerId());
        mContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mContainer);
	}

	/**
	 * Returns null when no generator has been set yet, or when the fragment manager holds no
	 * fragment under that generator's tag.
	 */
	public Fragment getCurrentFragment() {
	    Fragment currentFragment = null;
	    if (mCurrentGenerator != null) {
            currentFragment = mFragmentManager.findFragmentByTag(mCurrentGenerator.getFragmentTag());
        }
	    return currentFragment;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    // Make the main view match the parent's size.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	    // Make the main view match the parent's size.
		int l = getPaddingLeft();
		int t = getPaddingTop();
		int r = right - getPaddingRight();
		int b = bottom - getPaddingBottom();
		mContainer.layout(l, t, r, b);
	}

	/**
	 * Enables / Disables the transition animation
	 */
	public void setTransitionAnimationEnabled(boolean animationEnabled) {
	    mIsTransitionAnimationEnabled = animationEnabled;
	}

	/**
	 * @return A SwitchTransaction that represents a push in a given stack
	 * for givin navigation location
	 */
	SwitchTransaction beginPushTransaction(NavigationLocation navigationLocation) {
		return beginTransaction(
				navigationLocation,
				R.anim.transition_push_in,
				R.anim.transition_push_out);
	}

	SwitchTransaction beginPopTransaction(NavigationLocation navigationLocation) {
		return beginTransaction(
				navigationLocation,
				R.anim.transition_pop_in,
				R.anim.transition_pop_out);
	}

	SwitchTransaction beginNoAnimationTransaction(NavigationLocation navigationLocation) {
        // Animation ids of 0 name no animation resource, so this transition runs without
        // animation.
        return beginTransaction(navigationLocation, 0, 0);
    }

    BackgroundTransaction beginBackgroundTransaction() {
        return new BackgroundTransaction(mFragmentManager);
    }

	/**
	 * @return A SwitchTransaction that represents a push or pop in a given stack
	 * for givin navigation location
	 */
	SwitchTransaction beginTransaction(NavigationLocation navigationLocation, int inAnimResId, int outAnimResId) {
		SwitchTransaction transaction = new SwitchTransaction(mFragmentManager, getContainerId());

		if (mIsTransitionAnimationEnabled) {
            // Default the transitions for this transaction
            transaction.setAnimations(inAnimResId, outAnimResId);
        }

		if (navigationLocation.getNavigable() instanceof FragmentGenerator) {
            FragmentGenerator generator = (FragmentGenerator) navigationLocation.getNavigable();
            // Activate and detach share one transaction, so the new fragment appears and the old
            // one goes away in a single commit.
            generator.activate(getContext(), transaction, navigationLocation);
            // Re-activating the current generator skips detach, so its fragment stays attached.
            if (mCurrentGenerator != null && mCurrentGenerator != generator) {
                mCurrentGenerator.detach(transaction);
            }
            mCurrentGenerator = generator;
        } else {
		    Log.e(TAG, "Failed to activate the fragment for " + navigationLocation);
        }

		return transaction;
	}

	private int getContainerId() {
	    return R.id.fragment_switch_view_container;
    }

    /**
     * Changes the generator without any transaction; getCurrentFragment then looks up this
     * generator's tag.
     */
    void setCurrentGenerator(FragmentGenerator mCurrentGenerator) {
        this.mCurrentGenerator = mCurrentGenerator;
    }
}
