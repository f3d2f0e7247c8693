/*
 * Keeps commands by id in a synchronized map, plus a single active-command slot guarded by this
 * object's lock, so push, pop and peek each see one consistent value even across threads.
 */
package com.amazon.mShop.appgrade.infrastructure;

import com.amazon.mShop.appgrade.engine.Command;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CommandContainer {

    // Commands added so far, keyed by command id
    private Map<String, Command> commandMap;
    // Command that is currently running
    private Command activeCommand;

    CommandContainer() {
        // The synchronized wrapper makes each single put or get thread-safe; adding a command
        // whose id already exists replaces the earlier one.
        commandMap = Collections.synchronizedMap(new HashMap<String, Command>());
    }

    public void addCommand(Command command) {
        commandMap.put(command.getId(), command);
    }

    public Command getCommand(String commandId) {
        return commandMap.get(commandId);
    }

    /**
     * Replaces any earlier active command without returning it.
     */
    public void pushActiveCommand(Command activeCommand) {
        synchronized (this) {
            this.activeCommand = activeCommand;
        }
    }

    /**
     * Read and clear happen under one lock, so only one caller gets the command and any later pop
     * returns null.
     */
    public Command popActiveCommand() {
        synchronized (this) {
            Command lastCommand = this.activeCommand;
            this.activeCommand = null;
            return lastCommand;
        }
    }

    public Command peekActiveCommand() {
        synchronized (this) {
            return activeCommand;
        }
    }
}
