/*
 * Runs a dialog that asks the player to leave a Google Play review and then claim a reward for it.
 * initView inflates a layout chosen by screen orientation and picks a background, either a
 * downloaded image file or a bundled drawable. If a prize code is already stored, initView starts
 * the flow in the claimed state. Pressing confirm moves rewardState through the ReviewJumpState
 * steps, and onResume posts the reward-receive request and shows the returned code. onResume is
 * throttled through the lastClickTime field, while cancel and close only close the dialog.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.welnemex.sdk.core.data.entity.FloatBallEntity;
import com.welnemex.sdk.core.data.info.FiveStarPraiseInfo;
import com.welnemex.sdk.core.ui.dialog.AskFiveStarReviewsDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

/**
 * 获取5星好评界面
 */
public class AskFiveStarReviewsLayout extends BaseLayout {

    private static final String TAG = "AskFiveStarReviewsLayout";

    /**
     * Steps of the review-reward flow. Confirm moves NOT_CLICK_JUMP to CLICKED_JUMP. onResume then
     * moves CLICKED_JUMP to RETURN_APP_AFTER_JUMP and on to NOTICE_JUMP_COMPLETE.
     * RECEIVE_GIFT_CODE is set after a successful claim, or at start when a code is already
     * stored.
     */
    interface ReviewJumpState {
        /**
         * 未点击跳转
         */
        int NOT_CLICK_JUMP = 0;

        /**
         * 点击跳转
         */
        int CLICKED_JUMP = 1;

        /**
         * 跳转完成后回到app
         */
        int RETURN_APP_AFTER_JUMP = 2;

        /**
         * 通知跳转完成
         */
        int NOTICE_JUMP_COMPLETE = 3;

        /**
         * 领取礼包码
         */
        int RECEIVE_GIFT_CODE = 4;
    }

    /**
     * The dialog owns the window, so inflating the layout, looking up views and closing all go
     * through it.
     */
    private final AskFiveStarReviewsDialog dialog;
	
	
	private TextView confirmButton;
    private TextView cancelButton;
    private ImageView backgroundView;//背景图
    private TextView contentView;//展示礼包码
    private ImageView closeButton;

    /**
     * onResume reads this to decide whether to send the claim request, and onConfirmClicked reads
     * it to choose between opening the review and copying or closing.
     */
    private int rewardState = ReviewJumpState.NOT_CLICK_JUMP;

    public AskFiveStarReviewsLayout(AskFiveStarReviewsDialog dialog, Activity activity) {
        super(activity);

        this.dialog = dialog;
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }
	
	@Override
    protected void initView() {
        // The same orientation check is repeated below to pick the matching background drawable,
        // so the layout and its background stay paired.
        dialog.setContentView(JudgeScreenOrientation() ?
				R.layout.vsdk_layout_ask_fivestar_reviews_new :
				R.layout.vsdk_layout_ask_fivestar_reviews_p_new);
		
        contentView = (TextView) dialog.findViewById(R.id.layout_ask_fivestar_content);
        backgroundView = (ImageView) dialog.findViewById(R.id.layout_ask_fivestar_bg_img);
        cancelButton = (TextView) dialog.findViewById(R.id.layout_ask_fivestar_cancel_btn);
        confirmButton = (TextView) dialog.findViewById(R.id.layout_ask_fivestar_confirm_btn);
        closeButton = (ImageView) dialog.findViewById(R.id.layout_ask_fivestar_close_iv);

        // All three buttons share onClick, which tells them apart by object identity.
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

		
        // A non-empty stored prize code means the reward was already claimed, so the state jumps
        // straight to RECEIVE_GIFT_CODE and the review steps are skipped.
        String eventGiftCode = FiveStarPraiseInfo.getInstance().getPrizeCode();
        if (!TextUtils.isEmpty(eventGiftCode)) {
            rewardState = ReviewJumpState.RECEIVE_GIFT_CODE;
            backgroundView.setBackgroundResource(JudgeScreenOrientation() ?
                    R.drawable.vsdk_fivestar_reviews_dialog_bg :
                    R.drawable.vsdk_fivestar_reviews_dialog_bg_p);
        } else {
            rewardState = ReviewJumpState.NOT_CLICK_JUMP;
            final File targetFile = FiveStarPraiseInfo.getInstance().getTargetFile();
            BlackLog.showLogI(TAG, "firstFiveStarEvent -> bgFile:" + targetFile);
            // The downloaded image is used only when the file object exists on disk. A null or
            // missing file falls back to the bundled drawable.
            if (targetFile != null && targetFile.exists()) {
                BlackLog.showLogI(TAG, "firstFiveStarEvent -> bgFile:" + targetFile.getAbsolutePath());
                final Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
                backgroundView.setImageBitmap(bitmap);
            } else {
                backgroundView.setBackgroundResource(JudgeScreenOrientation() ?
                        R.drawable.vsdk_fivestar_reviews_dialog_bg :
                        R.drawable.vsdk_fivestar_reviews_dialog_bg_p);
            }
        }
        BlackLog.showLogI(TAG, "firstFiveStarEvent -> eventGiftCode:" + eventGiftCode);
        // refreshRewardView returns at once for an empty code, so on the no-code path this call
        // leaves the views unchanged.
        refreshRewardView(eventGiftCode);

    }
	
