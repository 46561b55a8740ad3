/*
 * Builds the server request addresses the SDK uses, each as a new string joined from a host read
 * from IConfig and a fixed suffix. Five hosts are used: the API host for most account, payment and
 * config calls, the log host for most statistics, the bulletin host for privacy, third-party
 * recharge, strategy and face-painting calls, the gam host for gift codes, and the coin host only
 * as a fallback for coin terms. Nothing is cached, so each address reflects what the IConfig and
 * GameConfig getters return at the moment of the call. Suffixes follow two query schemes,
 * method=module.action and ct=controller&ac=action, and a few add a path first.
 */
package com.welnemex.sdk.core.config;

import android.text.TextUtils;

import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Has only static methods and no fields, so callers use the getters directly without an instance.
 * No separator is added between host and suffix, so the host's own text decides the final form:
 * suffixes starting with '?' put the query right after the host, while those starting with
 * index.php or sub/ add a path segment to it.
 */
public class ApiUrls {
    // ==================基础接口=================
    /**
     *  "?method=user."
     * @return String
     */
    public static String getUserBaseUrl() {
        // Shared prefix for the user module, left open after the dot so each caller appends an
        // action name. With host text H, getLoginUrl yields H?method=user.login. Changing this
        // prefix changes every address built on it at once, including login, register, mail,
        // phone, security-question, password, third-party and delete-account calls.
        return IConfig.getApiHost() + "?method=user.";
    }


    // ==================启动相关接口=================

    /**
     * 刷新token
     *
     * @return String
     */
    public static String getRefreshTokenUrl() {
        // Uses the ct/ac scheme rather than method=, so it does not go through getUserBaseUrl.
        // Host H gives H?ct=index&ac=refreshToken.
        return IConfig.getApiHost() + "?ct=index&ac=refreshToken";
    }


    // ==================登录相关接口=================

    /**
     * 用户访问标记
     *
     * @return String
     */
    public static String getAppGuestUrl() {
        // Action names are appended after 'user.' with no escaping, so the text is sent exactly as
        // written, and changing its spelling changes the request.
        return getUserBaseUrl() + "appGuest";
    }


    /**
     * 用户初始化
     *
     * @return String
     */
    public static String getUserInitUrl(){
        return getUserBaseUrl() + "init";
    }


    /**
     * 用户登录
     *
     * @return String
     */
    public static String getLoginUrl() {
        return getUserBaseUrl() + "login";
    }


    /**
     * 用户注册
     *
     * @return String
     */
    public static String getRegisterUrl() {
        return getUserBaseUrl() + "register";
    }


    /**
     * 根据TOKEN登录
     *
     * @return String
     */
    public static String getTokenLoginUrl() {
        return getUserBaseUrl() + "tokenLogin";
    }


    /******************************** 条款相关接口 ********************************/

    /**
     * UG币服务条款
     *
     * @return String
     */
    public static String getUgCoinServiceTermUrl() {
        // A configured address from GameConfig takes precedence. It is read again on every call,
        // so a value set later replaces the fallback from then on.
        String url = GameConfig.getUGCoinServiceTerm();
        // TextUtils.isEmpty treats both null and a zero-length string as missing, so either case
        // falls through to the built default.
        if (TextUtils.isEmpty(url)) {
            // Only this fallback uses the coin host; no other address here is built on it.
            url = IConfig.getUGCoinHost() + "?ct=terms";
        }

        return url;
    }

    /**
     * 服务/隐私条款
     *
     * @return String
     */
    public static  String getUserServiceTermUrl() {
        // Same precedence as the coin terms: the configured value first, and a host-derived
        // default otherwise.
        String url = GameConfig.getUserServiceTerm();
        if (TextUtils.isEmpty(url)) {
            // Unlike the coin and subscription fallbacks, this one adds index.php before the
            // query, so host text H yields H followed directly by index.php?ct=index&ac=terms.
            url = IConfig.getApiHost() + "index.php?ct=index&ac=terms";
        }

        return url;
    }

    /**
     * 订阅服务条款
     *
     * @return String
     */
    public static String getSubUserServiceTermUrl() {
        String url = GameConfig.getSubUserServiceTerm();
        if (TextUtils.isEmpty(url)) {
            // The query goes straight after the host with no index.php segment, so for the same
            // host its form differs from the user-terms fallback.
            url = IConfig.getApiHost() + "?ct=index&ac=subterms";
        }

        return url;
    }

