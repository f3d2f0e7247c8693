package com.amazon.mobile.mash.navigate;

/**
 * Decides whether a fragment already in the stack can show a new page instead of a new fragment.
 */
public interface FragmentMatchRule {
    /**
     * Matches nothing, so every page gets a new fragment.
     */
    FragmentMatchRule NEVER_MATCH = new FragmentMatchRule() {
        @Override
        public boolean isMatch(FragmentStateHandler oldFragment, FragmentStateHandler newFragment) {
            return false;
        }
    };

    boolean isMatch(FragmentStateHandler oldFragment, FragmentStateHandler newFragment);
}
