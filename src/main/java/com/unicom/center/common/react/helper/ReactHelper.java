package com.unicom.center.common.react.helper;

import java.util.HashSet;
import java.util.Set;

/**
 * What the RN container keeps for the current RN instance: the bundles already loaded into it, so
 * a page whose module shares the instance does not load the same script twice. release() forgets
 * them when the instance goes.
 */
public class ReactHelper {
    /**
     * Static and shared by every page; access is guarded by the class lock.
     */
    private static final Set<String> loadedScripts = new HashSet<>();

    /**
     * True the first time a script is marked for the current instance.
     */
    public static synchronized boolean markLoaded(String script) {
        return loadedScripts.add(script);
    }

    public static synchronized void release() {
        // After release, markLoaded returns true again, so the bundles load into the next
        // instance.
        loadedScripts.clear();
    }
}
