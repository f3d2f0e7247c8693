package com.amazon.mas.client.device.software.opengl;

import dagger.Module;

/**
 * Dagger module of the device's OpenGL capabilities, included by the device information module.
 * It binds nothing that a job of this build asks for.
 */
@Module(library = true, complete = false)
public class OpenGlModule {
}
