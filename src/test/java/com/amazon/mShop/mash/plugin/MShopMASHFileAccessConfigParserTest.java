/*
 * Checks that the MASH file access rules are fetched from runtime config when the app is ready for
 * user interaction, and that they then gate file commands. A fake RuntimeConfigService is seeded
 * into ShopKitProvider and records each config name it is asked for. The parser's
 * onReadyForUserInteraction asks for CONFIG_NAME, and the singleton controller then answers
 * isFileAccessCommandAllowed from the rules that came back.
 */
package com.amazon.mShop.mash.plugin;

import com.amazon.platform.service.AppRegistries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.runtimeconfig.api.ConfigResult;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigNotFoundException;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.runtimeconfig.api.SourceEnum;
import com.amazon.platform.context.ContextServiceImpl;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MShopMASHFileAccessConfigParserTest {

    /** The runtime config the app fetches, holding one rule: the help pages may read their own files. */
    private static final class Configs implements RuntimeConfigService {
        /**
         * Config names in the order getConfig was called.
         */
        final List<String> asked = new ArrayList<>();

        @Override
        public String getConfig(String configName) throws RuntimeConfigNotFoundException {
            asked.add(configName);
            // Every name gets the same rules: reads allowed for pages matching the help URL regex
            // on paths matching the help file regex, and an empty write list.
            return "{\"FileRead\": [{\"urlRegex\": \"https://localhost:8080/help/.*\","
                    + " \"filePathRegex\": [\"/data/.*/files/help/.*\"]}], \"FileWrite\": []}";
        }

        @Override public void setSource(SourceEnum source) { }
        @Override public SourceEnum getStagedConfigSource() { return SourceEnum.DEFAULT; }
        @Override public void getConfigAsync(SourceEnum source, String configName, Boolean forceRefresh, ConfigResult result) { }
        @Override public void fetchConfigDataForMarketplaceWithName(String configName, SourceEnum source,
                boolean forceRefresh, ConfigResult result) { }
        /**
         * This fake's cache never has a config, so the rules reach the parser only through
         * getConfig.
         */
        @Override public String getConfigFromCacheWithName(String configName) throws RuntimeConfigNotFoundException {
            throw new RuntimeConfigNotFoundException(configName);
        }
    }

    @Test
    public void fetchesTheRulesAtStartupAndLetsPagesReachOnlyTheFilesTheyName() {
        final Configs configs = new Configs();
        // The app registry is given only the ContextService implementation, and the fake config
        // service is then seeded as the RuntimeConfigService.
        AppRegistries.init(ImmutableMap.of(
                ContextService.class.getName(), ContextServiceImpl.class.getName()));
        new ShopKitProvider().seed(RuntimeConfigService.class, () -> configs);

        new MShopMASHFileAccessConfigParser().onReadyForUserInteraction();
        assertEquals(MShopMASHFileAccessConfigParser.CONFIG_NAME, configs.asked.get(0));

        final MShopMASHFileAccessController controller = MShopMASHFileAccessController.getInstance();
        final String page = "https://localhost:8080/help/returns";
        assertTrue(controller.isFileAccessCommandAllowed(page, "File.readAsText", "[\"/data/app/files/help/a.txt\"]"));
        // Same page, but the databases path fails the file regex.
        assertFalse(controller.isFileAccessCommandAllowed(page, "File.readAsText", "[\"/data/app/databases/cookies\"]"));
        // The cart URL fails the URL regex even though the path would match.
        assertFalse(controller.isFileAccessCommandAllowed("https://localhost:8080/cart", "File.readAsText",
                "[\"/data/app/files/help/a.txt\"]"));
        // FileWrite is an empty list, so no write passes.
        assertFalse(controller.isFileAccessCommandAllowed(page, "File.write", "[\"/data/app/files/help/a.txt\"]"));
        // The rules hold no upload entry, so no upload is allowed.
        assertFalse(controller.isFileAccessCommandAllowed(page, "FileTransfer.upload",
                "[\"/data/app/files/help/a.txt\", \"https://localhost:8080/help/upload\"]"));
        // A command that is not a file command is allowed regardless of the rules.
        assertTrue(controller.isFileAccessCommandAllowed(page, "Device.getDeviceInfo", "[]"));
    }
}
