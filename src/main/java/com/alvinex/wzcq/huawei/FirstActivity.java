/*
 * Runs the startup and update sequence for the chosen game variant. EnterGame picks an update
 * config address by CpuInfo.gameName, then stops early if another activity is already held in
 * UpdateManager.currentActivity. Otherwise it points the shared UpdateManager singleton, a new
 * LoaderHandler, the crash handler and the LoadingPanel singleton at this activity. It shows the
 * loading layout with only the logo visible, fades the logo in and starts a LoaderTask on the
 * parsed address.
 */
package com.alvinex.wzcq.huawei;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;

import app.config.CpuInfo;
import app.config.PatchConfig;
import app.config.ResType;
import app.state.LoadResult;
import app.report.Reporter;
import sdk.loader.base.crash.CrashHandler;
import app.ui.DelayedMessageRunnable;
import app.ui.LoadingPanel;
import app.ui.KillProcessListener;
import app.ui.ReloadClickListener;
import app.ui.RetryClickListener;
import app.loader.LoaderCallbackImpl;
import app.loader.LoaderHandler;
import app.loader.UpdateManager;
import app.util.VersionUtils;
import app.download.LoaderTask;

import com.huawei.hms.jos.games.Games;

import my.alvinex.common.FirstActivityBase;

public class FirstActivity extends FirstActivityBase {

