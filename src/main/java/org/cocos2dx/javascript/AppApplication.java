package org.cocos2dx.javascript;

import com.welnemex.sdk.thgame.ThGameApplication;

/**
 * The game's Application: ThGameApplication configures the SDK and starts it in the main process.
 */
public class AppApplication extends ThGameApplication {
}
