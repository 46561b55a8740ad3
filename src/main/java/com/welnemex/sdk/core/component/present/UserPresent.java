package com.welnemex.sdk.core.component.present;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BasePresent;
import com.welnemex.sdk.core.base.BaseView;
import com.welnemex.sdk.core.component.model.LoginModel;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.frame.ISDK.Callback;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.data.entity.BaseEntity.Request;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Presenter of the signed-in user's account pages: binds a Google, Facebook or Naver account to
 * the current account (user token) the same way LoginPresent binds a guest, one request at a
 * time through LoginModel. Results reach the attached view with biz 1; on success the session is
 * updated from the returned user.
 */
public class UserPresent implements BasePresent {

	private final String TAG = "UserPresent";
	private final Context mCtx;
	private BaseView mBaseView;
	private LoginModel mLoginModel;
	private volatile boolean perform = false;
	/**
	 * Passed to LoginControl.onLoginFail on every reported failure; false keeps the signed-in
	 * user's info when a binding fails.
	 */
	private final boolean mIsClearUserInfoByModelFail;

	public UserPresent(Context context, boolean clearUserInfoByModelFail) {
		mCtx = context;
		mIsClearUserInfoByModelFail = clearUserInfoByModelFail;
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
		perform = false;
		BlackLog.showLogD(TAG, "user cancel the task of the UserPresent");
		if (mLoginModel != null) {
			mLoginModel.cancelTask();
		}
		if (isViewAttached()) {
			mBaseView.dismissLoading();
			mBaseView.onPresentError(biz, SdkError.ERR_TASK_CANCEL);
		}
	}

	/**
	 * Google绑定
	 */
	public void doGoogleBinding(Activity act, final String userToken) {
		BlackLog.showLogD(TAG, "doGoogleBinding() is called");
		// Logs out first so the provider offers the account choice.
		GoogleApi.getInstance().logOut(act);
		GoogleApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				if (error != null && error.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState()) {
					onModelFail(null, error);
				} else {
					onModelFail(null, new ErrorInfo(-1004, String.valueOf(error)));
				}
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(-1004, String.format("User cancels %1$s login", "Google")));
			}

			@Override
			public void onSuccess(String result) {
				bind(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "google", result, userToken));
			}
		});
	}

	/**
	 * Facebook绑定
	 */
	public void doFacebookBinding(Activity act, final String userToken) {
		BlackLog.showLogD(TAG, "doFacebookBinding() is called");
		FacebookApi.getInstance().logOut(act);
		FacebookApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1003, error != null ? error.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(-1003, String.format("User cancels %1$s login", "Facebook")));
			}

			@Override
			public void onSuccess(String result) {
				bind(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "facebook", result, userToken));
			}
		});
	}

	/**
	 * Naver绑定
	 */
	public void doNaverBinding(Activity act, final String userToken) {
		BlackLog.showLogD(TAG, "doNaverBinding() is called");
		NaverApi.getInstance().logOut(act);
		NaverApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1008, error != null ? error.toString() : "Null"));
			}

			@Override
			public void onCancel() {
				onModelFail(null, new ErrorInfo(-1008, String.format("User cancels %1$s login", "Naver")));
			}

			@Override
			public void onSuccess(String result) {
				bind(new LoginUserEntity.GuestBindingThirdRequest(mCtx, "naver", result, userToken));
			}
		});
	}

	/**
	 * One request at a time; with no view attached the request is dropped as failed.
	 */
	private void bind(Request request) {
		if (perform) {
			return;
		}
		perform = true;
		if (isViewAttached()) {
			mBaseView.showLoading();
			mLoginModel = new LoginModel(this, request);
			mLoginModel.executeTask();
		} else {
			onModelFail(request, SdkError.ERR_VIEW_UNATTACHED);
		}
	}

	@Override
	public void onModelSuccess(BaseEntity.Response response) {
		BlackLog.showLogD(TAG, " UserPresent onModelSuccess");
		perform = false;
		if (isViewAttached()) {
			LoginControl.onLoginSuccess(mCtx, (LoginUserEntity.LoginUserResponse) response, null, null);
			mBaseView.dismissLoading();
			mBaseView.onPresentSuccess(1, response);
		}
	}

	@Override
	public void onModelFail(Request request, ErrorInfo errorInfo) {
		BlackLog.showLogD(TAG, " UserPresent onModelFail");
		perform = false;
		if (isViewAttached()) {
			LoginControl.onLoginFail(mIsClearUserInfoByModelFail);
			mBaseView.dismissLoading();
			mBaseView.onPresentError(1, errorInfo);
			// Same filter as LoginPresent: Google "in progress" and "empty result" are not reported.
			if (errorInfo.getState() != SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState()
					&& SdkError.ERR_GP_LOGIN_RESULT_NULL.getState() != errorInfo.getState()) {
				LogReportControl.reportLoginError(mCtx, errorInfo);
			}
		}
	}
}
