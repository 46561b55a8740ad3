/*
 * Abstract Application base: on base-context attach it logs the package, initializes ResIdUtils,
 * and in the main process only loads game config and channel SDKs.
 */
package com.welnemex.sdk.frame;

import android.app.Application;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.black.tools.res.ResIdUtils;
import com.black.tools.runtime.ProcessUtils;
import com.welnemex.sdk.core.config.ConfigInitializer;
import com.welnemex.sdk.frame.info.GameConfig;

public abstract class IApplication extends Application {
    private static final String TAG = IApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        // Must stay first: the calls below pass this as a Context, which needs the base attached.
        super.attachBaseContext(base);
        BlackLog.showLogD(TAG, "attachBaseContext() -> " + base.getPackageName());
        ResIdUtils.getInstance(base);

        if (ProcessUtils.isMainProcess(base)) {
            // 以下方法只在主进程中调用
            GameConfig.initData(this);
            ConfigInitializer.initChannelSdks(this);
        }
    }
}