    /**
     * 欧洲隐私初始化
     *
     * @return String
     */
    public static String getEuropePrivacyInitUrl() {
        // Goes to the bulletin host, not the API host, though it uses the same method= scheme as
        // the user calls.
        return IConfig.getBulletinHost() + "?method=europePrivacy.init";
    }

    /**
     * 纯激活接口
     *
     * @return String
     */
    public static String getActiveUrl() {
        return getUserBaseUrl() + "active";
    }


    // ==================邮箱相关接口=================

    /**
     * 邮箱注册
     *
     * @return String
     */
    public static String getBindRegisterUrl() {
        // Mail registration and mail account binding differ only in the action text, bindRegister
        // versus bindLogin, under the same user prefix.
        return getUserBaseUrl() + "bindRegister";
    }

    /**
     * 绑定账号
     *
     * @return String
     */
    public static String getBindLoginUrl() {
        return getUserBaseUrl() + "bindLogin";
    }

    /**
     * 修改邮箱
     *
     * @return String
     */
    public static String getChangeMailUrl() {
        return getUserBaseUrl() + "changeMail";
    }

    /**
     * 检测邮箱验证码
     *
     * @return String
     */
    public static String getCheckMailCodeUrl() {
        return getUserBaseUrl() + "checkMailCode";
    }


    /**
     * 发送邮箱验证码
     *
     * @return String
     */
    public static String getSendMailUrl() {
        return getUserBaseUrl() + "sendMail";
    }


    /**
     * 游客绑定邮箱
     *
     * @return String
     */
    public static String getSendCodeMailUrl() {
        // Action names mix underscore style (send_code_mail) and camel case (sendMailCode). Each
        // is passed as written, so names that look alike still produce different addresses.
        return getUserBaseUrl() + "send_code_mail";
    }


    /**
     * 绑定密保邮箱
     *
     * @return String
     */
    public static String getSendBindSafeMailUrl() {
        return getUserBaseUrl() + "send_bind_safemail";
    }


    /******************************** 通用邮箱接口 ********************************/

    /**
     * 通用发送邮箱验证码
     *
     * @return String
     */
    public static String getSendMailCodeUrl() {
        // Differs from getSendMailUrl and getSendCodeMailUrl only in the action text, so the three
        // return three distinct addresses.
        return getUserBaseUrl() + "sendMailCode";
    }


    /**
     * 通用修改邮箱获取验证码
     *
     * @return String
     */
    public static String getSendCodeChangeMailUrl() {
        return getUserBaseUrl() + "sendCodeChangeMail";
    }


    /******************************** 通用密保接口 ********************************/

    /**
     * 根据密保修改密码
     *
     * @return String
     */
    public static String getSecurityQuestionPasswordUrl() {
        // Security-question calls share the user prefix; only the action after 'user.' separates
        // changing the password, binding the questions and checking the answers.
        return getUserBaseUrl() + "securityQuestionPassword";
    }


    /**
     * 绑定密保
     *
     * @return String
     */
    public static String getBindSecurityQuestionUrl() {
        return getUserBaseUrl() + "bindSecurityQuestion";
    }


    /**
     * 密保校验
     *
     * @return String
     */
    public static String getSecurityQuestionCheckUrl() {
        return getUserBaseUrl() + "securityQuestionCheck";
    }


    /**
     * 安全邮箱获取验证码
     *
     * @return String
     */
    public static String getSendCodeSecurityMailUrl() {
        // Security-mail code sending and security-mail check-code sending are separate actions,
        // sendCodeSecurityMail and sendCheckCodeSecurityMail.
        return getUserBaseUrl() + "sendCodeSecurityMail";
    }


    /**
     * 发送安全邮箱校验验证码
     *
     * @return String
     */
    public static String getSendCheckCodeSecurityMailUrl() {
        return getUserBaseUrl() + "sendCheckCodeSecurityMail";
    }


    /******************************** 通用手机号接口 ********************************/

