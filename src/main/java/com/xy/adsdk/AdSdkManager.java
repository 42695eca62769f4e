/*
 * Carries the ad SDK from application start to game events. initSdk records the channel ids and
 * queues InitApplicationTask; init queues InitContextTask and then the init report. Each game
 * event (login, pay, role, level, resume, pause, exit) posts one report. Init work runs in order
 * on the single worker thread, while the event reports call send on the caller's thread. Shared
 * state lives in static SdkConfig fields and userId, which most reports send as xyuid.
 */
package com.xy.adsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.xy.adsdk.callback.XYAInitCallBack;
import com.xy.adsdk.data.XYAChannelConfig;
import com.xy.adsdk.data.XYAChannelData;
import com.xy.adsdk.data.XYChannelLog;
import com.xy.adsdk.data.XYCommonResp;
import com.ys.soul.SoulHttp;
import com.ys.soul.callback.AbsCallback;
import com.ys.soul.model.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.PatchConfig;

/**
 * SDK 实现: keeps the SDK's state and sends its reports to the ad server. Every request is a
 * form POST of RequestSigner's signed params to BASE_URL + a path, through the URL setting.
 */
public class AdSdkManager {

    /** The ad server's address. */
    public static final String BASE_URL = "https://xyapi.example/xy/";

    /** The xy user id of the last login answer. */
    public static String userId = "";

    private static AdSdkManager instance;

    /** Which ad channels are on, loaded by initSdk from the application's meta-data. */
    public volatile XYAChannelConfig channelConfig;
    /** 投放渠道ID */
    public String channelTreatmentId = "";
    /**
     * Set by init; while it is null, getOaid returns an empty id.
     */
    public XYAChannelData channelData;
    /**
     * Stored by init and handed out through getInitCallback.
     */
    public XYAInitCallBack initCallback;
    /** Runs the init tasks off the caller's thread, one after another. */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so that two threads asking first at the same time still get one shared object.
     */
    public static synchronized AdSdkManager getInstance() {
        if (instance == null) {
            instance = new AdSdkManager();
        }
        return instance;
    }

    /**
     * The channel id is stored as decimal text, so 7 becomes "7". The queued task runs later, so
     * setup is not finished when this returns.
     */
    public void initSdk(Application application, String channelTreatmentId, int channelId, String packageName) {
        this.channelTreatmentId = channelTreatmentId;
        SdkConfig.channelId = String.valueOf(channelId);
        SdkConfig.packageName = packageName;
        worker.execute(new InitApplicationTask(this, application));
    }

