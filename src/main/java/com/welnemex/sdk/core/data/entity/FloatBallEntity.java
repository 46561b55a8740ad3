/*
 * Builds the requests and parses the responses for the floating ball menu and the calls made
 * beside it: menu info, a second info call on the bulletin host, red packet state, and a five-star
 * review info and reward flow. Each Request forms its URL from an IConfig host plus a method query
 * string. Several requests add the current user and role from the SdkUserInfo and GameRoleInfo
 * singletons, so those should be filled before params are built. Responses read the data object in
 * parseDataJSON. GetInfoResponse turns per-button state codes and a server sort array into the
 * ordered list of buttons to show, while the five-star responses write into the FiveStarPraiseInfo
 * singleton.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.black.tools.algorithm.Encryption;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.info.FiveStarPraiseInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 浮球
 **/
public class FloatBallEntity {
    //浮球状态
    private static final String _FLOATBALL_SHOW_STATE = "floatball_show_state";
    /**
     * Keys in the data object of the info response; most state keys are a button name from the
     * list below with "_state" appended, e.g. "strategy" and "strategy_state".
     */
    private static final String _STRATEGY_STATION_STATE = "strategy_state";
    private static final String _PROBABILITY_STATE = "jump_link_state";
    //列表排序
    private static final String _ITEM_SORT = "sort";
    //按钮名称
    private static final String _USER_CENTER = "user_center";
    /**
     * Button names are both the values expected in the server's "sort" array and the entries
     * placed in sortItemList, so changing one of these strings stops buildSortItemList from
     * matching that button.
     */
    private static final String _GAME_WEBSITE = "game_website";
    private static final String _UG_COIN = "ug_coin";
    private static final String _FACEBOOK_PAGE = "facebook_page";
    private static final String _FIVESTAR_PRAISE = "fivestar_praise";
    private static final String _GAM_GIFT = "gam_gift";
    private static final String _CUSTOMER_SERVICE = "customer_service";
    private static final String _HIDE_FLOATBALL = "hide_floatball";
    private static final String _BULLETIN = "notice";
    private static final String _EVENT = "game_event";
    private static final String _RED_BAG = "red_bag";
    private static final String _NAVER_GAME = "naver_game";
    private static final String _USER_BIND_ACCOUNT = "user_bind_account";
    private static final String _THIRD_RECHARGE = "third_recharge";
    private static final String _STRATEGY_STATION = "strategy";
    private static final String _PROBABAILITY = "jump_link";
    private static final String _ACCOUNT_DEL = "account_del";
    private static final String _AUTH = "auth";
    //按钮状态
    private static final String _USER_CENTER_STATE = "user_center_state";
    private static final String _GAME_WEBSITE_STATE = "game_website_state";
    private static final String _UG_COIN_STATE = "ug_coin_state";
    private static final String _FACEBOOK_PAGE_STATE = "facebook_page_state";
    private static final String _FIVESTAR_PRAISE_STATE = "fivestar_praise_state";
    private static final String _GAM_GIFT_STATE = "gam_gift_state";
    private static final String _CUSTOMER_SERVICE_STATE = "customer_service_state";
    private static final String _HIDE_FLOATBALL_STATE = "hide_floatball_state";
    private static final String _BULLETIN_STATE = "notice_state";
    private static final String _EVENT_STATE = "game_event_state";
    private static final String _RED_BAG_STATE = "red_bag_state";
    private static final String _NAVER_GAME_STATE = "naver_game_state";
    /**
     * Parsed into integralState, but no button name in the sort switch maps to it, so it never
     * affects sortItemList and is read only through getIntegralState.
     */
    private static final String _POINT_STATE = "point_state";
    private static final String _USER_BIND_ACCOUNT_STATE = "user_bind_account_state";
    private static final String _THIRD_RECHARGE_STATE = "third_recharge_state";
    private static final String _ACCOUNT_DEL_STATE = "account_del_state";
    private static final String _AUTH_STATE = "auth_state";
    //按钮链接
    private static final String _GAME_WEBSITE_URL = "game_website_url";
    private static final String _FACEBOOK_PAGE_URL = "facebook_page_url";
    private static final String _EVENT_PAGE_URL = "game_event_url";
    //红包活动url
    private static final String _RED_BAG_URL = "red_bag_url";
    private static final String _NAVER_GAME_URL = "naver_game_url";
    private static final String _PROBABILITY_URL = "jump_link_url";
    /**
     * These three level keys fall back to -1 when absent in parseDataJSON, unlike the state
     * integers, which fall back to 0.
     */
    private static final String _FLOATBALL_RESTRICT_LEVEL = "floatball_restrict_level";
    private static final String _FIVESTAR_REVIEWS_RESTRICT_LEVEL = "fivestar_reviews_restrict_level";
    private static final String _USER_ACCOUNT_CENTER_POPUP_LEVEL = "user_account_center_popup_level";
    private static final String _UG_COIN_RECHARGE_URL = "ug_coin_recharge_url";
    private static final String _UG_COIN_ORDER_LIST_URL = "ug_coin_order_list_url";
    private static final String _UG_COIN_COURSE_URL = "ug_coin_course_url";