    /**
     * 通用绑定手机获取验证码
     *
     * @return String
     */
    public static String getSendCodePhoneUrl() {
        // Phone code actions differ by purpose in the action text: send_code_phone,
        // sendCodeSecurityPhone and sendCodeBindPhone each give their own address.
        return getUserBaseUrl() + "send_code_phone";
    }


    /**
     * 安全手机获取验证码
     *
     * @return String
     */
    public static String getSendCodeSecurityPhoneUrl() {
        return getUserBaseUrl() + "sendCodeSecurityPhone";
    }


    /**
     * 绑定手机获取验证码
     *
     * @return String
     */
    public static String getSendCodeBindPhoneUrl() {
        return getUserBaseUrl() + "sendCodeBindPhone";
    }


    /**
     * 通用检测手机验证码
     *
     * @return String
     */
    public static String getCheckPhoneCodeUrl() {
        return getUserBaseUrl() + "checkPhoneCode";
    }

    /**
     * 通用绑定手机
     *
     * @return String
     */
    public static String getBindPhoneUrl() {
        return getUserBaseUrl() + "bindPhone";
    }


    /******************************** 通用密码接口 ********************************/

    /**
     * 通用发送修改密码手机验证码
     *
     * @return String
     */
    public static String getSendPhoneEditPasswordUrl() {
        // The password-change code request uses underscore style while editPassword uses camel
        // case; both keep the user prefix.
        return getUserBaseUrl() + "send_phone_edit_password";
    }


    /**
     * 通用修改密码
     *
     * @return String
     */
    public static String getEditPasswordUrl() {
        return getUserBaseUrl() + "editPassword";
    }


    // ==================删号相关接口=================

    /**
     * 删号接口
     *
     * @return String
     */
    public static String getDeleteAccountUrl() {
        // Account deletion shares the user prefix, so it goes to the same host and module as
        // login.
        return getUserBaseUrl() + "delAccount";
    }

    // ==================推送相关接口=================

    /**
     * 推送token接口
     *
     * @return String
     */
    public static String getPushTokenUrl() {
        // The push token and its callback differ only in the ac value: token versus
        // callback_token.
        return IConfig.getApiHost() + "?ct=push&ac=token";
    }

    /**
     * 推送回调token接口
     *
     * @return String
     */
    public static String getPushCallbackTokenUrl() {
        return IConfig.getApiHost() + "?ct=push&ac=callback_token";
    }

    // ==================支付相关接口=================

    /******************************** 老支付 ********************************/

    /**
     * 支付类型列表
     *
     * @return String
     */
    @Deprecated
    public static String getPayListUrl() {
        // Marked deprecated; getPaySpecialListUrl uses the same pay controller with a different ac
        // value.
        return IConfig.getApiHost() + "?ct=pay&ac=pay_list";
    }


    /**
     * 支付类型配置(新)
     *
     * @return
     */
    public static String getPaySpecialListUrl() {
        return IConfig.getApiHost() + "?ct=pay&ac=pay_special_list";
    }

    /******************************** 新支付 ********************************/

    /**
     * 生成内购订单
     *
     * @return
     */
    public static String getOrderUrl() {
        // Newer payment calls use method=pay.*, while the older list calls use ct=pay. Order and
        // subscription order differ only in the action after 'pay.'.
        return IConfig.getApiHost() + "?method=pay.order";
    }

    /**
     * 生成订阅订单
     *
     * @return
     */
    public static String getSubOrderUrl() {
        return IConfig.getApiHost() + "?method=pay.subOrder";
    }

    /**
     * 查询订单信息
     *
     * @return
     */
    public static String getOrderInfoUrl() {
        // Order lookup and subscription lookup are separate actions, getOrderInfo and
        // getSubOrderInfo.
        return IConfig.getApiHost() + "?method=pay.getOrderInfo";
    }

    /**
     * 订阅查询接口
     *
     * @return
     */
    public static String getSubOrderInfoUrl() {
        return IConfig.getApiHost() + "?method=pay.getSubOrderInfo";
    }

    /**
     * 获取支付商品信息
     *
     * @return String
     */
    public static String getProductInfoUrl() {
        // Uses the config controller; getPayProductInfoUrl reaches product info through
        // method=pay.product instead, so the two give separate addresses.
        return IConfig.getApiHost() + "?ct=config&ac=getProductInfo";
    }

