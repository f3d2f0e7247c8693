/*
 * Merges the engine and text-rendering delegate listener interfaces into one type.
 */
package com.a9.fez.engine;

import com.a9.fez.engine.common.delegate.AREngineDelegateListener;
import com.a9.fez.engine.common.delegate.TextRenderingDelegateListener;

public interface AREngineInteractions extends AREngineDelegateListener, TextRenderingDelegateListener {
}
