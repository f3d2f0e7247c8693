/*
 * Checks that JSON transition descriptions parse into transitions that survive a Parcel round
 * trip, build animators against views held in a ViewRegistry, and put view state back on reset,
 * and that the parser refuses malformed input. Views are registered first, and the keys the
 * registry returns are written into the JSON targets so that preparing a transition can find them.
 * The stub manager from manager() carries that registry into prepare and reset. Its startActivity
 * stores the manager in the intent so it can be fetched back once.
 */
package com.amazon.mobile.mash.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Application;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;

import com.amazon.mobile.mash.api.NavigationParameters;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionParserTest {

    /**
     * Every navigation hook is empty or returns null, and getAnimationView returns null, so only
     * the registry-driven prepare and reset paths run. startActivity calls saveTo, which
     * managerReachesTheStartedActivityOnce depends on.
     */
    private static TransitionManager manager(ViewRegistry registry) {
        return new TransitionManager(registry) {
            @Override
            public void startActivityTransaction() {
            }

            @Override
            public void startActivity(Intent intent) {
                saveTo(intent);
            }

            @Override
            public void pushFragment(NavigationParameters parameters) {
            }

            @Override
            public Intent resolveNavigationRequest(NavigationParameters parameters) {
                return null;
            }

            @Override
            protected FloatingImageView getAnimationView() {
                return null;
            }
        };
    }

    /**
     * The placeholders are replaced in their quoted forms "a" and "b", which occur only as target
     * values here, so type names such as fade and scale are left intact.
     */
    private static final String SEQUENCE = "{\"type\":\"sequence\",\"elements\":["
            + "{\"type\":\"fade\",\"duration\":100,\"target\":\"a\",\"endOpacity\":0.5},"
            + "{\"type\":\"together\",\"elements\":[{\"type\":\"scale\",\"duration\":50,\"offset\":20,\"target\":\"b\"}]}]}";

    @Test
    public void nestedSetsParseAndSurviveAParcel() throws JSONException {
        ViewRegistry registry = new ViewRegistry();
        View faded = new View(RuntimeEnvironment.getApplication());
        // Starting hidden lets the test see prepare make the view visible and reset hide it again.
        faded.setVisibility(View.INVISIBLE);
        String a = registry.addView(new ExistingView<>(faded)).toString();
        String b = registry.addView(new ExistingView<>(new View(RuntimeEnvironment.getApplication()))).toString();
        Transition transition = TransitionParser.parseJson(new JSONObject(
                SEQUENCE.replace("\"a\"", "\"" + a + "\"").replace("\"b\"", "\"" + b + "\"")));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(transition, 0);
        // Rewinding to the start is needed before reading. The copy, not the parsed original, is
        // prepared below, so the nested sets, durations, offset and targets must all survive
        // parceling.
        parcel.setDataPosition(0);
        Transition copy = parcel.readParcelable(Transition.class.getClassLoader());
        parcel.recycle();

        assertEquals(TransitionType.SEQUENCE, copy.getType());
        TransitionManager manager = manager(registry);
        Animator animator = copy.prepare(manager);
        assertTrue(animator instanceof AnimatorSet);
        // The fade runs 100 ms, then the set holding the 50 ms scale that waits 20 ms.
        assertEquals(170, ((AnimatorSet) animator).getTotalDuration());
        // The fade shows the hidden view and starts from its own alpha; reset hides it again.
        assertEquals(View.VISIBLE, faded.getVisibility());
        // Starting and then ending the animator jumps it to its final values, so the alpha read
        // next is the fade's endOpacity of 0.5.
        animator.start();
        animator.end();
        assertEquals(0.5f, faded.getAlpha(), 0.001f);
        // Both resets run, manager first. Afterwards the view is hidden again and its alpha is
        // back at 1, the value it had before the fade.
        manager.reset();
        copy.reset(manager);
        assertEquals(View.INVISIBLE, faded.getVisibility());
        assertEquals(1f, faded.getAlpha(), 0.001f);
    }

    @Test
    public void aScaleResetPutsBackTheScaleTheViewHadBeforeIt() throws JSONException {
        ViewRegistry registry = new ViewRegistry();
        View view = new View(RuntimeEnvironment.getApplication());
        String b = registry.addView(new ExistingView<>(view)).toString();
        Transition scale = TransitionParser.parseJson(new JSONObject(
                "{\"type\":\"scale\",\"duration\":50,\"target\":\"" + b + "\"}"));
        TransitionManager manager = manager(registry);
        // The scale is captured at prepare, so reset discards the values set after it (0.5 and 2)
        // and the view returns to 1 on both axes.
        scale.prepare(manager);
        view.setScaleX(0.5f);
        view.setScaleY(2f);
        scale.reset(manager);
        assertEquals(1f, view.getScaleX(), 0.001f);
        assertEquals(1f, view.getScaleY(), 0.001f);
    }

    @Test
    public void aTranslateResetPutsBackTheTranslationTheViewHadBeforeIt() throws JSONException {
        ViewRegistry registry = new ViewRegistry();
        View view = new View(RuntimeEnvironment.getApplication());
        // Setting X to 3 before prepare shows that reset restores the translation captured then: X
        // goes back from 40 to 3 and Y from -7 to 0.
        view.setTranslationX(3f);
        String t = registry.addView(new ExistingView<>(view)).toString();
        Transition translate = TransitionParser.parseJson(new JSONObject(
                "{\"type\":\"translate\",\"duration\":80,\"target\":\"" + t + "\",\"path\":[[\"moveTo\",1,2]]}"));
        TransitionManager manager = manager(registry);
        translate.prepare(manager);
        view.setTranslationX(40f);
        view.setTranslationY(-7f);
        translate.reset(manager);
        assertEquals(3f, view.getTranslationX(), 0.001f);
        assertEquals(0f, view.getTranslationY(), 0.001f);
    }

    @Test
    public void aTranslateSurvivesAParcel() throws JSONException {
        // The target t is never registered, so parsing and parceling keep the target as given
        // without looking it up. The copy is read as AbsTransition to reach getTarget.
        Transition translate = TransitionParser.parseJson(new JSONObject(
                "{\"type\":\"translate\",\"duration\":80,\"target\":\"t\",\"path\":[[\"moveTo\",1,2]]}"));
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(translate, 0);
        parcel.setDataPosition(0);
        AbsTransition copy = parcel.readParcelable(Transition.class.getClassLoader());
        parcel.recycle();
        assertEquals(TransitionType.TRANSLATE, copy.getType());
        assertEquals("t", copy.getTarget().toString());
    }

    @Test
    public void parserRefusesMissingFieldsAndOutOfRangeOpacity() throws JSONException {
        // In order: no duration, no target, no endOpacity, an unknown type, and an easing array
        // holding a single number. Each must throw JSONException.
        String[] bad = {
                "{\"type\":\"fade\",\"target\":\"a\",\"endOpacity\":1}",
                "{\"type\":\"fade\",\"duration\":1,\"endOpacity\":1}",
                "{\"type\":\"fade\",\"duration\":1,\"target\":\"a\"}",
                "{\"type\":\"slide\",\"duration\":1,\"target\":\"a\"}",
                "{\"type\":\"fade\",\"duration\":1,\"target\":\"a\",\"endOpacity\":1,\"easing\":[1]}"};
        for (String json : bad) {
            try {
                TransitionParser.parseJson(new JSONObject(json));
                fail(json);
            } catch (JSONException expected) {
                // refused
            }
        }
        // An opacity of 2 is valid JSON but out of range, so a different exception,
        // IllegalArgumentException, is expected.
        try {
            TransitionParser.parseJson(new JSONObject("{\"type\":\"fade\",\"duration\":1,\"target\":\"a\",\"endOpacity\":2}"));
            fail();
        } catch (IllegalArgumentException expected) {
            // refused
        }
        // TransitionType.parse itself maps an unknown name to UNDEFINED instead of throwing, while
        // parseJson still refused slide above.
        assertEquals(TransitionType.UNDEFINED, TransitionType.parse("unknown"));
    }

    @Test
    public void managerReachesTheStartedActivityOnce() {
        TransitionManager manager = manager(new ViewRegistry());
        Intent intent = new Intent();
        manager.startActivity(intent);
        assertTrue(TransitionManager.hasTransitionManager(intent));
        // fromIntent gives the stored manager back once and returns null on the second call, so
        // the intent holds it for a single retrieval.
        assertSame(manager, TransitionManager.fromIntent(intent));
        assertNull(TransitionManager.fromIntent(intent));
    }
}
