/*
 * Keeps the Application handed to init, so that static helpers elsewhere reach a context without
 * being passed one. App.onCreate calls init first, before the AdApi start-up calls. The class also
 * wraps package lookups and two JSON parsers, fastjson and Gson.
 */
package com.jaltalor.common;

import android.app.Application;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

public class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }

    public static String getPackageName() {
        return app.getPackageName();
    }

    public static String getAppVersionName() {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, rather than failing, when the package manager cannot find
            // this package.
            return "";
        }
    }

    public static Object json2Object(String json, Class<?> cls) {
        // Returns a plain Object, which the caller casts to cls.
        return JSON.parseObject(json, cls);
    }

    /**
     * Gson, unlike fastjson, builds non-static inner classes (AdxActivity's custom-data events).
     */
    public static Object json2Object2(String json, Class<?> cls) {
        return new Gson().fromJson(json, cls);
    }
}
