package com.amazon.mShop.voice.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.amazon.mShop.searchentry.api.display.SearchEntry;

/**
 * The voice assistant: its microphone in the search bars, and voice sessions started from the app.
 */
public interface VoiceAssistantService {

    boolean isVoiceLauncherAvailable();

    boolean isVoiceInSearchBarTreatmentEnabled();

    boolean voiceSearchInSuggestionsEnabled();

    /**
     * Puts the microphone into the search bar.
     *
     * @param source names the place, for metrics, for example "HomeSearchBar"
     */
    void setupSearchBar(Activity activity, ViewGroup searchBar, String source, boolean showMicrophone);

    void setupSearchBar(Activity activity, ViewGroup searchBar, String source, boolean showMicrophone,
            boolean allowPhoneRecognition);

    void setupInSearchEntry(Activity activity, SearchEntry searchEntry, String source);

    void setupInSearchEntry(Activity activity, SearchEntry searchEntry, String source, boolean showMicrophone);

    /**
     * Starts a voice search.
     */
    void startVoice(Activity activity, boolean fromUser, String source, String subSource, String refMarker);

    /**
     * Starts the voice assistant's full experience.
     */
    void startVoiceExperience(Activity activity, boolean fromUser, String source, String subSource, String refMarker);

    /**
     * Starts the camera search (Scan It).
     *
     * @param metricsSubType names the place, for metrics
     */
    void startScanIt(Context context, String metricsSubType);
}