    /**
     * 获取支付商品信息(新)
     *
     * @return String
     */
    public static String getPayProductInfoUrl() {
        return IConfig.getApiHost() + "?method=pay.product.getProductInfo";
    }

    /**
     * 获取订阅商品信息
     *
     * @return String
     */
    public static String getSubProductInfoUrl() {
        return IConfig.getApiHost() + "?method=pay.product.getSubProductInfo";
    }

    /**
     * 获取商品道具配置
     *
     * @return String
     */
    public static String getProductDataUrl() {
        // Single product data and full product data differ only in the ac value, getProductData
        // versus getAllProductData.
        return IConfig.getApiHost() + "?ct=pay&ac=getProductData";
    }

    /**
     * 获取全量商品道具配置
     *
     * @return String
     */
    public static String getAllProductDataUrl() {
        return IConfig.getApiHost() + "?ct=pay&ac=getAllProductData";
    }

    /**
     * 支付回调接口
     *
     * @return String
     */
    public static String getPayCallbackUrl(){
        // Purchase and subscription callbacks differ only in the action, callback versus
        // subCallback.
        return IConfig.getApiHost() + "?method=pay.callback";
    }

    /**
     * 订阅回调接口
     *
     * @return
     */
    public static String getSubCallbackUrl() {
        return IConfig.getApiHost() + "?method=pay.subCallback";
    }

    /**
     * 支持订阅的商品
     *
     * @return
     */
    public static String getGoogleSubProductUrl() {
        // Appends a file path instead of a query, so host H gives H followed directly by
        // sub/google/product.php, and the host text has to end where a path can follow.
        return IConfig.getApiHost() + "sub/google/product.php";
    }


    /******************************** 第三方充值 ********************************/

    /**
     * 第三方充值二维码列表
     *
     * @return String
     */
    public static String getThirdRechargeListUrl() {
        // Every third-party recharge call goes to the bulletin host under thirdRecharge.*, with
        // getList, getCode, getImg and getCodeList as the actions.
        return IConfig.getBulletinHost() + "?method=thirdRecharge.getList";
    }


    /**
     * 第三方充值码
     *
     * @return String
     */
    public static String getThirdRechargeCodeUrl() {
        return IConfig.getBulletinHost() + "?method=thirdRecharge.getCode";
    }


    /**
     * 第三方二维码和刷新接口
     *
     * @return String
     */
    public static String getThirdRechargeImgUrl() {
        return IConfig.getBulletinHost() + "?method=thirdRecharge.getImg";
    }

    /**
     * 二次充值接口
     *
     * @return String
     */
    public static String getThirdRechargeCodeListUrl() {
        return IConfig.getBulletinHost() + "?method=thirdRecharge.getCodeList";
    }


    // ==================兑换码相关接口=================

    /**
     * 兑换码初始化
     *
     * @return String
     */
    public static String getBindGiftInitUrl() {
        // The two gift-code calls are the only ones built on the gam host.
        return IConfig.getGamHost() + "?method=bindGift.getBindInit";
    }

    /**
     * 绑定兑换码
     *
     * @return String
     */
    public static String getBindGiftCodeUrl() {
        return IConfig.getGamHost() + "?method=bindGift.getBindCode";
    }


    /**
     * 游客登录
     *
     * @return String
     */
    public static String getCitationLoginUrl() {
        // Built from the user prefix like the other login calls: H?method=user.citationLogin.
        return getUserBaseUrl() + "citationLogin";
    }


    // ==================UID及安全手机登录相关接口=================
    /**
     * UID登录
     *
     * @return
     */
    public static String getLoginUidUrl() {
        // UID login and the safe-phone logins share the user prefix and differ only by action.
        return getUserBaseUrl() + "loginUID";
    }

    /**
     * 安全手机登录
     *
     * @return String
     */
    public static String getLoginPhoneUrl() {
        return getUserBaseUrl() + "loginPhone";
    }


    /**
     * 发送安全手机登录短信的验证码
     *
     * @return String
     */
    public static String getSendLoginPhoneSmsUrl() {
        // Sending the login SMS and logging in with it are two steps with two actions,
        // sendLoginPhoneSMS then loginPhoneSMS.
        return getUserBaseUrl() + "sendLoginPhoneSMS";
    }


