/*
 * Connects a voice-icon view to a ChromeVoiceIconModel that the constructor creates for it. Unlike
 * the search icon, the view always gets the model's click listener. Attribute changes go from
 * callers to the model. Drawable, visibility, background and voice-icon refresh callbacks come
 * back from the model through VoiceIconModelListener, which is registered on attach and removed on
 * detach.
 */
package com.amazon.mShop.chrome.actionbar.presenter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.actionbar.model.ChromeVoiceIconModel;
import com.amazon.mShop.chrome.actionbar.model.ChromeWidgetModel;
import com.amazon.mShop.chrome.actionbar.view.ChromeVoiceIconView;
import com.amazon.mShop.chrome.extensions.ChromeNavigationContext;
import com.amazon.mShop.menu.rdc.model.VersionNumber;
import com.amazon.mShop.util.BitmapUtil;

/**
 *  Presenter that interfaces between the {@link ChromeVoiceIconModel} and its {@link ChromeVoiceIconView}
 */

public class ChromeVoiceIconPresenter implements ChromeVoiceIconModel.VoiceIconModelListener, ChromeWidgetPresenter {
    private ChromeVoiceIconView voiceIconView;
    private ChromeVoiceIconModel voiceIconModel;

    /**
     * This shorter constructor delegates with isInsideSearchBox set to false, which suits a voice
     * icon that sits in the action bar itself.
     */
    ChromeVoiceIconPresenter(final AmazonActivity activity, final ChromeVoiceIconView chromeVoiceIconView, final WidgetAttributes widgetAttributes) {
        this(activity, chromeVoiceIconView, false, widgetAttributes);
    }

    /**
     * isInsideSearchBox is passed only to the model, so any difference in appearance between the
     * two placements is decided there.
     */
    ChromeVoiceIconPresenter(final AmazonActivity activity, final ChromeVoiceIconView chromeVoiceIconView, final boolean isInsideSearchBox, final WidgetAttributes widgetAttributes) {
        voiceIconView = chromeVoiceIconView;
        voiceIconModel = new ChromeVoiceIconModel(activity, chromeVoiceIconView, isInsideSearchBox, widgetAttributes);
        voiceIconView.setPresenter(this);
        voiceIconView.setOnClickListener(voiceIconModel.getOnClickListener());
    }

    @Override
    public ChromeWidgetModel getModel() {
        return voiceIconModel;
    }

    @Override
    public void updateWithNavigationContext(ChromeNavigationContext navigationContext, VersionNumber oldUrlVersion) {
        //no-op
    }


    /**
     * After the model takes the new attributes, invalidate makes the view redraw with them.
     */
    public void updateWithNewAttrs(WidgetAttributes widgetAttributes) {
        voiceIconModel.updateWithNewWidgetAttrs(widgetAttributes);
        voiceIconView.invalidate();
    }

    /**
     * Registration comes before the model's attach hook, so callbacks fired from that hook are not
     * missed.
     */
    public void onAttachedToWindow() {
        voiceIconModel.addListener(this);
        voiceIconModel.onAttachedToWindow();
    }

    public void onDetachedFromWindow() {
        voiceIconModel.removeListener(this);
    }

    //implementation of the VoiceIconModelListener methods
    @Override
    public void onImageDrawableUpdated(Drawable newDrawable) {
        // The drawable is set on the child ImageView with id chrome_voice_btn_icon, and the
        // background on the outer view.
        ImageView image = (ImageView) voiceIconView.findViewById(R.id.chrome_voice_btn_icon);
        BitmapUtil.setImageDrawable(image, newDrawable);
    }

    @Override
    public void onVisibilityUpdated(int visibility) {
        voiceIconView.setVisibility(visibility);
    }

    @Override
    public void onBackgroundUpdated(Drawable newDrawable) {
        voiceIconView.setBackground(newDrawable);
    }

    @Override
    public void updateActionBarVoiceIcon() {
        voiceIconModel.updateActionBarVoiceIcon(voiceIconView);
    }
}