    @Override
    public void EnterGame() {
        // Used for every game name except "WZ", which replaces it below.
        String checkUpdateUrl = "https://config.example/config2019.4.40/android_huaweiup2_hjhj2019.4.40_encrypt.json";
        CpuInfo.packageName = "com.alvinex.wzcq.huawei";
        // The HwInstance update check runs only when its hasInit flag is set.
        if (HwInstance.getInstance().hasInit) {
            HwInstance.getInstance().checkUpdate(this);
        }
        if ("WZ".equals(CpuInfo.gameName)) {
            checkUpdateUrl = "https://update.example:83/config_hjwz_android2019.4.40/android_huaweiup2_hjwz2019.4.40_encrypt.json";
        }
        UpdateManager updateManager = UpdateManager.getInstance();

        // 已有其他 Activity 打开时视为重复打开
        boolean repeatOpen;
        Activity currentActivity = UpdateManager.currentActivity;
        // This check reads the UpdateManager fields left by the earlier activity, so it must come
        // before they are overwritten below; the report receives the old context and main class.
        if (currentActivity != null && !currentActivity.equals(this)) {
            Log.e("WZCQ-LOG", "repeatOpenActivity \u91cd\u590d");
            Reporter.handleRepeatOpen(updateManager.context, updateManager.mainActivityClass);
            repeatOpen = true;
        } else {
            UpdateManager.currentActivity = this;
            repeatOpen = false;
        }
        // A repeat open returns before any shared state is changed, leaving the earlier activity
        // in charge.
        if (repeatOpen) {
            return;
        }

        updateManager.context = this;
        updateManager.activity = this;
        updateManager.mainActivityClass = MainActivity.class;
        LoaderCallbackImpl callback = new LoaderCallbackImpl(updateManager);
        // Kept in a static field; the loading panel below is given this same instance.
        UpdateManager.handler = new LoaderHandler(updateManager, callback);
        // The loading layout set next must be in place before the panel's findViewById lookups
        // below, which resolve resource names to ids through PatchConfig.
        PatchConfig.init();
        VersionUtils.checkVersion(this);
        ((Activity) updateManager.context).setContentView(PatchConfig.getResId(this, "loadingwnd", ResType.layout));

        // 注册全局异常处理
        if (CrashHandler.instance == null) {
            // The second check inside the lock stops two threads that both saw null from each
            // creating a handler.
            synchronized (CrashHandler.class) {
                if (CrashHandler.instance == null) {
                    CrashHandler.instance = new CrashHandler();
                }
            }
        }
        CrashHandler crashHandler = CrashHandler.instance;
        // The previous default handler is kept in defaultHandler before crashHandler becomes the
        // default for all threads; the application context is stored rather than the activity.
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        crashHandler.context = updateManager.context.getApplicationContext();

        // 初始化加载界面
        LoadingPanel panel = LoadingPanel.getInstance();
        // Every name looked up here must exist in the loadingwnd layout, since the buttons and
        // layouts found are used right away below.
        Context panelContext = updateManager.context;
        panel.context = panelContext;
        panel.handler = UpdateManager.handler;
        panel.activity = (Activity) panelContext;
        panel.logoView = panel.activity.findViewById(PatchConfig.getResId(panelContext, "logo", ResType.id));
        panel.downloadLayout = panel.activity.findViewById(PatchConfig.getResId(panelContext, "FirstActivityWnd", ResType.id));
        panel.progressLayout = panel.activity.findViewById(PatchConfig.getResId(panelContext, "updateloadingWnd", ResType.id));
        panel.progressBar = panel.activity.findViewById(PatchConfig.getResId(panelContext, "downProgressBar", ResType.id));
        panel.percentText = panel.activity.findViewById(PatchConfig.getResId(panelContext, "downProgressLabel", ResType.id));
        panel.tipText = panel.activity.findViewById(PatchConfig.getResId(panelContext, "downDescLabel", ResType.id));
        panel.loadingIcon = panel.activity.findViewById(PatchConfig.getResId(panelContext, "loading_rotate", ResType.id));
        panel.extraLayout = panel.activity.findViewById(PatchConfig.getResId(panelContext, "updateTipWnd", ResType.id));
        panel.loadingLayout = panel.activity.findViewById(PatchConfig.getResId(panelContext, "restartTipWnd", ResType.id));
        panel.exitButton = panel.activity.findViewById(PatchConfig.getResId(panelContext, "btnrestart", ResType.id));
        panel.cancelButton = panel.activity.findViewById(PatchConfig.getResId(panelContext, "btnrestartlater", ResType.id));
        panel.exitButton.setOnClickListener(new KillProcessListener(panel));
        panel.cancelButton.setOnClickListener(new ReloadClickListener(panel));
        panel.versionText = panel.activity.findViewById(PatchConfig.getResId(panelContext, "updateDesc", ResType.id));
        panel.errorLayout = panel.activity.findViewById(PatchConfig.getResId(panelContext, "errorTipWnd", ResType.id));
        panel.errorCodeText = panel.activity.findViewById(PatchConfig.getResId(panelContext, "errorTip_code", ResType.id));
        panel.errorMessageText = panel.activity.findViewById(PatchConfig.getResId(panelContext, "errorTip_desc", ResType.id));
        panel.retryButton = panel.activity.findViewById(PatchConfig.getResId(panelContext, "errorTip_btn", ResType.id));
        panel.confirmButton = panel.activity.findViewById(PatchConfig.getResId(panelContext, "btnupdate", ResType.id));
        panel.confirmButton.setOnClickListener(new RetryClickListener(panel));
        // All panels start hidden, so at first only the logo shows on the loading screen.
        panel.downloadLayout.setVisibility(View.INVISIBLE);
        panel.extraLayout.setVisibility(View.INVISIBLE);
        panel.progressLayout.setVisibility(View.INVISIBLE);
        panel.loadingIcon.setVisibility(View.INVISIBLE);
        panel.loadingLayout.setVisibility(View.INVISIBLE);
        panel.errorLayout.setVisibility(View.INVISIBLE);

        // logo 淡入动画
        panel.logoView.setVisibility(View.VISIBLE);
        // Fades from transparent to opaque over 3000 ms; the runnable is posted for 4000 ms, about
        // one second after the fade ends, on the looper of the calling thread.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(3000L);
        panel.logoView.startAnimation(animationSet);
        new Handler().postDelayed(new DelayedMessageRunnable(panel), 4000L);

        // The state is set before the task starts, so anything reading CpuInfo.loadState during
        // the load sees Version_Loading.
        CpuInfo.loadState = LoadResult.Version_Loading;
        CpuInfo.versionName = VersionUtils.getVersionName(this);
        updateManager.loaderTask = new LoaderTask(updateManager.context);
        // The address goes through PatchConfig.parseUrl before the task uses it.
        updateManager.loaderTask.start(PatchConfig.parseUrl(checkUpdateUrl));
    }

    @Override
    public void onPause() {
        super.onPause();
        Games.getBuoyClient(this).hideFloatWindow();
    }

    @Override
    public void onResume() {
        super.onResume();
        Games.getBuoyClient(this).showFloatWindow();
    }
}
