package com.amazon.mShop.voice.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.voice.VoiceIngressHelper;
import com.amazon.mShop.voice.api.VoiceAssistantService;

/**
 * Stand-in for the voice assistant, whose speech engine and service are not part of this program: the voice
 * launcher is never available, so no microphone is added, and a voice session asked for is logged and not
 * started. Scan It is the camera search and starts as the search bars start it.
 */
public class VoiceAssistantServiceImpl implements VoiceAssistantService {

    private static final String TAG = VoiceAssistantServiceImpl.class.getSimpleName();

    @Override
    public boolean isVoiceLauncherAvailable() {
        return false;
    }

    @Override
    public boolean isVoiceInSearchBarTreatmentEnabled() {
        return false;
    }

    @Override
    public boolean voiceSearchInSuggestionsEnabled() {
        return false;
    }

    @Override
    public void setupSearchBar(Activity activity, ViewGroup searchBar, String source, boolean showMicrophone) {
    }

    @Override
    public void setupSearchBar(Activity activity, ViewGroup searchBar, String source, boolean showMicrophone,
            boolean allowPhoneRecognition) {
    }

    @Override
    public void setupInSearchEntry(Activity activity, SearchEntry searchEntry, String source) {
    }

    @Override
    public void setupInSearchEntry(Activity activity, SearchEntry searchEntry, String source, boolean showMicrophone) {
    }

    @Override
    public void startVoice(Activity activity, boolean fromUser, String source, String subSource, String refMarker) {
        Log.i(TAG, "No voice assistant: voice search from " + source + "/" + subSource + " not started");
    }

    @Override
    public void startVoiceExperience(Activity activity, boolean fromUser, String source, String subSource,
            String refMarker) {
        Log.i(TAG, "No voice assistant: voice experience from " + source + "/" + subSource + " not started");
    }

    @Override
    public void startScanIt(Context context, String metricsSubType) {
        VoiceIngressHelper.startScanIt(context, metricsSubType);
    }
}
