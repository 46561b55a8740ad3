/*
 * Immutable description of one points-earning task that formats itself as a single display line.
 */
package com.welnemex.sdk.core.data.info;

/**
 * One way to earn points (IntegralEntity.IntegralInspectResponse): the task, the points it gives,
 * and whether it is done today (status 1). Shown as its text (toString).
 */
public class IntegralInspectInfo {
    private final String title;
    private final String content;
    private final int point;
    private final int status;

    public IntegralInspectInfo(String title, String content, int point, int status) {
        this.title = title;
        this.content = content;
        this.point = point;
        this.status = status;
    }

    /** e.g. "Sign in: once a day  +10  (done)". */
    @Override
    public String toString() {
        // The "+" is fixed text and is not chosen by the sign of point; any status other than 1
        // adds no suffix, so ("Share", "post once", 5, 0) gives "Share: post once  +5".
        return title + ": " + content + "  +" + point + (status == 1 ? "  (done)" : "");
    }
}
