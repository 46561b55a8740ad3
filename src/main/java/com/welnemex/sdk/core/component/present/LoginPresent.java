/*
 * Runs every login, registration and guest-binding flow for one attached view. Each entry point
 * builds a LoginUserEntity request, either from credentials, from a saved cert token, or from the
 * token that a provider's startLogin or quickLogin callback returns. Most requests pass through
 * executeLogin2, which starts a LoginModel that later reports to onModelSuccess or onModelFail,
 * and these hand the outcome to LoginControl and the BaseView. The volatile perform flag is set in
 * executeLogin2 and cleared in cancelTask, onModelFail and onModelSuccess, so a second request
 * made while one runs is dropped. attachView must come first, or requests end in
 * ERR_VIEW_UNATTACHED.
 */
package com.welnemex.sdk.core.component.present;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BasePresent;
import com.welnemex.sdk.core.base.BaseView;
import com.welnemex.sdk.core.component.model.LoginModel;
import com.welnemex.sdk.core.config.SdkConfigProxy;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.data.entity.LoginUserEntity.LoginUserResponse;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.hms.HmsApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK.Callback;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.data.entity.BaseEntity.Request;
import com.welnemex.sdk.frame.data.entity.BaseEntity.Response;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class LoginPresent implements BasePresent {

	private final String TAG = "LoginPresent";
	/**
	 * Context used to build every request and to read and clear stored tokens and accounts.
	 */
	private final Context mCtx;
	private BaseView mBaseView;
	/**
	 * Set only by the credential flows and doAutoSdkLogin, and passed to
	 * LoginControl.onLoginSuccess; provider flows leave whatever value an earlier flow stored.
	 */
	private String sdkAccount;
	private String sdkPassword;
	/**
	 * Model of the latest executeLogin2 call; only this one can be cancelled by cancelTask.
	 */
	private LoginModel mLoginModel;
	/**
	 * Forwarded to LoginControl.onLoginFail on every failure that reaches an attached view; the
	 * one-argument constructor keeps it true.
	 */
	private boolean mIsClearUserInfoByModelFail = true;

	public LoginPresent(Context context) {
		mCtx = context;
	}

	public LoginPresent(Context context, boolean clearUserInfoByModelFail) {
		this(context);
		mIsClearUserInfoByModelFail = clearUserInfoByModelFail;
	}

	@Override
	public void attachView(BaseView baseView) {
		mBaseView = baseView;
	}

	@Override
	public void cancelTask(final int biz) {
		perform = false;
		BlackLog.showLogD(TAG, "user cancel the task of the LoginPresent");
		if (mLoginModel != null) {
			mLoginModel.cancelTask();
		}
		// Runs whether or not a view is attached; only the view updates depend on attachment.
		LoginControl.onLoginCancel();
		if (isViewAttached()) {
			mBaseView.dismissLoading();
			mBaseView.onPresentError(biz, SdkError.ERR_TASK_CANCEL);
		}
	}

	@Override
	public void detachView(BaseView baseView) {
		mBaseView = null;
	}

	/**
	 * Google绑定
	 */
	public void doGoogleBinding(Activity act,final String guestToken) {
		// Logs out of Google before startLogin, then binds the returned token to the guest account
		// through a GuestBindingThirdRequest.
		BlackLog.showLogD(TAG, "doGoogleBinding() is called");
		GoogleApi.getInstance().logOut(act);
		GoogleApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				// The in-progress error is passed on unchanged so that onModelFail recognises its
				// state and skips the error report; any other error is rewrapped as -1004 with the
				// original error's text.
				if(error.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState()){
					onModelFail(null, error);
				} else {
					onModelFail(null, new ErrorInfo(-1004,error.toString()));
				}
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Google");
				onModelFail(null, new ErrorInfo(-1004, msg));
			}
			@Override
			public void onSuccess(String result) {
				login(new LoginUserEntity.GuestBindingThirdRequest(mCtx,"google",result,guestToken));
			}
		});

	}
	

	/**
	 * Google登陆
	 */
	public void doGoogleLogin(Activity act) {
		// Tries the saved Google cert token (type 3) first; only when doCertTokenLogin calls
		// onError does the interactive Google login start.
		BlackLog.showLogD(TAG, "doGoogleLogin() is called");
		doCertTokenLogin(3, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {

				// Logs out before the fallback, so the interactive login does not start from the
				// session the failed token step used.
				GoogleApi.getInstance().logOut(act);
				GoogleApi.getInstance().startLogin(act, new Callback<String>() {
					@Override
					public void onError(ErrorInfo error) {
						if(error.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState()){
							onModelFail(null, error);
						}else{
							onModelFail(null, new ErrorInfo(-1004,error.toString()));
						}

					}
					@Override
					public void onCancel() {
						String msg = String.format("User cancels %1$s login","Google");
						onModelFail(null, new ErrorInfo(-1004, msg));
					}
					@Override
					public void onSuccess(String result) {
						login(new LoginUserEntity.ThirdLoginRequestData(mCtx,"google",result));
					}
				});

			}
			// doCertTokenLogin forwards a cancel of its token request here, so such a cancel ends
			// without any result reaching the view.
			@Override
			public void onCancel() {
			}
			// Never called by doCertTokenLogin, which delivers success straight to onModelSuccess.
			@Override
			public void onSuccess(String result) {
			}
		});

	}


	/**
	 * HMS绑定
	 */
	public void doHmsBinding(Activity act,final String guestToken) {
		// Every provider error is mapped to the ERR_LOGIN_HMS_FAILE state; when the error is null,
		// the SdkError message is used as text.
		BlackLog.showLogD(TAG, "doHmsBinding() is called");
		HmsApi.getInstance().logOut(act);
		HmsApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(), error!=null?error.toString():SdkError.ERR_LOGIN_HMS_FAILE.getMsg()));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","hms");
				onModelFail(null, new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(), msg));
			}
			@Override
			public void onSuccess(String result) {
				login(new LoginUserEntity.GuestBindingThirdRequest(mCtx,"hms",result,guestToken));
			}
		});

	}

	/**
	 * HMS登陆
	 */
	public void doHmsLogin(Activity act) {
		// Unlike doHmsBinding, no logout first and no saved-token step; the token goes straight
		// into a ThirdLoginRequestData.
		BlackLog.showLogD(TAG, "doHmsLogin() is called");
		HmsApi .getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(), error!=null?error.toString():SdkError.ERR_LOGIN_HMS_FAILE.getMsg()));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","hms");
				onModelFail(null, new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(), msg));
			}
			@Override
			public void onSuccess(String result) {
				login(new LoginUserEntity.ThirdLoginRequestData(mCtx,"hms",result));
			}
		});

	}

	/**
	 * Facebook绑定
	 */
	public void doFacebookBinding(Activity act,final String guest_token) {
		// Facebook failures and cancels use code -1003; a null error becomes the text "Null".
		BlackLog.showLogD(TAG, "doFacebookBinding() is called");
		FacebookApi.getInstance().logOut(act);
		FacebookApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1003, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Facebook");
				onModelFail(null, new ErrorInfo(-1003, msg));
			}
			@Override
			public void onSuccess(String result) {
				login(new LoginUserEntity.GuestBindingThirdRequest(mCtx,"facebook",result,guest_token));
			}
		});

	}

	/**
	 * Facebook登陆
	 */
	public void doFacebookLogin(final Activity act) {
		// Type 2 is the Facebook cert token; doCertTokenLogin uses it only when WEB_LOGIN.FACEBOOK
		// is on, and otherwise reports an error at once, which starts the interactive login.
		BlackLog.showLogD(TAG, "doFacebookLogin() is called");

		doCertTokenLogin(2, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {

				FacebookApi.getInstance().logOut(act);
				FacebookApi.getInstance().startLogin(act, new Callback<String>() {
					@Override
					public void onError(ErrorInfo error) {

						onModelFail(null, new ErrorInfo(-1003, error!=null?error.toString():"Null"));

					}

					@Override
					public void onCancel() {
						// still logged in after a cancel: log out and retry after a short delay
						if(FacebookApi.getInstance().isLogin(act)){
							FacebookApi.getInstance().logOut(act);
							// The one-second wait runs on a new thread so the UI thread is not
							// blocked; the retry is posted back with runOnUiThread and repeats the
							// whole flow, including the token step. Each later cancel while still
							// logged in schedules another retry.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										act.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												doFacebookLogin(act);
											}
										});
									} catch (InterruptedException e) {
										// On interrupt the retry is skipped and nothing is
										// reported to the view.
										e.printStackTrace();
									}
								}
							}).start();

						}else {
							String msg = String.format("User cancels %1$s login","Facebook");
							onModelFail(null, new ErrorInfo(-1003, msg));
						}
					}
					@Override
					public void onSuccess(String result) {
						login(new LoginUserEntity.ThirdLoginRequestData(act,"facebook",result));
					}
				});

			}
			@Override
			public void onCancel() {
			}
			@Override
			public void onSuccess(String result) {
			}
		});

	}

	/**
	 * 微信登陆
	 */
	public void doWechatLogin(Activity act) {
		BlackLog.showLogD(TAG, "doWechatLogin() is called");
		// WeChat has only this interactive flow here: code -1005, no logout and no token step.
		WechatApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1005, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Wechat");
				onModelFail(null, new ErrorInfo(-1005, msg));
			}
			@Override
			public void onSuccess(String result) {
				login(new LoginUserEntity.ThirdLoginRequestData(act,"wechat",result));
			}
		});

	}

	/**
	 * Twitter绑定
	 */
	public void doTwitterBinding(Activity act,final String guest_token) {
		// Twitter binding uses code -1007 and logs out first, in the same way as the other binding
		// flows.
		BlackLog.showLogD(TAG, "doTwitterBinding() is called");
		TwitterApi.getInstance().logOut(act);
		TwitterApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1007, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Twitter");
				onModelFail(null, new ErrorInfo(-1007, msg));
			}
			@Override
			public void onSuccess(final String token) {
				login(new LoginUserEntity.GuestBindingThirdRequest(act,"twitter",token,guest_token));
			}
		});
	}

	/**
	 * Twitter登陆
	 */
	public void doTwitterLogin(Activity act) {
		BlackLog.showLogD(TAG, "doTwitterLogin() is called");
		TwitterApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1007, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Twitter");
				onModelFail(null, new ErrorInfo(-1007, msg));
			}
			@Override
			public void onSuccess(final String result) {
				login(new LoginUserEntity.ThirdLoginRequestData(mCtx,"twitter",result));
			}
		});

	}

	/**
	 * Naver绑定
	 */
	public void doNaverBinding(Activity act,final String guest_token) {
		// Naver binding uses code -1008.
		BlackLog.showLogD(TAG, "doNaverBinding() is called");
		NaverApi.getInstance().logOut(act);
		NaverApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1008, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Naver");
				onModelFail(null, new ErrorInfo(-1008, msg));
			}
			@Override
			public void onSuccess(final String result) {
				login(new LoginUserEntity.GuestBindingThirdRequest(mCtx,"naver",result,guest_token));
			}
		});

	}

	/**
	 * Naver登陆
	 */
	public void doNaverLogin(Activity act) {
		BlackLog.showLogD(TAG, "doNaverLogin() is called");
		NaverApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1008, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Naver");
				onModelFail(null, new ErrorInfo(-1008, msg));
			}
			@Override
			public void onSuccess(final String result) {
				login(new LoginUserEntity.ThirdLoginRequestData(mCtx,"naver",result));
			}
		});

	}

	/**
	 * Amazon绑定
	 */
	public void doAmazonBinding(Activity act,final String guest_token) {
		// Amazon binding uses code -1006.
		BlackLog.showLogD(TAG, "doAmazonBinding() is called");
		AmazonApi.getInstance().logOut(act);
		AmazonApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null,  new ErrorInfo(-1006, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Amazon");
				onModelFail(null, new ErrorInfo(-1006, msg));
			}
			@Override
			public void onSuccess(String result) {

				login(new LoginUserEntity.GuestBindingThirdRequest(mCtx,"amazon",result,guest_token));
			}
		});

	}

	/**
	 * Amazon登陆
	 */
	public void doAmazonLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAmazonLogin() is called");
		AmazonApi.getInstance().startLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null,  new ErrorInfo(-1006, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Amazon");
				onModelFail(null, new ErrorInfo(-1006, msg));
			}
			@Override
			public void onSuccess(String result) {
				login(new LoginUserEntity.ThirdLoginRequestData(mCtx,"amazon",result));
			}
		});

	}

	/**
	 * Shared entry for interactive flows, which always show loading; the auto flows call
	 * executeLogin2 with false instead.
	 */
	final void login(Request request) {
		executeLogin2(request,true);
	}

	/**
	 * Guest登陆
	 */
	public void doGuestLogin() {
		BlackLog.showLogD(TAG, "doGuestLogin() is called");
		// The context-only ThirdLoginRequestData is the guest request; doAutoGuestLogin falls back
		// to this same request.
		login(new LoginUserEntity.ThirdLoginRequestData(mCtx));
	}

	/**
	 * SDK登陆
	 */
	public void doSdkLogin(String account, String password) {
		BlackLog.showLogD(TAG, "doSdkLogin() is called");
		// Remembered so that onModelSuccess can pass them to LoginControl.onLoginSuccess.
		this.sdkAccount = account;
		this.sdkPassword = password;
		login(new LoginUserEntity.PlatformLoginRequest(mCtx, account, password));
	}
	
	/**
	 * 手机登陆
	 */
	public void doPhoneLogin(String account, String password) {
		BlackLog.showLogD(TAG, "doPhoneLogin() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		login(new LoginUserEntity.PhoneLoginRequest(mCtx, account, password));
		
	}
	
	/**
	 * 手机注册
	 */
	public void doPhoneRegister(String account, String smsCode,
			String password) {
		BlackLog.showLogD(TAG, "doPhoneRegister() is called");
		// Stores no credentials, so onLoginSuccess receives whatever an earlier flow left in
		// sdkAccount and sdkPassword.
		login(new LoginUserEntity.PhoneSMSRegisterRequest(mCtx, account, smsCode, password));
		
	}

	/**
	 * UID登陆
	 */
	public void doUidLogin(String account, String password) {
		BlackLog.showLogD(TAG, "doUidLogin() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		login(new LoginUserEntity.UidLoginRequest(mCtx, account, password));
	}

	/**
	 * SDK注册
	 */
	public void doSdkRegister(String account, String password) {
		BlackLog.showLogD(TAG, "doSdkRegister() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		login(new LoginUserEntity.PlatformRegisterRequest(mCtx, account,
				password));
	}


	/**
	 * Registers a new platform account and binds it to the guest token; the credentials are kept
	 * for onLoginSuccess.
	 */
	public void doSignUpBinding(String account, String password, String guest_token) {
		BlackLog.showLogD(TAG, "doSignUpBinding() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		login(new LoginUserEntity.GuestBindingSignUpRequest(mCtx, account, password, guest_token));
	}

	public void doSdkBinding(String account, String password, String guest_token) {
		BlackLog.showLogD(TAG, "doSdkBinding() is called");
		this.sdkAccount = account;
		this.sdkPassword = password;
		login(new LoginUserEntity.GuestBindingRequest(mCtx, account, password,guest_token));
	}


	/**
	 * 自动Google登陆
	 */
	public void doAutoGoogleLogin(Activity act) {
		// A saved Google token (type 3) goes out as an AutoLoginRequest without loading; only when
		// none is stored does the silent quickLogin run.
		BlackLog.showLogD(TAG, "doAutoGoogleLogin() is called");
		String token = AccountInfoControl.getLoginCertToken(mCtx,3);
		if (!TextUtils.isEmpty(token)) {
			executeLogin2(new LoginUserEntity.AutoLoginRequest(mCtx,
					"auto_token", token),false);
			return;
		}
		GoogleApi.getInstance().quickLogin(act,new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {

				// The empty-result error is passed through unchanged so that onModelFail skips its
				// report; every other error becomes -1004.
				if(error.getState() == SdkError.ERR_GP_LOGIN_RESULT_NULL.getState()){
					onModelFail(null, error);
				}else{
					onModelFail(null, new ErrorInfo(-1004, error.toString()));
				}
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Google");
				onModelFail(null, new ErrorInfo(-1004, msg));
			}
			@Override
			public void onSuccess(String result) {
				executeLogin2(new LoginUserEntity.ThirdLoginRequestData(mCtx,"google",result),false);
			}
		});

	}
	/**
	 * 自动HMS登陆
	 */
	public void doAutoHmsLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoHmsLogin() is called");
		// No saved-token step for HMS; the quickLogin token goes straight into a non-loading
		// request.
		HmsApi .getInstance().quickLogin(act,new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(), error!=null?error.toString():SdkError.ERR_LOGIN_HMS_FAILE.getMsg()));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","hms");
				onModelFail(null, new ErrorInfo(SdkError.ERR_LOGIN_HMS_FAILE.getState(), msg));
			}
			@Override
			public void onSuccess(String result) {
				executeLogin2(new LoginUserEntity.ThirdLoginRequestData(mCtx,"hms",result),false);
			}
		});

	}

	/**
	 * 自动Facebook登陆
	 */
	public void doAutoFacebookLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoFacebookLogin() is called");
		// The saved Facebook token (type 2) is used only when WEB_LOGIN.FACEBOOK is on; otherwise,
		// or with no token stored, quickLogin runs.
		if (SdkConfigProxy.WEB_LOGIN.FACEBOOK) {
			String token = AccountInfoControl.getLoginCertToken(mCtx,2);
			if (!TextUtils.isEmpty(token)) {
				executeLogin2(new LoginUserEntity.AutoLoginRequest(mCtx,
						"auto_token", token),false);
				return;
			}
		}

		FacebookApi.getInstance().quickLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1003, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Facebook");
				onModelFail(null, new ErrorInfo(-1003, msg));
			}
			@Override
			public void onSuccess(String result) {
				executeLogin2(new LoginUserEntity.ThirdLoginRequestData(mCtx,"facebook",result),false);
			}
		});

	}

	/**
	 * 自动Twitter登陆
	 */
	public void doAutoTwitterLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoTwitterLogin() is called");
		// Twitter has no saved-token step; quickLogin errors use -1007.
		TwitterApi.getInstance().quickLogin(act,new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1007, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Twitter");
				onModelFail(null, new ErrorInfo(-1007, msg));
			}
			@Override
			public void onSuccess(String result) {
				executeLogin2(new LoginUserEntity.ThirdLoginRequestData(mCtx,"twitter",result),false);
			}
		});

	}

	/**
	 * 自动Naver登陆
	 */
	public void doAutoNaverLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoNaverLogin() is called");
		// Naver auto login follows the same pattern with code -1008.
		NaverApi.getInstance().quickLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null, new ErrorInfo(-1008, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Naver");
				onModelFail(null, new ErrorInfo(-1008, msg));
			}
			@Override
			public void onSuccess(String result) {
				executeLogin2(new LoginUserEntity.ThirdLoginRequestData(mCtx,"naver",result),false);
			}
		});


	}

	/**
	 * 自动Amazon登陆
	 */
	public void doAutoAmazonLogin(Activity act) {
		BlackLog.showLogD(TAG, "doAutoAmazonLogin() is called");
		// Amazon auto login follows the same pattern with code -1006.
		AmazonApi.getInstance().quickLogin(act, new Callback<String>() {
			@Override
			public void onError(ErrorInfo error) {
				onModelFail(null,  new ErrorInfo(-1006, error!=null?error.toString():"Null"));
			}
			@Override
			public void onCancel() {
				String msg = String.format("User cancels %1$s login","Amazon");
				onModelFail(null, new ErrorInfo(-1006, msg));
			}
			@Override
			public void onSuccess(String result) {
				executeLogin2(new LoginUserEntity.ThirdLoginRequestData(mCtx,"amazon",result),false);
			}
		});

	}

	/**
	 * 自动Guest登陆
	 */
	public void doAutoGuestLogin() {
		// Type 4 is the stored guest token; without one, a fresh guest request is sent.
		BlackLog.showLogD(TAG, "doAutoGuestLogin() is called");
		String token = AccountInfoControl.getLoginCertToken(mCtx,4);
		if (!TextUtils.isEmpty(token)) {
			executeLogin2(new LoginUserEntity.AutoLoginRequest(mCtx,
					"auto_token", token),false);
		} else {
			executeLogin2(new LoginUserEntity.ThirdLoginRequestData(mCtx),false);
		}
	}

	/**
	 * 自动Sdk登陆
	 */
	public void doAutoSdkLogin() {
		BlackLog.showLogD(TAG, "doAutoSdkLogin() is called");
		// Reloads the last successful account and password into the fields, so that a success
		// hands them to LoginControl again.
		sdkAccount = AccountInfoControl.getLastLoginSuccessAccount(mCtx);
		sdkPassword = AccountInfoControl.getLastLoginSuccessPwd(mCtx);
		String token = AccountInfoControl.getLoginCertToken(mCtx,1);
		if (!TextUtils.isEmpty(token)) {
			executeLogin2(new LoginUserEntity.AutoLoginRequest(mCtx,
					"auto_token", token),false);
		} else {
			// With no saved token, an account that CheckUtil.checkUID accepts is sent as a
			// UidLoginRequest, and any other account as a PlatformLoginRequest.
			if (CheckUtil.checkUID(sdkAccount)) {
				executeLogin2(new LoginUserEntity.UidLoginRequest(mCtx, sdkAccount, sdkPassword),false);
			} else {
				executeLogin2(new LoginUserEntity.PlatformLoginRequest(mCtx, sdkAccount,sdkPassword), false);
			}
		}

	}
	/**
	 * 自动Phone登陆
	 */
	public void doAutoPhoneLogin() {
		BlackLog.showLogD(TAG, "doAutoPhoneLogin() is called");
		// Phone has no credential fallback: without a type-12 token, the login fails at once with
		// ERR_AUTO_LOGIN_TOKEN_INVALID.
		String token = AccountInfoControl.getLoginCertToken(mCtx,12);
		if (!TextUtils.isEmpty(token)) {
			executeLogin2(new LoginUserEntity.AutoLoginRequest(mCtx,
					"auto_token", token),false);
		} else {
			onModelFail(null,SdkError.ERR_AUTO_LOGIN_TOKEN_INVALID);
		}
	}

	/**
	 * Busy flag for executeLogin2; volatile so that a change made on a callback thread is seen by
	 * the thread that starts the next login.
	 */
	private volatile boolean perform = false;
	private void executeLogin2(Request request, boolean showLoading) {
		BlackLog.showLogD(TAG, "executeLogin() is called");
		// A call made while busy is dropped silently, with no callback and no error to the view.
		if (perform) {
			return;
		}
		BlackLog.showLogD(TAG, "executeLogin() is called 2");
		// Set before the view check; the unattached branch goes through onModelFail, which clears
		// it again.
		perform = true;



		if (isViewAttached()) {
			if (showLoading) {
				mBaseView.showLoading();
			}
			// A new model is created for each request and replaces the previous reference.
			mLoginModel = new LoginModel(this, request);
			mLoginModel.executeTask();
		} else {
			// With no view, onModelFail only clears perform, because all its other steps also
			// require an attached view.
			onModelFail(request, SdkError.ERR_VIEW_UNATTACHED);
		}
	}

	/**
	 * Logs in with the saved cert token of the given type; reports to callback.onError when that is not possible.
	 */
	private void doCertTokenLogin(int userType, final Callback<String> callback) {

		// Type 3 selects the Google web-login flag and any other type the Facebook flag. Example:
		// type 2 with WEB_LOGIN.FACEBOOK false skips to the final branch and reports
		// ERR_WEB_LOGIN_LINK_ERROR, so the caller falls back to the provider login.
		boolean openWeb = userType == 3 ? SdkConfigProxy.WEB_LOGIN.GOOGLE : SdkConfigProxy.WEB_LOGIN.FACEBOOK;
		BlackLog.showLogD("doCertTokenLogin -> userType:"+userType+" openWeb:"+openWeb);
		// Type 3 always tries its saved token, whatever the flags say.
		if(userType==3||openWeb){
			String token = AccountInfoControl.getLoginCertToken(mCtx,userType);
			BlackLog.showLogD("doCertTokenLogin -> userType:"+userType+" hasToken:"+!TextUtils.isEmpty(token));
			if (!TextUtils.isEmpty(token)) {
				// Loading is shown here because this path does not go through executeLogin2.
				if (isViewAttached()) {
					mBaseView.showLoading();
				}
				LoginUserEntity.AutoLoginRequest request = new LoginUserEntity.AutoLoginRequest(mCtx, "auto_token", token);
				// Posted directly through RequestControl, so perform is not set and mLoginModel is
				// not replaced; cancelTask therefore cannot cancel this request through the model.
				RequestControl.getInstance().doPost(request, new Callback<String>() {
					@Override
					public void onCancel() {
						callback.onCancel();
					}
					@Override
					public void onError(ErrorInfo error) {
						callback.onError(error);
					}
					@Override
					public void onSuccess(String result) {
						// An empty body is reported through callback.onError, which for both
						// callers starts the interactive provider login.
						if (TextUtils.isEmpty(result)) {
							callback.onError(SdkError.ERR_RESPONSE_NULL);
						} else {
							Response response = new Response(result);
							if (response.isSuccess()) {
								LoginUserResponse loginResponse = new LoginUserResponse(result);
								// An account state of "3" is reported as a deleted account, which
								// again sends the caller to the provider login instead of
								// completing this one.
								if ("3".equals(loginResponse.getAccountState())) {
									callback.onError(new ErrorInfo(-1, "Account has been deleted"));
								} else {
									// A valid token completes the login exactly as a model success
									// would.
									onModelSuccess(loginResponse);
								}
							} else {
								// A failure reported by the server also makes the caller fall back
								// to the interactive provider login.
								callback.onError(response.getError());
							}
						}
					}
				});

			} else {
				callback.onError(SdkError.ERR_WEB_LOGIN_LINK_ERROR);


			}
		}else {
			callback.onError(SdkError.ERR_WEB_LOGIN_LINK_ERROR);
		}
	}

	@Override
	public boolean isViewAttached() {
		return mBaseView != null;
	}

	@Override
	public void onModelFail(Request request, ErrorInfo errorInfo) {
		BlackLog.showLogD(TAG, " LoginPresent onModelFail");
		// Cleared even with no view attached, so a later login can still start.
		perform = false;
		if (isViewAttached()) {
			BlackLog.showLogD(TAG, " LoginPresent isViewAttached ");
			LoginControl.onLoginFail(mIsClearUserInfoByModelFail);
			mBaseView.dismissLoading();
			// Always reports under biz code 1, whichever flow failed.
			mBaseView.onPresentError(1, errorInfo);
			try{
				// Only a ThirdLoginRequestData clears its provider's stored access token; the
				// provider callbacks pass a null request, so a provider-side failure clears
				// nothing here.
				if(request instanceof  LoginUserEntity.ThirdLoginRequestData){
					LoginUserEntity.ThirdLoginRequestData requestData = (LoginUserEntity.ThirdLoginRequestData)request;
					String openType = requestData.getOpenType();
					WebLoginControl.clearAccessTokenBy(mCtx,openType);
				}
			}catch (Exception ex){

			}


			// Google "login in progress" and "empty result" errors are not reported
			if (errorInfo.getState() != SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState()
					&& SdkError.ERR_GP_LOGIN_RESULT_NULL.getState() != errorInfo.getState()) {
				// Every other failure is sent to LogReportControl, but only while a view is
				// attached.
				LogReportControl.reportLoginError(mCtx, errorInfo);

			}
		}

	}

	@Override
	public void onModelSuccess(BaseEntity.Response response) {
		BlackLog.showLogD(TAG, " LoginPresent onModelSuccess");
		// Cleared before the attachment check, in the same way as onModelFail.
		perform = false;
		if (isViewAttached()) {
			// Expects a LoginUserResponse; any other Response type fails this cast with
			// ClassCastException.
			LoginUserEntity.LoginUserResponse loginUserResponse = (LoginUserEntity.LoginUserResponse)response;
			// LoginControl records the login before the view is told, using the account and
			// password last stored in the fields.
			LoginControl.onLoginSuccess(mCtx, loginUserResponse, sdkAccount, sdkPassword);
			mBaseView.dismissLoading();

			mBaseView.onPresentSuccess(1, response);
		}

	}


}
