/*
 * Two outcomes: onSwitchAccount once the account is released, or onCancel when no switch takes
 * place.
 */
package com.welnemex.sdk.frame.callback;

/**
 * Outcome of a switch-account request.
 */
public interface SwitchAccountCallback {
    /**
     * The current account is released; the game should return to its login state.
     */
    void onSwitchAccount();

    void onCancel();
}
