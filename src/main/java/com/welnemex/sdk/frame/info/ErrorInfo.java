/*
 * Immutable pair of a state code and a message, passed to error callbacks.
 */
package com.welnemex.sdk.frame.info;

/**
 * An error reported to a callback: a state code and a message. Negative states come from the SDK
 * itself, other values are the state the server answered. Instances are immutable, so shared
 * constants can be handed out freely.
 */
public class ErrorInfo {
    private final int state;
    private final String msg;

    public ErrorInfo(int state, String msg) {
        this.state = state;
        // A null message becomes "", so getMsg and toString never yield null: new ErrorInfo(-1,
        // null) prints " (-1)".
        this.msg = msg == null ? "" : msg;
    }

    public int getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return msg + " (" + state + ")";
    }
}
