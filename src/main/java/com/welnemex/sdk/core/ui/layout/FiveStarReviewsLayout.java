/*
 * Runs a dialog that asks the player for a five-star store review and then claims the reward tied
 * to it. initView loads the layout into the AskGiftCodeDialog and turns the first five-star
 * event's eventState into the local reviewsState. The confirm button opens the in-app review flow.
 * onResume, which also runs after that flow succeeds, moves the state forward and posts a
 * reward-receive request. On success the event list is refreshed and the view shows the gift code
 * or a claimed message; in that claimed state, confirm copies the code or closes the dialog.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.black.tools.data.ClipBoardUtils;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.control.GamControl;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.GamEntity;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.ui.dialog.AskGiftCodeDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * SDK 五星评论弹窗
 */
public class FiveStarReviewsLayout extends BaseLayout {

    private static final String TAG = "AskFiveStarReviewsLayout";
    /**
     * Uptime in milliseconds of the last onResume that passed the 2000 ms filter; it starts at 0.
     */
    long lastResumeTime;

    /**
     * States advance in this order: NOT_CLICK_JUMP becomes CLICKED_JUMP on confirm, then
     * RETURN_APP_AFTER_JUMP on the next resume, then NOTICE_JUMP_COMPLETE just before the request,
     * then RECEIVE_GIFT_CODE once the request succeeds.
     */
    interface ReviewState {
        int NOT_CLICK_JUMP = 0; //未点击过跳转
        int CLICKED_JUMP = 1; //已点击过跳转
        int RETURN_APP_AFTER_JUMP = 2; //跳转返回APP后
        int NOTICE_JUMP_COMPLETE = 3; //已通知跳转完成
        int RECEIVE_GIFT_CODE = 4; //已领取到 奖品
    }

    private final AskGiftCodeDialog dialog;

    private TextView contentText;
    private TextView cancelButton;
    private TextView confirmButton;
    private ImageView closeImage;

    // 当前五星事件点击状态
    private int reviewsState = 0;

    public FiveStarReviewsLayout(AskGiftCodeDialog dialog, Activity context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    public void onPresentError(int action, ErrorInfo error) {}

    @Override
    public void onPresentSuccess(int action, BaseEntity.Response response) {}

    @Override
    protected void initPresenter() {}

    @Override
    protected void onLoadingDialogCancel() {}

    @Override
    protected void saveState() {}

    @Override
    protected void initView() {
        // Picks one of two layout variants from the JudgeScreenOrientation result, so the lookups
        // below need both layouts to contain these ids.
        dialog.setContentView(JudgeScreenOrientation() ? R.layout.vsdk_layout_ask_fivestar_reviews : R.layout.vsdk_layout_ask_fivestar_reviews_p);
        contentText = dialog.findViewById(R.id.layout_ask_fivestar_content);
        cancelButton = dialog.findViewById(R.id.layout_ask_fivestar_cancel_btn);
        confirmButton = dialog.findViewById(R.id.layout_ask_fivestar_confirm_btn);
        closeImage = dialog.findViewById(R.id.layout_ask_fivestar_close_iv);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        // 获取事件信息
        GamInfo.EventItem firstFiveStarEvent = GamInfo.getInstance().getFirstFiveStarEvent();
        if (firstFiveStarEvent != null) {
            // 根据五星事件状态（eventState）初始化新的 GoogleStoreReviewsState
            switch (firstFiveStarEvent.eventState) {
                case 0:
                    // 作为未点击过跳转的初始状态
                    reviewsState = ReviewState.NOT_CLICK_JUMP;
                    break;
                case 1:
                    // 作为跳转返回APP后的状态
                    reviewsState = ReviewState.RETURN_APP_AFTER_JUMP;
                    break;
                case 2:
                    // 作为已领取到奖品的状态
                    reviewsState = ReviewState.RECEIVE_GIFT_CODE;
                    break;
                default:
                    break;
            }
            BlackLog.showLogI(TAG, "firstFiveStarEvent -> eventState:" + firstFiveStarEvent.eventState + " eventGiftCode:" + firstFiveStarEvent.eventGiftCode + " GoogleStoreReviewsState:" + reviewsState);
            // 刷新事件视图
            refreshEventView(firstFiveStarEvent);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel and close both just dismiss; neither changes reviewsState.
        if (cancelButton == v) { // 取消按钮
            dismissDialog();
        } else if (confirmButton == v) {
            handleConfirm();
        } else if (closeImage == v) {
            dismissDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        long now = SystemClock.uptimeMillis();
        // 过滤onResume的多次调用
        if (lastResumeTime >= now - 2000) {
            BlackLog.showLogW(TAG, "onResume -> 过滤多次调用的情况 相差:" + (now - lastResumeTime));
            return;
        }
        lastResumeTime = now;
        // 根据当前状态处理五星事件
        if (this.reviewsState == ReviewState.NOT_CLICK_JUMP) {
            BlackLog.showLogW(TAG, "GoogleStoreReviewsState -> " + this.reviewsState);
            return;
        } else if (this.reviewsState == ReviewState.CLICKED_JUMP) {
            // Only here does a clicked jump count as finished; returning to the app is what moves
            // the state on.
            this.reviewsState = ReviewState.RETURN_APP_AFTER_JUMP; // 即从未评价的点击跳转, 切换成跳转返回APP后
            FloatBallControl.closeAutoFiveStarReviewsPopup(mGameAct);
        }
        // 获取第一个五星事件
        GamInfo.EventItem firstFiveStarEvent = GamInfo.getInstance().getFirstFiveStarEvent();
        if (firstFiveStarEvent == null) {
            BlackLog.showLogE(TAG, "firstFiveStarEventItem == null");
            return;
        }
        // 构造请求实体信息
        GamEntity.RewardReceiveRequest rewardReceiveRequest = new GamEntity.RewardReceiveRequest(mGameAct, "fivestar", firstFiveStarEvent);
        // RECEIVE_GIFT_CODE is left as is, so the check below skips the request.
        // NOTICE_JUMP_COMPLETE also stays as is, so each unfiltered resume in that state posts the
        // request again.
        if (this.reviewsState == ReviewState.RETURN_APP_AFTER_JUMP) {
            this.reviewsState = ReviewState.NOTICE_JUMP_COMPLETE; // 即跳转返回APP后, 切换成已通知跳转完成
        }
        // 请求领取五星事件奖励
        if (this.reviewsState == ReviewState.NOTICE_JUMP_COMPLETE) {
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, rewardReceiveRequest, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String msg) {
                    GamEntity.RewardReceiveResponse response = new GamEntity.RewardReceiveResponse(msg);
                    if (response.isSuccess()) {
                        // The event list is refreshed before getFirstFiveStarEvent is read again,
                        // so the view can show the gift code returned by the claim.
                        response.refreshEventList();
                        reviewsState = ReviewState.RECEIVE_GIFT_CODE; // 即已通知跳转完成, 切换成已领取到 gift code
                        refreshEventView(GamInfo.getInstance().getFirstFiveStarEvent());
                        if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct)) {
                            CustomLog.Toast(mGameAct, R.string.vsdk_ask_fivestar_click_copy_button_receive_gift_code);
                        } else {
                            CustomLog.Toast(mGameAct, R.string.vsdk_gam_claim_successfully);
                        }
                    } else {
                        // On a failed response the state stays NOTICE_JUMP_COMPLETE, so a later
                        // resume retries the claim.
                        CustomLog.Toast(mGameAct, response.getErrorMsg(), true);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(ErrorInfo error) {
                    CustomLog.Toast(mGameAct, error == null ? "Error" : error.toString(), true);
                    // An error does not change the state; the view is redrawn from whatever event
                    // data is held now.
                    refreshEventView(GamInfo.getInstance().getFirstFiveStarEvent());
                }
            });
        }
    }