    /**
     * Uptime of the last onResume that passed the throttle. It starts at 0, so the first call
     * always passes.
     */
    long lastClickTime;

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View view) {
        if (cancelButton == view) {
            dismissDialog();
        } else if (confirmButton == view) {

            onConfirmClicked();

        } else if (closeButton == view) {
            dismissDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any call within 2000 ms of the last accepted one is dropped. For example, with
        // lastClickTime 10000, a call at 11500 returns because 10000 >= 9500. A call at 12500
        // proceeds because 10000 >= 10500 is false. This way a review-callback call and a
        // lifecycle resume close together run the claim logic once.
        final long currTime = SystemClock.uptimeMillis();
        if (lastClickTime >= currTime - 2000) {
            BlackLog.showLogW(TAG, "onResume -> 过滤多次调用的情况 相差:" + (currTime - lastClickTime));
            return;
        }
        lastClickTime = currTime;


        // Nothing can be claimed until confirm has been pressed. In RECEIVE_GIFT_CODE neither
        // branch below matches, so no request is sent.
        if (rewardState == ReviewJumpState.NOT_CLICK_JUMP) {
            BlackLog.showLogW(TAG, "GoogleStoreReviewsState -> " + rewardState);
            return;
        } else if (rewardState == ReviewJumpState.CLICKED_JUMP) {
            rewardState = ReviewJumpState.RETURN_APP_AFTER_JUMP;
            FloatBallControl.closeAutoFiveStarReviewsPopup(mGameAct);
        }
        // The request is built for every state past the first check, but it is only sent when the
        // state ends up at NOTICE_JUMP_COMPLETE.
        final FloatBallEntity.FiveStartRewardReceiveRequest fiveStartRewardReceiveRequest = new FloatBallEntity.FiveStartRewardReceiveRequest(mGameAct);
        if (rewardState == ReviewJumpState.RETURN_APP_AFTER_JUMP) {
            rewardState = ReviewJumpState.NOTICE_JUMP_COMPLETE;
        }
        if (rewardState == ReviewJumpState.NOTICE_JUMP_COMPLETE) {
            // The state is not changed on failure, so it stays NOTICE_JUMP_COMPLETE and a later
            // resume outside the 2000 ms window sends the request again.
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, fiveStartRewardReceiveRequest, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    final FloatBallEntity.FiveStartRewardReceiveResponse fiveStartRewardReceiveResponse = new FloatBallEntity.FiveStartRewardReceiveResponse(data);
                    if (fiveStartRewardReceiveResponse.isSuccess()) {
                        // The state is set before refreshRewardView, because its non-prize-code
                        // branch only shows the claim-success text in RECEIVE_GIFT_CODE.
                        rewardState = ReviewJumpState.RECEIVE_GIFT_CODE;

                        refreshRewardView(fiveStartRewardReceiveResponse.getPrizeCode());

                        // For the prize-code reward type the toast tells the player to copy the
                        // code. Other types just confirm the claim.
                        if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct)) {
                            CustomLog.Toast(mGameAct, R.string.vsdk_ask_fivestar_click_copy_button_receive_gift_code);

                        } else {
                            CustomLog.Toast(mGameAct, R.string.vsdk_gam_claim_successfully);
                        }
                    } else {
                        CustomLog.Toast(mGameAct, fiveStartRewardReceiveResponse.getErrorMsg(), true);
                    }
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    CustomLog.Toast(mGameAct, errorInfo == null ? "Error" : errorInfo.toString(), true);
                    // The view is redrawn from the stored code, which does nothing when none is
                    // stored.
                    final String eventGiftCode = FiveStarPraiseInfo.getInstance().getPrizeCode();
                    refreshRewardView(eventGiftCode);
                }

                @Override
                public void onCancel() {

                }
            });
        }


    }

    /**
     * 点击
     */
    private void onConfirmClicked() {
        BlackLog.showLogI(TAG, "firstFiveStarEvent -> GoogleStoreReviewsState:" + rewardState);
        // The state decides whether confirm hands out the reward or opens the review.
        switch (rewardState) {
            case ReviewJumpState.RECEIVE_GIFT_CODE:
                final String eventGiftCode = FiveStarPraiseInfo.getInstance().getPrizeCode();
                // With no stored code, confirm opens the Play Store page instead of copying
                // anything.
                if (TextUtils.isEmpty(eventGiftCode)) {
                    OpenUrlControl.openGooglePlayStore(mGameAct);
                } else if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct)) {
                    // The dialog closes only after a successful copy, so a failed copy leaves it
                    // open for another try.
                    final boolean copied = ClipBoardUtils.setSysClipboardText(mGameAct, eventGiftCode);
                    if (copied) {
                        CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_success);
						dialog.closeDialog();
                    } else {
                        CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_fail);
                    }
                } else {
                    dialog.closeDialog();
                }
                break;
            case ReviewJumpState.NOT_CLICK_JUMP:
                // There is no break here on purpose. The first press records the click and then
                // opens the review like the later states do.
                rewardState = ReviewJumpState.CLICKED_JUMP;
            case ReviewJumpState.RETURN_APP_AFTER_JUMP:
            case ReviewJumpState.CLICKED_JUMP:
            case ReviewJumpState.NOTICE_JUMP_COMPLETE:
                // A successful review calls onResume directly to move the claim forward without
                // waiting for the activity to resume. Cancel and error leave the state unchanged.
                OpenUrlControl.openInAppGooglePlayReviews(mGameAct, new ISDK.Callback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        onResume();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
                break;
        }
    }

    private void dismissDialog() {
		dialog.closeDialog();
    }

    private void refreshRewardView(final String eventGiftCode) {
        if (TextUtils.isEmpty(eventGiftCode)) {
            return;
        }
        // The work is posted to the UI thread because this method is also called from the request
        // callbacks.
        mGameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For the prize-code type, the code is formatted into the content text, the
                // background becomes the bundled drawable, and confirm turns into a copy button.
                // Other types show the success text, but only once the state is RECEIVE_GIFT_CODE.
                if (GamControl.isPrizeCodeGamRewardGiveType(mGameAct)) {
                    if (TextUtils.isEmpty(eventGiftCode)) {
                    } else {
                        contentView.setVisibility(View.VISIBLE);
                        final Bitmap bitmap = BitmapFactory.decodeResource(mGameAct.getResources(), JudgeScreenOrientation() ?
                                R.drawable.vsdk_fivestar_reviews_dialog_bg
                                : R.drawable.vsdk_fivestar_reviews_dialog_bg_p);
                        backgroundView.setImageBitmap(bitmap);
                        contentView.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_ask_fivestar_content_show_gift_code), eventGiftCode));
                        confirmButton.setText(R.string.vsdk_ask_fivestar_btn_confirm_copy);
                    }
                } else if (rewardState == ReviewJumpState.RECEIVE_GIFT_CODE) {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(R.string.vsdk_gam_claim_successfully);
                    confirmButton.setText(R.string.vsdk_btn_confirm);
                }
            }
        });
    }

}
