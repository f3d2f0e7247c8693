/*
 * Keeps the latest debug state and debug attributes for each group-and-menu key, with at most one
 * listener of each kind per key. Saving attributes stores them and calls that key's attributes
 * listener synchronously. Registering an attributes listener replays attributes already stored, so
 * it does not matter whether the save or the registration comes first. State saves notify state
 * listeners the same way, but registering a state listener replays nothing. Listeners are called
 * while the service's lock is held.
 */
package com.amazon.mShop.menu.rdc.debug;

import com.amazon.mShop.chrome.ChromeShopkitModule;

import java.util.Dictionary;
import java.util.Hashtable;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A service that stores the debug state and debug attributes of each RDC group and menu,
 * and notifies the registered listeners whenever they change.
 */
@Singleton
public class RDCDebugService {

    @Inject
    public RDCDebugService() {
    }

    /**
     * @return the chrome subcomponent's debug service, the one injected callers get, for the
     * callers that are not injected
     */
    public static RDCDebugService getInstance() {
        return ChromeShopkitModule.getSubcomponent().getRDCDebugService();
    }
    
    public interface RDCDebugServiceStateListener {
        void onStateUpdated(RDCDebugState state);
    }

    public interface RDCDebugServiceAttributesListener {
        void onAttributesUpdated(RDCDebugAttributes attributes);
    }

    /**
     * There is one listener per key, so registering again for the same group and menu replaces the
     * earlier listener.
     */
    private Dictionary<String, RDCDebugServiceAttributesListener> attributesListeners = new Hashtable<>();
    private Dictionary<String, RDCDebugServiceStateListener> stateListeners = new Hashtable<>();
    private Dictionary<String, RDCDebugState> currentStates = new Hashtable<>();
    private Dictionary<String, RDCDebugAttributes> currentAttributes = new Hashtable<>();

    public synchronized void registerDebugAttributeListener(String groupName, String menuName, RDCDebugServiceAttributesListener listener) {
        attributesListeners.put(generateKey(groupName, menuName), listener);

        // The replay runs inside this synchronized method, so the listener receives stored
        // attributes before registration returns.
        RDCDebugAttributes existing = getDebugAttributesForGroup(groupName, menuName);
        if (existing != null) {
            listener.onAttributesUpdated(existing);
        }
    }

    public synchronized void saveDebugAttributes(RDCDebugAttributes attributes) {
        String key = generateKey(attributes.getGroupName(), attributes.getMenuName());

        currentAttributes.put(key, attributes);
        RDCDebugServiceAttributesListener listener = attributesListeners.get(key);

        if (listener != null) {
            listener.onAttributesUpdated(attributes);
        }
        saveAttributesToDisk();
    }

    private synchronized void saveAttributesToDisk() {
    }

    /**
     * This method is not synchronized and relies on Hashtable's own locking. It returns null when
     * no attributes were saved for the key.
     */
    public RDCDebugAttributes getDebugAttributesForGroup(String groupName, String menuName) {
        RDCDebugAttributes inMemory = currentAttributes.get(generateKey(groupName, menuName));
        return inMemory;
    }

    public synchronized RDCDebugState getRDCStateForGroup(String groupName, String menuName) {
        RDCDebugState current = currentStates.get(generateKey(groupName, menuName));

        // A missing state is answered with a new default object that is not stored. Separate calls
        // therefore return separate objects until a save happens.
        if (current == null) {
            current = new RDCDebugState(groupName, menuName);
        }
        return current;
    }

    public synchronized void registerDebugStateListener(RDCDebugServiceStateListener listener, String groupName, String menuName) {
        stateListeners.put(generateKey(groupName, menuName), listener);
    }

    public synchronized void saveRDCState(RDCDebugState state) {
        String key = generateKey(state.groupName, state.menuName);
        currentStates.put(key, state);

        RDCDebugServiceStateListener listener = stateListeners.get(key);

        if (listener != null) {
            listener.onStateUpdated(state);
        }
    }


    private String generateKey(String groupName, String menuName) {
        // For example, group "nav" and menu "main" give "nav_main", and a null name is formatted
        // as "null".
        return String.format("%s_%s", groupName, menuName);
    }

}
