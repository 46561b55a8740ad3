/*
 * Tracks CDN resource requests by URL and reports those that get no completion within about 30
 * seconds, and also reports explicit failures. cdnResourcesRequestFlowLaunch records each URL with
 * its start time in a shared static insertion-ordered map and, when the map was empty, schedules a
 * timer message on a static handler. cdnResourcesRequestFlowComplete and
 * cdnResourcesRequestFlowError remove the URL again. Each timer tick moves entries older than 30
 * seconds into a report sent on a new thread, then either reschedules itself relative to the first
 * remaining entry or clears the map to end the round. A separate helper resolves a URL's host to
 * an IP address string.
 */
package com.welnemex.sdk.frame.info;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.black.tools.data.SharedPreUtils;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.frame.data.entity.CdnInfoEntity;
import com.welnemex.sdk.frame.util.NetUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IpAddressInfo {
    private static final String TAG = "IpAddressInfo";
    /**
     * The first tick comes one cycle after the launch that starts a round, so the first URL is 35
     * seconds old when checked, past the 30-second report threshold below.
     */
    private static final long CYCLE_DURATION = 1000 * 35; //毫秒
    private static final long LOW_DURATION = 1000 * 30; //毫秒
    /**
     * Keys are request URLs and values are System.currentTimeMillis() at launch; null or empty
     * means no timer round is running. Putting an existing URL again refreshes its time but keeps
     * its position, because the map is insertion-ordered, so the first entry is the
     * earliest-inserted key and not always the oldest time.
     */
    private static LinkedHashMap<String, Long> cdnUrlMap; //记录请求资源信息
    /**
     * Message code that marks timer ticks; the handler ignores messages with any other code.
     */
    private static final int TIME_WHAT = 0x75BCD15;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * initializes this class, and every tick and reschedule runs there.
     */
    private static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            BlackLog.showLogD(TAG,"handleMessage called");
            if (msg.what == TIME_WHAT){
                // Without a game activity the map keeps its entries and, while any are pending,
                // the tick is tried again after one cycle.
                if (Core.getGameActivity() == null){
                    BlackLog.showLogE(TAG,"Core.getGameActivity == null");
                    if (cdnUrlMap != null && cdnUrlMap.size() > 0) {
                        handler.sendEmptyMessageDelayed(TIME_WHAT, CYCLE_DURATION);
                    }
                    return;
                }
                if (cdnUrlMap != null && cdnUrlMap.size() > 0){
                    Set<Map.Entry<String, Long>> entries = cdnUrlMap.entrySet();
                    long currentTimeMillis = System.currentTimeMillis();
                    List<String> urlList = new ArrayList<>();
                    Iterator<Map.Entry<String, Long>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        //获取当前元素
                        Map.Entry<String, Long> entry = iterator.next();
                        String url = entry.getKey();
                        Long urlTimeMillis = entry.getValue();
                        //当前时间 - url放入map中的时间 == url请求超过30秒,还没返回结果 -> 上报
                        long runTime = currentTimeMillis - urlTimeMillis;
                        // Example: an entry put at 1,000 ms and checked at 32,000 ms has runTime
                        // 31,000, above 30,000, so it moves into urlList; one put at 5,000 ms
                        // (runTime 27,000) stays for the next tick.
                        if  ( runTime > LOW_DURATION) {
                            BlackLog.showLogD(TAG,"runTime: " + runTime
                                    + " url:" + url
                                    + " urlTimeMillis:" + urlTimeMillis);
                            if (urlList.add(url)){
                                BlackLog.showLogD(TAG,"add List<String> urlKey:" + url);
                                // Removal goes through the iterator so the map can shrink during
                                // the loop without a ConcurrentModificationException.
                                iterator.remove();
                                BlackLog.showLogD(TAG,"remove LinkedHashMap<String, Long> -> iterator : " + iterator.toString());
                            }
                        }
                    }
                    BlackLog.showLogD(TAG,"List<String> Report start called");
                    if (urlList != null && urlList.size() > 0){
                        final String[] urls = urlList.toArray(new String[urlList.size()]);
                        String urlsString = Arrays.toString(urls);
                        BlackLog.showLogI(TAG,"Report urls -> " + urlsString);
                        // Timed-out URLs were already removed above, so when this switch is off
                        // they are only logged and then dropped, not kept for a later tick.
                        if (SdkConfig.cdnTimeoutReportControl) {
                            // The report goes out on a new thread so the NetUtil.SynAccess call
                            // does not run on the handler's thread; the game activity is read
                            // again when the thread runs.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Activity gameActivity = Core.getGameActivity();
                                    NetUtil.SynAccess(new CdnInfoEntity.Request(gameActivity,urls));
                                    BlackLog.showLogI(TAG,"Report CdnInfoEntity.Request send ");
                                }
                            }).start();
                        } else {
                            BlackLog.showLogW(TAG, "cdnResourcesRequestFlowError CdnResourcesRequestControl: "
                                    + SdkConfig.cdnTimeoutReportControl + " -> urls:" + urlsString);
                        }
                    } else {
                        BlackLog.showLogI(TAG,"Report List<String> == null || size() < 0");
                    }
                    //遍历结束发现，还有-> 再来一波
                    if (cdnUrlMap != null && cdnUrlMap.size() > 0){
                        Message msgTime = new Message();
                        msgTime.what = TIME_WHAT;
                        Map.Entry<String, Long> firstEntry = null;
                        Iterator<Map.Entry<String, Long>> firstIterator = cdnUrlMap.entrySet().iterator();
                        if (firstIterator.hasNext()) {
                            firstEntry = firstIterator.next();
                        }
                        if (firstEntry == null) return;
                        String firstUrl = firstEntry.getKey();
                        long firstUrlTimeMillis = firstEntry.getValue();
                        BlackLog.showLogW(TAG,"firstEntry -> firstUrl:" + firstUrl + " firstUrlTimeMillis:" + firstUrlTimeMillis);
                        BlackLog.showLogW(TAG,"firstEntry -> currentTimeMillis:" + currentTimeMillis
                                + " firstUrlTimeMillis:" + firstUrlTimeMillis);
                        long delayMillis = CYCLE_DURATION - (currentTimeMillis - firstUrlTimeMillis);
                        handler.sendMessageDelayed(msgTime, delayMillis > 0 ? delayMillis : CYCLE_DURATION);
                        BlackLog.showLogW(TAG,"sendMessageDelayed Again ~ ");
                    } else {
                        // Setting the map to null with no new message ends the round, so the next
                        // launch creates a fresh map and schedules a new first tick.
                        cdnUrlMap = null; //结束上一轮timer
                        BlackLog.showLogW(TAG,"sendMessageDelayed Over ~");
                    }
                }
            }
        }
    };

    /**
     * hostname
     * @param src url
     * */
    private static String extractHostName(String src) {
        if(TextUtils.isEmpty(src)) {
            return null;
        }
        if(src.indexOf("https://") != 0 && src.indexOf("http://") != 0) {
            return null;
        }
        BlackLog.showLogD("getHostNameByUrl url -> " + src);

        int colonIndex = src.indexOf("://");
        int start = colonIndex + 3;
        int end = src.indexOf("/", start);
        // end is either -1 or at least start, so this test only separates the case where no slash
        // was found.
        if(end > 0) {
            return src.substring(start, end);
        } else {
            return src.substring(start);
        }
    }

    /**
     * hostname to ip
     * @return ipAddress
     * */
    public static String getHostIpByHostName(String url){
        String hostName = extractHostName(url);
        if (TextUtils.isEmpty(hostName)){
            return null;
        }
        BlackLog.showLogD("getHostNameByUrl hostName -> " + hostName);
        // getByName may do a blocking DNS lookup. Any exception yields the literal "UnknownHost",
        // while an empty or non-http(s) URL yields null earlier, so callers can tell the two
        // apart.
        try {
            InetAddress address = InetAddress.getByName(hostName);
            String ipAddress = address.getHostAddress();//将InetAddress里面的属性转换为String类型的IP地址
            BlackLog.showLogD("getHostNameByUrl ipAddress -> " + ipAddress);
            return ipAddress;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "UnknownHost";
    }

    /**
     * 请求前
     * @param url 请求的地址
     */
    public static void cdnResourcesRequestFlowLaunch(Context context, String url){
        // A new map and a first tick are set up only when no entries are pending; otherwise the
        // running timer round picks up the new URL.
        if (cdnUrlMap == null || cdnUrlMap.size() <= 0) {
            cdnUrlMap = new LinkedHashMap<>();
            Message msg = new Message();
            msg.what = TIME_WHAT;
            handler.sendMessageDelayed(msg, CYCLE_DURATION);
            BlackLog.showLogW(TAG,"sendMessageDelayed start ~");
        }
        // Launching a URL that is still pending overwrites its start time and so restarts its
        // 30-second window.
        long putTime = System.currentTimeMillis(); //记录请求的时间
        cdnUrlMap.put(url,putTime);
        BlackLog.showLogI(TAG,"put LinkedHashMap<String, Long> put -> url:" + url + " putTime:" + putTime);
    }

    /**
     * 请求成功
     * @param url 请求的地址
     */
    public static void cdnResourcesRequestFlowComplete(Context context, String url){
        // Empty URLs and calls made before any launch are ignored; a URL not in the map only
        // triggers a debug toast.
        if (!TextUtils.isEmpty(url)){
            if (cdnUrlMap != null){
                if (cdnUrlMap.containsKey(url)) {
                    cdnUrlMap.remove(url); //移除
                    BlackLog.showLogI(TAG,"remove LinkedHashMap<String, Long> url:" + url);
                } else {
                    CustomLog.debugToast(context,"cdnResourcesRequestFlowComplete remove key no found !! (" + url + ")");
                }
            }
        }
    }

    /**
     * 请求失败
     * @param url 请求的地址
     */
    public static void cdnResourcesRequestFlowError(final Context ctx, final String url, final String extData){
        if (SdkConfig.cdnErrorReportControl) {
            // Removing the failed URL first keeps the timer tick from reporting it again as a
            // timeout.
            if (!TextUtils.isEmpty(url) && cdnUrlMap != null){
                if (cdnUrlMap.containsKey(url)) {
                    cdnUrlMap.remove(url); //移除
                    BlackLog.showLogI(TAG,"remove LinkedHashMap<String, Long> Error Url:" + url);
                }
            }
            // The failure report and the counter update run on a new thread, and the report is
            // sent even for an empty URL. The stored count under KEY_CDN_ERROR_REPORT_NUM is read
            // and written back incremented only after the request call returns.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    NetUtil.SynAccess(new CdnInfoEntity.Request(ctx,url,extData));
                    int Tmp = SharedPreUtils.getInt(ctx, KEY_CDN_ERROR_REPORT_NUM, 0);
                    SharedPreUtils.putInt(ctx,KEY_CDN_ERROR_REPORT_NUM,Tmp+1);
                }
            }).start();
        } else {
            BlackLog.showLogW(TAG, "cdnResourcesRequestFlowError CdnResourcesRequestControl: "
                    + SdkConfig.cdnErrorReportControl + " -> url:" + url +" extData:" + extData);
        }
    }

    /**
     * Shared-preferences key holding the running count of error reports.
     */
    public static final String KEY_CDN_ERROR_REPORT_NUM = "cdn_error_report_num";

}
