/*
 * Builds a fixed, ordered table that pairs jar file names with lists of fully qualified class
 * names, each stored as a JarPackageList.JarPackage record. As in the activity table, the list
 * lives in a static field that each constructor call replaces, so getList returns the table from
 * the latest construction and shares it across all instances. The Context is used only to form one
 * package-qualified class name. Some class names appear in more than one entry, so a single class
 * name does not identify a single file.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JarPackageList {
    /**
     * Null until the first JarPackageList is constructed, and shared across all instances after
     * that.
     */
    private static List<JarPackage> jarPackages = null;

    public JarPackageList(Context context) {
        // Any earlier table is dropped, but lists already returned by getList keep their old
        // contents.
        jarPackages = new ArrayList<>();
        JarPackage jarPackage;

        // Each record is a file name whose class names are set in one varargs call, and the names
        // keep the order written here.
        jarPackage = new JarPackage("support_sdk_28_0_0.jar").setJarClassName(
                "android.support.v7.app.AppCompatActivity",
                "android.support.v7.widget.CardView",
                "android.arch.core.internal.SafeIterableMap",
                "android.support.customtabs.CustomTabsClient",
                "android.arch.lifecycle.Lifecycle",
                "android.arch.lifecycle.LifecycleRegistry",
                "android.support.v4.app.ActivityCompat",
                "android.support.v4.widget.FocusStrategy",
                "android.support.v4.app.AppLaunchChecker",
                "android.support.v4.app.Fragment",
                "android.support.v4.media.app.NotificationCompat",
                "android.support.design.widget.Snackbar",
                "android.support.transition.Transition"
        );
        jarPackages.add(jarPackage);

        jarPackage = new JarPackage("adjust_sdk_4_18_1.jar").setJarClassName(
                "com.adjust.sdk.AdjustReferrerReceiver",
                "com.android.installreferrer.commons.InstallReferrerCommons"
        );
        jarPackages.add(jarPackage);

        jarPackage = new JarPackage("play_services_sdk_16_0_plus.jar").setJarClassName(
                "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                "com.google.android.gms.auth.api.phone.SmsRetrieverClient",
                "com.google.android.gms.auth.GoogleAuthUtil",
                "com.google.android.gms.common.GoogleApiAvailability",
                "com.google.android.gms.common.GoogleApiAvailabilityLight",
                "com.google.android.gms.location.DetectedActivity",
                "com.google.android.gms.location.places.PlaceReport",
                "com.google.android.gms.tasks.Task"
        );
        jarPackages.add(jarPackage);

        jarPackage = new JarPackage("firebase_sdk_18_0_0.jar").setJarClassName(
                "com.google.firebase.FirebaseApp",
                "com.google.firebase.analytics.FirebaseAnalytics",
                "com.google.firebase.iid.FirebaseInstanceIdReceiver",
                "com.google.firebase.iid.internal.FirebaseInstanceIdInternal",
                "com.google.firebase.messaging.FirebaseMessaging",
                "com.google.firebase.messaging.FirebaseMessagingService",
                "com.google.android.gms.measurement.AppMeasurementReceiver",
                "com.google.firebase.analytics.connector.AnalyticsConnector",
                "com.google.firebase.analytics.connector.AnalyticsConnectorImpl"
        );
        jarPackages.add(jarPackage);

        jarPackage = new JarPackage("facebook_sdk_4_42_0.jar").setJarClassName(
                "com.facebook.all.All",
                "com.facebook.applinks.AppLinks",
                "com.facebook.FacebookActivity",
                "com.facebook.FacebookSdk",
                "com.facebook.login.Login",
                "com.facebook.messenger.Messenger",
                "com.facebook.places.PlaceManager",
                "com.facebook.share.ShareApi",
                "bolts.AppLink",
                "bolts.Task",
                "com.google.zxing.FormatException"
        );
        jarPackages.add(jarPackage);

        // Several names in this entry, the JSON, HTTP and I/O library classes, also appear in a
        // later entry, so a match on one of them can point to either record.
        jarPackage = new JarPackage("twitter_sdk_3_3_0.jar").setJarClassName(
                "retrofit2.converter.gson.GsonConverterFactory",
                "com.google.gson.Gson",
                "okhttp3.OkHttpClient",
                "okio.Okio",
                "retrofit2.Retrofit",
                "com.twitter.sdk.android.tweetcomposer.ComposerActivity",
                "com.twitter.sdk.android.tweetcomposer.TweetUploadService",
                "com.twitter.sdk.android.core.identity.OAuthActivity",
                "com.twitter.sdk.android.tweetui.GalleryActivity",
                "com.twitter.Autolink"
        );
        jarPackages.add(jarPackage);

        // The second name is built from the host app's package name plus a fixed suffix. It is the
        // same string as the package-dependent entry in ActivityList.
        jarPackage = new JarPackage("wechat_sdk_5_3_1.jar").setJarClassName(
                "com.tencent.mm.opensdk.openapi.IWXAPI",
                context.getPackageName() + ".wxapi.WXEntryActivity"
        );
        jarPackages.add(jarPackage);

        jarPackage = new JarPackage("amazon_sdk_3_0_6.jar").setJarClassName(
                "com.amazon.identity.auth.device.workflow.WorkflowActivity",
                "com.amazon.device.iap.ResponseReceiver"
        );
        jarPackages.add(jarPackage);

        // Lists classes from two different package trees in one record.
        jarPackage = new JarPackage("audience_network_sdk_ads_5_3_1.jar").setJarClassName(
                "android.support.v7.widget.RecyclerView",
                "com.facebook.ads.AudienceNetworkActivity"
        );
        jarPackages.add(jarPackage);

        jarPackage = new JarPackage("unity_sdk_ads_3_1_0.jar").setJarClassName(
                "com.unity3d.services.ads.adunit.AdUnitActivity",
                "com.unity3d.services.ads.adunit.AdUnitSoftwareActivity",
                "com.unity3d.services.ads.adunit.AdUnitTransparentActivity",
                "com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity"
        );
        jarPackages.add(jarPackage);

        jarPackage = new JarPackage("vungle_sdk_ads_6_3_24.jar").setJarClassName(
                "retrofit2.converter.gson.GsonConverterFactory",
                "com.google.gson.Gson",
                "okhttp3.logging.HttpLoggingInterceptor",
                "okhttp3.OkHttpClient",
                "okio.Okio",
                "retrofit2.Retrofit",
                "com.moat.analytics.mobile.vng.MoatFactory",
                "com.vungle.warren.Vungle",
                "com.vungle.warren.ui.VungleActivity",
                "com.vungle.warren.LoadAdCallback"
        );
        jarPackages.add(jarPackage);
    }

    /**
     * Returns the static list itself, not a copy, so every caller shares one mutable table.
     */
    public List<JarPackage> getList() {
        return jarPackages;
    }

    /**
     * Record of one jar file name and its class names. Its fields are package-private, and
     * jarClassName stays null until setJarClassName is called.
     */
    public static class JarPackage {
        String fileName;
        String[] jarClassName;

        public JarPackage(String fileName) {
            this.fileName = fileName;
        }

        /**
         * Stores the varargs array as given, replacing any earlier one. If a caller passes an
         * existing String[], the record holds that same array, so later changes to it show
         * through. Returns this for chaining.
         */
        public JarPackage setJarClassName(String ...jarClassName) {
            this.jarClassName = jarClassName;
            return this;
        }
    }
}
