package com.welnemex.sdk.frame.constant;

/**
 * Data-field names re-exported as ISDK.RoleDataField and ThGame.RoleDataField. No SDK call takes a field map yet, so
 * no names are defined.
 */
public interface RoleDataField {
}
