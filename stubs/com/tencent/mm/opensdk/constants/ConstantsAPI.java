// Stand-in for the WeChat OpenSDK constants: the response types and the intent extra that names one.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    String COMMAND_TYPE = "_wxapi_command_type";
}
