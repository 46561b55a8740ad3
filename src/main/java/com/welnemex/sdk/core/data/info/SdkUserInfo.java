/*
 * Holds the one logged-in SDK account for the whole process as an eagerly built singleton, so
 * every caller reads and writes the same fields. Profile and binding fields start as empty
 * strings, while the flow tokens and the security question ids start as null. clearUserInfo
 * returns all fields to that starting state, which ends both the session and any account flow in
 * progress. hasBindEitherWay and getUserTypeName derive their answers from the stored binding
 * fields and login type.
 */
package com.welnemex.sdk.core.data.info;

import android.text.TextUtils;

import java.util.List;

/**
 * The SDK account logged in now, plus the one-time tokens of the account flows in progress
 * (password change, bind change, verification code).
 */
public class SdkUserInfo {
    /**
     * Created when the class loads, so getInstance never returns null and nothing has to create
     * the instance lazily.
     */
    private static final SdkUserInfo INSTANCE = new SdkUserInfo();

    private String userId = "";
    private String userToken = "";
    /** SdkConstants.LoginType: 1 account, 2 Facebook, 3 Google, 4 guest, ... */
    private int userType;
    private String nickName = "";
    private String registerTime = "";
    private String bindUid = "";
    private String bindMail = "";
    private String bindPhone = "";
    private String bindGiftCert = "";
    private String certToken = "";
    /** "1" normal, "2" deletion requested (see SdkConstants.RecordState). */
    private String accountState = "";
    /**
     * Null until set and set back to null by clearUserInfo, unlike the string fields above it.
     */
    private List<String> securityQuestionIds;

    /**
     * These one-time tokens are null until a flow stores them and go back to null on
     * clearUserInfo.
     */
    private String changePwdToken;
    private String verificationCodeToken;
    private String changeBindCodeToken;
    private String changeBindAccountCheckToken;

    /**
     * Private so that getInstance is the only way to reach an instance.
     */
    private SdkUserInfo() {
    }

    public static SdkUserInfo getInstance() {
        return INSTANCE;
    }

    /**
     * Restores every field to its declared starting value: strings to "", userType to 0, and the
     * list and tokens to null, so the getters return what they would on a fresh start.
     */
    public void clearUserInfo() {
        userId = "";
        userToken = "";
        userType = 0;
        nickName = "";
        registerTime = "";
        bindUid = "";
        bindMail = "";
        bindPhone = "";
        bindGiftCert = "";
        certToken = "";
        accountState = "";
        securityQuestionIds = null;
        changePwdToken = null;
        verificationCodeToken = null;
        changeBindCodeToken = null;
        changeBindAccountCheckToken = null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Stored as given: unlike setAccountState, the setters here keep a null argument as null
        // instead of turning it into "".
        this.userId = userId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /** Name of the login type, as shown in the bind center. */
    public String getUserTypeName() {
        // Maps the stored login type to a label: 2 and 10 both give the same name, while 8 and
        // every unlisted value, including the cleared 0, give "".
        switch (userType) {
            case 1:
                return "Account";
            case 2:
                return "Facebook";
            case 3:
                return "Google";
            case 4:
                return "Guest";
            case 5:
                return "Twitter";
            case 6:
                return "WeChat";
            case 7:
                return "Amazon";
            case 9:
                return "Naver";
            case 10:
                return "Facebook";
            case 11:
                return "Huawei";
            case 12:
                return "Phone";
            default:
                return "";
        }
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getBindUid() {
        return bindUid;
    }

    public void setBindUid(String bindUid) {
        this.bindUid = bindUid;
    }

    public String getBindMail() {
        return bindMail;
    }

    public void setBindMail(String bindMail) {
        this.bindMail = bindMail;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    /** The account is bound to a mail, a phone or a UID password. */
    public boolean hasBindEitherWay() {
        // TextUtils.isEmpty counts both null and "" as unset, so this is true as soon as any one
        // of mail, phone or uid has text, and false after clearUserInfo.
        return !TextUtils.isEmpty(bindMail) || !TextUtils.isEmpty(bindPhone) || !TextUtils.isEmpty(bindUid);
    }

    public String getBindGiftCert() {
        return bindGiftCert;
    }

    public void setBindGiftCert(String bindGiftCert) {
        this.bindGiftCert = bindGiftCert;
    }

    public void setCertToken(String certToken) {
        this.certToken = certToken;
    }

    public String getAccountState() {
        return accountState;
    }

    public void setAccountState(String accountState) {
        // Null becomes "", and the field also starts as "" and is cleared to "", so
        // getAccountState never returns null.
        this.accountState = accountState == null ? "" : accountState;
    }

    public List<String> getSecurityQuestionIds() {
        return securityQuestionIds;
    }

    public void setSecurityQuestionIds(List<String> securityQuestionIds) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // through the getter.
        this.securityQuestionIds = securityQuestionIds;
    }

    public String getChangePwdToken() {
        return changePwdToken;
    }

    public void setChangePwdToken(String changePwdToken) {
        this.changePwdToken = changePwdToken;
    }

    public String getVerificationCodeToken() {
        return verificationCodeToken;
    }

    public void setVerificationCodeToken(String verificationCodeToken) {
        this.verificationCodeToken = verificationCodeToken;
    }

    public String getChangeBindCodeToken() {
        return changeBindCodeToken;
    }

    public void setChangeBindCodeToken(String changeBindCodeToken) {
        this.changeBindCodeToken = changeBindCodeToken;
    }

    public String getChangeBindAccountCheckToken() {
        return changeBindAccountCheckToken;
    }

    public void setChangeBindAccountCheckToken(String changeBindAccountCheckToken) {
        this.changeBindAccountCheckToken = changeBindAccountCheckToken;
    }
}
