/*
 * Runs RefTagCommand with a page's JSON parameters and checks which ref tag the next search
 * through ISSWebViewService receives. setUp registers the service implementation by class name,
 * fetches it and processes a first query. run collects the command's answers through a recording
 * adapter, and refTagOfNextSearch reads the tag that a new query gets.
 */
package com.amazon.mobile.smash.commands;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.mash.api.CommandAdapter;
import com.amazon.platform.service.AppRegistries;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A web page's ref tag command tags the searches that follow it, through the search suggestions web
 * view service that the service registry names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefTagCommandTest {
    private ISSWebViewService mService;

    @Before
    public void setUp() {
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        AppRegistries.init(ImmutableMap.of("com.amazon.mShop.iss.api.web.ISSWebViewService",
                "com.amazon.mShop.iss.impl.web.ISSWebViewServiceImpl"));
        mService = ShopKitProvider.getService(ISSWebViewService.class);
        mService.processQuery(new RetailSearchQuery("first"));
    }

    /** Runs the command with the page's parameters, as the main thread does, and gives its answers. */
    private static List<String> run(final String parameters) throws Exception {
        final List<String> answers = new ArrayList<>();
        final RefTagCommand command = new RefTagCommand();
        command.parseParameters(new JSONObject(parameters));
        // The adapter records each answer as a string. The two-argument success keeps only the
        // result and drops keepCallback.
        command.setAdapter(new CommandAdapter() {
            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void setSuccess() {
                answers.add("success");
            }

            @Override
            public void setSuccess(final int result) {
                answers.add("success " + result);
            }

            @Override
            public void setSuccess(final boolean result, final boolean keepCallback) {
                answers.add("success " + result);
            }

            @Override
            public void setFailure(final String reason) {
                answers.add(reason);
            }
        });
        command.enqueue();
        // enqueue hands the command to the main thread, so the looper is idled to run it before
        // the answers are read.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    private String refTagOfNextSearch() {
        final RetailSearchQuery query = new RetailSearchQuery("shoes");
        mService.processQuery(query);
        // The tag is read from the query after processQuery, which is where the service applies
        // it.
        return query.getRefTag();
    }

    @Test
    public void thePagesRefTagTagsTheNextSearch() throws Exception {
        // The timestamp is a numeric string; the soon case below shows that a non-numeric one is
        // refused.
        assertEquals(List.of("success"), run("{\"refTag\":\"sr_web_1\",\"timeStamp\":\"1700000000000\"}"));
        assertEquals("sr_web_1", refTagOfNextSearch());
    }

    @Test
    public void aMissingTagOrAnUnreadableTimestampIsRefusedAndTagsNothing() throws Exception {
        assertEquals(List.of("INVALID_TAG"), run("{\"timeStamp\":\"1700000000000\"}"));
        assertEquals(List.of("INVALID_TIMESTAMP"), run("{\"refTag\":\"sr_web_1\",\"timeStamp\":\"soon\"}"));
        // After both refusals the next search gets nb_sb_noss, so a refused command leaves no page
        // tag behind.
        assertEquals("nb_sb_noss", refTagOfNextSearch());
    }
}
