/*
 * Each report method updates counters in preferences, then asks sendOnce or sendOncePerDay whether
 * the Adjust event may fire. Those helpers write their mark before returning true, so a repeated
 * call sees it set. Day boundaries come from getTimeOfCurrentDay, which is local midnight, so
 * per-day rules reset when the device's local date changes. The only in-memory state is
 * sOnlineMark, the start of the current online stretch. It is lost on restart, while the stored
 * daily total is kept.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustEventHelper;

import java.util.Calendar;

/**
 * Decides when the milestone events are due and sends each through AdjustEventHelper. The counts
 * and "already sent" marks live in SharedPreferencesControl's file, so every event is sent once
 * per account, role or day as its name says, across restarts.
 */
public class EventControl {

    private static final String TAG = "EventControl";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final long ONLINE_90_MINUTES_MS = 90L * 60 * 1000;

    /**
     * Keys ending in an underscore get the user or role id appended, which makes their mark per
     * account or per role. The other keys are shared by the whole device.
     */
    private static final String KEY_REGISTER_SENT = "Event_RegisterGameAccount_";
    private static final String KEY_LOGIN_5DAYS_COUNT = "Event_LoginWithin5Days_Count";
    private static final String KEY_LOGIN_5DAYS_SENT = "Event_LoginTwiceWithin5Days_Sent";
    private static final String KEY_LOGIN_7DAYS_SENT = "Event_LoginAfter7Days_Sent";
    private static final String KEY_LOGIN_DAY = "Event_LoginDay";
    private static final String KEY_LOGIN_DAY_COUNT = "Event_LoginDay_Count";
    /**
     * Keys ending in Day hold a midnight timestamp, which is compared with today's to tell whether
     * the stored value belongs to today.
     */
    private static final String KEY_FIVE_LOGINS_SENT_DAY = "Event_FiveLogins_SentDay";
    private static final String KEY_ONLINE_DAY = "Event_Online_Day";
    private static final String KEY_ONLINE_TIME = "Event_Online_Time";
    private static final String KEY_ONLINE_SENT_DAY = "Event_Online90_SentDay";
    private static final String KEY_NEWBIE_SENT = "Event_CompleteNewbie_";
    private static final String KEY_DAILY_TASK_SENT_DAY = "Event_CompleteAllDaily_SentDay";
    private static final String KEY_GUILD_SENT = "Event_JoinGameGuild_";

    /** Start of the online stretch being counted, 0 while none is running. */
    private static long sOnlineMark = 0;

