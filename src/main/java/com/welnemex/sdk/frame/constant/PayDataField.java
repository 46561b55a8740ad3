package com.welnemex.sdk.frame.constant;

/**
 * Data-field names re-exported as ISDK.PayDataField and ThGame.PayDataField. No SDK call takes a field map yet, so
 * no names are defined.
 */
public interface PayDataField {
}
