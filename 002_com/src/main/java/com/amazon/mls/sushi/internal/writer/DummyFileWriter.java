package com.amazon.mls.sushi.internal.writer;

import com.amazon.mls.core.Event;
import com.amazon.mls.sushi.internal.SushiFile;

/**
 * A Dummy, noop implementation of a {@link FileWriter}.
 */
public class DummyFileWriter implements FileWriter {

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean write(Event usageEvent) {
        // Reports success while discarding the event.
        return true;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public SushiFile rotate() {
        // Always null: no file is ever rotated.
        return null;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public boolean fileIsEmpty() {
        // Always empty, since nothing is ever stored.
        return true;
    }
}