    /**
     * Midnight of the current day in the device time zone, in milliseconds.
     */
    public static long getTimeOfCurrentDay() {
        // Calendar.getInstance uses the device's default time zone, so the computed midnight moves
        // if the zone changes.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Sent on the first successful login of an account on this device, which LoginControl counts
     * under "FirstLoginSuccess_" plus the user id just before calling here.
     */
    public static void reportRegisterGameAccount(Context context) {
        String userId = SdkUserInfo.getInstance().getUserId();
        if (context == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // Fires only when LoginControl's count is exactly 1, so the second login reads 2 and sends
        // nothing. The sent mark stops a repeated call during that first login.
        int loginTimes = SharedPreferencesControl.getInt(context, "FirstLoginSuccess_" + userId, 0);
        if (loginTimes == 1 && sendOnce(context, KEY_REGISTER_SENT + userId)) {
            AdjustEventHelper.reportRegisterGameAccount();
        }
    }

    /**
     * Counts logins from the activation day (stored by the active report) for five days; the
     * second one sends the event.
     */
    public static void reportLoginTwiceWithin5DaysFromActivation(Context context) {
        long activeTime = getActiveTime(context);
        // The window runs from the stored activation time to now, e.g. activation 4.9 days ago
        // still counts and 5.0 days does not. A missing activation time (0) skips counting
        // entirely.
        if (activeTime <= 0 || System.currentTimeMillis() - activeTime >= 5 * DAY_MS) {
            return;
        }
        // The counter keeps growing inside the window. Count 2 fires the event, and 3 onward are
        // blocked by the sent mark.
        int count = SharedPreferencesControl.getInt(context, KEY_LOGIN_5DAYS_COUNT, 0) + 1;
        SharedPreferencesControl.putInt(context, KEY_LOGIN_5DAYS_COUNT, count);
        if (count >= 2 && sendOnce(context, KEY_LOGIN_5DAYS_SENT)) {
            AdjustEventHelper.reportLoginTwiceWithin5DaysFromActivation();
        }
    }

    /**
     * The first login seven or more days after the activation day sends the event.
     */
    public static void reportLoginAfter7DaysFromActivation(Context context) {
        long activeTime = getActiveTime(context);
        // Measures from today's midnight, not from now. An activation at noon on day 0 gives 6.5
        // days at day 7's midnight and so first qualifies on day 8 (7.5 days).
        if (activeTime <= 0 || getTimeOfCurrentDay() - activeTime < 7 * DAY_MS) {
            return;
        }
        if (sendOnce(context, KEY_LOGIN_7DAYS_SENT)) {
            AdjustEventHelper.reportLoginAfter7DaysFromActivation();
        }
    }

    /**
     * Counts logins per calendar day; the fifth of a day sends the event, at most once a day.
     */
    public static void reportFiveLoginsInDay(Context context) {
        if (context == null) {
            return;
        }
        long today = getTimeOfCurrentDay();
        // A stored day other than today restarts the count from 0 before the increment, e.g.
        // yesterday's 7 becomes today's 1.
        int count = SharedPreferencesControl.getLong(context, KEY_LOGIN_DAY, 0) == today
                ? SharedPreferencesControl.getInt(context, KEY_LOGIN_DAY_COUNT, 0) : 0;
        count++;
        SharedPreferencesControl.putLong(context, KEY_LOGIN_DAY, today);
        SharedPreferencesControl.putInt(context, KEY_LOGIN_DAY_COUNT, count);
        // The sixth and later logins still pass count >= 5, but sendOncePerDay blocks them for the
        // rest of the day.
        if (count >= 5 && sendOncePerDay(context, KEY_FIVE_LOGINS_SENT_DAY)) {
            AdjustEventHelper.reportFiveLoginsInDay();
        }
    }

    /**
     * Called by the role online loop on every tick (isStart true on the first tick after the loop
     * starts) and once with false when the loop stops. The time since the previous call is added
     * to today's online total; 90 minutes in one day sends the event once that day.
     */
    public static synchronized void reportOnlineOver90MinutesInDay(Context context, boolean isStart) {
        if (context == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long today = getTimeOfCurrentDay();
        // A total stored for an earlier day is dropped, so the first call after midnight starts
        // from 0.
        long total = SharedPreferencesControl.getLong(context, KEY_ONLINE_DAY, 0) == today
                ? SharedPreferencesControl.getLong(context, KEY_ONLINE_TIME, 0) : 0;
        // A start call adds nothing and only sets the mark, so time before the loop began is never
        // counted. For example, with the mark at 23:50 and now at 00:10, only 10 minutes are
        // added.
        if (!isStart && sOnlineMark > 0) {
            // A stretch that began before midnight only counts from midnight.
            total += now - Math.max(sOnlineMark, today);
        }
        // Every call, the stop call included, moves the mark to now, so consecutive ticks add only
        // the gap between them, e.g. ticks at 10:00 and 10:05 add 5 minutes.
        sOnlineMark = now;
        SharedPreferencesControl.putLong(context, KEY_ONLINE_DAY, today);
        SharedPreferencesControl.putLong(context, KEY_ONLINE_TIME, total);
        BlackLog.showLogD(TAG, "online time today:" + total / 1000 + "s isStart:" + isStart);
        // The threshold is 5,400,000 ms. After the first send, later ticks that day still pass the
        // total check but are stopped by sendOncePerDay.
        if (total >= ONLINE_90_MINUTES_MS && sendOncePerDay(context, KEY_ONLINE_SENT_DAY)) {
            AdjustEventHelper.reportOnlineOver90MinutesInDay(isStart);
        }
    }

    /**
     * Once per role.
     */
    public static void reportCompleteNewbieTask(Context context) {
        // The key uses the role id at call time, and a null id is joined as the text null, so all
        // such calls share one mark.
        if (context != null && sendOnce(context, KEY_NEWBIE_SENT + GameRoleInfo.getInstance().getRoleId())) {
            AdjustEventHelper.reportCompleteNewbieTask();
        }
    }

    /**
     * Once per day.
     */
    public static void reportCompleteAllDailyTask(Context context) {
        if (context != null && sendOncePerDay(context, KEY_DAILY_TASK_SENT_DAY)) {
            AdjustEventHelper.reportCompleteAllDailyTask();
        }
    }

    /**
     * Once per role.
     */
    public static void reportJoinGameGuild(Context context) {
        if (context != null && sendOnce(context, KEY_GUILD_SENT + GameRoleInfo.getInstance().getRoleId())) {
            AdjustEventHelper.reportJoinGameGuild();
        }
    }

    private static long getActiveTime(Context context) {
        // Both callers treat the 0 returned here, for a missing context or an unset ActiveTime, as
        // not activated.
        return context == null ? 0 : SharedPreferencesControl.getLong(context, "ActiveTime", 0);
    }

    /**
     * True the first time for this key, and marks it sent.
     */
    private static boolean sendOnce(Context context, String key) {
        // The mark is written before the caller sends the event, so the event counts as sent from
        // this moment on.
        if (SharedPreferencesControl.getBoolean(context, key, false)) {
            return false;
        }
        SharedPreferencesControl.putBoolean(context, key, true);
        return true;
    }

    private static boolean sendOncePerDay(Context context, String key) {
        long today = getTimeOfCurrentDay();
        // Stores the day's midnight rather than a flag, so the same key opens again by itself on
        // the next local day.
        if (SharedPreferencesControl.getLong(context, key, 0) == today) {
            return false;
        }
        SharedPreferencesControl.putLong(context, key, today);
        return true;
    }
}
