// Stand-in for the WeChat OpenSDK base request type (only passed through by the SDK).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
