/*
 * Builds the requests and parses the responses for the strategy station screens. Each of the four
 * request types starts from the base parameters and adds the user id and the role and server
 * fields. Those values are read from the SdkUserInfo and GameRoleInfo singletons when
 * buildRequestParams runs, and each request's endpoint comes from ApiUrls. StationInitResponse
 * stores what it parses in the StrategyInitInfo singleton and pairs each image URL with a file in
 * the app cache directory. The menu and task-list responses parse a top-level JSON array from
 * their own constructors and keep the resulting lists for callers.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Encryption;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.data.info.StrategyInitInfo;
import com.welnemex.sdk.core.data.info.StrategyStationMenuInfo;
import com.welnemex.sdk.core.data.info.StrategyStationTaskInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrategyStationEntity {

    /**
     * JSON keys shared by the parsers below. The keys from _IMG_DATA onward are read only inside
     * the init response's img_data object.
     */
    private static final String _DATA = "data";
    private static final String _TYPE = "type";
    private static final String _NAME = "name";
    private static final String _URL = "url";

    private static final String _RED_POINT_STATUS = "red_point_status";
    private static final String _STRATEGY_ID = "strategy_id";
    private static final String _STRATEGY_NAME = "strategy_name";

    private static final String _STRATEGY_CLASS_ID = "strategy_class_id";

    private static final String _LIST = "list";
    private static final String _TITLE = "title";
    private static final String _CONTENT = "content";
    private static final String _ICON_URL = "icon_url";
    private static final String _LABEL = "label";
    private static final String _LABEL_TYPE = "label_type";
    private static final String _STRATEGY_CLASS_DETAIL_ID = "strategy_class_details_id";

    private static final String _STATUS = "status";

    public static final int _STATUS_SHOW = 1;
    public static final int _STATUS_HIDE = 0;

    private static final String _IMG_DATA = "img_data";
    private static final String _BG_URL = "bg_url";
    private static final String _MENU_LIGHT_URL = "menu_light_url";
    private static final String _MENU_DARK_URL = "menu_dark_url";
    private static final String _SUB_MENU_LIGHT_URL = "sub_menu_light_url";
    private static final String _SUB_MENU_DARK_URL = "sub_menu_dark_url";
    private static final String _STREAMER_LIGHT_URL = "streamer_light_url";
    private static final String _STREAMER_DARK_URL = "streamer_dark_url";
    private static final String _CLOSE_URL = "close_url";
    private static final String _JUMP_BUTTON_URL = "jump_button_url";
    private static final String _RED_POINT_URL = "red_point_url";

    //请求数据

    public static class StationInitRequest extends BaseEntity.Request {

        public StationInitRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams(){
            // Identity values are read from the singletons when this method is called, not when
            // the request is constructed. Role or server changes made in between are therefore the
            // ones that get sent.
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            paramsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            paramsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            paramsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            paramsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
            paramsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            paramsMap.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return paramsMap;
        }
        @Override
        public String getRequestUrl() {
            return ApiUrls.getGameStrategyInitUrl();
        }
    }


    /**
     * Sends the same identity fields as StationInitRequest. Only the endpoint differs.
     */
    public static class StationMenuRequest extends BaseEntity.Request{
        public StationMenuRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams(){
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            paramsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            paramsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            paramsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            paramsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
            paramsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            paramsMap.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGameStrategyMenuUrl();
        }
    }

    public static class StationTaskListRequest extends BaseEntity.Request{
        private String strategyId;

        /**
         * The given strategyId is sent as strategy_id alongside the usual identity fields, so the
         * server returns the tasks of that single strategy.
         */
        public StationTaskListRequest(Context context, String strategyId) {
            super(context);
            this.strategyId = strategyId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("strategy_id", strategyId);
            paramsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            paramsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            paramsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            paramsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            paramsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
            paramsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            paramsMap.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGameStrategyChildMenuUrl();
        }
    }

    public static class StationCheckLimitRequest extends BaseEntity.Request{
        private String strategyId;
        private String strategyClassDetailId;

        /**
         * Identifies one task detail by two ids, the strategy id and the
         * strategy_class_details_id. Both of these values are carried by a
         * StrategyStationTaskDetail that TaskListResponse has parsed.
         */
        public StationCheckLimitRequest(Context context, String strategyId, String strategyClassDetailId) {
            super(context);
            this.strategyId = strategyId;
            this.strategyClassDetailId = strategyClassDetailId;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap paramsMap = super.buildRequestParams();
            paramsMap.put("strategy_id", strategyId);
            paramsMap.put("strategy_class_details_id", strategyClassDetailId);
            paramsMap.put("user_id", SdkUserInfo.getInstance().getUserId());
            paramsMap.put("role_id", GameRoleInfo.getInstance().getRoleId());
            paramsMap.put("role_name", GameRoleInfo.getInstance().getRoleName());
            paramsMap.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            paramsMap.put("server_id", GameRoleInfo.getInstance().getServerId());
            paramsMap.put("server_name", GameRoleInfo.getInstance().getServerName());
            paramsMap.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return paramsMap;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGameStrategyCheckLimitBuyUrl();
        }
    }

    //--------------------------------响应数据 start-----------------------------
    public static class StationInitResponse extends BaseEntity.Response {

        public StationInitResponse(String rawData) {
            super(rawData);
        }

        public StationInitResponse(Context context, String rawData) {
            super(context, rawData);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // The type field is stored as the init status, or an empty string when absent.
            // role_level falls back to -1. Both are set before any image handling, so they are
            // recorded even when img_data is missing.
            String status = dataJSON.optString(_TYPE ,"");
            int roleLevel = dataJSON.optInt("role_level", -1);
            StrategyInitInfo.getInstance().setStrategyInitData(status, roleLevel);

            //解析图片URL及对应的缓存文件
            JSONObject imgJson = dataJSON.optJSONObject(_IMG_DATA);
            // This list is always handed to StrategyInitInfo at the end. When img_data is absent
            // it is passed empty.
            List<StrategyInitInfo.ImageData> imgFileList = new ArrayList<StrategyInitInfo.ImageData>();
            if(imgJson != null){

                String bgUrl = imgJson.optString(_BG_URL);
                // Each image maps to a File in the cache directory, named by Encryption.encodeMD5
                // of its URL, so the name depends only on the URL string. The file is set on
                // StrategyInitInfo and paired with its URL in the list. The background, both menu
                // images, close and jump-button entries are added even when their key is missing.
                File bgFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(bgUrl));
                StrategyInitInfo.getInstance().setBgFile(bgFile);
                imgFileList.add(new StrategyInitInfo.ImageData(bgUrl, bgFile));

                String menuLightUrl = imgJson.optString(_MENU_LIGHT_URL);
                File menuLightFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(menuLightUrl));
                StrategyInitInfo.getInstance().setMenuSelectedFile(menuLightFile);
                imgFileList.add(new StrategyInitInfo.ImageData(menuLightUrl, menuLightFile));

                String menuDarkUrl = imgJson.optString(_MENU_DARK_URL);
                File menuDarkFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(menuDarkUrl));
                StrategyInitInfo.getInstance().setMenuUnSelectFile(menuDarkFile);
                imgFileList.add(new StrategyInitInfo.ImageData(menuDarkUrl, menuDarkFile));

                String subMenuLightUrl = imgJson.optString(_SUB_MENU_LIGHT_URL);
                // The sub-menu, streamer and red-point images are optional. When their URL is
                // empty or absent, the setter is skipped and no entry is added. The list therefore
                // holds between 5 and 10 entries.
                if(!TextUtils.isEmpty(subMenuLightUrl)){
                    File  subMenuLightFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(subMenuLightUrl));
                    StrategyInitInfo.getInstance().setSubMenuSelectedFile(subMenuLightFile);
                    imgFileList.add(new StrategyInitInfo.ImageData(subMenuLightUrl,  subMenuLightFile));
                }

                String subMenuDarkUrl = imgJson.optString(_SUB_MENU_DARK_URL);
                if(!TextUtils.isEmpty(subMenuDarkUrl)){
                    File subMenuDarkFile =  new File(mContext.getCacheDir(), Encryption.encodeMD5(subMenuDarkUrl));
                    StrategyInitInfo.getInstance().setSubMenuUnSelectFile(subMenuDarkFile);
                    imgFileList.add(new StrategyInitInfo.ImageData(subMenuDarkUrl, subMenuDarkFile));
                }

                String streamerLightUrl = imgJson.optString(_STREAMER_LIGHT_URL);
                if(!TextUtils.isEmpty(streamerLightUrl)) {
                    File streamerLightFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(streamerLightUrl));
                    StrategyInitInfo.getInstance().setItemSelectedFile(streamerLightFile);
                    imgFileList.add(new StrategyInitInfo.ImageData(streamerLightUrl, streamerLightFile));
                }

                String streamerDarkUrl = imgJson.optString(_STREAMER_DARK_URL);
                if(!TextUtils.isEmpty(streamerDarkUrl)){
                    File streamerDarkFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(streamerDarkUrl));
                    StrategyInitInfo.getInstance().setItemUnSelectFile(streamerDarkFile);
                    imgFileList.add(new StrategyInitInfo.ImageData(streamerDarkUrl, streamerDarkFile));
                }

                String closeUrl = imgJson.optString(_CLOSE_URL);
                File closeFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(closeUrl));
                StrategyInitInfo.getInstance().setCloseFile(closeFile);
                imgFileList.add(new StrategyInitInfo.ImageData(closeUrl, closeFile));

                String jumpButtonUrl = imgJson.optString(_JUMP_BUTTON_URL);
                File jumpButtonFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(jumpButtonUrl));
                StrategyInitInfo.getInstance().setJumpButtonFile(jumpButtonFile);
                imgFileList.add(new StrategyInitInfo.ImageData(jumpButtonUrl, jumpButtonFile));

                String redPointUrl = imgJson.optString(_RED_POINT_URL);
                if(!TextUtils.isEmpty(redPointUrl)){
                    File redPointFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(redPointUrl));
                    StrategyInitInfo.getInstance().setRedPointFile(redPointFile);
                    imgFileList.add(new StrategyInitInfo.ImageData(redPointUrl, redPointFile));
                }
            }
            StrategyInitInfo.getInstance().setImageDataList(imgFileList);
        }
    }

    /**
     * Parses a response whose data field is a JSON array of menu entries, plus a separate
     * label_data array of strings.
     */
    public static class StationMenuResponse extends BaseEntity.Response{
        /**
         * Both lists are created by field initializers, which run before the constructor body
         * calls the parser. The parser only adds to them, so the getters return possibly empty
         * lists rather than null.
         */
        private ArrayList<StrategyStationMenuInfo> stationMenuList = new ArrayList<>();
        private List<String> labelList = new ArrayList<>();

        public StationMenuResponse(String rawData) {
            super(rawData);
            // Parsing happens here instead of in parseDataJSON. That method is left empty because
            // data is an array, not an object.
            parseDataJSONArray();
        }

        public StationMenuResponse(Context context, String rawData) {
            super(rawData);
            // The context is assigned after the single-argument super constructor returns. This
            // parser does not read it.
            this.mContext = context;
            parseDataJSONArray();
        }

        public List<String> getLabelList() {
            return labelList;
        }

        public ArrayList<StrategyStationMenuInfo> getStationMenuList() {
            return stationMenuList;
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {

        }

        /**
         * Re-reads the raw response text, and only when isSuccess() holds. getJSONArray throws
         * when a key is missing or not an array; the catch then ends parsing and keeps whatever
         * was already added. Menus are read before label_data, so a response that has data but no
         * label_data keeps its menus and ends with an empty label list.
         */
        protected void parseDataJSONArray(){
            try {
                if (isSuccess()) {
                    JSONObject rootJson = new JSONObject(getRawResponse());
                    JSONArray dataArray = rootJson.getJSONArray(_DATA);
                    if (dataArray != null && dataArray.length() > 0){
                        for (int index = 0; index < dataArray.length(); index++){
                            if (stationMenuList == null){
                                stationMenuList = new ArrayList<>();
                            }
                            JSONObject dataJSONObject = dataArray.getJSONObject(index);
                            StrategyStationMenuInfo stationMenuInfo = new StrategyStationMenuInfo();

                            stationMenuInfo.setStrategyId(dataJSONObject.optString(_STRATEGY_ID, ""));
                            stationMenuInfo.setStrategyName(dataJSONObject.optString(_STRATEGY_NAME, ""));
                            stationMenuInfo.setType(dataJSONObject.optString(_TYPE, ""));
                            stationMenuInfo.setUrl(dataJSONObject.optString(_URL, ""));
                            // red_point_status defaults to 0 when absent, and the string fields
                            // default to an empty string. A partial entry is still added rather
                            // than skipped.
                            stationMenuInfo.setRedDotStatus(dataJSONObject.optInt(_RED_POINT_STATUS, 0));
                            stationMenuList.add(stationMenuInfo);
                        }
                    }

                    JSONArray labelArray = rootJson.getJSONArray("label_data");
                    if (labelArray != null && labelArray.length() > 0) {
                        if (labelList == null) {
                            labelList = new ArrayList<>();
                        }
                        // Labels are appended in array order after any menus. A failure partway
                        // keeps the labels read up to that point.
                        for (int index = 0; index < labelArray.length(); index++) {
                            labelList.add(labelArray.getString(index));
                        }
                    }
                }
            } catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Parses two levels. Each data item is a task group with its own list of details, and each
     * detail gets a cache File for its icon.
     */
    public static class TaskListResponse extends BaseEntity.Response{
        /**
         * This field stays null when the single-argument constructor is used, because only the
         * Context constructor runs the parser. The parser first replaces it with a new empty list.
         */
        private ArrayList<StrategyStationTaskInfo> taskInfos;

        public TaskListResponse(String rawData) {
            super(rawData);
        }

        public TaskListResponse(Context context, String rawData) {
            super(rawData);
            this.mContext = context;
            // mContext must be set before parsing, because each detail's icon file is placed under
            // mContext.getCacheDir().
            parseDataJSONArray();
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {

        }

        /**
         * Follows the same pattern as the menu parser. It parses only on success, and a
         * JSONException ends the loop while keeping the groups already added.
         */
        private void  parseDataJSONArray(){
            try {
                taskInfos = new ArrayList<>();
                if (isSuccess()){
                    JSONObject rootObject = new JSONObject(getRawResponse());
                    JSONArray dataJsonArray = rootObject.getJSONArray(_DATA);
                    if (dataJsonArray != null && dataJsonArray.length() > 0){
                        for (int taskIndex=0; taskIndex<dataJsonArray.length(); taskIndex++){
                            JSONObject dataJsonObject = dataJsonArray.getJSONObject(taskIndex);
                            StrategyStationTaskInfo taskInfo = new StrategyStationTaskInfo();

                            taskInfo.setStrategyId(dataJsonObject.optString(_STRATEGY_ID, ""));
                            taskInfo.setId(dataJsonObject.optString(_STRATEGY_CLASS_ID, ""));
                            taskInfo.setName(dataJsonObject.optString(_NAME, ""));
                            taskInfo.setRedPointStatus(dataJsonObject.optInt(_RED_POINT_STATUS, 0));
                            // The list key is required. A group without it throws before being
                            // added, so that group and every later one are dropped. For example,
                            // if the third of five groups lacks list, only the first two remain.
                            JSONArray tasksDetailJSONArray = dataJsonObject.getJSONArray(_LIST);
                            BlackLog.showLogD("parseDataJSONArray info name:" + taskInfo.getName());
                            ArrayList<StrategyStationTaskInfo.StrategyStationTaskDetail> strategyStationTaskDetailList = new ArrayList<>();

                            // A group whose list is empty is still added, with no details.
                            if(tasksDetailJSONArray.length() > 0){
                                for (int detailIndex = 0; detailIndex < tasksDetailJSONArray.length(); detailIndex++){
                                    JSONObject detailJSONObject = tasksDetailJSONArray.getJSONObject(detailIndex);
                                    StrategyStationTaskInfo.StrategyStationTaskDetail taskDetail = new StrategyStationTaskInfo.StrategyStationTaskDetail();
                                    taskDetail.setStrategyId(detailJSONObject.optString(_STRATEGY_ID));
                                    taskDetail.setStrategyClassId(detailJSONObject.optString(_STRATEGY_CLASS_ID));
                                    taskDetail.setStrategyClassDetailId(detailJSONObject.optString(_STRATEGY_CLASS_DETAIL_ID));
                                    // The icon URL is kept in a local because it is used twice: it
                                    // is stored on the detail and it also names the cache file.
                                    String detailIconUrl = detailJSONObject.optString(_ICON_URL, "");
                                    taskDetail.setIconUrl(detailIconUrl);

                                    taskDetail.setTitle(detailJSONObject.optString(_TITLE, ""));
                                    taskDetail.setContent(detailJSONObject.optString(_CONTENT, ""));
                                    taskDetail.setLabel(detailJSONObject.optString(_LABEL, ""));

                                    taskDetail.setLabelType(detailJSONObject.optString(_LABEL_TYPE, ""));
                                    taskDetail.setRedPointStatus(detailJSONObject.optInt(_RED_POINT_STATUS, 0));
                                    // Uses the same cache naming as the init images,
                                    // Encryption.encodeMD5 of the URL under the cache directory.
                                    // The file is only assigned here; nothing is written to it.
                                    File targetFile = new File(mContext.getCacheDir(), Encryption.encodeMD5(detailIconUrl));
                                    taskDetail.setTargetFile(targetFile);
                                    // Product, goods and amount values are stored as strings,
                                    // unparsed. optString without a default yields an empty string
                                    // for a missing key.
                                    taskDetail.setProductId(detailJSONObject.optString("product_id"));
                                    taskDetail.setProductName(detailJSONObject.optString("product_name"));
                                    taskDetail.setGoodsId(detailJSONObject.optString("goods_id"));
                                    taskDetail.setGoodsName(detailJSONObject.optString("goods_name"));
                                    taskDetail.setAmount(detailJSONObject.optString("amount"));
                                    taskDetail.setAmountType(detailJSONObject.optString("amount_type"));
                                    strategyStationTaskDetailList.add(taskDetail);
                                }
                            }
                            taskInfo.setList(strategyStationTaskDetailList);
                            taskInfos.add(taskInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public ArrayList<StrategyStationTaskInfo> getTaskInfos() {
            return taskInfos;
        }

        public void setTaskInfos(ArrayList<StrategyStationTaskInfo> taskInfos) {
            this.taskInfos = taskInfos;
        }
    }
}
