/*
 * Builds the network requests and parses the responses for the SDK's notice and in-game image
 * ("face painting") features, on top of BaseEntity.Request and BaseEntity.Response. Each request
 * subclass starts from the base parameter map, adds user and game role fields read from the
 * SdkUserInfo and GameRoleInfo singletons, and names its endpoint from IConfig.getBulletinHost()
 * plus a method query or from ApiUrls. Each response subclass reads its JSON in parseDataJSON and
 * either keeps the results in fields behind getters or hands them to the EuropePrivacyInfo,
 * FacePaintingInfo or FacePaintingNewInfo singletons. Image entries get a file in the Context's
 * cache directory named by Encryption.encodeMD5 of the image URL, which is why those responses
 * take a Context. Malformed entries are mostly skipped, and parse errors are caught and logged
 * rather than thrown to the caller.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Encryption;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.info.BulletinEventInfo;
import com.welnemex.sdk.core.data.info.BulletinInfo;
import com.welnemex.sdk.core.data.info.EuropePrivacyInfo;
import com.welnemex.sdk.core.data.info.FacePaintingInfo;
import com.welnemex.sdk.core.data.info.FacePaintingNewInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state of its own; it groups static request and response classes and the
 * constants they share.
 */
public class BulletinEntity {

    /**
     * Values for bulletin_state. Both bulletin parsers fall back to _BULLETIN_STATE_CLOSE (0) when
     * the field is missing or cannot be read as a number.
     */
    public final static int _BULLETIN_STATE_CLOSE = 0;
    public final static int _BULLETIN_STATE_FORBID_SHOW_OR_CLOSE = 1;
    public final static int _BULLETIN_STATE_SHOW = 2;

    /**
     * JSON keys shared by BulletinResponse and BulletinCrashResponse. The list parser reads the
     * item keys from each element of bulletin_list, and the crash parser reads them from the data
     * object itself.
     */
    private final static String _BULLETIN_STATE = "bulletin_state";
    private final static String _BULLETIN_LIST = "bulletin_list";

    private final static String _BULLETIN_ID = "bulletin_id";
    private final static String _BULLETIN_TYPE = "bulletin_type";
    private final static String _BULLETIN_TITLE = "bulletin_title";
    private final static String _BULLETIN_URL = "bulletin_url";
    private final static String _BULLETIN_DESC = "bulletin_desc";

    /**
     * Values for bulletin_type. An entry with no type, or one that cannot be read as a number, is
     * stored as _BULLETIN_TYPE_NONE (0).
     */
    public final static int _BULLETIN_TYPE_NONE = 0;
    public final static int _BULLETIN_TYPE_NEW = 1;
    public final static int _BULLETIN_TYPE_HOT = 2;
    public final static int _BULLETIN_TYPE_EVENT = 3;

    /**
     * Asks the bulletin host's notice.normal method for the normal notice list, adding only the
     * user id to the base parameters.
     */
    public static class BulletinRequest extends BaseEntity.Request {

