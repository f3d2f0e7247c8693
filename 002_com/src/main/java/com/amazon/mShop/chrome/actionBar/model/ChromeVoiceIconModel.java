/*
 * Models the action bar microphone widget. On top of the base widget state, it keeps a second,
 * weakly held set of voice listeners. These get visibility, image and full-state updates from this
 * class, plus requests to refresh the icon. Outside the CXI experience, visibility follows voice
 * availability and a treatment check, unless the widget attributes configure a visibility; in that
 * case visibilityConfigured stops updateResources from asking for a refresh. A click starts voice
 * input, logs a fixed metric and then the configurable-widget metric. In the CXI experience the
 * icon is only swapped for a gray or plain drawable, depending on whether it sits inside the
 * search box.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.voice.VoiceIngressHelper;
import com.amazon.mShop.voice.VoiceLauncher;
import com.amazon.shopkit.runtime.OptionalService;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Chrome's voice widget
 */
public class ChromeVoiceIconModel extends ChromeWidgetModel {
    /**
     * Backed by a WeakHashMap, so listeners are held weakly and dropped once nothing else
     * references them. Adding the same listener twice keeps one entry.
     */
    private Set<VoiceIconModelListener> voiceIconModelListeners =
        Collections.newSetFromMap(new WeakHashMap<VoiceIconModelListener, Boolean>());

    private boolean isInsideSearchBox;
    /**
     * True when the attributes given at construction, or in the latest updateWithNewWidgetAttrs,
     * carry a visibility value.
     */
    private boolean visibilityConfigured;

    public ChromeVoiceIconModel(final AmazonActivity activity,
                                ViewGroup parent,
                                boolean isInsideSearchBox,
                                WidgetAttributes attrs) {
        super(activity, parent, attrs);
        // Runs after super has already applied these same attributes. Non-null attributes with a
        // null visibility leave the flag false.
        if (attrs != null && attrs.getVisibility() != null) {
            this.visibilityConfigured = true;
        }
        this.isInsideSearchBox = isInsideSearchBox;
        // Assigned after the base constructor returns, so this voice action is the click listener
        // once construction ends. The attribute URI path in updateOnClickListenerIfNeeded is not
        // applied here.
        this.onClickListener = view -> {
            VoiceIngressHelper.startVoice(activity,
                    false,
                    "ActionBar",
                    "InActionBar",
                    "hm_vos_in");
            ActionBarUtils.logMetrics(activity, "nav_c_v", "voice");
            ChromeVoiceIconModel.this.logConfigurableChromeWidgetClick(activity);
        };
    }

    @Override
    protected void updateResources() {
        super.updateResources();
        // Disabled widgets, and widgets with a configured visibility, keep their current state.
        // Otherwise listeners are asked to refresh the icon, which is where voice availability
        // decides visibility.
        if (!this.isDisabled() && !this.visibilityConfigured) {
            this.updateActionBarVoiceIcon();
        }
    }


    /**
     * Asks every voice icon listener to refresh the voice icon.
     */
    public void updateActionBarVoiceIcon() {
        for (final VoiceIconModelListener listener : voiceIconModelListeners) {
            listener.updateActionBarVoiceIcon();
        }
    }

    /**
     * Outside CXI, the widget is shown and the view registered with Alexa only when voice is
     * available and the action bar treatment is on. It is hidden when voice is available but the
     * treatment is off. When voice is unavailable or the view is null, nothing changes.
     */
    public void updateActionBarVoiceIcon(View voiceIconView) {
        if (!isCXIExperience()) {
            if (VoiceLauncher.isAvailable() && VoiceIngressHelper.isVoiceInActionBarTreatmentEnabled()) {
                if (voiceIconView != null) {
                    //Register with Alexa when voice icon has been instantiated and is non-null
                    updateMicIcon(voiceIconView);
                    // setVisibility asks every voice listener to refresh the icon again, so these
                    // guards skip a repeat set once the state already matches.
                    if (visibility != View.VISIBLE) {
                        this.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (VoiceLauncher.isAvailable() && voiceIconView != null && visibility != View.GONE) {
                    this.setVisibility(View.GONE);
                }
            }
        } else {
            if (isInsideSearchBox) {
                this.setImageDrawable(amazonActivity.getResources().getDrawable(R.drawable.chrome_action_bar_voice_cxi_gray));
            } else {
                this.setImageDrawable(amazonActivity.getResources().getDrawable(R.drawable.chrome_action_bar_voice_cxi));
            }
        }
    }

    @Override
    public void addListener(Listener listener) {
        // Each listener lands in exactly one set, so a voice listener hears only the notifications
        // this class forwards to voiceIconModelListeners. A null listener is ignored.
        if (listener instanceof VoiceIconModelListener) {
            voiceIconModelListeners.add((VoiceIconModelListener) listener);
        } else if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(Listener listener) {
        if (listener instanceof VoiceIconModelListener) {
            voiceIconModelListeners.remove(listener);
        } else if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Base listeners are notified by super. Each voice listener then gets the new value and a
        // refresh request, in that order.
        super.setVisibility(visibility);
        for (final VoiceIconModelListener listener : voiceIconModelListeners) {
            listener.onVisibilityUpdated(visibility);
            listener.updateActionBarVoiceIcon();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        for (final Listener listener : voiceIconModelListeners) {
            listener.onImageDrawableUpdated(drawable);
        }
    }

    @Override
    protected void updateListeners() {
        super.updateListeners();
        for (final Listener listener : voiceIconModelListeners) {
            listener.onVisibilityUpdated(visibility);
            listener.onBackgroundUpdated(background);
            listener.onImageDrawableUpdated(imageDrawable);
        }
    }

    private void updateMicIcon(View voiceIconView) {
        OptionalService<AlexaService> alexaService =
                PhoneLibShopKitModule.getComponent().getAlexaService();
        // Skips registration when the Alexa service is absent or reports itself unavailable.
        if (alexaService.isPresent() && alexaService.get().isAvailable()) {
            alexaService.get().updateActionBarVoiceIngress(amazonActivity.getApplicationContext(), voiceIconView);
        }
    }

    @Override
    public void updateWithNewWidgetAttrs(WidgetAttributes attrs) {
        super.updateWithNewWidgetAttrs(attrs);
        // Sets the flag from the new attributes, so updateResources drives visibility only when none
        // is configured.
        this.visibilityConfigured = attrs != null && attrs.getVisibility() != null;
        updateListeners();
    }

    /**
     * Listener interface to be notified when the icon model has been updated externally.
     */
    public interface VoiceIconModelListener extends Listener {
        /**
         * Asks the listener to refresh the voice icon.
         */
        void updateActionBarVoiceIcon();
    }
}