    /**
     * 安全手机短信登录
     *
     * @return String
     */
    public static String getLoginPhoneSmsUrl() {
        return getUserBaseUrl() + "loginPhoneSMS";
    }


    /**
     * 通过安全手机找回密码发送手机验证码
     *
     * @return String
     */
    public static String getSendBackPhonePasswordSmsUrl() {
        return getUserBaseUrl() + "sendBackPhonePasswordSMS";
    }




    /**
     * 检测安全手机验证码
     *
     * @return String
     */
    public static String getCheckCodeSecurityPhoneUrl() {
        return getUserBaseUrl() + "checkCodeSecurityPhone";
    }


    /**
     * 发送安全手机号短信
     *
     * @return String
     */
    public static String getSendBackPhoneSmsUrl() {
        return getUserBaseUrl() + "sendBackPhoneSMS";
    }


    /**
     * 检测安全手机号验证码
     *
     * @return String
     */
    public static String getCheckBackPhoneCodeUrl() {
        return getUserBaseUrl() + "checkBackPhoneCode";
    }


    /**
     * 修改手机
     *
     * @return String
     */
    public static String getChangePhoneUrl() {
        return getUserBaseUrl() + "changePhone";
    }


    // ==================引擎相关接口=================
    /**
     * 公告接口
     *
     * @return String
     */
    public static String getNoticeUrl() {
        // Engine calls such as notice, translate and advert use the ct/ac scheme on the API host.
        return IConfig.getApiHost() + "?ct=config&ac=notice";
    }


    /**
     * 翻译接口
     * @return
     */
    public static String getTranslateUrl() {
        return IConfig.getApiHost() + "?ct=Translate&ac=translate";
    }


    /**
     * 滚屏广告接口
     *
     * @return
     */
    public static String getAdvertUrl() {
        // Fixes advert_type to advert; getAdvertTypeUrl leaves the type open and
        // getAdvertChannelUrl fixes it to advert_channel.
        return IConfig.getApiHost() + "?ct=advert&ac=advert&advert_type=advert";
    }

    /**
     * 按类型获取广告，类型拼接在末尾
     *
     * @return String
     */
    public static String getAdvertTypeUrl() {
        // Ends with an empty advert_type= so the caller appends the type; appending banner gives
        // H?ct=advert&ac=advert&advert_type=banner. No encoding is applied here, and without an
        // append the query carries an empty type.
        return IConfig.getApiHost() + "?ct=advert&ac=advert&advert_type=";
    }

    /**
     * 退出资源接口
     *
     * @return String
     */
    public static String getExitResourcesUrl() {
        return IConfig.getApiHost() + "?ct=appAdvert&ac=getExitResources";
    }

    /**
     * 绑定账号点击统计
     *
     * @return String
     */
    public static String getBingAccountClickLogUrl() {
        // Both account-binding statistics go to the log host, with the ct values sent exactly as
        // written.
        return IConfig.getApiLogHost() + "?ct=BingAccount&ac=click";
    }

    /**
     * 绑定账号成功统计
     *
     * @return String
     */
    public static String getBindAccountSuccessLogUrl() {
        return IConfig.getApiLogHost() + "?ct=BindAccount&ac=success";
    }
    /**
     * 渠道广告接口
     *
     * @return String
     */
    public static String getAdvertChannelUrl() {
        return  IConfig.getApiHost() + "?ct=advert&ac=advert&advert_type=advert_channel";
    }

    /**
     * 初始化时间统一
     *
     * @return
     */
    public static String getInitTimeUrl() {
        // initTime, getThirdUrl and loginType all sit under ct=config on the API host.
        return IConfig.getApiHost() + "?ct=config&ac=initTime";
    }

    /**
     * 获取第三方链接
     *
     * @return
     */
    public static String getThirdUrl() {
        return IConfig.getApiHost() + "?ct=config&ac=getThirdUrl";
    }

    /**
     * 游戏下载接口
     * @return
     */
    public static String getGameDownloadUrl() {
        // Adds index.php before the query and carries a fixed share_type=native parameter besides
        // ct and ac.
        return IConfig.getApiHost() + "index.php?ct=game&ac=download&share_type=native";
    }