        public BulletinRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Starting from the base map keeps whatever the base class already adds; the user id
            // is read from the singleton when the request is built, not when it is constructed.
            RequestParamsMap map = super.buildRequestParams();
            map.put("user_id", SdkUserInfo.getInstance().getUserId());
            return map;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getBulletinHost() + "?method=notice.normal";
        }
    }

    /**
     * Parses the normal notice list into BulletinItem objects and keeps the reported bulletin
     * state.
     */
    public static class BulletinResponse extends BaseEntity.Response {

        /**
         * Stays null when bulletin_list is missing or empty. Once the array has at least one
         * element it becomes a list, and that list can still be empty if every entry is rejected.
         */
        private List<BulletinInfo.BulletinItem> bulletinList;
        private int bulletinState;

        public BulletinResponse(String batchEntityJson) {
            super(batchEntityJson);
        }

        public List<BulletinInfo.BulletinItem> getBulletinList() {
            return bulletinList;
        }

        public int getBulletinState() {
            return bulletinState;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // The state is read before the list, so it is kept even if list parsing fails partway.
            bulletinState = dataJSON.optInt(_BULLETIN_STATE, _BULLETIN_STATE_CLOSE);
            try {
                JSONArray array = dataJSON.optJSONArray(_BULLETIN_LIST);
                if(null != array && array.length() > 0) {
                    for(int i = 0; i < array.length(); i++) {
                        // The list is created on the first pass through the loop, before
                        // validation, so a non-empty array of only invalid entries gives an empty
                        // list rather than null.
                        if(null == bulletinList) bulletinList = new ArrayList<>();
                        // getJSONObject throws when an element is not an object. The catch below
                        // then ends the whole loop, and items added before that element are kept.
                        JSONObject jsonObject = array.getJSONObject(i);
                        String title = jsonObject.optString(_BULLETIN_TITLE, "");
                        String url = jsonObject.optString(_BULLETIN_URL, "");
                        String desc = jsonObject.optString(_BULLETIN_DESC, "");
                        // Because && binds tighter than ||, an entry is skipped when the title is
                        // empty, or when the url fails CheckUtil.checkLink and desc is also empty.
                        // For example, title "Update" with a url that fails the check is skipped
                        // if desc is "", but kept if desc is "Details".
                        if(TextUtils.isEmpty(title) || !CheckUtil.checkLink(url) && TextUtils.isEmpty(desc)) {
                            continue;
                        }
                        BulletinInfo.BulletinItem item = new BulletinInfo.BulletinItem(
                                jsonObject.optString(_BULLETIN_ID, ""),
                                jsonObject.optInt(_BULLETIN_TYPE, _BULLETIN_TYPE_NONE),
                                title,
                                url,
                                desc);
                        bulletinList.add(item);
                    }
                }
            } catch (JSONException e) {
                // The exception is only printed; the state and the items parsed before the failure
                // remain readable through the getters.
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the user id in the same way as BulletinRequest, to the URL returned by
     * ApiUrls.getEuropePrivacyInitUrl().
     */
    public static class BulletinEventRequest extends BaseEntity.Request {

        public BulletinEventRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap map = super.buildRequestParams();
            map.put("user_id", SdkUserInfo.getInstance().getUserId());
            return map;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getEuropePrivacyInitUrl();
        }
    }

    /**
     * Parses a list of image events with a display count, and sets isOpen only when the call
     * succeeded and at least one usable image was found.
     */
    public static class BulletinEventResponse extends BaseEntity.Response {

        protected static final String _SHOW_COUNT = "show_count";
        protected static final String _LIST = "list";
        protected static final String _IMG = "img";
        protected static final String _LINK = "link";

        /**
         * The value of show_count, or 0 when it is missing.
         */
        private int showCount;
        /**
         * Null unless the list array has at least one element; it can be empty if no element has a
         * non-empty img.
         */
        private ArrayList<BulletinEventInfo.BulletinEvnetItem> eventList;
        /**
         * Stays false on failure, when no item was kept, or when parsing threw before the check
         * below.
         */
        private boolean isOpen;

        public BulletinEventResponse(Context context, String batchEntityJson) {
            // The Context goes to the base constructor; parseDataJSON uses the inherited mContext
            // to find the cache directory.
            super(context, batchEntityJson);

        }

        public ArrayList<BulletinEventInfo.BulletinEvnetItem> getEventList() {
            return eventList;
        }

        public int getShowCount() {
            return showCount;
        }

        public boolean isOpen() {
            return isOpen;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            try {
                showCount = dataJSON.optInt(_SHOW_COUNT, 0);
                JSONArray jsonArray = dataJSON.optJSONArray(_LIST);
                if (jsonArray != null && jsonArray.length() > 0) {
                    eventList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObj = jsonArray.getJSONObject(i);
                        // Unlike optString, getString throws when img or link is missing. Parsing
                        // then jumps to the catch, which leaves eventList partly filled and isOpen
                        // false, because isOpen is only set after the loop.
                        String img = itemObj.getString(_IMG);
                        String link = itemObj.getString(_LINK);
                        // Entries with an empty img are dropped, but an empty link is accepted.
                        if(!TextUtils.isEmpty(img)) {
                            // The same image URL always maps to the same cache file name. The File
                            // object only names that path; nothing here creates or downloads the
                            // file.
                            File file = new File(mContext.getCacheDir(), Encryption.encodeMD5(img));
                            BulletinEventInfo.BulletinEvnetItem item = new BulletinEventInfo.BulletinEvnetItem(img, file, link);
                            eventList.add(item);
                        }
                    }
                }

                // isSuccess comes from the base response. A failed call keeps isOpen false even if
                // it carried a list.
                if(isSuccess()) {
                    if(eventList != null && eventList.size() > 0) {
                        isOpen = true;
                    }
                }
            } catch (Exception e) {
                // Catches any exception, including the JSONException from getString, and only logs
                // it.
                BlackLog.showLogE(e.toString());
            }
        }
    }

    /**
     * Adds no parameters beyond the base ones.
     */
    public static class EuropePrivacyRequest extends BaseEntity.Request {

        public EuropePrivacyRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getEuropePrivacyInitUrl();
        }
    }

    public static class EuropePrivacyInitResponse extends BaseEntity.Response {

        public EuropePrivacyInitResponse(String response) {
            super(response);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // The type is stored as it was sent, or "" when it is missing, so each parse replaces
            // the singleton's earlier value.
            String type = dataJSON.optString("type", "");
            EuropePrivacyInfo.getInstance().setOpenType(type);
        }
    }

    /**
     * Requests the image list from the bulletin host with the user id, the game and role details
     * and the user token.
     */
    public static class FacePaintingRequest extends BaseEntity.Request {

        public FacePaintingRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();
            // Every role value comes from GameRoleInfo at build time, so a request built before
            // the role is set sends whatever the singleton holds at that point.
            requestParamsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            requestParamsMap.put("game_name", GameRoleInfo.getInstance().getGameName());
            requestParamsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
            requestParamsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            requestParamsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            requestParamsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            requestParamsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            requestParamsMap.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            requestParamsMap.put("token", SdkUserInfo.getInstance().getUserToken());
            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getBulletinHost() + "?method=facePainting.getList";
        }
    }

    /**
     * Parses a regular image list and a level-based image list, then stores both in the
     * FacePaintingInfo singleton.
     */
    public static class FacePaintingResponse extends BaseEntity.Response {

        protected static final String _PIC_LIST= "pic_list";
        protected static final String _LEVEL_PIC_LIST= "level_pic_list";
        protected static final String _IMG_ID= "img_id";
        protected static final String _IMG_TITLE= "img_title";
        protected static final String _IMG= "img";
        protected static final String _LINK= "link";
        protected static final String _BTN_IMG= "btn_img";
        protected static final String _JUMP_TYPE= "jump_type";
        protected static final String _JUMP_PAGE= "jump_page";
        protected static final String _POSITION_TYPE= "position_type";
        protected static final String _SHOW_BUTTON= "show_button";
        protected static final String _SHOW_NUM= "show_num";
        protected static final String _LEVEL_TYPE= "level_type";
        protected static final String _START_LEVEL= "start_level";
        protected static final String _END_LEVEL= "end_level";

        public final static String APPOINT = "appoint";
        public final static String GAME = "game";
        public final static String UP = "up";
        public final static String DOWN = "down";
        public final static String RANGE = "range";
        public final static String UGPOINT = "ugpoint";
        public final static String INSIDE = "inside";
        public final static String OUTSIDE = "outside";

        public FacePaintingResponse(Context context, String response) {
            super(context, response);
        }

        /**
         * Returns a new list and never null: a null array gives an empty list. Non-object elements
         * are skipped, and so is any element whose img_id already appears in itemlist. itemlist
         * itself is only read, never changed.
         */
        protected ArrayList<FacePaintingInfo.FacePaintingItem> parseArrayJSON(JSONArray jsonArray, ArrayList<FacePaintingInfo.FacePaintingItem> itemlist){
            ArrayList<FacePaintingInfo.FacePaintingItem> items = new ArrayList<>();
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, so such
                    // elements are skipped instead of throwing.
                    JSONObject mealObj = jsonArray.optJSONObject(i);
                    if (mealObj != null) {
                        String imgId = mealObj.optString(_IMG_ID);
                        String imgTitle = mealObj.optString(_IMG_TITLE);
                        String img = mealObj.optString(_IMG);
                        String link = mealObj.optString(_LINK);
                        String btnImg = mealObj.optString(_BTN_IMG);
                        String jumpType = mealObj.optString(_JUMP_TYPE);
                        String jumpPage = mealObj.optString(_JUMP_PAGE);
                        String positionType = mealObj.optString(_POSITION_TYPE);
                        String showBtn = mealObj.optString(_SHOW_BUTTON);
                        String showNum = mealObj.optString(_SHOW_NUM);
                        String levelType = mealObj.optString(_LEVEL_TYPE);
                        // start_level and end_level default to 0 when missing or not numeric.
                        int startLevel = mealObj.optInt(_START_LEVEL);
                        int endLevel = mealObj.optInt(_END_LEVEL);
                        boolean isEquality = false;
                        // A linear scan over itemlist for each element. For example, if itemlist
                        // has ids "7" and "9", a level entry with img_id "9" is dropped and one
                        // with "12" is kept. Repeated ids within the same array are not checked.
                        if(itemlist != null && itemlist.size() > 0){
                            for(int j = 0; j < itemlist.size(); j++){
                                if(itemlist.get(j).getImageId().equals(imgId)){
                                    isEquality = true;
                                    break;
                                }
                            }
                        }
                        if(!isEquality){
                            File btnImgFile = null;
                            // A button image file is named only when btn_img is non-empty;
                            // otherwise the item gets a null file.
                            if(!TextUtils.isEmpty(btnImg)){
                                btnImgFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(btnImg));
                            }
                            // The main image file is named even when img is empty, unlike the
                            // button image.
                            File file = new File(mContext.getCacheDir(), Encryption.encodeMD5(img));
                            FacePaintingInfo.FacePaintingItem item = new FacePaintingInfo.FacePaintingItem(
                                    imgId,
                                    file,
                                    imgTitle,
                                    img,
                                    link,
                                    btnImg,
                                    btnImgFile,
                                    jumpType,
                                    levelType,
                                    startLevel,
                                    endLevel,
                                    jumpPage,
                                    positionType,
                                    showBtn,
                                    showNum);
                            items.add(item);
                        }
                    }
                }
            }

            return items;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            try {
                BlackLog.showLogD("FacePaintingResponse dataJSON:" , dataJSON);
                JSONArray jsonArray = dataJSON.optJSONArray(_PIC_LIST);
                JSONArray levelArray = dataJSON.optJSONArray(_LEVEL_PIC_LIST);

                // Passing null means no filtering, so every valid element of pic_list is kept.
                ArrayList<FacePaintingInfo.FacePaintingItem> list1 = parseArrayJSON(jsonArray,null);
                //去除等级图与常规图，图id重复的数据
                ArrayList<FacePaintingInfo.FacePaintingItem> list2 = parseArrayJSON(levelArray, list1);
                // isHave is true only when getState() returns 1. It is passed along with both
                // lists even if they are empty.
                boolean isHave = getState() == 1;
                // Each successful parse replaces the singleton's earlier data; if anything above
                // throws, the singleton keeps its previous contents.
                FacePaintingInfo.getInstance().setFacePaintingInfo(isHave,list1,list2);
            } catch (Exception e) {
                BlackLog.showLogE("FacePaintingResponse" , e.toString());
            }
        }
    }

    /**
     * Sends the same parameters as FacePaintingRequest, including the token, to the URL from
     * ApiUrls.getFacePaintingListUrl().
     */
    public static class FacePaintingNewRequest extends BaseEntity.Request {

        public FacePaintingNewRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap requestParamsMap = super.buildRequestParams();
            requestParamsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            requestParamsMap.put("game_name", GameRoleInfo.getInstance().getGameName());
            requestParamsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
            requestParamsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            requestParamsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            requestParamsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            requestParamsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            requestParamsMap.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            requestParamsMap.put("token", SdkUserInfo.getInstance().getUserToken());
            return requestParamsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getFacePaintingListUrl();
        }
    }

    /**
     * Parses an image list whose data field is an array rather than an object, so the parsing
     * happens in the constructor instead of in parseDataJSON.
     */
    public static class FacePaintingNewResponse extends BaseEntity.Response {

        protected static final String _IMG_ID= "img_id";
        protected static final String _IMG_TITLE= "img_name";
        protected static final String _IMG_URL= "img_url";
        protected static final String _JUMP_DATA = "jump_data";
        protected static final String _JUMP_BTN_IMG= "jump_btn_imgurl";
        protected static final String _JUMP_TYPE= "jump_type";
        protected static final String _JUMP_BTN_TYPE= "jump_btn_type";
        protected static final String _TIP_BUTTON= "tip_btn";
        protected static final String _POSITION_TYPE= "position_type";
        protected static final String _ROLE_LEVEL_TYPE= "role_level_type";
        protected static final String _LEVEL_DATA= "level_data";
        protected static final String _ROLE_LEVER_COUNT= "role_level_count";
        protected static final String _ROLE_LEVER_COUNT_DATA= "role_level_count_data";
        protected static final String _ROLE_LEVER_START_COUNT= "role_level_start_count";
        protected static final String _ROLE_LEVER_END_COUNT= "role_level_end_count";
        protected static final String _SHOW_COUNT= "show_count";
        protected static final String _COUNT_DOWN_TYPE = "countdown_type";
        protected static final String _COUNT_TIME= "count_time";
        protected static final String _PAY_DATA = "pay_data";

        public FacePaintingNewResponse(Context context, String response) {
            super(context, response);
            // This has to run after the base constructor, because it relies on getRawResponse,
            // isSuccess, getState and mContext from the base response.
            parseDataJSONArray();
        }

        /**
         * Builds the items the same way as FacePaintingResponse.parseArrayJSON, with level and
         * payment data added; it never returns null, and here it is only called with a null
         * itemlist.
         */
        protected ArrayList<FacePaintingNewInfo.FacePaintingItem> parseArrayJSON(JSONArray jsonArray, ArrayList<FacePaintingNewInfo.FacePaintingItem> itemlist){
            ArrayList<FacePaintingNewInfo.FacePaintingItem> items = new ArrayList<>();
            if(jsonArray != null){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject mealObj = jsonArray.optJSONObject(i);
                    if (mealObj != null) {
                        // 图片id
                        String imageId = mealObj.optString(_IMG_ID);
                        // 图片标题
                        String imageTitle = mealObj.optString(_IMG_TITLE);
                        // 图片链接
                        String imageUrl = mealObj.optString(_IMG_URL);
                        //　跳转按钮图片
                        String jumpBtnImg = mealObj.optString(_JUMP_BTN_IMG);
                        //跳转类型
                        String jumpType = mealObj.optString(_JUMP_TYPE);
                        // 跳转数据
                        String jumpData = mealObj.optString(_JUMP_DATA);
                        //跳转按钮类型
                        int jumpBtnType = mealObj.optInt(_JUMP_BTN_TYPE, 0);
                        // 位置类型
                        String positionType = mealObj.optString(_POSITION_TYPE);
                        //是否显示按钮
                        int tipButton = mealObj.optInt(_TIP_BUTTON, 0);
                        // 显示次数
                        String showCount = mealObj.optString(_SHOW_COUNT);
                        // 倒计时间
                        long countDownTime = mealObj.optLong(_COUNT_TIME);
                        // 到时是否消失
                        int countDownType = mealObj.optInt(_COUNT_DOWN_TYPE, 0);
                        // An item without level_data is read against an empty object, so its
                        // level fields take their defaults.
                        JSONObject levelObj = mealObj.optJSONObject(_LEVEL_DATA);
                        if (levelObj == null) levelObj = new JSONObject();
                        // 角色类型
                        String roleLevelType = levelObj.optString(_ROLE_LEVEL_TYPE);
                        // 等级数据
                        String roleLevelCount = levelObj.optString(_ROLE_LEVER_COUNT);
                        // 综合 开始等级
                        int roleLevelStartCount = levelObj.optInt(_ROLE_LEVER_START_COUNT);
                        // 综合 结束等级
                        int roleLevelEndCount = levelObj.optInt(_ROLE_LEVER_END_COUNT);
                        // Each element is read with optInt, so a non-numeric element becomes 0
                        // instead of being skipped. For example, [10, "x", 30] gives [10, 0, 30].
                        JSONArray levelCountDataArray = levelObj.optJSONArray(_ROLE_LEVER_COUNT_DATA);
                        // 角色等级数据
                        List<Integer> roleLevelCountData = new ArrayList<>();
                        if(levelCountDataArray != null && levelCountDataArray.length() > 0){
                            for(int j = 0; j < levelCountDataArray.length(); j++){
                                int levelCount = levelCountDataArray.optInt(j);
                                roleLevelCountData.add(levelCount);
                            }
                        }
                        // A PayData object is always created, so items never carry a null one;
                        // without pay_data its fields stay at whatever PayData's constructor sets.
                        FacePaintingNewInfo.PayData payData = new FacePaintingNewInfo.PayData();
                        JSONObject payDataObj = mealObj.optJSONObject(_PAY_DATA);
                        if(payDataObj != null) {
                            String product_id = payDataObj.optString("product_id");
                            String product_name = payDataObj.optString("product_name");
                            String goods_id = payDataObj.optString("goods_id");
                            String goods_name = payDataObj.optString("goods_name");
                            String amount = payDataObj.optString("amount");
                            String amount_type = payDataObj.optString("amount_type");
                            payData.setProductId(product_id);
                            payData.setProductName(product_name);
                            payData.setGoodsId(goods_id);
                            payData.setGoodsName(goods_name);
                            payData.setAmount(amount);
                            payData.setAmountType(amount_type);
                        }
                        // Same id check as in FacePaintingResponse: an item is dropped when its
                        // img_id is already in itemlist.
                        boolean isEquality = false;
                        if(itemlist != null && itemlist.size() > 0){
                            for(int j = 0; j < itemlist.size(); j++){
                                if(itemlist.get(j).getImageId().equals(imageId)){
                                    isEquality = true;
                                    break;
                                }
                            }
                        }
                        if(!isEquality){
                            File jumpBtnImgFile = null;
                            if(!TextUtils.isEmpty(jumpBtnImg)){
                                // Only a non-empty jump_btn_imgurl gets a cache file; otherwise
                                // null is passed.
                                jumpBtnImgFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(jumpBtnImg));
                            }
                            // Named from img_url even when it is empty.
                            File file = new File(mContext.getCacheDir(), Encryption.encodeMD5(imageUrl));
                            FacePaintingNewInfo.FacePaintingItem item = new FacePaintingNewInfo.FacePaintingItem(
                                    imageId,
                                    file,
                                    imageTitle,
                                    imageUrl,
                                    jumpData,
                                    jumpBtnImg,
                                    jumpBtnImgFile,
                                    jumpType,
                                    jumpBtnType,
                                    roleLevelType,
                                    roleLevelCount,
                                    roleLevelCountData,
                                    roleLevelStartCount,
                                    roleLevelEndCount,
                                    positionType,
                                    tipButton,
                                    showCount,
                                    countDownTime,
                                    countDownType,
                                    payData);
                            items.add(item);
                        }
                    }
                }
            }

            return items;
        }

        @Override
        protected void parseDataJSON(JSONObject jsonObject) {}

        protected void parseDataJSONArray() {
            try {
                if (isSuccess()) {
                    // Parses the whole raw response text again to reach the data array.
                    // getJSONArray throws if data is missing or is not an array, and the catch
                    // then leaves the singleton unchanged.
                    ArrayList<FacePaintingNewInfo.FacePaintingItem> itemList = parseArrayJSON(new JSONObject(getRawResponse()).getJSONArray("data"), null);
                    // isHave is true only when getState() returns 1, and it is stored together
                    // with the item list.
                    boolean isHave = getState() == 1;
                    FacePaintingNewInfo.getInstance().setFacePaintingNewInfo(isHave, itemList);
                }
            } catch (JSONException e) {
                // 不是标准格式
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the bulletin host's notice.temporary method with only the base parameters.
     */
    public static class BulletinCrashRequest extends BaseEntity.Request {

        public BulletinCrashRequest(Context context) {
            super(context);
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getBulletinHost() + "?method=notice.temporary";
        }
    }

    /**
     * Reads a single temporary notice straight from the data object, using the same keys and the
     * same acceptance rule as the list parser.
     */
    public static class BulletinCrashResponse extends BaseEntity.Response {

        /**
         * Stays null when the title is empty, or when the url fails the link check and desc is
         * also empty.
         */
        private BulletinInfo.BulletinItem bulletinItem;
        private int bulletinState;

        public BulletinCrashResponse(String batchEntityJson) {
            super(batchEntityJson);
        }

        public BulletinInfo.BulletinItem getBulletinCrash() {
            return bulletinItem;
        }

        public int getBulletinState() {
            return bulletinState;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // Defaults to _BULLETIN_STATE_CLOSE when missing. It is set even when no item is
            // built.
            bulletinState = dataJSON.optInt(_BULLETIN_STATE, _BULLETIN_STATE_CLOSE);
            String title = dataJSON.optString(_BULLETIN_TITLE, "");
            String url = dataJSON.optString(_BULLETIN_URL, "");
            String desc = dataJSON.optString(_BULLETIN_DESC, "");
            // This is the negation of the skip condition in BulletinResponse: a non-empty title,
            // plus either a url that passes the link check or a non-empty desc.
            if(!TextUtils.isEmpty(title) && (CheckUtil.checkLink(url) || !TextUtils.isEmpty(desc))) {
                bulletinItem = new BulletinInfo.BulletinItem(
                        dataJSON.optString(_BULLETIN_ID, ""),
                        dataJSON.optInt(_BULLETIN_TYPE, _BULLETIN_TYPE_NONE),
                        title,
                        url,
                        desc
                );
            }
        }
    }

    /**
     * Asks whether one image may still be bought. The image id is fixed at construction, and the
     * role values are read when the parameters are built.
     */
    public static class FacePaintingCheckLimitRequest extends BaseEntity.Request {

        protected static final String _IMG_ID= "img_id";
        private String imgId;

        public FacePaintingCheckLimitRequest(Context context, String imgId) {
            super(context);
            this.imgId = imgId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            // img_id goes in exactly as it was given to the constructor. Unlike the list requests,
            // this one sends no token and no game_name.
            paramsMap.put(_IMG_ID, imgId);
            paramsMap.put("user_id" , SdkUserInfo.getInstance().getUserId());
            paramsMap.put("role_id" , GameRoleInfo.getInstance().getRoleId());
            paramsMap.put("role_name" , GameRoleInfo.getInstance().getRoleName());
            paramsMap.put("role_level" , GameRoleInfo.getInstance().getRoleLevel());
            paramsMap.put("server_id" , GameRoleInfo.getInstance().getServerId());
            paramsMap.put("server_name" , GameRoleInfo.getInstance().getServerName());
            paramsMap.put("open_server_time" , GameRoleInfo.getInstance().getOpenServerTime());
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getFacePaintingCheckLimitBuyUrl();
        }
    }
}