    /**
     * The report task is queued after InitContextTask on the same single thread, so it only runs
     * once that task is done. channelData must not be null, because the report reads its fields.
     * channelTreatmentId is read when the report runs, not when init is called.
     */
    public void init(Context context, XYAInitCallBack callback, final XYAChannelData channelData) {
        this.initCallback = callback;
        this.channelData = channelData;
        worker.execute(new InitContextTask(this, context));
        worker.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("channel_treatment_id", channelTreatmentId);
                // text() turns each null id into "", so every key is still sent.
                params.put("oaid", text(channelData.oaid));
                params.put("hw_appid", text(channelData.hwAppid));
                params.put("hw_trackid", text(channelData.hwTrackId));
                params.put("hw_agtime", text(channelData.hwAgTime));
                params.put("hw_downloadtime", text(channelData.hwDownloadTime));
                params.put("hw_finishtime", text(channelData.hwFinishTime));
                send("init", params, new InitResultCallback(AdSdkManager.this, new CommonRespTypeToken(AdSdkManager.this)));
            }
        });
    }

    /**
     * Sends only xyuid and from. Pause does the same, each with its own callback type.
     */
    public void onActivityResume(Activity activity) {
        send("resume", userParams(), new DiscardCallbackOne());
    }

    public void onActivityPause(Activity activity) {
        send("pause", userParams(), new DiscardCallbackTwo());
    }

    /** Reads the device ids again once READ_PHONE_STATE is granted. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The loop is bounded by both array lengths, so a shorter grantResults is never indexed
        // past its end. Each granted READ_PHONE_STATE queues another InitContextTask behind any
        // pending init work.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                worker.execute(new InitContextTask(this, activity));
            }
        }
    }

    public void login(String userToken) {
        // The token is kept in SdkConfig before the post, so it is there even if the request
        // fails.
        SdkConfig.userToken = userToken;
        Map<String, String> params = new HashMap<>();
        params.put("token", userToken);
        send("login", params, new LoginResponseCallback(this, new AesInfoTypeToken(this)));
    }

    public void pay(String gsqOrderId, String amount, String desc) {
        SdkConfig.orderId = gsqOrderId;
        Map<String, String> params = userParams();
        params.put("order_id", gsqOrderId);
        params.put("amount", amount);
        params.put("desc", desc);
        // Besides the answer, PayLimitCallback gets the amount, order id and desc that were sent.
        send("pay", params, new PayLimitCallback(this, new ChannelLogTypeTokenV3(this), amount, gsqOrderId, desc));
    }

    public void createRole(String roleId, String roleName) {
        // SdkConfig holds the latest role id and name before the post, whatever the answer.
        SdkConfig.roleId = roleId;
        SdkConfig.roleName = roleName;
        Map<String, String> params = userParams();
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        send("role", params, new NoopStringCallbackB(this));
    }

    public void upgradeLevel(String roleId, String roleLevel) {
        SdkConfig.roleId = roleId;
        SdkConfig.roleLevel = roleLevel;
        Map<String, String> params = userParams();
        params.put("role_id", roleId);
        params.put("role_level", roleLevel);
        send("level", params, new NoopStringCallbackC(this));
    }

    public void onExit() {
        // Exit uses the same callback type as resume.
        send("exit", userParams(), new DiscardCallbackOne());
    }

    public String getOaid() {
        // After init this returns the channel data's oaid as given, which may itself be null.
        return channelData == null ? "" : channelData.oaid;
    }

    /** Loads the channel config from the application's meta-data (keys named as its fields). */
    public static void initChannelConfigFor(AdSdkManager sdk, Application application) {
        JsonObject json = new JsonObject();
        try {
            Bundle meta = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta != null) {
                for (String key : meta.keySet()) {
                    // Every value becomes a string, so a number 1 gives "1" and a null gives
                    // "null". Gson then fills XYAChannelConfig fields by matching key names and
                    // ignores keys without a field.
                    json.addProperty(key, String.valueOf(meta.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the JSON stays empty and the config keeps Gson's default field
            // values.
            e.printStackTrace();
        }
        XYAChannelConfig config = new Gson().fromJson(json, XYAChannelConfig.class);
        XyLog.debug("channels toutiao:" + config.checkTouTiao() + " baidu:" + config.checkBaiDu()
                + " baidusoso:" + config.checkBaiDusoso() + " gdt:" + config.checkGDT()
                + " kuaishou:" + config.checkKuaiShou() + " uc:" + config.checkUC());
        // The config is published only after it is built, so readers of the volatile field see it
        // whole.
        sdk.channelConfig = config;
    }

    /** Reads the device ids into SdkConfig. */
    public static void initImeiFor(AdSdkManager sdk, Context context) {
        SdkConfig.imei = AppInfoUtils.getImei(context);
        // The device id is the same value as the IMEI.
        SdkConfig.deviceId = SdkConfig.imei;
        SdkConfig.appKey = AppInfoUtils.getAppKeyFromMeta(context);
        SdkConfig.gameId = AppInfoUtils.getAppId(context);
    }

    public static XYAInitCallBack getInitCallback(AdSdkManager sdk) {
        return sdk.initCallback;
    }

    /** The register log; the server's answer decides whether the channels get the registration. */
    public static void sendRegisterFor(final AdSdkManager sdk, final String userId) {
        // The map is final so that the retry sends exactly the same params.
        final Map<String, String> params = sdk.userParams();
        params.put("xyuid", userId);
        sdk.send("register", params, new ChannelLogSendCallback(sdk, new ChannelLogTypeToken(sdk), userId) {
            @Override
            public void onError(Response<XYCommonResp<XYChannelLog>> response) {
                // One retry after a transport error.
                sdk.send("register", params, new ChannelLogSendRetryCallback(sdk, new ChannelLogTypeTokenV2(sdk), userId));
            }
        });
    }

    public static void sendLoginLogFor(AdSdkManager sdk, String userId) {
        Map<String, String> params = sdk.userParams();
        params.put("xyuid", userId);
        sdk.send("loginlog", params, new NoopStringCallbackA(sdk));
    }

    private Map<String, String> userParams() {
        // A new map on each call lets callers add keys without touching other requests. userId is
        // read now, so it is "" until set.
        Map<String, String> params = new HashMap<>();
        params.put("xyuid", userId);
        params.put("from", SdkConfig.from);
        return params;
    }

    private <T> void send(String path, Map<String, String> params, AbsCallback<T> callback) {
        // The params are signed first. The path is appended to BASE_URL (for example "pay"), and
        // the result is passed through PatchConfig.parseUrl before the post.
        SoulHttp.post(PatchConfig.parseUrl(BASE_URL + path), RequestSigner.buildSignedParams(params), callback);
    }

    private static String text(String value) {
        // Null becomes "" so the server always gets each key.
        return value == null ? "" : value;
    }
}
