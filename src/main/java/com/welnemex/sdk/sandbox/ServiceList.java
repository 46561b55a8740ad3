/*
 * Builds a fixed, ordered table of service declarations as ServiceList.Service records, each
 * holding a class name, enabled and exported flags, and an optional permission. The list sits in a
 * static field that each constructor call replaces, and getList returns it without copying.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;
import android.content.pm.ServiceInfo;

import com.welnemex.sdk.component.BasicService;

import java.util.ArrayList;
import java.util.List;

public class ServiceList {
    /**
     * Null until the first ServiceList is built, after which each constructor call swaps in a new
     * list shared by all instances.
     */
    private static List<Service> services = null;
    public ServiceList(Context context) {
        services = new ArrayList<>();
        Service service;

        // enabled has to be set explicitly, because the name-only constructor leaves it false.
        service = new Service(BasicService.class.getName()).setEnabled(true).setExported(false);
        services.add(service);

        service = new Service("com.welnemex.sdk.component.FirebaseMessagingService").setExported(false);
        services.add(service);

        service = new Service("com.google.android.gms.measurement.AppMeasurementService").setEnabled(true).setExported(false);
        services.add(service);

        // A name-only record, so enabled and exported are both false and permission is null.
        service = new Service("com.google.firebase.components.ComponentDiscoveryService");
        services.add(service);

        // Enabled, not exported, and carries the job-binding permission string.
        service = new Service("com.google.android.gms.measurement.AppMeasurementJobService").setEnabled(true).setExported(false).setPermission("android.permission.BIND_JOB_SERVICE");
        services.add(service);

        service = new Service("com.google.android.gms.auth.api.signin.RevocationBoundService").setExported(true).setPermission("com.google.android.gms.auth.api.signin.permission.REVOCATION_NOTIFICATION");
        services.add(service);

        service = new Service("com.twitter.sdk.android.tweetcomposer.TweetUploadService").setEnabled(true).setExported(false);
        services.add(service);

        service = new Service("com.facebook.ads.internal.ipc.AdsProcessPriorityService").setExported(false);
        services.add(service);

        service = new Service("com.facebook.ads.internal.ipc.AdsMessengerService").setExported(false);
        services.add(service);
    }

    public List<Service> getList() {
        return services;
    }

    /**
     * Record of one service declaration. Its fields are package-private and its setters return
     * this for chaining.
     */
    public static class Service {
        String name;
        /**
         * Has no initializer, so it stays false unless set or copied.
         */
        boolean enabled;
        boolean exported = false;
        String permission;
        /**
         * Copies name, exported, enabled and permission from a platform ServiceInfo. On null every
         * field keeps its default.
         */
        public Service(ServiceInfo serviceInfo) {
            if (serviceInfo != null) {
                this.name = serviceInfo.name;
                this.exported = serviceInfo.exported;
                this.enabled = serviceInfo.enabled;
                this.permission = serviceInfo.permission;
            }
        }

        public Service setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Service setExported(boolean exported) {
            this.exported = exported;
            return this;
        }

        public Service setPermission(String permission) {
            this.permission = permission;
            return this;
        }

        /**
         * Takes exported before enabled. Both are booleans, so swapping them still compiles and
         * silently stores the wrong values.
         */
        public Service(String name, boolean exported, boolean enabled, String permission) {
            this.name = name;
            this.exported = exported;
            this.enabled = enabled;
            this.permission = permission;
        }

        public Service(String name) {
            this.name = name;
        }
    }
}