    /**
     * 处理确认按钮点击的逻辑
     */
    private void handleConfirm() {
        // NOT_CLICK_JUMP sets CLICKED_JUMP and then falls through with no break, so the first
        // click and every later click before the claim open the review flow.
        switch (reviewsState) {
            case ReviewState.NOT_CLICK_JUMP: // 第一次点击，未点击过跳转，进入跳转状态
                reviewsState = ReviewState.CLICKED_JUMP;
            case ReviewState.CLICKED_JUMP: // 已点击过跳转，再次点击重新跳转一次
            case ReviewState.RETURN_APP_AFTER_JUMP: // 跳转返回App后， 再次点击 重新跳转一次
            case ReviewState.NOTICE_JUMP_COMPLETE: // 已通知跳转完成的情况下， 再次点击 重新跳转一次
                OpenUrlControl.openInAppGooglePlayReviews(mGameAct, new ISDK.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer code) {
                        // Only success moves things on at once; on cancel or error the state waits
                        // for the next real resume.
                        onResume(); // 跳转成功后， 直接刷新一次
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                    }
                });
                break;
            case ReviewState.RECEIVE_GIFT_CODE: // 已经完成事件的情况， 则复制Gift Code
                GamInfo.EventItem firstEvent = GamInfo.getInstance().getFirstFiveStarEvent();
                if (firstEvent == null) {
                    // With no five-star event left, confirm opens the store page instead of
                    // copying.
                    OpenUrlControl.openGooglePlayStore(mGameAct);
                } else if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct)) {
                    if (!TextUtils.isEmpty(firstEvent.eventGiftCode)) {
                        if (ClipBoardUtils.setSysClipboardText(mGameAct, firstEvent.eventGiftCode)) {
                            CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_success);
                            // The dialog closes only when the copy worked; on failure it stays
                            // open so the user can try again.
                            dialog.dismissDialog();
                        } else {
                            CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_fail);
                        }
                    } else {
                        CustomLog.Toast(mGameAct, R.string.vsdk_ask_fivestar_notice_response_error);
                    }
                } else {
                    dialog.dismissDialog();
                }
                break;
            default:
                break;
        }
    }

    private void dismissDialog() {
        dialog.dismissDialog();
    }

    /**
     * A null event leaves the view untouched. In prize-code mode the code is shown whenever it is
     * non-empty, whatever the state; otherwise the claimed message appears only in
     * RECEIVE_GIFT_CODE.
     */
    private void refreshEventView(GamInfo.EventItem eventItem) {
        if (eventItem == null) {
            return;
        }
        if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct)) {
            if (!TextUtils.isEmpty(eventItem.eventGiftCode)) {
                contentText.setVisibility(View.VISIBLE);
                // The gift code is filled into the content template string resource.
                contentText.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_ask_fivestar_content_show_gift_code), eventItem.eventGiftCode));
                confirmButton.setText(R.string.vsdk_ask_fivestar_btn_confirm_copy);
            }
        } else {
            if (this.reviewsState == ReviewState.RECEIVE_GIFT_CODE) {
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(R.string.vsdk_gam_claim_successfully);
                confirmButton.setText(R.string.vsdk_btn_confirm);
            }
        }
    }
}
