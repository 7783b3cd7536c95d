/*
 * Checks a fixed set of Android permissions and asks the user for any that are missing, at most
 * once per hour. requestPermissions() clears the shared static permissionList and calls
 * checkPermissions() for each permission, which appends the denied ones. It then either reports
 * all granted or issues one system request and stores its time in SharedPreferences.
 */
package com.jaltalor.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    static final String LAST_REQ_PERMISSION_TIME = "LAST_REQ_PERMISSION_TIME";

    static List<String> permissionList = new ArrayList<>();

    private PermissionUtils() {
    }

    /**
     * 检查所需权限列表，并请求提示用户给予权限
     *
     * @param reqCode 程序自定义请求码
     * @return 如果所有权限已给予，返回true，否者返回false
     */
    public static boolean requestPermissions(Activity activity, int reqCode) {
        SharedPreferences sps = Utils.getApp().getSharedPreferences(Utils.getApp().getPackageName(), Context.MODE_PRIVATE);
        long lastTimestamp = sps.getLong(LAST_REQ_PERMISSION_TIME, 0);

        // checkPermissions needs API M, so this guard returns before any of its calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        permissionList.clear();

        checkPermissions(activity, Manifest.permission.INTERNET);
        checkPermissions(activity, Manifest.permission.READ_PHONE_STATE);
        checkPermissions(activity, Manifest.permission.ACCESS_NETWORK_STATE);
        checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        checkPermissions(activity, Manifest.permission.ACCESS_WIFI_STATE);
        checkPermissions(activity, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        checkPermissions(activity, Manifest.permission.WAKE_LOCK);

        if (permissionList.size() > 0) {
            long timeDiff = System.currentTimeMillis() - lastTimestamp;
            // ask at most once per hour
            if (timeDiff < (3600 * 1000)) {
                return false;
            }
            // The time is saved before asking, so a dismissed prompt still starts the one-hour
            // wait; the user's answer arrives later through the activity's result callback for
            // reqCode.
            sps.edit().putLong(LAST_REQ_PERMISSION_TIME, System.currentTimeMillis()).apply();

            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            activity.requestPermissions(permissions, reqCode);
        } else {
            return true;
        }

        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean checkPermissions(Activity activity, String permission) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        LogUtils.d("checkPermissions：" + permission + "->FALSE");

        // Callers rely on this append; without the clear() in requestPermissions, repeated calls
        // would add duplicates.
        permissionList.add(permission);
        return false;
    }
}
