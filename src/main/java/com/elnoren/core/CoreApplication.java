/*
 * Base Application that, at start-up, gives AppStrings the application context, reads the service
 * class names the package declares, and tracks live activities through lifecycle callbacks. The
 * callbacks are registered in onCreate, before any activity of the process is created, so
 * activityStack covers every activity. onLogout is an empty hook that subclasses override to clear
 * user data.
 */
package com.elnoren.core;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：记录打开的 Activity 和本应用的 Service。
 */
public class CoreApplication extends Application {

    public static boolean debugMode;

    /**
     * Activities in creation order, oldest first: each is added when created and removed when
     * destroyed, so the list holds only activities that still exist.
     */
    protected final List<Activity> activityStack = new ArrayList<>();
    protected final List<String> serviceClassNames = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Done first, so that AppStrings can be used by anything that runs later.
        AppStrings.init(this);
        try {
            // Without GET_SERVICES the services array is not filled in, and it stays null when the
            // manifest declares no service.
            ServiceInfo[] services = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    serviceClassNames.add(service.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only possible if the package's own name is not found; the list then stays empty.
            e.printStackTrace();
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }
        });
    }

    /**
     * 退出登录（AccountManager 的退出任务之后），子类清理用户数据
     */
    public void onLogout() {
    }
}
