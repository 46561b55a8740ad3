// Stand-in for the WeChat OpenSDK base response type (only passed through by the SDK).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
}
