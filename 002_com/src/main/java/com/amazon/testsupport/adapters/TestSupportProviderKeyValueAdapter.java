package com.amazon.testsupport.adapters;

import com.amazon.testsupport.core.TestSupportCore;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for updating/acquiring KeyValue type state component.
 */
public abstract class TestSupportProviderKeyValueAdapter {
    // Key-value store to perform testing over
    private Map<String, Object> mKeyValue;

    // Component key that is permitted for this provider.
    private String mComponentKey;

    // Handler for specific test support actions
    private KeyValueTestSupportActionHandler mActionHandler;

    /**
     * Constructs a map out of the input JSON string
     *
     * @return The map, or an empty map if there's no JSON
     */
    private Map<String, Object> parseJSON(String JSON) {
        // A component with no stored state yields an empty, mutable map instead of null.
        Map<String,Object> map = null;
        if(JSON == null){
            map = new HashMap<String, Object>();
        }else{
            Gson gson =new Gson();
            // Gson parses into a raw Map, so JSON numbers arrive as Double and nested objects
            // arrive as maps.
            map = (Map<String,Object>)gson.fromJson(JSON,Map.class);
        }
        return map;
    }

    public TestSupportProviderKeyValueAdapter(String component) {
        mComponentKey = component;
        // State is copied once at construction. Later changes in the core are not seen by this
        // adapter.
        String JSONComponentString = TestSupportCore.getInstance().getComponentState(component);
        mKeyValue = parseJSON(JSONComponentString);
        mActionHandler = new KeyValueTestSupportActionHandler();
    }

    private class KeyValueTestSupportActionHandler {

    }

    /**
     * Internal callback for executing tasks upon receiving JS completion
     */
    public static interface UpdateCompletionTask {

    }
}
