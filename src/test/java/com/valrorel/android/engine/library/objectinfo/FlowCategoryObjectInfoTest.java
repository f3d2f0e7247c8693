/*
 * Checks that a flow category object info builds its category list from the primary object's JSON
 * tag followed by its alternatives' tags, with the assertions showing which alternative tags are
 * left out.
 */
package com.valrorel.android.engine.library.objectinfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;
import com.a9.vs.mobile.library.impl.jni.VectorOfObjectInfo;
import com.a9.vs.mobile.library.impl.jni.VectorOfPoint2f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlowCategoryObjectInfoTest {

    private static ObjectInfo category(String tag, VectorOfObjectInfo alternatives) {
        // Every field except the tag and the alternatives is fixed, so the tag alone decides what
        // each category parses to.
        return new ObjectInfo(1, "content", "q1", new VectorOfPoint2f(), "query", "CATEGORY", "u1", tag,
                alternatives);
    }

    @Test
    public void categoriesComeFromThePrimaryTagThenEachAlternativeSkippingUnreadableTags() {
        VectorOfObjectInfo alternatives = new VectorOfObjectInfo();
        // Alternatives are given no alternatives of their own.
        alternatives.add(category("not json", null));
        alternatives.add(category("{\"display_name\":\"Lamps\"}", null));
        alternatives.add(category("{\"display_name\":\"Shoes\",\"url\":\"/shoes\"}", null));

        FlowCategoryObjectInfo info = new FlowCategoryObjectInfo(
                category("{\"display_name\":\"Chairs\",\"url\":\"/chairs\"}", alternatives));

        // Four tags give two categories: Chairs first, then the one with url /shoes, so both the
        // "not json" tag and the Lamps tag, which has no url, are left out.
        assertEquals(2, info.getCategories().size());
        assertEquals("Chairs", info.getCategories().get(0).getDisplayName());
        assertEquals("/shoes", info.getCategories().get(1).getUrl());
    }
}
