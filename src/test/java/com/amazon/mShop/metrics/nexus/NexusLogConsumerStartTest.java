package com.amazon.mShop.metrics.nexus;

import static org.junit.Assert.assertTrue;

import com.amazon.mShop.MShopApplication;
import com.amazon.platform.logging.LogEvent;
import com.amazon.platform.logging.LogManager;
import com.amazon.platform.logging.LogSchema;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * A platform event of the generic Nexus schema, posted as the ShopKit service logger posts its events, reaches
 * the event logging library through the consumer that the program registers for that schema.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class NexusLogConsumerStartTest {

    @Test
    public void aPostedGenericNexusEventIsLoggedUnderItsSchemaAndProducer() throws Exception {
        final LogEvent event = LogManager.getInstance().createEvent(LogSchema.of("urn:mshop-nexus:generic"));
        event.putMetaData("producer", "mshopcoreandroid");
        event.setPayload(new JSONObject().put("schemaId", "mshop.metrics.ShopKit.2"));
        ShadowLog.clear();
        LogManager.getInstance().post(event);
        assertTrue(ShadowLog.getLogsForTag("MLS").stream().anyMatch(item -> item.msg.contains("\"schemaId\":\"mshop.metrics.ShopKit.2\"")
                && item.msg.contains("\"producerId\":\"mshopcoreandroid\"")));
    }
}
