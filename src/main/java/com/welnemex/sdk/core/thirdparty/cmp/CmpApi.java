/*
 * Runs a consent-management (CMP) prompt through the consentmanager library and tells the caller
 * when the flow has ended. init first checks that the library classes exist. It then configures
 * the shared CmpConfig from the game's CMP code id and domain and registers the library callbacks.
 * It opens the consent layer only on a first showing that the stored privacy state and open type
 * allow; every other path reports at once. cmpManager and loadingView are static and shared by
 * init, its callbacks and showConsent. The caller only ever receives onSuccess with an empty
 * string.
 */
package com.welnemex.sdk.core.thirdparty.cmp;

import android.app.Activity;
import android.text.TextUtils;

import com.black.config.BConfig;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.data.info.EuropePrivacyInfo;
import com.welnemex.sdk.core.ui.widget.LoadingView;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;
import java.lang.ref.WeakReference;

import net.consentmanager.sdk.CmpManager;
import net.consentmanager.sdk.common.CmpError;
import net.consentmanager.sdk.common.callbacks.OnButtonClickedCallback;
import net.consentmanager.sdk.common.callbacks.OnCloseCallback;
import net.consentmanager.sdk.common.callbacks.OnErrorCallback;
import net.consentmanager.sdk.common.callbacks.OnNotOpenedCallback;
import net.consentmanager.sdk.common.callbacks.OnOpenCallback;
import net.consentmanager.sdk.consentlayer.model.CmpConfig;
import net.consentmanager.sdk.consentlayer.model.valueObjects.CmpButtonEvent;

public class CmpApi extends BaseThirdPartyApi {

    private static final String TAG = "CmpApi";

    private static CmpApi instance;
    /**
     * Created in init and read later by the close callback and by showConsent; it stays null until
     * init passes both early returns.
     */
    private static CmpManager cmpManager;
    /**
     * Loading overlay shown while the consent layer opens; a new one replaces it on each open, and
     * the opened, not-opened and error callbacks dismiss whichever is current.
     */
    private static LoadingView loadingView;

    private static WeakReference<Activity> activityRef;


    private CmpApi(){

    }

    /**
     * Lazily creates the single instance under the class lock, checking again inside the lock so
     * two threads cannot both create one.
     */
    public static CmpApi getInstance(){

        if (instance == null) {
            synchronized (CmpApi.class) {
                if (instance == null) {
                    instance = new CmpApi();
                }
            }
        }

        return instance;
    }