    //显示状态：0不显示
    public static final int _STATE_HIDE = 0;
    //显示状态：1一直显示
    public static final int _STATE_SHOW = 1;
    //显示状态：1登录前显示
    public static final int _STATE_SHOW_BEFORE_LOGIN = 1;
    //显示状态：2登录后显示
    public static final int _STATE_SHOW_AFTER_LOGIN = 2;
    //显示状态：3进入角色后显示
    public static final int _STATE_SHOW_AFTER_ENTER_ROLE = 3;
    /**
     * _STATE_SHOW_RED_DOT shares the value 2 with _STATE_SHOW_AFTER_LOGIN, and _STATE_SHOW shares
     * 1 with _STATE_SHOW_BEFORE_LOGIN, so which meaning applies depends on the field being
     * compared, not on the number.
     */
    public static final int _STATE_SHOW_RED_DOT = 2;

    /**
     * 请求参数
     **/
    public static class GetInfoRequest extends BaseEntity.Request {

        public GetInfoRequest(Context context) {
            super(context);
        }

        /**
         * The method name travels as a query string on the host URL; the params are the base ones
         * from BaseEntity.Request, since buildRequestParams isn't overridden here.
         */
        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=floatball.getInfo";
        }
    }

    /**
     * Same shape as GetInfoRequest but sent to the bulletin host instead of the gam host, with no
     * extra params.
     */
    public static class GetNaverInfoRequest extends BaseEntity.Request {
        public GetNaverInfoRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getBulletinHost() + "?method=floatball.getNaverInfo";
        }
    }

    /**
     * 请求参数：获取红包入口信息/是否有可领取的红包信息
     **/
    public static class GetReaPacketInfoRequest extends BaseEntity.Request {

        public GetReaPacketInfoRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Starts from the base params so the common fields stay, then adds the user id and the
            // current game, server and role fields. Values are read from the singletons at the
            // moment params are built, so a request built before a role is entered carries
            // whatever those singletons hold then.
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put("game_name", GameRoleInfo.getInstance().getGameName());
            params.put("server_id", GameRoleInfo.getInstance().getServerId());
            params.put("server_name", GameRoleInfo.getInstance().getServerName());
            params.put("role_id", GameRoleInfo.getInstance().getRoleId());
            params.put("role_name", GameRoleInfo.getInstance().getRoleName());
            params.put("role_level", GameRoleInfo.getInstance().getRoleLevel());

            return params;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=activityRedPacket.getReceiveState";
        }
    }

    /**
     * Sends the same user and role params as GetReaPacketInfoRequest, but to the bulletin host.
     */
    public static class GetFiveStarInfoRequest extends BaseEntity.Request {

        public GetFiveStarInfoRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put("game_name", GameRoleInfo.getInstance().getGameName());
            params.put("server_id", GameRoleInfo.getInstance().getServerId());
            params.put("server_name", GameRoleInfo.getInstance().getServerName());
            params.put("role_id", GameRoleInfo.getInstance().getRoleId());
            params.put("role_name", GameRoleInfo.getInstance().getRoleName());
            params.put("role_level", GameRoleInfo.getInstance().getRoleLevel());

            return params;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getBulletinHost() + "?method=fivestarPraiseNew.getInfo";
        }
    }

    /**
     * Extends GamEntity.GetConfigRequest rather than BaseEntity.Request, so its params start from
     * whatever that class builds and then gain the user and role fields; the URL is replaced by
     * the getGift method on the gam host.
     */
    public static class FiveStartRewardReceiveRequest extends GamEntity.GetConfigRequest {

        public FiveStartRewardReceiveRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Any key the parent already set with the same name is overwritten by the user and
            // role values put below.
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put("game_name", GameRoleInfo.getInstance().getGameName());
            params.put("server_id", GameRoleInfo.getInstance().getServerId());
            params.put("server_name", GameRoleInfo.getInstance().getServerName());
            params.put("role_id", GameRoleInfo.getInstance().getRoleId());
            params.put("role_name", GameRoleInfo.getInstance().getRoleName());
            params.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=fivestarPraiseNew.getGift";
        }
    }

    /**
     * 响应：浮球信息
     **/
    public static class GetInfoResponse extends BaseEntity.Response {
        //浮球状态
        private int floatBallShowState;
        //按钮状态
        private int userCenterState;
        /**
         * Each state field holds the raw display code sent by the server, compared against the
         * _STATE constants; it is 0 (_STATE_HIDE) when its key is missing.
         */
        private int gameWebsiteState;
        private int ugCoinState;
        private int facebookPageState;
        private int fiveStarPraiseState;
        private int gamGiftState;
        private int customerServiceState;
        private int hideFloatBallState;
        private int bulletinState;
        private int eventState;
        private int redBagState;
        private int naverGameState;
        private int integralState; // 积分状态
        private int userBindAccountState; // 账号绑定
        private int thirdRechargeState; // 第三方充值
        private int strategyStationState; //游戏攻略
        private int probabilityState; //跳转链接
        private int accountDelState;
        private int authState;
        //按钮链接
        private String gameWebsiteUrl;
        private String facebookPageUrl;
        private String enentPageUrl;
        private String redBagPageUrl;
        private String naverGameUrl;
        private String probabilityUrl;
        /**
         * -1 marks a level the server didn't send, distinct from a sent value of 0.
         */
        private int floatBallRestrictLevel;
        private int fiveStarReviewsRestrictLevel;
        private int userAccountCenterPopupLevel;
        private String ugCoinRechargeUrl;
        private String ugCoinOrderListUrl;
        private String ugCoinCourseUrl;

        //排序
        private ArrayList<String> sortItemList;

        public GetInfoResponse(String responseStr) {
            super(responseStr);
        }

        public int getFloatBallShowState() {
            return floatBallShowState;
        }

        public int getUserCenterState() {
            return userCenterState;
        }

        public int getGameWebsiteState() {
            return gameWebsiteState;
        }

        public int getUGCoinState() {
            return ugCoinState;
        }

        public int getFacebookPageState() {
            return facebookPageState;
        }

        public int getFiveStarPraiseState() {
            return fiveStarPraiseState;
        }

        public int getGamGiftState() {
            return gamGiftState;
        }

        public int getCustomerServiceState() {
            return customerServiceState;
        }

        public int getHideFloatBallState() {
            return hideFloatBallState;
        }

        public int getBulletinState() {
            return bulletinState;
        }

        public int getEventState() {
            return eventState;
        }

        public int getRedBagState() {
            return this.redBagState;
        }

        public int getNaverGameState() {
            return this.naverGameState;
        }

        public int getIntegralState() {
            return this.integralState;
        }

        public int getUserBindAccountState() {
            return this.userBindAccountState;
        }



        public int getThirdRechargeState() {
            return this.thirdRechargeState;
        }

        public int getStrategyStationState() {
            return this.strategyStationState;
        }

        public int getProbabilityState() {
            return this.probabilityState;
        }

        public int getAccountDelState() {
            return this.accountDelState;
        }
        public int getAuthState() {
            return this.authState;
        }

        public String getGameWebsiteUrl() {
            return gameWebsiteUrl;
        }

        public String getFacebookPageUrl() {
            return facebookPageUrl;
        }

        public String getEnentPageUrl() {
            return enentPageUrl;
        }

        public String getRedBagPageUrl() {
            return redBagPageUrl;
        }

        public String getNaverGameUrl() {
            return this.naverGameUrl;
        }

        public String getProbabilityUrl() {
            return this.probabilityUrl;
        }

        public int getFloatBallRestrictLevel() {
            return floatBallRestrictLevel;
        }

        public int getFiveStarReviewsRestrictLevel() {
            return fiveStarReviewsRestrictLevel;
        }

        public int getUserAccountCenterPopupLevel() {
            return userAccountCenterPopupLevel;
        }

        public String getUGCoinRechargeUrl() {
            return ugCoinRechargeUrl;
        }

        public String getUGCoinOrderListUrl() {
            return ugCoinOrderListUrl;
        }

        public String getUGCoinCourseUrl() {
            return ugCoinCourseUrl;
        }

        /**
         * States fall back to 0, which equals _STATE_HIDE, so a button missing from the data
         * counts as hidden; URLs fall back to "" and the three levels to -1.
         */
        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
            //浮球状态
            floatBallShowState = jsonObject.optInt(_FLOATBALL_SHOW_STATE, 0);
            //按钮状态
            userCenterState = jsonObject.optInt(_USER_CENTER_STATE, 0);
            gameWebsiteState = jsonObject.optInt(_GAME_WEBSITE_STATE, 0);
            ugCoinState = jsonObject.optInt(_UG_COIN_STATE, 0);
            facebookPageState = jsonObject.optInt(_FACEBOOK_PAGE_STATE, 0);
            fiveStarPraiseState = jsonObject.optInt(_FIVESTAR_PRAISE_STATE, 0);
            gamGiftState = jsonObject.optInt(_GAM_GIFT_STATE, 0);
            customerServiceState = jsonObject.optInt(_CUSTOMER_SERVICE_STATE, 0);
            hideFloatBallState = jsonObject.optInt(_HIDE_FLOATBALL_STATE, 0);
            bulletinState = jsonObject.optInt(_BULLETIN_STATE, 0);
            eventState = jsonObject.optInt(_EVENT_STATE, 0);
            redBagState = jsonObject.optInt(_RED_BAG_STATE, 0);
            naverGameState = jsonObject.optInt(_NAVER_GAME_STATE, 0);
            integralState = jsonObject.optInt(_POINT_STATE, 0);
            userBindAccountState = jsonObject.optInt(_USER_BIND_ACCOUNT_STATE, 0);
            thirdRechargeState = jsonObject.optInt(_THIRD_RECHARGE_STATE, 0);
            strategyStationState = jsonObject.optInt(_STRATEGY_STATION_STATE, 0);
            probabilityState = jsonObject.optInt(_PROBABILITY_STATE, 0);
            accountDelState = jsonObject.optInt(_ACCOUNT_DEL_STATE, 0);
            authState = jsonObject.optInt(_AUTH_STATE, 0);
            //按钮链接
            gameWebsiteUrl = jsonObject.optString(_GAME_WEBSITE_URL, "");
            facebookPageUrl = jsonObject.optString(_FACEBOOK_PAGE_URL, "");
            enentPageUrl = jsonObject.optString(_EVENT_PAGE_URL, "");
            redBagPageUrl = jsonObject.optString(_RED_BAG_URL, "");
            naverGameUrl = jsonObject.optString(_NAVER_GAME_URL, "");
            probabilityUrl = jsonObject.optString(_PROBABILITY_URL, "");
            floatBallRestrictLevel = jsonObject.optInt(_FLOATBALL_RESTRICT_LEVEL, -1);
            fiveStarReviewsRestrictLevel = jsonObject.optInt(_FIVESTAR_REVIEWS_RESTRICT_LEVEL, -1);
            userAccountCenterPopupLevel = jsonObject.optInt(_USER_ACCOUNT_CENTER_POPUP_LEVEL, -1);
            ugCoinRechargeUrl = jsonObject.optString(_UG_COIN_RECHARGE_URL, "");
            ugCoinOrderListUrl = jsonObject.optString(_UG_COIN_ORDER_LIST_URL, "");
            ugCoinCourseUrl = jsonObject.optString(_UG_COIN_COURSE_URL, "");

            // Must run after every state field above is set, because the filter reads them; called
            // earlier, every state would still be 0 and every sorted button would be dropped.
            buildSortItemList(jsonObject);
        }

        /**
         * 获取排序，生成对象
         */
        private void buildSortItemList(JSONObject jsonObject) {
            // A null data object, a missing "sort" key, or a "sort" value that isn't an array all
            // fall back to initDefaultSortList.
            if (null == jsonObject) {
                initDefaultSortList();
                return;
            }
            try {
                JSONArray jsonArray = jsonObject.optJSONArray(_ITEM_SORT);
                if (null == jsonArray) {
                    initDefaultSortList();
                    return;
                }
                // 有排序，将排序的按钮加入许显示按钮列表中
                sortItemList = new ArrayList<>();
                // Keeps server order and drops any name whose state is not exactly _STATE_SHOW
                // (1), so states 2 and 3 are left out here; names outside the switch hit default
                // and are dropped, and a repeated name is added once per occurrence. Example: sort
                // ["notice","user_center","abc","notice"] with bulletinState 1 and userCenterState
                // 2 gives ["notice","notice"].
                for (int i = 0; i < jsonArray.length(); i++) {
                    String keyName = jsonArray.getString(i);
                    BlackLog.showLogI("FloatBallse", keyName);
                    switch (keyName) {
                        case _USER_CENTER :
                            if (userCenterState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _GAME_WEBSITE :
                            if (gameWebsiteState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _UG_COIN :
                            if (ugCoinState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _FACEBOOK_PAGE :
                            if (facebookPageState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _FIVESTAR_PRAISE :
                            if (fiveStarPraiseState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _GAM_GIFT :
                            if (gamGiftState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _CUSTOMER_SERVICE :
                            if (customerServiceState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _HIDE_FLOATBALL :
                            if (hideFloatBallState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _BULLETIN :
                            if (bulletinState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _EVENT :
                            if (eventState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _RED_BAG :
                            if (redBagState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _NAVER_GAME :
                            if (naverGameState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _USER_BIND_ACCOUNT :
                            if (userBindAccountState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _THIRD_RECHARGE :
                            if (thirdRechargeState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _STRATEGY_STATION :
                            if (strategyStationState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _PROBABAILITY :
                            if (probabilityState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _ACCOUNT_DEL :
                            if (accountDelState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        case _AUTH :
                            if (authState == _STATE_SHOW) {
                                sortItemList.add(jsonArray.getString(i));
                            }
                            break;
                        default :
                            break;
                    }
                }
                // Logs the final list. If reading an element above throws, control skips this loop
                // and the catch only logs, so sortItemList keeps the entries added before the
                // failure instead of falling back to the default.
                for (int i = 0; i < sortItemList.size(); i++) {
                    BlackLog.showLogE("floatBall:" + sortItemList.get(i));
                }

            } catch (Exception exp) {
                // 转换出错，记录日志
                BlackLog.showLogE("floatBall item sort:" + exp.toString());
            }
        }

        /**
         * Default order of twelve button names, used when no sort array arrives. Unlike the server
         * path it checks no state, and it leaves out user_bind_account, third_recharge, strategy,
         * jump_link, account_del and auth, so those appear only when the server lists them.
         */
        private void initDefaultSortList() {
            // 将按钮按默认顺序放入显示内容数组中
            BlackLog.showLogI("floatBall item sort: initDefaultList");
            // A new list replaces any earlier one, so a second call doesn't append to old entries.
            sortItemList = new ArrayList<>();
            sortItemList.add(_USER_CENTER);
            sortItemList.add(_GAME_WEBSITE);
            sortItemList.add(_UG_COIN);
            sortItemList.add(_FACEBOOK_PAGE);
            sortItemList.add(_FIVESTAR_PRAISE);
            sortItemList.add(_GAM_GIFT);
            sortItemList.add(_CUSTOMER_SERVICE);
            sortItemList.add(_HIDE_FLOATBALL);
            sortItemList.add(_BULLETIN);
            sortItemList.add(_EVENT);
            sortItemList.add(_RED_BAG);
            sortItemList.add(_NAVER_GAME);
        }

        /**
         * Returns the held list itself, not a copy, so a caller that edits it changes what later
         * callers see; it stays null until buildSortItemList or initDefaultSortList has assigned
         * it.
         */
        public ArrayList<String> getSortItemList() {
            return sortItemList;
        }
    }

    public static class GetNaverInfoResponse extends BaseEntity.Response {
        public GetNaverInfoResponse(String responseStr) {
            super(responseStr);
        }

        private int type;

        public int getType() {
            return this.type;
        }

        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
            // Logs the raw data object before reading it; type falls back to 0 when the key is
            // absent or not numeric.
            BlackLog.showLogD("initNaverGameControl::dataJSON:" + jsonObject);
            this.type = jsonObject.optInt("type", 0);
            BlackLog.showLogD("initNaverGameControl::dataJSON: type:" + this.type);
        }
    }

    public static class GetReaPacketInfoResponse extends BaseEntity.Response {

        public GetReaPacketInfoResponse(String responseStr) {
            super(responseStr);
        }

        /**
         * Reads nothing from the data object, so callers get only what BaseEntity.Response itself
         * exposes.
         */
        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
        }
    }


    /**
     * Takes a Context, unlike the other responses here, because parseDataJSON needs mContext to
     * locate the app cache directory.
     */
    public static class GetFiveStartInfoResponse extends BaseEntity.Response {
        protected static final String _FIVE_STAR_IMG_PATH = "fivestar_img_path";
        protected static final String _SHOW_LEVEL = "show_level";
        protected static final String _PRIZE_CODE = "prize_code";


        public GetFiveStartInfoResponse(Context context, String responseStr) {
            super(context, responseStr);
        }

        private int type;

        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
            // Missing keys give an empty path, level 0 and an empty prize code, and these
            // fallbacks are stored as they are.
            String imgPath = jsonObject.optString(_FIVE_STAR_IMG_PATH, "");
            int showLevel = jsonObject.optInt(_SHOW_LEVEL, 0);
            String prizeCode = jsonObject.optString(_PRIZE_CODE, "");
            // The cache file name is the MD5 of the image path, so the same path always maps to
            // the same file under the cache directory; this only builds the File object and writes
            // nothing to disk.
            File targetFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(imgPath));
            // Results go to the FiveStarPraiseInfo singleton rather than to this object, so each
            // parse overwrites the values left by any earlier one.
            FiveStarPraiseInfo.getInstance().setImgPath(imgPath);
            FiveStarPraiseInfo.getInstance().setShowLevel(showLevel);
            FiveStarPraiseInfo.getInstance().setPrizeCode(prizeCode);
            FiveStarPraiseInfo.getInstance().setTargetFile(targetFile);
        }
    }



    public static class FiveStartRewardReceiveResponse extends BaseEntity.Response {
        protected static final String _PRIZE_CODE = "prize_code";
        private String prizeCode;

        public FiveStartRewardReceiveResponse(String responseStr) {
            super(responseStr);
        }

        public String getPrizeCode() {
            return prizeCode;
        }

        @Override
        protected void parseDataJSON(JSONObject jsonObject) {
            // The prize code is kept on this response and also pushed into FiveStarPraiseInfo,
            // replacing any code stored there by GetFiveStartInfoResponse; an absent key stores
            // "".
            prizeCode = jsonObject.optString(_PRIZE_CODE, "");

            FiveStarPraiseInfo.getInstance().setPrizeCode(prizeCode);

        }
    }
}
