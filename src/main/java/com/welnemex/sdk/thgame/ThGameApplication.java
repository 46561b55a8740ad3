/*
 * Abstract Application base that applies the ThGameConfig settings when it is constructed, then on
 * onCreate hands itself to the ThGame singleton, in the main process only.
 */
package com.welnemex.sdk.thgame;

import com.black.tools.runtime.ProcessUtils;
import com.welnemex.sdk.frame.IApplication;

public abstract class ThGameApplication extends IApplication {
    // 构造ThGameConfig仅为其构造函数中的配置设置，对象本身不被保留
    public ThGameApplication() {
        new ThGameConfig();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 仅在主进程中初始化SDK
        if (!ProcessUtils.isMainProcess(this)) {
            return;
        }
        ThGame.getInstance().applicationOnCreate(this);
    }
}
