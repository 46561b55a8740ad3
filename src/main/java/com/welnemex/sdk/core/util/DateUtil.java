package com.welnemex.sdk.core.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and countdown helpers. Server times are epoch seconds sent as text; local times are
 * milliseconds.
 */
public class DateUtil {

    /**
     * These units are in seconds, to match the server's epoch-second values.
     */
    private static final int MINUTE = 60;
    private static final int HOUR = 60 * MINUTE;
    private static final int DAY = 24 * HOUR;

    /**
     * Seconds as "HH:mm:ss", for example 3725 gives "01:02:05". Hours are not wrapped at 24.
     */
    public static String getCountDownTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // 3725 gives 3725/3600 = 1 hour, then 125/60 = 2 minutes and 125%60 = 5 seconds.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / HOUR, (seconds % HOUR) / MINUTE, seconds % MINUTE);
    }

    /**
     * Today as a yyyyMMdd number, for example 20241204. isToday reads this value back.
     */
    public static long getCurrentFormatTime() {
        // The date follows the device's default time zone. Because of the yyyyMMdd layout, the
        // numbers sort in date order.
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }

    /**
     * True when the text is today's yyyyMMdd number as written by getCurrentFormatTime.
     */
    public static boolean isToday(String formatTime) {
        // The comparison is exact on the string, so values with spaces or a leading zero never
        // match.
        return !TextUtils.isEmpty(formatTime) && formatTime.equals(String.valueOf(getCurrentFormatTime()));
    }

    public static String getDataFormatToDay(long timeMillis) {
        // Uses the device locale and time zone, unlike the fixed Locale.US formats elsewhere.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(timeMillis));
    }

    /**
     * Time left in a gift discount, from the server's current time to the discount end (epoch
     * seconds). More than a day reads "2d 03:15", otherwise "03:15" (hours:minutes).
     */
    public static String getGiftDiscountDownTime(String curTime, String endTime) {
        // An unparsable value on either side counts as 0 before the subtraction.
        long left = parseSeconds(endTime) - parseSeconds(curTime);
        if (left < 0) {
            left = 0;
        }
        // With 184500 seconds left: days = 2 (172800), hours = 11700/3600 = 3, minutes = 900/60 =
        // 15, giving "2d 03:15".
        long days = left / DAY;
        long hours = (left % DAY) / HOUR;
        long minutes = (left % HOUR) / MINUTE;
        if (days > 0) {
            return String.format(Locale.US, "%dd %02d:%02d", days, hours, minutes);
        }
        return String.format(Locale.US, "%02d:%02d", hours, minutes);
    }

    /**
     * Both values in milliseconds, compared by calendar day in the device time zone.
     */
    public static boolean isSameday(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // YEAR and DAY_OF_YEAR together identify the calendar day, so the same date in different
        // years is not a match.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Wait until the points are cleared, as {unit, amount}: unit 0 counts hours, unit 1 counts
     * minutes. Both times are epoch seconds; a clear time already passed gives {1, 0}.
     */
    public static Integer[] getClearPointTime(String curTime, String clearPointTime) {
        return toDownTime(parseSeconds(clearPointTime) - parseSeconds(curTime));
    }

    /**
     * Wait until the next sign-in is allowed, in the same {unit, amount} form as
     * getClearPointTime. signTime is the last sign-in (epoch seconds, 0 for none); signing opens
     * again when the next day starts, days counted in UTC as the server counts them.
     */
    public static Integer[] getSignDownTime(String curTime, String signTime) {
        long signed = parseSeconds(signTime);
        // Integer division by DAY finds the UTC day of the last sign-in. For signed = 90000, the
        // next day starts at (1+1)*86400 = 172800; at cur = 169200 the wait is 3600 seconds,
        // giving {0, 1}. A missing sign-in gives 0, so it reads as ready.
        return toDownTime(signed <= 0 ? 0 : (signed / DAY + 1) * DAY - parseSeconds(curTime));
    }

    /**
     * An hour or more is rounded up to whole hours, less than that up to whole minutes, so 61
     * seconds reads 2 minutes and 3601 seconds reads 2 hours.
     */
    private static Integer[] toDownTime(long seconds) {
        // No wait left is reported as {1, 0}: zero minutes.
        if (seconds <= 0) {
            return new Integer[]{1, 0};
        }
        if (seconds >= HOUR) {
            // This is ceiling division: (3601 + 3599) / 3600 = 2 hours.
            return new Integer[]{0, (int) ((seconds + HOUR - 1) / HOUR)};
        }
        return new Integer[]{1, (int) ((seconds + MINUTE - 1) / MINUTE)};
    }

    /**
     * Null, empty or non-numeric text reads as 0, and surrounding whitespace is trimmed first.
     */
    private static long parseSeconds(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
