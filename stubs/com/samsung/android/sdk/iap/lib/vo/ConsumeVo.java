// Stand-in for the Samsung IAP library's ConsumeVo: the type of a consumption result; the project
// reads none of its fields.
package com.samsung.android.sdk.iap.lib.vo;

public class ConsumeVo {
    private ConsumeVo() {
    }
}
