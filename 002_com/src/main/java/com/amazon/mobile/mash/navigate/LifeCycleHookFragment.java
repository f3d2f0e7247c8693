package com.amazon.mobile.mash.navigate;

import androidx.fragment.app.Fragment;

/**
 * Hook fragment to get access to FragmentStack lifecycle events.
 * This fragment will be added/removed to an activity's fragment
 * manager to trigger lifecycle callbacks on the FragmentStack
 * when the FragmentManager could be used.
 */
public final class LifeCycleHookFragment extends Fragment {

    private FragmentStack findFragmentStack() {
        // The stack is a view in the activity, so the id in the arguments must name a view there,
        // otherwise findViewById returns null.
        int fragmentStackId = getArguments().getInt("mashFragmentStackId");
        return (FragmentStack) getActivity().findViewById(fragmentStackId);
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean isViewAttached = getArguments().getBoolean("mashViewAttached");
        // Runs only when the arguments mark the stack view as attached. onStart attaches the top
        // fragment and onStop detaches it.
        if (isViewAttached) {
            findFragmentStack().attachTopFragment();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        boolean isViewAttached = getArguments().getBoolean("mashViewAttached");
        if (isViewAttached) {
            findFragmentStack().detachTopFragment();
        }
    }

    @Override
    public void onDestroy() {
        FragmentStack stack = findFragmentStack();
        // Null-checked here, unlike in onStart and onStop. The reset happens before
        // super.onDestroy.
        if (stack != null) {
            stack.resetBlockingForwardController();
        }
        super.onDestroy();
    }
}
