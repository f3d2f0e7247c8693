/*
 * Controls the voice search button in the action bar. init runs the shared setup, then shows the
 * button only when its view was found, voice launching is available and the voice-in-action-bar
 * treatment is on. A click starts voice search through VoiceIngressHelper with fixed source
 * labels. The other hooks supply the view id, ref marker, item id and accessibility string.
 */
package com.amazon.mShop.chrome.actionbar;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.alexa.api.AlexaService;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.voice.VoiceIngressHelper;
import com.amazon.mShop.voice.VoiceLauncher;
import com.amazon.shopkit.runtime.OptionalService;

public class VoiceButtonItemViewController extends ConfigurableActionBarItemViewController {
    @Override // com.amazon.mShop.chrome.actionbar.ConfigurableActionBarItemViewController
    public void init(ViewGroup actionBar, AmazonActivity amazonActivity, SkinConfig skinConfig) {
        super.init(actionBar, amazonActivity, skinConfig);
        // All three checks must pass. The null test on mView comes first because the findViewById
        // call below needs a view to search.
        if (this.mView != null && VoiceLauncher.isAvailable() && VoiceIngressHelper.isVoiceInActionBarTreatmentEnabled()) {
            OptionalService<AlexaService> alexaService = PhoneLibShopKitModule.getComponent().getAlexaService();
            // Alexa is optional: when it is absent or unavailable, the icon is left as it is, but
            // the button is still made visible below.
            if (alexaService.isPresent() && alexaService.get().isAvailable()) {
                alexaService.get().updateActionBarVoiceIngress(amazonActivity, this.mView.findViewById(R.id.chrome_voice_btn_icon));
            }
            setVisible(true);
        }
    }

    @Override // com.amazon.mShop.chrome.actionbar.ConfigurableActionBarItemViewController
    protected View findView(ViewGroup actionBar) {
        return actionBar.findViewById(R.id.voice_btn);
    }

    @Override // com.amazon.mShop.chrome.actionbar.ConfigurableActionBarItemViewController
    protected String getRefMarker() {
        return "nav_c_v";
    }

    @Override // com.amazon.mShop.chrome.actionbar.ConfigurableActionBarItemViewController
    protected String getNexusItemId() {
        return "voice";
    }

    @Override // com.amazon.mShop.chrome.actionbar.ConfigurableActionBarItemViewController
    protected void handleClick(AmazonActivity amazonActivity, View clicked) {
        // Passes false and the same fixed strings on every click; the clicked view is not used.
        VoiceIngressHelper.startVoice(amazonActivity, false, "ActionBar", "InActionBar", "hm_vos_in");
    }

    @Override // com.amazon.mShop.chrome.actionbar.ConfigurableActionBarItemViewController
    protected String getContentDescriptorResourceId() {
        return "com.amazon.mShop.android.lib:string/open_voice_search";
    }

    @Override
    public String toString() {
        return StandardChromeExtension.VOICE_SEARCH_BUTTON.toString();
    }
}
