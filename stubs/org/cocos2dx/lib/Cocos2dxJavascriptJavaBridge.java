// Stand-in for the Cocos2d-x Java-to-JS bridge: there is no JS engine, so every string the SDK sends
// to JS is kept in order for a host or test to read.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    private static final List<String> evaluated = Collections.synchronizedList(new ArrayList<>());

    public static void evalString(String value) {
        evaluated.add(value);
    }

    /** The JS strings sent so far, oldest first (a copy). */
    public static List<String> getEvaluatedStrings() {
        synchronized (evaluated) {
            return new ArrayList<>(evaluated);
        }
    }
}
