// Stand-in for the Naver ID login SDK's error codes of the last sign-in.
package com.navercorp.nid.oauth;

/**
 * Only these two, where the Naver SDK defines many more error codes.
 */
public enum NidOAuthErrorCode {
    NONE,
    CLIENT_USER_CANCEL
}
