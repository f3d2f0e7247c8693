/*
 * Checks the shared pantry saving-info model. A response with hasError 0 notifies each registered
 * callback once with success, marks the model initialized and formats the saved amount for the
 * locale. A response without the error flag counts as a failure and leaves the amount at zero.
 */
package com.amazon.pantry.savinginfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.pantry.HttpRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PantrySavingInfoModelTest {

    /**
     * Records callback outcomes in order, so the tests can count them and read which outcome came
     * first.
     */
    private final List<String> mCalls = new ArrayList<>();

    /**
     * Notes "success" or "failure" without reading the JSON it gets.
     */
    private final HttpRequestCallback mCallback = new HttpRequestCallback() {
        @Override
        public void onSuccess(JSONObject jsonArgs) {
            mCalls.add("success");
        }

        @Override
        public void onFailure(JSONObject jsonArgs) {
            mCalls.add("failure");
        }
    };

    @After
    public void tearDown() {
        // The model is a single shared instance, so clearing it after each test keeps callbacks
        // and state from reaching the next test.
        PantrySavingInfoModel.getInstance().clear();
    }

    @Test
    public void goodResponseReachesTheWidgetAndFormatsTheAmount() throws Exception {
        PantrySavingInfoModel model = PantrySavingInfoModel.getInstance();
        model.addCallback(mCallback);
        // The same callback is added twice, yet the count below is 1, so a duplicate registration
        // is ignored.
        model.addCallback(mCallback);

        // hasError 0 means no error, so the callbacks get success.
        model.setSavingInfoJson(new JSONObject("{\"hasError\":0,\"savedamount\":\"1234.5\"}"));

        assertEquals(1, mCalls.size());
        assertEquals("success", mCalls.get(0));
        assertTrue(model.isInitialized());
        // "1234.5" is formatted with US grouping and two decimals, giving "1,234.50".
        assertEquals("1,234.50", model.getSavedAmount(Locale.US));
    }

    @Test
    public void responseWithoutErrorFlagCountsAsFailure() throws Exception {
        PantrySavingInfoModel model = PantrySavingInfoModel.getInstance();
        model.addCallback(mCallback);

        // The "hasError" key is missing, so the response is a failure whatever "savedamount"
        // holds.
        model.setSavingInfoJson(new JSONObject("{\"savedamount\":\"abc\"}"));

        assertEquals("failure", mCalls.get(0));
        assertFalse(model.isInitialized());
        // An uninitialized model reports "0.00" rather than parsing "abc".
        assertEquals("0.00", model.getSavedAmount(Locale.US));
    }
}
