/*
 * Immutable record of one points-history entry whose only behavior is formatting itself as a
 * single display line.
 */
package com.welnemex.sdk.core.data.info;

/**
 * One line of the points history (IntegralEntity.IntegralDetailResponse): what happened, the
 * points gained (positive) or spent (negative), and when. Shown as its text (toString).
 */
public class IntegralDetailInfo {
    private final String content;
    private final int point;
    private final String time;

    public IntegralDetailInfo(String content, int point, String time) {
        this.content = content;
        this.point = point;
        this.time = time;
    }

    /** e.g. "2024-05-01  Daily sign-in  +10". */
    @Override
    public String toString() {
        // Only a positive point gets an explicit "+"; a negative value keeps its own minus sign
        // and zero prints with no sign, so 10 gives "+10", -5 gives "-5" and 0 gives "0".
        return time + "  " + content + "  " + (point > 0 ? "+" : "") + point;
    }
}