    /**
     * 配置初始化接口
     * @return
     */
    public static String getConfigInit() {
        // Like the user-terms fallback, config init puts index.php between host and query.
        return IConfig.getApiHost() + "index.php?ct=config&ac=init";
    }


    /******************************** 第三方相关接口 ********************************/

    /**
     * 第三方游客绑定
     *
     * @return
     */
    public static String getThirdBindGuestUrl() {
        // Third-party actions all use the user prefix; the action text is sent exactly as written.
        return getUserBaseUrl() + "thirdBindGuest";
    }


    /**
     * 第三方解绑
     *
     * @return
     */
    public static String getThirdConnectGuestUnbindUrl() {
        return getUserBaseUrl() + "thirdConnectGuestUnbund";
    }


    /**
     * 第三方关联登录
     *
     * @return
     */
    public static String getThirdConnectGuestLoginUrl() {
        return getUserBaseUrl() + "thirdConnectGuestLoign";
    }

    /**
     * 第三方关联绑定
     *
     * @return
     */
    public static String getThirdConnectGuestBindUrl() {
        return getUserBaseUrl() + "thirdConnectGuestBund";
    }
    /**
     * 查询第三方号连接状态
     *
     * @return
     */
    public static String getThirdConnectGuestStateUrl() {
        // Connection-state lookup shares the thirdConnectGuest action prefix with the unbind,
        // login and bind calls above.
        return getUserBaseUrl() + "thirdConnectGuestState";
    }

    /**
     * 第三方登录
     *
     * @return
     */
    public static String getThirdLoginUrl() {
        return getUserBaseUrl() + "thirdLogin";
    }


    /**
     * 贵宾配置
     * @return
     */
    public static String getGuibinConfigUrl() {
        // ct=Config is sent with its capital letter as written; the case is not normalised.
        return IConfig.getApiHost() + "?ct=Config&ac=guibin";
    }

    /**
     * 游客注册接口
     * @return String
     */
    public static String getCitationRegisterUrl() {
        return getUserBaseUrl() + "citationRegister";
    }

    /**
     * 清理日志数据
     *
     * @return
     */
    public static String getCleanLogDataUrl() {
        // Sdklog is also the controller for getGoogleSdkLogUrl; only the ac value separates log
        // cleaning from Google SDK reporting.
        return IConfig.getApiHost() + "?ct=Sdklog&ac=cleanLogData";
    }

    /**
     * 问题反馈
     *
     * @return String
     */
    public static String getFeedbackUrl() {
        // Feedback goes to the API host under ct=problem.
        return IConfig.getApiHost() + "?ct=problem&ac=feedback";
    }

    // ==================统计相关接口=================
    /**
     * 点击登录统计
     *
     * @return String
     */
    public static String getClickLoginLogUrl() {
        // Statistics here mostly use the log host, but login-error, pay-error, paylog and Sdklog
        // addresses go to the API host.
        return IConfig.getApiLogHost() + "?ct=user&ac=click_login";
    }

    /**
     * 登录错误日志
     *
     * @return String
     */
    public static String getLoginErrorLogUrl() {
        // Uses the API host rather than the log host and puts index.php before the query.
        return IConfig.getApiHost() + "index.php?ct=app&ac=login_error_log";
    }

    /**
     * 资源加载统计
     *
     * @return String
     */
    public static String getAppResourceLoadLogUrl() {
        return IConfig.getApiLogHost() + "?ct=cdn&ac=app_resource_load";
    }

    /**
     * 角色钻石上报接口
     *
     * @return
     */
    public static String getRoleDiamondLogUrl() {
        // Role diamond reports use ct=role, while VIP and pay-card task reports use ct=user with
        // distinct ac values.
        return IConfig.getApiLogHost() + "?ct=role&ac=diamond";
    }

    /**
     * 角色VIP任务上报接口
     *
     * @return
     */
    public static String getRoleVipTaskLogUrl() {
        return IConfig.getApiLogHost() + "?ct=user&ac=role_vip_task";
    }


    /**
     * 角色付费卡任务上报接口
     *
     * @return
     */
    public static String getRolePayCardTaskLogUrl() {
        return IConfig.getApiLogHost() + "?ct=user&ac=role_pay_card_task";
    }

