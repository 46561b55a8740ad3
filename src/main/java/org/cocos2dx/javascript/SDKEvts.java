/*
 * Holds twenty public string fields, each empty by default. They are named after SDK outcomes such
 * as init, login, logout, exit, account binding and deletion, review, ads, promo code, view jump
 * and recharge.
 */
package org.cocos2dx.javascript;

public class SDKEvts{
	public String initSucceed               ="";
	public String initFailed                ="";
	public String loginSucceed              ="";
	public String loginFailed               ="";
	public String logoutSucceed             ="";
	public String logoutFailed              ="";
	public String exitSucceed               ="";
	public String exitFailed                ="";
	/**
	 * Unlike most fields here, these do not come in succeeded or failed pairs.
	 */
	public String setNotchScreenHeight      ="";
	public String networkChange             ="";
	public String bindAccountSucceed        ="";
	public String bindAccountFailed         ="";
	public String delAccountSucceed         ="";
	public String delAccountFailed          ="";
	public String googleReviewSucceed       ="";
	public String googleReviewFailed        ="";
	public String adCallBack                ="";
	public String promoCode                 ="";
	public String jumpView                  ="";
	public String sdkRecharge               ="";
}
