/*
 * Builds push notification data from intent extras through NotificationDataBuilderFactory.build
 * under Robolectric, and checks whether a NotificationData type or null comes back. Each test
 * starts from the text-only extras that text() sets and adds template extras step by step, so a
 * null result shows which missing extra blocks the template. The fallback cases expect a
 * TextNotificationData instead of null.
 */
package com.amazon.traffic.automation.notification.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The template rules that pick what a push shows: a rich push that lacks its parts falls back to text only
 * when it allows it, and a several-product push gets the tiles of its count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationDataBuilderFactoryTest {

    @Test
    public void aRichPushWithoutItsImageFallsBackToItsTextOnlyWhenAllowed() {
        final Application application = RuntimeEnvironment.getApplication();
        // A single-asin push with an image CTA but no image extra; the fallback title is already
        // set, but it is used only once fallback is allowed.
        final Intent push = text("single-asin").putExtra("d.imageCta", "https://www.amazon.com/dp/B000000001")
                .putExtra("d.fallbackNotificationTitle", "Back in stock");

        // Without d.fallbackToText, the missing image makes build return null.
        assertNull(NotificationDataBuilderFactory.build(application, push));

        // putExtra changes and returns the same Intent, so this call keeps every extra above and
        // adds only the flag.
        final NotificationData fallback = NotificationDataBuilderFactory.build(application, push.putExtra("d.fallbackToText", "true"));
        assertTrue(fallback instanceof TextNotificationData);
        // The title comes from d.fallbackNotificationTitle, while the text stays the
        // d.notificationText value that text() set.
        assertEquals("Back in stock", fallback.getParameterValueFromMap("notificationTitle"));
        assertEquals("Sale", fallback.getParameterValueFromMap("notificationText"));
    }

    @Test
    public void aSeveralProductPushShowsTheTilesOfItsCount() {
        final Application application = RuntimeEnvironment.getApplication();
        final String tile = "{\"image\": \"https://images/1.jpg\", \"cta\": \"https://www.amazon.com/dp/B000000001\", \"title\": \"One\"}";

        // One tile is too few for a several-product push, so build returns null.
        assertNull(NotificationDataBuilderFactory.build(application, text("asin").putExtra("d.asins", "[" + tile + "]")));

        NotificationData data = NotificationDataBuilderFactory.build(application, text("asin").putExtra("d.asins", "[" + tile + "," + tile + "]"));
        assertTrue(data instanceof MultiAsinNotificationData);
        // LAYOUT_ID is read as a static field after the build, and with two tiles it is expected
        // to be 2.
        assertEquals(2, MultiAsinNotificationData.LAYOUT_ID);
        assertEquals(2, data.getImageUrls().length);

        final String five = "[" + tile + "," + tile + "," + tile + "," + tile + "," + tile + "]";
        // Five tiles without d.nPlus give null; with d.nPlus of 2 and its CTA, the expected layout
        // is 4 with three image URLs.
        assertNull(NotificationDataBuilderFactory.build(application, text("asin").putExtra("d.asins", five)));
        data = NotificationDataBuilderFactory.build(application, text("asin").putExtra("d.asins", five)
                .putExtra("d.nPlus", "2").putExtra("d.nPlusCta", "https://www.amazon.com/s?k=sale"));
        assertEquals(4, MultiAsinNotificationData.LAYOUT_ID);
        assertEquals(3, data.getImageUrls().length);
    }

    @Test
    public void aVersionedPushWithoutATemplateFallsBackToItsText() {
        // The template is null and only a d.version of 4.0 is set; with fallback allowed this
        // still yields text data.
        final Intent push = text(null).putExtra("d.version", "4.0").putExtra("d.fallbackToText", "true");
        assertTrue(NotificationDataBuilderFactory.build(RuntimeEnvironment.getApplication(), push) instanceof TextNotificationData);
    }

    /**
     * Every push here starts as a text push: the given template under the bare key, and title,
     * text and CTA under d.-prefixed keys; a null template is stored as a null extra.
     */
    private static Intent text(String template) {
        return new Intent()
                .putExtra("template", template)
                .putExtra("d.notificationTitle", "Deal")
                .putExtra("d.notificationText", "Sale")
                .putExtra("d.notificationCta", "https://www.amazon.com/dp/B000000001");
    }
}
