// Stand-in for the WeChat OpenSDK base request: its transaction, which the response carries back.
package com.tencent.mm.opensdk.modelbase;

/**
 * Only the transaction is kept; the OpenSDK's BaseReq also declares getType and bundle conversion.
 */
public abstract class BaseReq {

    public String transaction;
}
