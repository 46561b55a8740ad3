/*
 * One of these three methods reports how the exit dialog closed. Only onReturnGame carries a flag,
 * named direct.
 */
package com.welnemex.sdk.frame.callback;

/**
 * Outcome of the exit-game dialog.
 */
public interface ExitGameCallback {
    /**
     * The player stays in the game.
     */
    void onReturnGame(boolean direct);

    /**
     * The player confirmed leaving; the game should finish.
     */
    void onExitGame();

    void onCancel();
}