    /**
     * 角色点击VIP任务上报接口
     *
     * @return
     */
    public static String getRoleClickVipTaskLogUrl() {
        return IConfig.getApiLogHost() + "?ct=user&ac=role_click_vip_task";
    }

    /**
     * 点击支付时上传
     *
     * @return
     */
    public static String getPayOrderLogUrl() {
        // Order-click and pay-cancel reports both go to the log host, under ct=pay and ct=user
        // respectively.
        return IConfig.getApiLogHost() + "?ct=pay&ac=order";
    }
    /**
     * 取消支付上报地址
     * 
     * @return
     */
    public static String getPayCancelLogUrl() {
        return IConfig.getApiLogHost() + "?ct=user&ac=pay_cancel";
    }

    /**
     * Google支付上报地址
     *
     * @return
     */
    public static String getGooglePayLogUrl() {
        // Google payment logs go to the API host under ct=paylog; the ac value google, google_sub
        // or google_order selects the kind.
        return IConfig.getApiHost() + "?ct=paylog&ac=google";
    }

    /**
     * Google_SUB支付上报地址
     *
     * @return
     */
    public static String getGoogleSubPayLogUrl() {
        return IConfig.getApiHost() + "?ct=paylog&ac=google_sub";
    }

    /**
     * Google订单支付上报地址
     *
     * @return
     */
    public static String getGoogleOrderPayLogUrl() {
        return IConfig.getApiHost() + "?ct=paylog&ac=google_order";
    }

    /**
     * 支付错误日志
     *
     * @return String
     */
    public static String getPayErrorLogUrl() {
        // Same layout as the login error log: API host, index.php, ct=app, with pay_error_log as
        // the action.
        return IConfig.getApiHost() + "index.php?ct=app&ac=pay_error_log";
    }

    /**
     * 安卓在线统计
     *
     * @return String
     */
    public static String getAndroidOnlineLogUrl() {
        // Online statistics are reported to the log host under ct=UserOnline.
        return IConfig.getApiLogHost() + "?ct=UserOnline&ac=android_online";
    }

    /**
     * 获取礼包token
     *
     * @return String
     */
    public static String getGiftTokenUrl() {
        // The gift token request goes to the API host under ct=Reward.
        return IConfig.getApiHost() + "?ct=Reward&ac=getGiftToken";
    }

    /**
     * Google SDK上报地址
     *
     * @return String
     */
    public static String getGoogleSdkLogUrl() {
        return IConfig.getApiHost() + "?ct=Sdklog&ac=google";
    }

    /**
     * 录屏上报地址
     * @return String
     */
    public static String getRecordAndroidLogUrl() {
        // Screen-record logs go to the API host under ct=RecordScreen.
        return IConfig.getApiHost() + "?ct=RecordScreen&ac=record_android_log";
    }


    /**
     * adjust事件token
     *
     * @return
     */
    public static String getAdjustEventTokenUrl() {
        // The Adjust event-token and install-event calls share ct=AdjustConfig and differ only in
        // the ac value.
        return IConfig.getApiHost() + "?ct=AdjustConfig&ac=event_token";
    }

    /**
     *  adjust安装事件上报
     *
     * @return
     */
    public static String getAdjustInstallEventUrl() {
        return IConfig.getApiHost() + "?ct=AdjustConfig&ac=event_install";
    }

    /**
     * 攻略-菜单接口
     *
     * @return
     */
    public static String getGameStrategyMenuUrl() {
        // Strategy menu, init, child menu and limit checks use the bulletin host with
        // method=gameStrategy.*, while strategy label, show and click statistics use the log host.
        return IConfig.getBulletinHost() + "?method=gameStrategy.getStrategyMenu";
    }

    /**
     * 攻略-菜单初始化接口
     *
     * @return
     */
    public static String getGameStrategyInitUrl() {
        return IConfig.getBulletinHost() + "?method=gameStrategy.getStrategyInit";
    }

    /**
     * 攻略-二级菜单列表接口
     *
     * @return
     */
    public static String getGameStrategyChildMenuUrl() {
        return IConfig.getBulletinHost() + "?method=gameStrategy.getStrategyChildMenu";
    }

