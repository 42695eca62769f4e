package app.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import app.config.CpuInfo;
import app.config.PatchConfig;
import app.download.LoaderTask;
import app.loader.step.AndroidAssetsLoader;
import app.loader.step.ApkInstaller;
import app.loader.step.DexLoader;
import app.loader.step.SoLoader;
import app.loader.step.registry.ServiceLocator;
import app.ui.LoadingPanel;
import app.util.VersionUtils;

/**
 * Runs the update loader's steps in order: after the version config and the necessary
 * resources, the new APK, the Android assets, the source APK, the so libraries, the dex, the
 * patches (the extra step), then mainActivityClass.
 */
public class UpdateManager {
    public static UpdateManager instance;

    /** The LoaderHandler that the steps report to. */
    public static Handler handler;

    /** The loading activity that is open, if any. */
    public static Activity currentActivity;

    public Context context;
    public Activity activity;
    public Class<?> mainActivityClass;
    public LoaderTask loaderTask;

    /** The step reload started last, so that a repeated reload does not start it again. */
    public int startedStep = -1;

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void dispatch(int what) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Starts the next step whose flag is not yet set, and opens mainActivityClass once all are.
     */
    public void reload() {
        if (!CpuInfo.ready || !CpuInfo.necessaryResLoaded) {
            return;
        }
        LoaderTask.VersionConfig config = loaderTask.versionConfig;
        DexLoader dexLoader = ServiceLocator.get(DexLoader.class);
        int step;
        if (config.apkUrl != null && VersionUtils.compareVersions(CpuInfo.versionName, config.apkVersion) < 0) {
            step = 0;
        } else if (!CpuInfo.assetsCopied) {
            step = 1;
        } else if (!CpuInfo.sourceApkUnzipped) {
            step = 2;
        } else if (!CpuInfo.soLoaded) {
            step = 3;
        } else if (!dexLoader.loaded) {
            step = 4;
        } else if (!CpuInfo.extraStepDone) {
            step = 5;
        } else {
            step = 6;
        }
        if (step == startedStep) {
            return;
        }
        startedStep = step;
        AndroidAssetsLoader assetsLoader = ServiceLocator.get(AndroidAssetsLoader.class);
        assetsLoader.context = activity;
        SoLoader soLoader = ServiceLocator.get(SoLoader.class);
        soLoader.context = activity;
        switch (step) {
            case 0:
                ServiceLocator.get(ApkInstaller.class).install();
                break;
            case 1:
                assetsLoader.retry();
                break;
            case 2:
                assetsLoader.unzip(loaderTask.downloadConfig.versionUrl);
                break;
            case 3:
                soLoader.load();
                break;
            case 4:
                dexLoader.load();
                break;
            case 5:
                showPatchTip();
                break;
            default:
                activity.startActivity(new Intent(activity, mainActivityClass));
                activity.finish();
                currentActivity = null;
                break;
        }
    }

    /**
     * The extra step: a config that names a patch newer than the installed one shows the update
     * tip, whose button applies the patches (message 18); otherwise the step is done at once.
     */
    public void showPatchTip() {
        if (PatchConfig.patchVersion > 0) {
            LoadingPanel panel = LoadingPanel.getInstance();
            panel.versionText.setText(loaderTask.versionConfig.patchDesc);
            panel.extraLayout.setVisibility(View.VISIBLE);
        } else {
            dispatch(30);
        }
    }
}
