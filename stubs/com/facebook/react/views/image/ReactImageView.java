// Stand-in for React Native's ReactImageView: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.views.image;

import android.content.Context;

import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.GenericDraweeView;

/** The native view of React's Image, a Fresco drawee view. */
public class ReactImageView extends GenericDraweeView {
    public ReactImageView(Context context) {
        super(context, new GenericDraweeHierarchyBuilder(context.getResources()).build());
    }
}
