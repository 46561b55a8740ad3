package com.welnemex.sdk.core.component.present;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BasePresent;
import com.welnemex.sdk.core.base.BaseView;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.FeedbackEntity;
import com.welnemex.sdk.frame.ISDK.Callback;
import com.welnemex.sdk.frame.data.entity.BaseEntity.Request;
import com.welnemex.sdk.frame.data.entity.BaseEntity.Response;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Presenter of the problem feedback page: sends one FeedbackEntity request at a time and reports
 * the result to the attached view with biz 1.
 */
public class FeedbackPresent implements BasePresent {

	private final String TAG = "FeedbackPresent";
	private final Context mCtx;
	private BaseView mBaseView;
	private volatile boolean perform = false;
	/**
	 * Token of the running request; a result whose token is no longer current (cancelled or
	 * replaced) is dropped.
	 */
	private volatile Object currentTask;

	public FeedbackPresent(Context context) {
		mCtx = context;
	}

	@Override
	public void attachView(BaseView baseView) {
		mBaseView = baseView;
	}

	@Override
	public void detachView(BaseView baseView) {
		mBaseView = null;
	}

	@Override
	public boolean isViewAttached() {
		return mBaseView != null;
	}

	@Override
	public void cancelTask(int biz) {
		BlackLog.showLogD(TAG, "user cancel the task of the FeedbackPresent");
		perform = false;
		currentTask = null;
		if (isViewAttached()) {
			mBaseView.dismissLoading();
			mBaseView.onPresentError(biz, SdkError.ERR_TASK_CANCEL);
		}
	}

	/**
	 * 提交问题反馈
	 */
	public void doProblemFeedback(String email, String content) {
		BlackLog.showLogD(TAG, "doProblemFeedback() is called");
		if (perform) {
			return;
		}
		perform = true;
		final FeedbackEntity.Request request = new FeedbackEntity.Request(mCtx, email, content);
		if (!isViewAttached()) {
			onModelFail(request, SdkError.ERR_VIEW_UNATTACHED);
			return;
		}
		mBaseView.showLoading();
		final Object task = new Object();
		currentTask = task;
		RequestControl.getInstance().doPost(request, new Callback<String>() {
			@Override
			public void onSuccess(final String result) {
				deliver(task, () -> {
					if (TextUtils.isEmpty(result)) {
						onModelFail(request, SdkError.ERR_RESPONSE_NULL);
						return;
					}
					FeedbackEntity.Response response = new FeedbackEntity.Response(result);
					if (response.isSuccess()) {
						onModelSuccess(response);
					} else {
						onModelFail(request, response.getError());
					}
				});
			}

			@Override
			public void onError(final ErrorInfo error) {
				deliver(task, () -> onModelFail(request, error != null ? error : SdkError.ERR_RESPONSE_NULL));
			}

			@Override
			public void onCancel() {
				deliver(task, () -> onModelFail(request, SdkError.ERR_TASK_CANCEL));
			}
		});
	}

	private void deliver(final Object task, final Runnable result) {
		Runnable guarded = () -> {
			if (task == currentTask) {
				currentTask = null;
				result.run();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			guarded.run();
		} else {
			new Handler(Looper.getMainLooper()).post(guarded);
		}
	}

	@Override
	public void onModelSuccess(Response response) {
		BlackLog.showLogD(TAG, " FeedbackPresent onModelSuccess");
		perform = false;
		if (isViewAttached()) {
			mBaseView.dismissLoading();
			mBaseView.onPresentSuccess(1, response);
		}
	}

	@Override
	public void onModelFail(Request request, ErrorInfo errorInfo) {
		BlackLog.showLogD(TAG, " FeedbackPresent onModelFail");
		perform = false;
		if (isViewAttached()) {
			mBaseView.dismissLoading();
			mBaseView.onPresentError(1, errorInfo);
		}
	}
}