    public void init(final Activity context, final ISDK.Callback<String> callback){
        super.init();
        // Frame 2 is the method that called init (frame 0 is getStackTrace, frame 1 is init). If
        // the consent library is missing, the flow is skipped and still counted as success, so the
        // caller is never left waiting.
        if(!isClassRun(Thread.currentThread().getStackTrace()[2])){
            callback.onSuccess("");
            return;
        }

        CmpConfig cmpConfig = CmpConfig.INSTANCE;
        activityRef = new WeakReference<>(context);
        String codeId = GameConfig.getCMPCodeId();
        String domain = GameConfig.getCMPDomain();

        BlackLog.showLogD(TAG, "initCMP codeId = " + codeId);

        // The library needs both a code id and a domain; if either is empty, init reports success
        // without creating the manager.
        if (TextUtils.isEmpty(codeId) || TextUtils.isEmpty(domain)) {
            callback.onSuccess("");
            return;
        }

        cmpConfig.setId(codeId);
        cmpConfig.setDomain(domain);
        cmpConfig.setAppName(AppPackageInfo.getAppNameLable());
        cmpConfig.setLanguage("EN");
        cmpConfig.setTimeout(6000);
        // Library debug mode is turned on only when the test log file exists on the device.
        File cmpLog = new File(BConfig.SDCARD_FILE_TEST_LOG);
        if (cmpLog.exists()) {
            cmpConfig.setDebugMode(true);
        }

        // A one-element array lets the anonymous callbacks share a mutable flag. It ensures
        // callback.onSuccess runs at most once across the close, not-opened and error callbacks
        // and the direct paths below.
        final boolean[] reported = new boolean[1];
        cmpManager = CmpManager.createInstance(context, cmpConfig); // Init the library
        cmpManager.setCallbacks(new OnOpenCallback() {
            // Setting FirstShowCMP to false once the layer is visible stops later init calls from
            // opening it automatically.
            @Override
            public void onConsentLayerOpened() {
                // Here we know that the consent layer opened
                SharedPreferencesControl.putBoolean(context, "FirstShowCMP", false);
                BlackLog.showLogD("CmpManager onConsentLayerOpened");
                if(loadingView != null){
                    loadingView.dismiss();
                }
            }
        }, new OnCloseCallback() {
            @Override
            public void onConsentLayerClosed() {
                // Here we know that the consent layer closed
                BlackLog.showLogD("CmpManager onConsentLayerClosed");
                int count = cmpManager.getEnabledVendorList().size(); // Get vendors the user has enabled
                BlackLog.showLogD("CmpManager result:" + count);
                // The first close ends the flow; the guard keeps a later error or not-opened event
                // from reporting a second time.
                if (!reported[0]) {
                    reported[0] = true;
                    callback.onSuccess("");
                }
            }
        }, new OnNotOpenedCallback() {
            @Override
            public void onConsentLayerNotOpened() {

                // Here we know that the consent layer did not open

                BlackLog.showLogD("CmpManager onConsentLayerNotOpened");
                if(loadingView != null){
                    loadingView.dismiss();
                }
                if (!reported[0]) {
                    reported[0] = true;
                    callback.onSuccess("");
                }
            }
        }, new OnErrorCallback() {


            // Library errors end the flow the same way a normal close does: the overlay is
            // dismissed and success is reported once.
            @Override
            public void onErrorOccurred(CmpError error, String externalId) {

                BlackLog.showLogD("CmpManager onErrorOccurred");
                if(loadingView != null){
                    loadingView.dismiss();
                }
                if (!reported[0]) {
                    reported[0] = true;
                    callback.onSuccess("");
                }
            }
        },new OnButtonClickedCallback() {

            @Override
            public void onButtonClicked(final CmpButtonEvent cmpButtonEvent) {

                BlackLog.showLogD("CmpManager onButtonClicked");
            }
        });


        // Without privacy info there is nothing to decide the prompt on, so the flow ends here.
        // reported is set first, so a library callback cannot report again.
        if(EuropePrivacyInfo.getInstance() == null) {
            reported[0] = true;
            callback.onSuccess("");
            return;
        }
        BlackLog.showLogD("CmpManager EuropePrivacyInfo:" + EuropePrivacyInfo.getInstance().getState());
        BlackLog.showLogD("CmpManager EuropePrivacyInfo:" + EuropePrivacyInfo.getInstance().getOpenType());

        // All of these must hold for the layer to open: FirstShowCMP is still true, the state is
        // neither "0" nor "2", and the open type is not "2". For example, state "1" with open type
        // "1" opens the layer on a first showing, but the same values go to the else branch once
        // the layer has been shown.
        if((SharedPreferencesControl.getBoolean(context,"FirstShowCMP", true))
                && !EuropePrivacyInfo.getInstance().getState().equals("0")
                && !EuropePrivacyInfo.getInstance().getState().equals("2")
                && !EuropePrivacyInfo.getInstance().getOpenType().equals("2")) {
            loadingView = new LoadingView(context, false);
            loadingView.show();
            cmpManager.openConsentLayer(context);
        }else {
            reported[0] = true;
            callback.onSuccess("");
        }
    }

    /**
     * Ignores the classes passed in and checks CmpManager and CmpConfig instead. Catching
     * NoClassDefFoundError turns a missing library into false instead of a crash.
     */
    @Override
    public boolean isClassRun(StackTraceElement caller, Class... clazz){
        try {
            return super.isClassRun(caller, CmpManager.class, CmpConfig.class);

        }catch (NoClassDefFoundError | Exception e){
            BlackLog.showLogW(TAG,e.toString());
        }
        return false;
    }


    /**
     * Opens the consent layer on demand, whatever FirstShowCMP and the privacy state say. It never
     * reaches init's callback, and it relies on init having created cmpManager.
     */
    public void showConsent(final Activity context){
        loadingView = new LoadingView(context, true);
        loadingView.show();
        cmpManager.openConsentLayer(context);
    }

}
