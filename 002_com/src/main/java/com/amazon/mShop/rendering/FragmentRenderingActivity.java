/*
 * Container that gives access to the view where its fragments are switched.
 */
package com.amazon.mShop.rendering;

import com.amazon.mShop.rendering.api.FragmentContainer;

public interface FragmentRenderingActivity extends FragmentContainer {

    FragmentSwitchView getFragmentSwitchView();

}
