/*
 * Static client for an ad backend; every request is a JSON body encrypted with RC4 using
 * RC4Util.KEY1 and posted as text/plain. checkConfig sends device details and, from the decrypted
 * response code, sets App's cfg value, sometimes opening a returned link in WebActivity. getAdData
 * replaces the shared adResp and marks it valid, and that state gates both report methods. They
 * post only when data.v01 or data.v02 equals 1. getUID and the counter helpers keep their values
 * in SharedPreferences, so they persist across launches.
 */
package com.jaltalor.ad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.jaltalor.activity.WebActivity;
import com.jaltalor.common.LogUtils;
import com.jaltalor.common.RC4Util;
import com.jaltalor.common.Utils;
import com.jaltalor.game.App;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

public class AdApi {
    /**
     * State codes sent as "atype" by reportAdState.
     */
    public static final int AD_REQ_FAILED = 2;
    public static final int AD_REQ_SUCCEED = 1;
    public static final int AD_SHOW = 3;
    public static final int AD_CLICKED = 4;
    public static final int AD_CLOSED = 5;

    /**
     * State codes sent as "pval" by reportPosState.
     */
    public static final int POS_AD_SHOW_SUCCEED = 1;
    public static final int POS_AD_SHOW_FAILED = 2;
    public static final int POS_AD_CLICKED = 3;
    public static final int POS_AD_CLOSED = 4;

    /**
     * Package prefix for which checkConfig still sets cfg to 1 when the request or response fails.
     */
    static final String defaultPkg = "com.cn.jymh";
    final static String SPLASH_STATE = "SPLASH_STATE";

    public static String URL_AD_DATA = "https://api.ads-backend.example/toy3d";
    public static String URL_I_DATA = "https://api.ads-backend.example/idata";
    public static String URL_I_POSITION = "https://api.ads-backend.example/iposition";
    public static String URL_CFG = "https://cfg.ads-backend.example/cfg";
    /**
     * Shared by all callers; isValid reads its valid flag, and only a code-200 reply from
     * getAdData replaces it.
     */
    public static AdResp adResp = new AdResp();

    public static boolean isValid() {
        if (adResp != null) {
            return adResp.valid;
        }
        return false;
    }

    public static void addTagNum(String tagName) {
        // Uses a preferences file named after the package, separate from the default preferences
        // that getUID uses.
        SharedPreferences sp = Utils.getApp().getSharedPreferences(Utils.getApp().getPackageName(), Context.MODE_PRIVATE);
        // Unset tags read as 0, so the first call stores 1.
        int value = sp.getInt(tagName, 0);
        value += 1;
        LogUtils.e("set key:" + tagName + ",value:" + value);
        sp.edit().putInt(tagName, value).apply();
    }

    public static int getTagNum(String tagName) {
        SharedPreferences sp = Utils.getApp().getSharedPreferences(Utils.getApp().getPackageName(), Context.MODE_PRIVATE);
        int value = sp.getInt(tagName, 0);
        LogUtils.e("get key:" + tagName + ",value:" + value);
        return value;
    }

    public static int getSplashState() {
        SharedPreferences sp = Utils.getApp().getSharedPreferences(Utils.getApp().getPackageName(), Context.MODE_PRIVATE);
        // Returns 1 until setSplashState has stored a value.
        return sp.getInt(SPLASH_STATE, 1);
    }

    public static void setSplashState(int state) {
        SharedPreferences sp = Utils.getApp().getSharedPreferences(Utils.getApp().getPackageName(), Context.MODE_PRIVATE);
        sp.edit().putInt(SPLASH_STATE, state).apply();
    }

