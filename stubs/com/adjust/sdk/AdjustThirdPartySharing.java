// Stand-in for Adjust third-party sharing settings; the stand-in Adjust sends nothing.
package com.adjust.sdk;

public class AdjustThirdPartySharing {

    public AdjustThirdPartySharing(Boolean isEnabled) {
    }

    public void addGranularOption(String partnerName, String key, String value) {
    }
}
