// Stand-in for the WeChat OpenSDK web page object.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

    public String webpageUrl;
    public String extInfo;
}
