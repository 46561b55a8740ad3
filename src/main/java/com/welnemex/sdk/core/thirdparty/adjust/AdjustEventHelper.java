/*
 * Gives each Adjust event a static report method that forwards the matching token from
 * SdkConfig.EventTokens to the AdjustApi singleton, and loads those tokens from the server.
 * fetchEventTokens posts a request and, on a successful response, overwrites the shared token
 * fields that AdjustApi.sendEvent both sends and compares against. Reports made before that
 * response therefore use whatever the fields held earlier. Every report logs first and then sends,
 * and AdjustApi decides whether anything is tracked: it drops empty tokens and payment events that
 * have no order ID.
 */
package com.welnemex.sdk.core.thirdparty.adjust;

import android.content.Context;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.ConfigInfoEntity;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Has only static members, and the public constructor creates an instance with no state.
 */
public class AdjustEventHelper {
    public static final String TAG = "AdjustEventHelper";

    public AdjustEventHelper() {
    }

    /**
     * Each report reads its token field at call time, so a value written later by fetchEventTokens
     * is picked up by the next call without any reset.
     */
    public static void reportAccumulatedThreeTimesSuccessfulPayment() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportAccumulatedThreeTimesSuccessfulPayment() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.AccumulatedThreeTimesSuccessfulPayment);
    }

    public static void reportCompleteAllDailyTask() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportCompleteAllDailyTask() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.CompleteAllDailyTask);
    }

    public static void reportCompleteNewbieTask() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportCompleteNewbieTask() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.CompleteNewbieTask);
    }

    public static void reportFiveLoginsInDay() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportFiveLoginsInDay() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.FiveLoginsInDay);
    }

    public static void reportJoinGameGuild() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportJoinGameGuild() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.JoinGameGuild);
    }

    public static void reportLoginAfter7DaysFromActivation() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportLoginAfter7DaysFromActivation() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.LoginAfter7DaysFromActivation);
    }

    public static void reportLoginTwiceWithin5DaysFromActivation() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportLoginTwiceWithin5DaysFromActivation() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.LoginTwiceWithin5DaysFromActivation);
    }

    public static void reportRegisterGameAccount() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportRegisterGameAccount() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.RegisterGameAccount);
    }

    /**
     * The only report that passes an order ID; with a null or empty ID, AdjustApi logs an error
     * and tracks nothing.
     */
    public static void reportNumberOfSuccessfulPayment(String orderId) {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportNumberOfSuccessfulPayment() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.NumberOfSuccessfulPayment, orderId);
    }

    public static void reportAccumulatedTenTimesSuccessfulPayment() {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportAccumulatedTenTimesSuccessfulPayment() ");
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.AccumulatedTenTimesSuccessfulPayment);
    }

    /**
     * isStart only appears in the log, so true and false send the same event token.
     */
    public static void reportOnlineOver90MinutesInDay(boolean isStart) {
        BlackLog.showLogD(TAG, "AdjustEventHelper.reportOnlineOver90MinutesInDay() isStart = " + isStart);
        AdjustApi.getInstance().sendEvent(SdkConfig.EventTokens.OnlineOver90MinutesInDay);
    }

    /**
     * The request is made through RequestControl and its result comes back only through the
     * callback below; nothing is returned to the caller.
     */
    public static void fetchEventTokens(final Context context) {
        BlackLog.showLogD(TAG, "AdjustEventHelper.getEventToken() start do");
        ConfigInfoEntity.AdjustEventTokenRequest request = new ConfigInfoEntity.AdjustEventTokenRequest(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                ConfigInfoEntity.AdjustEventTokenResponse response = new ConfigInfoEntity.AdjustEventTokenResponse(result);
                // On success, all eleven token fields are replaced with the response values as
                // given. If a getter returns null or an empty string, the matching report becomes
                // a no-op in AdjustApi.
                if (response.isSuccess()) {

                    SdkConfig.EventTokens.RegisterGameAccount = response.getRegisterGameAccountEventToken();
                    SdkConfig.EventTokens.CompleteNewbieTask = response.getCompleteNewbieTaskEventToken();
                    SdkConfig.EventTokens.LoginAfter7DaysFromActivation = response.getLoginAfter7DaysFromActivationEventToken();
                    SdkConfig.EventTokens.LoginTwiceWithin5DaysFromActivation = response.getLoginTwiceWithin5DaysFromActivationEventToken();
                    SdkConfig.EventTokens.FiveLoginsInDay = response.getFiveLoginsInDayEventToken();
                    SdkConfig.EventTokens.OnlineOver90MinutesInDay = response.getOnlineOver90MinutesInDayEventToken();
                    SdkConfig.EventTokens.NumberOfSuccessfulPayment = response.getNumberOfSuccessfulPaymentEventToken();
                    SdkConfig.EventTokens.CompleteAllDailyTask = response.getCompleteAllDailyTaskEventToken();
                    SdkConfig.EventTokens.JoinGameGuild = response.getJoinGameGuildEventToken();
                    SdkConfig.EventTokens.AccumulatedThreeTimesSuccessfulPayment = response.getAccumulatedThreeTimesSuccessfulPaymentEventToken();
                    SdkConfig.EventTokens.AccumulatedTenTimesSuccessfulPayment = response.getAccumulatedTenTimesSuccessfulPaymentEventToken();
                } else if (!IConfig.getQualificationSafetyControl()) {
                    BlackLog.Toast(context, "AdjustEventToken -> " + response.getErrorMsg() + "" +
                            "\nRegisterGameAccount:" + SdkConfig.EventTokens.RegisterGameAccount +
                            "\nCompleteNewbieTask:" + SdkConfig.EventTokens.CompleteNewbieTask +
                            "\nLoginAfter7DaysFromActivation:" + SdkConfig.EventTokens.LoginAfter7DaysFromActivation +
                            "\nLoginTwiceWithin5DaysFromActivation:" + SdkConfig.EventTokens.LoginTwiceWithin5DaysFromActivation +
                            "\nFiveLoginsInDay:" + SdkConfig.EventTokens.FiveLoginsInDay +
                            "\nOnlineOver90MinutesInDay:" + SdkConfig.EventTokens.OnlineOver90MinutesInDay +
                            "\nNumberOfSuccessfulPayment:" + SdkConfig.EventTokens.NumberOfSuccessfulPayment +
                            "\nCompleteAllDailyTask:" + SdkConfig.EventTokens.CompleteAllDailyTask +
                            "\nJoinGameGuild:" + SdkConfig.EventTokens.JoinGameGuild +
                            "\nAccumulatedThreeTimesSuccessfulPayment:" + SdkConfig.EventTokens.AccumulatedThreeTimesSuccessfulPayment +
                            "\nAccumulatedTenTimesSuccessfulPayment:" + SdkConfig.EventTokens.AccumulatedTenTimesSuccessfulPayment, true);
                }
            }

            // Cancel and error both leave the token fields untouched and report nothing.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo info) {

            }
        });

    }
}
