/*
 * Starts the program through FirstScreen.start before each test, then opens the gallery share, AR
 * debug and upload photo screens under Robolectric with the intents their starters use. The upload
 * photo tests feed search results straight into onSearchResultsAvailable; result builds each one
 * from JSON parsed into a DecoratorResponse. They then advance the main looper's clock so that
 * delayed work runs. The AR debug tests read the visual search shared preferences that the
 * screen's switches and save button write.
 */
package com.amazon.vsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.a9.fez.R;
import com.a9.fez.debug.ARDebugActivity;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.galleryshare.GalleryShareActivity;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.model.A9VSResult;
import com.amazon.vsearch.modes.fse.tags.TagsBlendedListener;
import com.amazon.vsearch.modes.model.DecoratorResponse;
import com.amazon.vsearch.tags.TagsLayout;
import com.amazon.vsearch.uploadphoto.UploadPhotoActivity;
import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The visual search screens and the AR debug screen, opened once the program has started, as their
 * starters open them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class VisualSearchScreensTest {

    /**
     * The running Application returned by FirstScreen.start, set anew before each test.
     */
    private Application mApp;

    @Before
    public void setUp() {
        mApp = FirstScreen.start();
    }

    @Test
    public void galleryShareHandsTheSharedPhotoOnToTheVisualSearchEntryAndCloses() {
        final Uri photo = Uri.parse("content://media/external/images/media/7");
        // The intent names the activity explicitly and carries the photo as EXTRA_STREAM, as a
        // share from a gallery app would.
        final Intent share = new Intent(Intent.ACTION_SEND).setClass(mApp, GalleryShareActivity.class)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, photo);
        final GalleryShareActivity screen = Robolectric.buildActivity(GalleryShareActivity.class, share).setup().get();

        // As it is created, the screen starts the entry activity with the send action and the
        // stream, then finishes itself.
        final Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VSearchEntryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, next.getAction());
        assertEquals(photo, next.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void arDebugAutomationSwitchShowsTheRecordRowsAndSaveStoresTheFileNames() {
        final ARDebugActivity screen = Robolectric.buildActivity(ARDebugActivity.class,
                new Intent(mApp, ARDebugActivity.class)).setup().get();
        // The record rows stay gone until automation is switched on.
        assertEquals(View.GONE, screen.findViewById(R.id.ar_record).getVisibility());

        ((SwitchCompat) screen.findViewById(R.id.debug_ar_automation_switch)).setChecked(true);
        // Checking the automation switch shows the record rows and stores automation as true in
        // the shared preferences right away.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ar_record).getVisibility());
        assertTrue(VSearchApp.getSharedPreferences().getBoolean("automation", false));

        ((EditText) screen.findViewById(R.id.debug_ar_automation_record_edittext)).setText("floor.mp4");
        // Save stores the record edit text under automationRecordText.
        screen.findViewById(R.id.debug_save_debug_options).performClick();
        assertEquals("floor.mp4", VSearchApp.getSharedPreferences().getString("automationRecordText", null));
    }

    @Test
    public void arDebugSaveKeepsTheStoredBetaEndpointWhileItsSwitchIsOff() {
        // commit writes synchronously, so the endpoint is stored before the screen reads its
        // preferences.
        VSearchApp.getSharedPreferences().edit().putString("betaEndpointText", "https://beta.example").commit();
        final ARDebugActivity screen = Robolectric.buildActivity(ARDebugActivity.class,
                new Intent(mApp, ARDebugActivity.class)).setup().get();

        // With the beta endpoint switch off, saving must not overwrite the stored endpoint.
        screen.findViewById(R.id.debug_save_debug_options).performClick();
        assertEquals("https://beta.example", VSearchApp.getSharedPreferences().getString("betaEndpointText", null));
    }

    @Test
    public void uploadPhotoWithStorageAccessOpensTheGalleryPickerForAnImage() {
        final UploadPhotoActivity screen = uploadPhoto();

        // With storage access granted, the screen asks for an image from the picker as soon as it
        // opens.
        final ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        assertEquals(UploadPhotoActivity.PICK_PHOTO_REQUEST_CODE, pick.requestCode);
    }

    @Test
    public void aLateResponseOfAnEarlierSessionIsNotShownWhenTheAccumulationEnds() {
        final UploadPhotoActivity screen = uploadPhoto();
        // After reset(null), get returns the id of the current session, and only the first result
        // carries that id.
        FseSessionId.getInstance().reset(null);
        final String session = FseSessionId.getInstance().get();

        screen.onSearchResultsAvailable(result("{\"searchText\":\"red shoe\",\"fseSessionId\":\"" + session + "\"}"));
        // The second result carries another session id, so it must not replace the red shoe title.
        screen.onSearchResultsAvailable(result("{\"searchText\":\"hat\",\"fseSessionId\":\"earlier\"}"));
        // Three seconds of main looper time let the accumulation finish and show its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("red shoe", ((TextView) screen.findViewById(com.amazon.vsearch.R.id.tag_sc_title)).getText().toString());
    }

    @Test
    public void aServerMessageDuringAnUploadStopsItsFailureTimer() {
        final UploadPhotoActivity screen = uploadPhoto();
        // onPreBitmapProcessing begins the upload, and with it the failure timer.
        screen.onPreBitmapProcessing();

        screen.onSearchResultsAvailable(result("{\"messageItem\":{\"properties\":{\"message\":\"Move closer\"}}}"));
        // Fifteen seconds on the main looper would let the failure timer fire if the message had
        // not stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        // shouldProcessResults staying true shows that the upload was not failed.
        assertTrue(screen.shouldProcessResults());
    }

    private UploadPhotoActivity uploadPhoto() {
        // READ_EXTERNAL_STORAGE is granted before creation, so the screen opens straight into the
        // picker.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(UploadPhotoActivity.class,
                new Intent(mApp, UploadPhotoActivity.class)).setup().get();
    }

    private static A9VSResult result(final String decoratorResponse) {
        // Only the DecoratorResponse varies; the other constructor arguments are the same for
        // every result.
        return new A9VSResult(null, new Gson().fromJson(decoratorResponse, DecoratorResponse.class), "q1", false);
    }

    @Test
    public void tappingASelectedTagOfAResultWithoutUnselectedTagsMovesItToTheUnselectedOnes() {
        final UploadPhotoActivity screen = uploadPhoto();
        final TagsLayout tags = screen.findViewById(com.amazon.vsearch.R.id.snap_scan_tag_list_layout);
        final List<Set<String>> blended = new ArrayList<>();
        // The listener records two entries per blend, selected and then unselected, each a copy of
        // the set passed in.
        tags.setTagsBlendedListener(new TagsBlendedListener() {
            @Override
            public String getOPSRefmarker(String winningRefTag, boolean isFinal, boolean addMshopPrefix) {
                return "";
            }

            @Override
            public int getSearchPageType() {
                return 0;
            }

            @Override
            public void onResultsBlended(Set<String> selectedTags, Set<String> unselectedTags) {
                blended.add(new HashSet<>(selectedTags));
                blended.add(new HashSet<>(unselectedTags));
            }
        });

        // The response has only selected tags, red and shoe, and no unselected ones.
        tags.setTags(new Gson().fromJson("{\"selectedTags\":[\"red\",\"shoe\"]}", DecoratorResponse.class));
        // Tapping the selected tag red blends the results again.
        tags.OnTagsClicked("red", true);

        // Red moves to the unselected set, and shoe stays selected.
        assertEquals(Collections.singleton("shoe"), blended.get(0));
        assertEquals(Collections.singleton("red"), blended.get(1));
    }
}
