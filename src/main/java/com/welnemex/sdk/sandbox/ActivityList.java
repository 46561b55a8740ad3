/*
 * Builds a fixed, ordered table of activity declarations. Each entry is an ActivityList.Activity
 * record holding the attributes of a platform ActivityInfo: class name, screen orientation,
 * config-change mask, exported flag, theme resource ID, launch mode and soft-input mode. The
 * constructor fills a static list, so every new ActivityList replaces the previous table, and
 * getList on any instance returns the table from the most recent construction. Records are built
 * by chaining setters that return the same record, and any attribute that is never set keeps its
 * field default. The Context is used only to form the package-qualified name of one entry.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.black.tools.res.ResIdUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.BasicActivity;
import com.welnemex.sdk.component.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityList {
    /**
     * Static and rebuilt by each constructor call, so it is null until the first ActivityList
     * exists and is shared by all instances after that.
     */
    private static List<Activity> activities = null;

    public ActivityList(Context context) {
        // A new list replaces any earlier one, and a caller that already holds the old list from
        // getList still sees the old contents.
        activities = new ArrayList<>();

        // One local is reused for every entry, but each record is created fresh before the
        // reference moves on, so no entry is changed after it is added.
        Activity activity;

        // The six flags are distinct single bits, so the summed mask equals their bitwise OR. The
        // landscape-sensor orientation is the only orientation override in the table.
        activity = new Activity(SplashActivity.class.getName())
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD,
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_NAVIGATION,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION
                )
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                .setTheme(R.style.Theme_AppCompat_NoActionBar_Fullscreen)
                .setExported(true);
        activities.add(activity);

        // Uses the same six-flag mask as the previous entry but sets no orientation, so
        // screenOrientation stays SCREEN_ORIENTATION_UNSPECIFIED.
        activity = new Activity(BasicActivity.class.getName())
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD,
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_NAVIGATION,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION
                )
                .setTheme(R.style.Theme_AppCompat_NoActionBar_Translucent_Fullscreen)
                .setExported(true);
        activities.add(activity);

        // Setting exported to false only restates the field default, because the setter assigns
        // the same value the record already had.
        activity = new Activity("com.google.android.gms.common.api.GoogleApiActivity")
                .setExported(false)
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(activity);

        // Only a theme is set, so config changes, launch mode and soft-input mode stay 0 and
        // exported stays false.
        activity = new Activity("com.google.android.gms.auth.api.signin.internal.SignInHubActivity")
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(activity);

        // The theme ID is looked up by style name in another package's resources through
        // ResIdUtils, because that style is not part of this module's R class. The returned ID is
        // stored unchanged.
        int theme = new ResIdUtils("com.facebook")
                .getStyleResIDByResName("com_facebook_activity_theme");
        activity = new Activity("com.facebook.FacebookActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD,
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION
                )
                .setTheme(theme);
        activities.add(activity);

        // A name-only record, so every other attribute keeps its field default, including exported
        // false and theme 0.
        activity = new Activity("com.facebook.CustomTabMainActivity");
        activities.add(activity);

        activity = new Activity("com.facebook.CustomTabActivity").setExported(true);
        activities.add(activity);

        // Orientation plus screen size gives a summed mask of 0x480, from CONFIG_ORIENTATION 0x80
        // and CONFIG_SCREEN_SIZE 0x400.
        activity = new Activity("com.twitter.sdk.android.core.identity.OAuthActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_ORIENTATION, ActivityInfo.CONFIG_SCREEN_SIZE)
                .setExported(false);
        activities.add(activity);

        // The soft-input value is a bitwise OR of a state flag and an adjust flag:
        // SOFT_INPUT_STATE_VISIBLE 0x04 | SOFT_INPUT_ADJUST_RESIZE 0x10 gives 0x14, which
        // setSoftInputMode stores unchanged.
        activity = new Activity("com.twitter.sdk.android.tweetcomposer.ComposerActivity")
                .setExported(false)
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                );
        activities.add(activity);

        // The theme variable is reassigned to a style from another package and is shared by this
        // entry and the next one.
        theme = new ResIdUtils("com.twitter.sdk.android")
                .getStyleResIDByResName("MediaTheme");
        activity = new Activity("com.twitter.sdk.android.tweetui.PlayerActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_SCREEN_SIZE
                )
                .setTheme(theme);
        activities.add(activity);

        // Reuses the theme ID looked up for the previous entry.
        activity = new Activity("com.twitter.sdk.android.tweetui.GalleryActivity")
                .setTheme(theme);
        activities.add(activity);

        // Looks up a dialog-style theme by name in another package. The value replaces the earlier
        // theme and is used only by the next entry.
        theme = new ResIdUtils("com.nhn.android.oauth")
                .getStyleResIDByResName("Theme_AppCompat_Light_Dialog");
        activity = new Activity("com.nhn.android.naverlogin.ui.OAuthLoginActivity")
                .setTheme(theme);
        activities.add(activity);

        activity = new Activity("com.nhn.android.naverlogin.ui.OAuthLoginInAppBrowserActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_ORIENTATION, ActivityInfo.CONFIG_SCREEN_SIZE
                );
        activities.add(activity);

        // Pairs single-task launch mode with a translucent platform theme.
        activity = new Activity("com.nhn.android.naverlogin.ui.OAuthCustomTabActivity")
                .setConfigChanges(ActivityInfo.CONFIG_ORIENTATION, ActivityInfo.CONFIG_SCREEN_SIZE)
                .setLaunchMode(ActivityInfo.LAUNCH_SINGLE_TASK)
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(activity);

        // Unlike the fixed names, this class name depends on the host: it is the app's own package
        // name plus a constant suffix, so it differs for each app that embeds this code.
        activity = new Activity(context.getPackageName() + ".wxapi.WXEntryActivity")
                .setExported(true);
        activities.add(activity);

        activity = new Activity("com.facebook.ads.AudienceNetworkActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION
                )
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(activity);

        activity = new Activity("com.facebook.ads.internal.ipc.RemoteANActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN, ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION
                )
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(activity);

        // This entry and the next three share the longest mask in the table, thirteen distinct
        // single-bit flags summed into one int, so no two additions overlap. The four differ only
        // in class name and theme: opaque fullscreen for the first and last, translucent
        // fullscreen for the middle two.
        activity = new Activity("com.unity3d.services.ads.adunit.AdUnitActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD,
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_UI_MODE,
                        ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE,
                        ActivityInfo.CONFIG_TOUCHSCREEN,
                        ActivityInfo.CONFIG_FONT_SCALE,
                        ActivityInfo.CONFIG_LOCALE,
                        ActivityInfo.CONFIG_MNC,
                        ActivityInfo.CONFIG_MCC,
                        ActivityInfo.CONFIG_NAVIGATION
                )
                .setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        activities.add(activity);

        activity = new Activity("com.unity3d.services.ads.adunit.AdUnitTransparentActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD,
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_UI_MODE,
                        ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE,
                        ActivityInfo.CONFIG_TOUCHSCREEN,
                        ActivityInfo.CONFIG_FONT_SCALE,
                        ActivityInfo.CONFIG_LOCALE,
                        ActivityInfo.CONFIG_MNC,
                        ActivityInfo.CONFIG_MCC,
                        ActivityInfo.CONFIG_NAVIGATION
                )
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        activities.add(activity);

        activity = new Activity("com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD,
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_UI_MODE,
                        ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE,
                        ActivityInfo.CONFIG_TOUCHSCREEN,
                        ActivityInfo.CONFIG_FONT_SCALE,
                        ActivityInfo.CONFIG_LOCALE,
                        ActivityInfo.CONFIG_MNC,
                        ActivityInfo.CONFIG_MCC,
                        ActivityInfo.CONFIG_NAVIGATION
                )
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        activities.add(activity);

        activity = new Activity("com.unity3d.services.ads.adunit.AdUnitSoftwareActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD,
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_UI_MODE,
                        ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE,
                        ActivityInfo.CONFIG_TOUCHSCREEN,
                        ActivityInfo.CONFIG_FONT_SCALE,
                        ActivityInfo.CONFIG_LOCALE,
                        ActivityInfo.CONFIG_MNC,
                        ActivityInfo.CONFIG_MCC,
                        ActivityInfo.CONFIG_NAVIGATION
                )
                .setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        activities.add(activity);

        // This entry and the next two use single-top launch mode with the same five-flag mask. The
        // third of them sets no theme, so its theme stays 0.
        activity = new Activity("com.vungle.warren.ui.VungleActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE
                )
                .setLaunchMode(ActivityInfo.LAUNCH_SINGLE_TOP)
                .setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        activities.add(activity);

        activity = new Activity("com.vungle.warren.ui.VungleFlexViewActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE
                )
                .setLaunchMode(ActivityInfo.LAUNCH_SINGLE_TOP)
                .setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        activities.add(activity);

        activity = new Activity("com.vungle.warren.ui.VungleWebViewActivity")
                .setConfigChanges(
                        ActivityInfo.CONFIG_KEYBOARD_HIDDEN,
                        ActivityInfo.CONFIG_SCREEN_LAYOUT,
                        ActivityInfo.CONFIG_SCREEN_SIZE,
                        ActivityInfo.CONFIG_ORIENTATION,
                        ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE
                )
                .setLaunchMode(ActivityInfo.LAUNCH_SINGLE_TOP);
        activities.add(activity);

        // Combines a no-display platform theme with single-task launch mode and exported true.
        activity = new Activity("com.amazon.identity.auth.device.workflow.WorkflowActivity")
                .setTheme(android.R.style.Theme_NoDisplay)
                .setLaunchMode(ActivityInfo.LAUNCH_SINGLE_TASK)
                .setExported(true);
        activities.add(activity);
    }

    /**
     * Returns the shared static list itself, not a copy, so changes made by one caller are seen by
     * every other caller. It reflects the most recent constructor run.
     */
    public List<Activity> getList() {
        return activities;
    }

    /**
     * Mutable record of one activity declaration. Its fields are package-private so other classes
     * in this package read them directly, and every setter returns this to allow chaining.
     */
    public static class Activity {
        String name;
        /**
         * Defaults to unspecified rather than 0, because 0 is SCREEN_ORIENTATION_LANDSCAPE.
         */
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        /**
         * Bit mask of ActivityInfo.CONFIG_* flags, where 0 means none are set.
         */
        int configChanges;
        boolean exported = false;
        /**
         * Style resource ID, which is 0 when no theme was set.
         */
        int theme;
        /**
         * An ActivityInfo launch-mode constant. The default 0 equals LAUNCH_MULTIPLE.
         */
        int launchMode;
        int softInputMode;

        /**
         * Copies each attribute from a platform ActivityInfo. On null every field keeps its
         * default, so name stays null and screenOrientation stays unspecified.
         */
        public Activity(ActivityInfo activityInfo) {
            if (activityInfo != null) {
                this.name = activityInfo.name;
                this.screenOrientation = activityInfo.screenOrientation;
                this.configChanges  = activityInfo.configChanges;
                this.exported = activityInfo.exported;
                this.theme = activityInfo.theme;
                this.launchMode = activityInfo.launchMode;
                this.softInputMode = activityInfo.softInputMode;
            }
        }

        /**
         * Replaces any earlier mask rather than adding to it, then sums the arguments. The sum
         * equals a bitwise OR only while each flag is passed once: passing CONFIG_ORIENTATION
         * (0x80) twice gives 0x100, which is CONFIG_SCREEN_LAYOUT. With no arguments the mask
         * becomes 0.
         */
        public Activity setConfigChanges(int ...changes) {
            configChanges = 0;
            for (int i=0; i<changes.length; i++) {
                configChanges += changes[i];
            }
            return this;
        }

        public Activity setExported(boolean exported) {
            this.exported = exported;
            return this;
        }

        public Activity setLaunchMode(int launchMode) {
            this.launchMode = launchMode;
            return this;
        }

        public Activity setScreenOrientation(int screenOrientation) {
            this.screenOrientation = screenOrientation;
            return this;
        }

        public Activity setSoftInputMode(int softInputMode) {
            this.softInputMode = softInputMode;
            return this;
        }


        public Activity setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Sets every attribute in one call. To match the name-only default, a caller must pass
         * SCREEN_ORIENTATION_UNSPECIFIED explicitly, since 0 means landscape.
         */
        public Activity(String name, int screenOrientation, int configChanges, boolean exported, int theme, int launchMode, int softInputMode) {
            this.name = name;
            this.screenOrientation = screenOrientation;
            this.configChanges = configChanges;
            this.exported = exported;
            this.theme = theme;
            this.launchMode = launchMode;
            this.softInputMode = softInputMode;
        }

        /**
         * Name-only constructor used for every table entry above. All other attributes start at
         * their field defaults and are then set through the chained setters.
         */
        public Activity(String name) {
            this.name = name;
        }
    }
}
