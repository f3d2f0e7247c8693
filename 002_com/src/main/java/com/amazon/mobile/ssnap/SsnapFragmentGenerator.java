/*
 * Turns a set of feature launch parameters into fragments, and works out up front the UI
 * parameters that tell the host how to present them. All constructors end in the three-argument
 * one. That constructor stores the parameters, reads an optional "url" launch option into a Uri,
 * and then fills mUiParams from the "launchView" launch attribute. newInstance, getContentType and
 * toString all read the same stored parameters. Nothing is mutable after construction except the
 * returned Bundle itself.
 */
package com.amazon.mobile.ssnap;

import android.net.Uri;
import android.os.Bundle;

import com.amazon.mShop.appflow.transition.api.Animator;
import com.amazon.mShop.rendering.FragmentGenerator;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.rendering.api.UiContentStyle;
import com.amazon.mShop.rendering.api.UiTransition;
import com.amazon.mShop.rendering.api.WebFragmentGenerator;
import com.amazon.mobile.ssnap.api.FeatureLaunchParameters;
import com.amazon.mobile.ssnap.api.SsnapConstants;
import com.amazon.mobile.ssnap.util.FeatureLaunchUtils;
import com.amazon.mobile.ssnap.weblab.Experiments;

import java.util.Locale;

import javax.annotation.Nullable;

public class SsnapFragmentGenerator extends FragmentGenerator
        implements ContentTypeProvider, WebFragmentGenerator{
    /**
     * Set once in the constructor; every later call reads feature name, launch point and
     * attributes from here.
     */
    private final FeatureLaunchParameters mLaunchParams;
    private final Bundle mUiParams;
    private final Uri uri;

    public SsnapFragmentGenerator(Bundle arguments) {
        // Converts the raw fragment arguments into launch parameters, then continues with no
        // animator.
        this(FeatureLaunchUtils.argumentsToLaunchParameters(arguments));
    }

    public SsnapFragmentGenerator(FeatureLaunchParameters launchParams) {
        this(launchParams, null);
    }

    public SsnapFragmentGenerator(FeatureLaunchParameters launchParams, @Nullable Animator animator) {
        super(animator);
        mLaunchParams = launchParams;
        mUiParams = new Bundle();
        // mLaunchParams must already be assigned here, because setUiParams reads its launch
        // attributes and feature name.
        uri = extractUriBundle(launchParams.getLaunchOptions());
        setUiParams();
    }

    /**
     * Returns null when there are no launch options or no "url" entry; a non-String "url" value
     * fails the cast with ClassCastException.
     */
    private Uri extractUriBundle(@Nullable Bundle launchOptions) {
        if (launchOptions == null) {
            return null;
        }
        String urlString = (String) launchOptions.get("url");
        if (urlString != null) {
            return Uri.parse(urlString);
        }
        return null;
    }

    private void setUiParams() {
        SsnapConstants.LaunchView launchView = getLaunchViewType();
        // Applied before the switch, so every launch view turns off bottom-nav auto-hide.
        mUiParams.putSerializable("ui.disable.bottomnav.auto.hide", true);
        switch (launchView) {
            // The two transparent variants share the same settings: transparent fullscreen content
            // with no transition.
            case TRANSPARENT_MODAL:
            case TOUCH_THROUGH_MODAL:
                mUiParams.putSerializable("ui.content.style", UiContentStyle.TRANSPARENT_FULLSCREEN);
                mUiParams.putSerializable("ui.transition", UiTransition.NONE);
                break;
            // Keeps the top nav and hides only the bottom nav, while MODAL below hides both.
            case MODAL_WITH_CHROME:
                mUiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
                mUiParams.putSerializable("ui.bottomnav.hidden", true);

                break;
            case MODAL:
                mUiParams.putSerializable("ui.content.style", UiContentStyle.MODAL);
                mUiParams.putSerializable("ui.topnav.hidden", true);
                mUiParams.putSerializable("ui.bottomnav.hidden", true);
                break;
            // Covers DEFAULT and any value not listed above. The experiment override only adds
            // hidden chrome and no transition; content style stays PAGE either way.
            default:
                // determine if the experience treatment modifies the default launch view for this feature
                if (Experiments.hasNonModalWithNoChromeOverride(getFeatureName())) {
                    mUiParams.putSerializable("ui.transition", UiTransition.NONE);
                    mUiParams.putSerializable("ui.topnav.hidden", true);
                    mUiParams.putSerializable("ui.bottomnav.hidden", true);
                    mUiParams.putSerializable("ui.gno.hidden", true);
                }
                mUiParams.putSerializable("ui.content.style", UiContentStyle.PAGE);
                break;
        }
    }

    private SsnapConstants.LaunchView getLaunchViewType() {
        Bundle launchAttributes = mLaunchParams.getLaunchAttributes();
        // Falls back to DEFAULT when the attributes are null, the key is absent, or the stored
        // value is null.
        if (launchAttributes != null && launchAttributes.containsKey("launchView")) {
            SsnapConstants.LaunchView launchView = (SsnapConstants.LaunchView)
                    launchAttributes.getSerializable("launchView");
            if (launchView != null) {
                return launchView;
            }
        }
        return SsnapConstants.LaunchView.DEFAULT;
    }

    @Override
    public SsnapFragmentImpl newInstance() {
        // Builds a new fragment from the same parameters on each call.
        return SsnapFragmentImpl.newInstance(mLaunchParams);
    }

    @Override
    public Bundle getParameters() {
        // Returns the live Bundle, not a copy, so a caller's changes persist for every later
        // caller.
        return mUiParams;
    }

    @Override
    public String getContentType() {
        // For feature "Cart" and launch point "home" this yields "ssnap-Cart-home"; a null part
        // appears as the text "null".
        return "ssnap-" + getFeatureName() + "-" + getLaunchPoint();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s(feature=%s, launchPoint=%s)",
                this.getClass().getSimpleName(),
                getFeatureName(),
                getLaunchPoint());
    }

    private String getFeatureName() {
        return mLaunchParams.getFeatureName();
    }

    private String getLaunchPoint() {
        return mLaunchParams.getLaunchPoint();
    }

    @Nullable
    @Override
    public Uri getUri() {
        // Null whenever the launch options had no "url" entry.
        return uri;
    }
}
