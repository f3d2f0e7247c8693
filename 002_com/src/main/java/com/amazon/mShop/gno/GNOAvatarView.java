package com.amazon.mShop.gno;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import javax.inject.Inject;

/**
 * The customer's avatar at the top of the navigation menu; the chrome subcomponent injects the
 * helper it logs its metrics through.
 */
public class GNOAvatarView extends ImageView {

    @Inject
    LogMetricsUtil mLogMetricsUtil;

    public GNOAvatarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
