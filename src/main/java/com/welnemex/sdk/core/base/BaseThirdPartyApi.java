/*
 * Gives the wrappers a logging init and two presence checks. The Class variant only validates what
 * it is handed, because a missing class already fails while the caller's arguments are being
 * evaluated. The String variant loads each name itself, without initialising it. Both log the
 * wrapper's class and the calling method whenever they answer false.
 */
package com.welnemex.sdk.core.base;

import com.black.tools.log.BlackLog;

/**
 * Base of the third-party wrappers (core.thirdparty.*Api). Each public entry point of a wrapper
 * first asks isClassRun whether its SDK is on the class path and returns quietly when it is not,
 * so an app built without that SDK keeps running with the channel switched off.
 * <p>
 * Wrappers override isClassRun(StackTraceElement, Class...) and pass the class literals of their
 * SDK: when one of them is missing, evaluating the literal throws NoClassDefFoundError, which the
 * override catches. Wrappers whose SDK the build cannot name use the by-name variant.
 */
public abstract class BaseThirdPartyApi {

    private static final String TAG = "BaseThirdPartyApi";

    /**
     * Called first by every wrapper's own init, before its class check.
     */
    public void init() {
        BlackLog.showLogD(TAG, getClass().getSimpleName() + " init");
    }

    /**
     * @param caller  the frame that called the wrapper's entry point, for the log
     * @param classes the SDK classes the wrapper needs
     * @return true only when classes were given and all of them are present
     */
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        // A varargs call with no arguments gives an empty array, and an explicit null gives null.
        // Both count as no SDK.
        if (classes == null || classes.length == 0) {
            BlackLog.showLogW(TAG, getClass().getSimpleName() + " no SDK classes named, caller:" + describe(caller));
            return false;
        }
        for (Class clazz : classes) {
            // A null entry is the only kind of missing class this variant can see, because a
            // literal that fails to load throws before the call is made.
            if (clazz == null) {
                BlackLog.showLogW(TAG, getClass().getSimpleName() + " SDK class missing, caller:" + describe(caller));
                return false;
            }
        }
        return true;
    }

    /**
     * Same check by class names, for SDKs that are not on the build's class path.
     *
     * @return true only when every named class can be loaded
     */
    public boolean isClassRun(StackTraceElement caller, String className, String... moreClassNames) {
        // Joins the two parameters into one array; for example, ("a.X", "b.Y") gives [a.X, b.Y].
        // Taking the first name separately means at least one is always given.
        String[] names = new String[moreClassNames.length + 1];
        names[0] = className;
        System.arraycopy(moreClassNames, 0, names, 1, moreClassNames.length);
        for (String name : names) {
            try {
                // With initialize false the class is loaded but its static initialisers do not
                // run. LinkageError also covers a class that is found but cannot be linked, such
                // as one whose own dependencies are missing.
                Class.forName(name, false, getClass().getClassLoader());
            } catch (ClassNotFoundException | LinkageError e) {
                BlackLog.showLogW(TAG, getClass().getSimpleName() + " SDK class missing: " + name + ", caller:" + describe(caller));
                // Stops at the first missing name; the names after it are not checked.
                return false;
            }
        }
        return true;
    }

    private static String describe(StackTraceElement caller) {
        // A null frame is logged as "unknown".
        return caller == null ? "unknown" : caller.getClassName() + "." + caller.getMethodName();
    }
}
