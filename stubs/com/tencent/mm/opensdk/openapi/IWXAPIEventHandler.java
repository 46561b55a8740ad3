// Stand-in for the WeChat OpenSDK event handler type (only passed through by the SDK).
package com.tencent.mm.opensdk.openapi;

public interface IWXAPIEventHandler {
}