    /**
     * 攻略-限购接口
     *
     * @return
     */
    public static String getGameStrategyCheckLimitBuyUrl() {
        return IConfig.getBulletinHost() + "?method=gameStrategy.checkLimitBuy";
    }

    /**
     * 攻略-标签使用统计接口
     *
     * @return
     */
    public static String getStrategyLabelLogUrl() {
        // Label, show and click statistics differ only in the ac value under ct=strategy.
        return IConfig.getApiLogHost() + "?ct=strategy&ac=label";
    }

    /**
     * 攻略-曝光统计接口
     *
     * @return
     */
    public static String getStrategyShowLogUrl() {
        return IConfig.getApiLogHost() + "?ct=strategy&ac=show";
    }

    /**
     * 攻略-点击统计接口
     *
     * @return
     */
    public static String getStrategyClickLogUrl() {
        return IConfig.getApiLogHost() + "?ct=strategy&ac=click";
    }

    /**
     * 攻略中心-上传攻略浏览流水接口
     *
     * @return
     */
    public static String getGameStrategyUploadReportLogUrl() {
        // Strategy browse, exposure and pay reports share ct=gameStrategyLog on the log host.
        return IConfig.getApiLogHost() + "?ct=gameStrategyLog&ac=uploadReport";
    }

    /**
     * 攻略中心-上传攻略曝光流水接口
     *
     * @return
     */
    public static String getGameStrategyUploadShowReportLogUrl() {
        return IConfig.getApiLogHost() + "?ct=gameStrategyLog&ac=uploadShowReport";
    }

    /**
     * 攻略中心-上传付费流水接口
     *
     * @return
     */
    public static String getGameStrategyUploadPayReportLogUrl() {
        return IConfig.getApiLogHost() + "?ct=gameStrategyLog&ac=uploadPayReport";
    }

    /**
     * 车城-上传面绘流水接口
     *
     * @return
     */
    public static String getFacePaintingUploadPayReportUrl() {
        // The face-painting pay report goes to the bulletin host through facePaintingNew, unlike
        // the strategy pay report, which goes to the log host.
        return IConfig.getBulletinHost() + "?method=facePaintingNew.uploadPayReport";
    }

    /**
     * 车城-面绘初始化接口
     *
     * @return
     */
    public static String getFacePaintingListUrl() {
        return  IConfig.getBulletinHost() + "?method=facePaintingNew.getList";
    }

    /**
     * 车城-面绘限购接口
     *
     * @return
     */
    public static String getFacePaintingCheckLimitBuyUrl() {
        return IConfig.getBulletinHost() + "?method=facePaintingNew.checkLimitBuy";
    }

    /**
     * 密保问题配置接口
     *
     * @return
     */
    public static String getSecurityQuestionConfigUrl() {
        // Security-question settings are read from ct=config on the API host.
        return IConfig.getApiHost() + "?ct=config&ac=securityQuestion";
    }

    /**
     * 获取登陆方式
     * @return
     */
    public static String getLoginTypeUrl() {
        return IConfig.getApiHost() + "?ct=config&ac=loginType";
    }

    /**
     * 换手机获取验证码
     * @return
     */
    public static String getSendCodeChangePhoneUrl() {
        // Splits the query into two literals but produces the same text as getUserBaseUrl() plus
        // sendCodeChangePhone, H?method=user.sendCodeChangePhone. It does not call getUserBaseUrl,
        // so changing that prefix leaves this address as it is.
        return IConfig.getApiHost() + "?method=" +"user.sendCodeChangePhone";
    }

    /**
     * 未支付订单提醒 -- 下单统计
     * @return
     */
    public static String getOrderNotPayNoticeOrderLogUrl() {
        // Unpaid-order reminder statistics share the log host and controller; ac=order and
        // ac=click tell them apart.
        return IConfig.getApiLogHost() + "?ct=orderNotPayNoticeLog&ac=order";
    }

    /**
     * 未支付订单提醒 -- 点击统计
     * @return
     */
    public static String getOrderNotPayNoticeClickLogUrl() {
        return IConfig.getApiLogHost() + "?ct=orderNotPayNoticeLog&ac=click";
    }

}
