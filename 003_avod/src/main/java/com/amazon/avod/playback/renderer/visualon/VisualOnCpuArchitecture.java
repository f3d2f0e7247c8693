package com.amazon.avod.playback.renderer.visualon;

import java.util.Locale;

import com.google.common.base.Preconditions;

/**
 * This enum houses different CPU architectures for which different shared library binaries have been built.
 *
 * Architecture selection helps in loading the right binary library.
 */
public enum VisualOnCpuArchitecture {
    X86,
    ARM,
    MIPS,
    UNKNOWN;

    /**
     * Resolved once at class initialisation from the os.arch system property.
     */
    public static final VisualOnCpuArchitecture INSTANCE = getCpuArchitecture();

    private static VisualOnCpuArchitecture getCpuArchitecture() {
        return getCpuArchitectureFromString(System.getProperty("os.arch"));
    }

    static VisualOnCpuArchitecture getCpuArchitectureFromString(final String arch) {
        Preconditions.checkNotNull(arch);
        // Matching is by prefix, case-insensitive: "armv7l" gives ARM and "x86_64" gives X86.
        // Values such as "aarch64" or "i686" give UNKNOWN.
        final String trimmedArch = arch.trim().toUpperCase(Locale.US);

        if (trimmedArch.startsWith(ARM.name())) {
            return ARM;
        } else if (trimmedArch.startsWith(X86.name())) {
            return X86;
        } else if (trimmedArch.startsWith(MIPS.name())) {
            return MIPS;
        }
        return UNKNOWN;
    }
}
