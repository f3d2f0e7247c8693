package a;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * What the app shows now, as the app responsiveness metrics name it: the navigation listener sets the
 * current experience, and each FPS packet is tagged with it.
 */
public final class ArmState {

    /** The experience on screen; "invalid" until one is known. */
    public static volatile String currentExperience = "invalid";

    /**
     * Web page results that name no experience of their own: such a result is reported as it is and
     * never cached for its web view.
     */
    public static final Set<String> excludedExperiences = Collections.synchronizedSet(new HashSet<String>());

    private ArmState() {
    }
}
