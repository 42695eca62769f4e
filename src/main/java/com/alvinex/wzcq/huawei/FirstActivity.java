package com.alvinex.wzcq.huawei;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sdk.loader.base.config.CpuInfo;
import sdk.loader.base.config.PatchConfig;
import sdk.loader.base.config.ResType;
import sdk.loader.base.state.LoadResult;
import sdk.loader.base.report.Reporter;
import sdk.loader.base.crash.CrashHandler;
import app.ui.DelayedMessageRunnable;
import app.ui.LoadingPanel;
import sdk.loader.base.ui.RestartClickListener;
import sdk.loader.base.ui.RestartLaterClickListener;
import sdk.loader.base.ui.UpdateClickListener;
import app.loader.LoaderCallbackImpl;
import app.loader.LoaderHandler;
import app.loader.UpdateManager;
import sdk.loader.base.util.VersionUtils;
import sdk.loader.base.network.download.LoaderTask;

import com.huawei.hms.jos.games.Games;

import my.alvinex.common.FirstActivityBase;

public class FirstActivity extends FirstActivityBase {

    @Override
    public void EnterGame() {
        String checkUpdateUrl = "http://config.example/config2019.4.40/android_huaweiup2_hjhj2019.4.40_encrypt.json";
        CpuInfo.packageName = "com.alvinex.wzcq.huawei";
        if (HwInstance.getInstance().hasInit) {
            HwInstance.getInstance().checkUpdate(this);
        }
        if ("WZ".equals(CpuInfo.gameName)) {
            checkUpdateUrl = "http://update.example:83/config_hjwz_android2019.4.40/android_huaweiup2_hjwz2019.4.40_encrypt.json";
        }
        UpdateManager updateManager = UpdateManager.getInstance();

        // 已有其他 Activity 打开时视为重复打开
        boolean repeatOpen;
        Activity currentActivity = UpdateManager.currentActivity;
        if (currentActivity != null && !currentActivity.equals(this)) {
            Log.e("WZCQ-LOG", "repeatOpenActivity \u91cd\u590d");
            Reporter.handleRepeatOpen(updateManager.context, updateManager.mainActivityClass);
            repeatOpen = true;
        } else {
            UpdateManager.currentActivity = this;
            repeatOpen = false;
        }
        if (repeatOpen) {
            return;
        }

        updateManager.context = this;
        updateManager.mainActivityClass = MainActivity.class;
        getPackageName();
        LoaderCallbackImpl callback = new LoaderCallbackImpl(updateManager);
        UpdateManager.handler = new LoaderHandler(updateManager, callback);
        PatchConfig.init();
        VersionUtils.checkVersion(this);
        ((Activity) updateManager.context).setContentView(PatchConfig.getResId(this, "loadingwnd", ResType.layout));

        // 注册全局异常处理
        if (CrashHandler.instance == null) {
            synchronized (CrashHandler.class) {
                if (CrashHandler.instance == null) {
                    CrashHandler.instance = new CrashHandler();
                }
            }
        }
        CrashHandler crashHandler = CrashHandler.instance;
        Context crashContext = updateManager.context;
        PatchConfig.init();
        crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        crashHandler.context = crashContext.getApplicationContext();

        // 初始化加载界面
        LoadingPanel panel = LoadingPanel.getInstance();
        Context panelContext = updateManager.context;
        Handler handler = UpdateManager.handler;
        panel.context = panelContext;
        panel.handler = handler;
        panel.activity = (Activity) panelContext;
        panel.logo = (ImageView) panel.activity.findViewById(PatchConfig.getResId(panelContext, "logo", ResType.id));
        panel.firstActivityWnd = (RelativeLayout) panel.activity.findViewById(PatchConfig.getResId(panelContext, "FirstActivityWnd", ResType.id));
        panel.updateLoadingWnd = (RelativeLayout) panel.activity.findViewById(PatchConfig.getResId(panelContext, "updateloadingWnd", ResType.id));
        panel.downProgressBar = (ProgressBar) panel.activity.findViewById(PatchConfig.getResId(panelContext, "downProgressBar", ResType.id));
        panel.downProgressLabel = (TextView) panel.activity.findViewById(PatchConfig.getResId(panelContext, "downProgressLabel", ResType.id));
        panel.downDescLabel = (TextView) panel.activity.findViewById(PatchConfig.getResId(panelContext, "downDescLabel", ResType.id));
        panel.loadingRotate = (ImageView) panel.activity.findViewById(PatchConfig.getResId(panelContext, "loading_rotate", ResType.id));
        panel.updateTipWnd = (RelativeLayout) panel.activity.findViewById(PatchConfig.getResId(panelContext, "updateTipWnd", ResType.id));
        panel.restartTipWnd = (RelativeLayout) panel.activity.findViewById(PatchConfig.getResId(panelContext, "restartTipWnd", ResType.id));
        panel.btnRestart = (Button) panel.activity.findViewById(PatchConfig.getResId(panelContext, "btnrestart", ResType.id));
        panel.btnRestartLater = (Button) panel.activity.findViewById(PatchConfig.getResId(panelContext, "btnrestartlater", ResType.id));
        panel.btnRestart.setOnClickListener(new RestartClickListener(panel));
        panel.btnRestartLater.setOnClickListener(new RestartLaterClickListener(panel));
        panel.updateDesc = (TextView) panel.activity.findViewById(PatchConfig.getResId(panelContext, "updateDesc", ResType.id));
        panel.errorTipWnd = (RelativeLayout) panel.activity.findViewById(PatchConfig.getResId(panelContext, "errorTipWnd", ResType.id));
        panel.errorTipCode = (TextView) panel.activity.findViewById(PatchConfig.getResId(panelContext, "errorTip_code", ResType.id));
        panel.errorTipDesc = (TextView) panel.activity.findViewById(PatchConfig.getResId(panelContext, "errorTip_desc", ResType.id));
        panel.errorTipBtn = (Button) panel.activity.findViewById(PatchConfig.getResId(panelContext, "errorTip_btn", ResType.id));
        panel.btnUpdate = (Button) panel.activity.findViewById(PatchConfig.getResId(panelContext, "btnupdate", ResType.id));
        panel.btnUpdate.setOnClickListener(new UpdateClickListener(panel));
        panel.firstActivityWnd.setVisibility(View.INVISIBLE);
        panel.updateTipWnd.setVisibility(View.INVISIBLE);
        panel.updateLoadingWnd.setVisibility(View.INVISIBLE);
        panel.loadingRotate.setVisibility(View.INVISIBLE);
        panel.restartTipWnd.setVisibility(View.INVISIBLE);
        panel.errorTipWnd.setVisibility(View.INVISIBLE);

        // logo 淡入动画
        LoadingPanel logoPanel = LoadingPanel.getInstance();
        logoPanel.logo.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(3000L);
        logoPanel.logo.startAnimation(animationSet);
        new Handler().postDelayed(new DelayedMessageRunnable(logoPanel), 4000L);

        CpuInfo.loadState = LoadResult.Version_Loading;
        CpuInfo.versionName = VersionUtils.getVersionName(this);
        updateManager.loaderTask = new LoaderTask(updateManager.context);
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