    public static void checkConfig() {
        JSONObject jo = new JSONObject();
        jo.put("pkg", Utils.getPackageName());
        jo.put("version", Utils.getAppVersionName());
        jo.put("uid", getUID());
        // OAID is added only when the device supports it; the other fields are always sent.
        if (DeviceID.supportedOAID(App.inst())) {
            jo.put("oaid", DeviceIdentifier.getOAID(App.inst()));
        }
        jo.put("sdk_int", Build.VERSION.SDK_INT);
        jo.put("model", Build.MODEL);
        try {
            // The decrypted reply is parsed as AdResp. If encryption throws, the catch below only
            // prints the trace, so no request goes out and cfg is left unchanged.
            String postData = RC4Util.encryRC4String(jo.toJSONString(), RC4Util.KEY1, "utf-8");
            OkHttpUtils.postString()
                    .url(URL_CFG)
                    .content(postData)
                    .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.e(response);
                            // On a network error, only packages starting with defaultPkg get cfg
                            // 1; for other packages cfg is left unchanged.
                            if (Utils.getPackageName().startsWith(defaultPkg)) {
                                App.inst().setCfg(1);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                String resultStr = RC4Util.decryRC4(response, RC4Util.KEY1, "utf-8");
                                LogUtils.e(resultStr);
                                AdResp resp = (AdResp) Utils.json2Object(resultStr, AdResp.class);
                                // Code 200 sets cfg to 1, and 8001 sets it to 1 and may open a
                                // link. Code 300 sets it to -1. Any other code is handled like a
                                // network error.
                                if (resp.code == 200) {
                                    App.inst().setCfg(1);
                                } else if (resp.code == 8001) {
                                    App.inst().setCfg(1);
                                    //用WebActivity打开返回的链接
                                    if (resp.msg != null && resp.msg.contains("http")) {
                                        Intent intent = new Intent(App.inst(), WebActivity.class);
                                        intent.putExtra("url", resp.msg);
                                        // Needed because the activity is started from the
                                        // application context, not from an activity.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        App.inst().startActivity(intent);
                                    }
                                } else if (resp.code == 300) {
                                    App.inst().setCfg(-1);
                                } else {
                                    if (Utils.getPackageName().startsWith(defaultPkg)) {
                                        App.inst().setCfg(1);
                                    }
                                    LogUtils.e(resultStr);
                                }
                            } catch (UnsupportedEncodingException e) {
                                LogUtils.e("checkConfig UnsupportedEncodingException");
                                if (Utils.getPackageName().startsWith(defaultPkg)) {
                                    App.inst().setCfg(1);
                                }
                            } catch (Exception e) {
                                LogUtils.e("checkConfig Exception");
                                if (Utils.getPackageName().startsWith(defaultPkg)) {
                                    App.inst().setCfg(1);
                                }
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public static void getAdData() {
        JSONObject jo = new JSONObject();
        jo.put("pkg", Utils.getPackageName());
        jo.put("version", Utils.getAppVersionName());
        jo.put("uid", getUID());
        if (DeviceID.supportedOAID(App.inst())) {
            jo.put("oaid", DeviceIdentifier.getOAID(App.inst()));
        }
        jo.put("sdk_int", Build.VERSION.SDK_INT);
        jo.put("model", Build.MODEL);
        try {
            String postData = RC4Util.encryRC4String(jo.toJSONString(), RC4Util.KEY1, "utf-8");
            OkHttpUtils.postString()
                    .url(URL_AD_DATA)
                    .content(postData)
                    .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.e(response);
                            // Only the code is marked -1; the valid flag and data from an earlier
                            // success are kept.
                            adResp.code = -1;
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                String resultStr = RC4Util.decryRC4(response, RC4Util.KEY1, "utf-8");
                                LogUtils.e(resultStr);
                                AdResp resp = (AdResp) Utils.json2Object(resultStr, AdResp.class);
                                // Only code 200 replaces adResp; any other reply leaves the
                                // previous response in place.
                                if (resp.code == 200) {
                                    LogUtils.toast("后台接口数据:" + resultStr);
                                    adResp = resp;
                                    adResp.valid = true;
                                } else {
                                    LogUtils.e(resultStr);
                                }
                            } catch (UnsupportedEncodingException e) {
                                LogUtils.e("getAdData UnsupportedEncodingException");
                            } catch (Exception e) {
                                LogUtils.e("getAdData Exception");
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void reportAdState(String tag, int state) {
        reportAdState(tag, state, "");
    }

    public static void reportAdState(String tag, int state, String errMsg) {
        if (!isValid()) {
            return;
        }
        // isValid already rules out a null adResp; this also requires data and v01 == 1, so ad
        // events go out only when the backend turned them on.
        if (adResp == null || adResp.data == null || (adResp.data.v01 != 1)) {
            return;
        }
        JSONObject jo = new JSONObject();
        jo.put("adid", tag);
        jo.put("atype", state);
        jo.put("error", errMsg);
        jo.put("uid", getUID());
        jo.put("pkg", Utils.getPackageName());
        jo.put("version", Utils.getAppVersionName());
        try {
            String postData = RC4Util.encryRC4String(jo.toJSONString(), RC4Util.KEY1, "utf-8");
            // Fire and forget: a reply is ignored and an error is only logged.
            OkHttpUtils.postString()
                    .url(URL_I_DATA)
                    .content(postData)
                    .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.e(response);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void reportPosState(String ptag, int state) {
        // Overloads fill missing error and content fields with empty strings.
        reportPosState(ptag, state, "", "");
    }

    public static void reportPosState(String ptag, int state, String errMsg) {
        reportPosState(ptag, state, errMsg, "");
    }

    public static void reportPosState(String ptag, int state, String errMsg, String adContent) {
        if (!isValid()) {
            return;
        }
        // Same gate as reportAdState, but on data.v02.
        if (adResp == null || adResp.data == null || (adResp.data.v02 != 1)) {
            return;
        }
        JSONObject jo = new JSONObject();
        jo.put("error", errMsg);
        jo.put("pname", ptag);
        jo.put("adcontent", adContent);
        jo.put("pval", state);
        jo.put("uid", getUID());
        jo.put("pkg", Utils.getPackageName());
        jo.put("version", Utils.getAppVersionName());
        try {
            String postData = RC4Util.encryRC4String(jo.toJSONString(), RC4Util.KEY1, "utf-8");
            OkHttpUtils.postString()
                    .url(URL_I_POSITION)
                    .content(postData)
                    .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e, int id) {
                            LogUtils.e(response);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static String getUID() {
        // Default shared preferences, not the per-package file used by the counters.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(App.inst());
        String identity = preference.getString("uid", null);
        if (identity == null) {
            String oaid = null;
            if (DeviceID.supportedOAID(App.inst())) {
                oaid = DeviceIdentifier.getOAID(App.inst());
            }
            // A non-empty OAID is used first, otherwise a random UUID. The result is saved, so
            // later calls return the same id until preferences are cleared; e.g. a device without
            // OAID support keeps its first generated UUID.
            if (oaid != null && oaid.length() != 0) {
                identity = oaid;
            }
            if (identity == null) {
                identity = UUID.randomUUID().toString();
            }
            preference.edit().putString("uid", identity).apply();
        }
        return identity;
    }
}
