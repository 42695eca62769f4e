/*
 * Drives the loading sequence from Handler messages: each what code either records a LoadResult
 * and step flags in CpuInfo and asks the UpdateManager to reload, or updates the LoadingPanel
 * singleton. Code 1 feeds a queue of task ids in the panel so only one task's progress is shown at
 * a time. Code 100 opens the error panel, and its retry listener later reads the recorded
 * LoadResult. Code 2 hands the activity and loader task to step objects from ServiceLocator before
 * starting NecessaryResLoader. Code 18 applies the so and assets patches before refreshing
 * AppConfig and reporting.
 */
package app.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import app.config.CpuInfo;
import app.config.PatchConfig;
import app.loader.callback.LoaderCallback;
import app.loader.patch.PatchInstaller;
import app.loader.step.AndroidAssetsLoader;
import app.loader.step.ApkInstaller;
import app.loader.step.NecessaryResLoader;
import app.loader.step.SoLoader;
import app.loader.step.UnzipResLoader;
import app.loader.step.registry.ServiceLocator;
import app.report.Reporter;
import app.state.LoadResult;
import app.ui.LoadingPanel;
import app.ui.RetryFailedClickListener;
import app.util.DebugLog;
import app.util.VersionUtils;
import settings.AppConfig;

import java.io.File;

import my.alvinex.common.R;

/**
 * The constructor calls the no-argument Handler constructor implicitly, so messages run on the
 * Looper of the thread that builds this handler.
 */
public class LoaderHandler extends Handler {
    public final UpdateManager manager;

    /**
     * Most branches cast this to LoaderCallbackImpl to reach its manager, so any other
     * LoaderCallback implementation would fail there with ClassCastException.
     */
    public final LoaderCallback callback;

    public LoaderHandler(UpdateManager manager, LoaderCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void handleMessage(Message msg) {
        LoaderCallbackImpl loaderCallback;
        LoadingPanel loadingPanel;
        // Unlisted codes do nothing. Failure codes 15, 21 and 23 only record a LoadResult without
        // calling reload, and RetryFailedClickListener later branches on that recorded value.
        switch (msg.what) {
            default:
                break;
            case 1: {
                // 进度更新：arg1 为任务编号，arg2 为进度
                int taskId = msg.arg1;
                int progress = msg.arg2;
                Object obj = msg.obj;
                loadingPanel = LoadingPanel.getInstance();
                // obj must be non-null here, since its text becomes the tip shown under the bar.
                String message = obj.toString();
                // Reaching 100 is shown for any task id, queued or not, before the id leaves the
                // queue. For example, with queue [5, 7] and task 5 at 100, the bar shows 100 and
                // task 7 becomes current.
                if (progress == 100) {
                    loadingPanel.updateProgress(progress, message);
                    // Completion removes the finished task's id from the queue.
                    if (loadingPanel.pendingIds.contains(taskId)) {
                        // Boxing with Integer.valueOf selects List.remove(Object); passing the int
                        // would remove by index instead.
                        loadingPanel.pendingIds.remove(Integer.valueOf(taskId));
                        if (loadingPanel.pendingIds.size() > 0) {
                            // The new head becomes current, but its bar value appears only with
                            // its next message.
                            loadingPanel.currentId = loadingPanel.pendingIds.get(0);
                        } else {
                            // -1 marks that no task is current, so the next new task is shown at
                            // once.
                            loadingPanel.currentId = -1;
                        }
                    }
                } else if (loadingPanel.currentId == taskId) {
                    loadingPanel.updateProgress(progress, message);
                } else if (!loadingPanel.pendingIds.contains(taskId)) {
                    loadingPanel.pendingIds.add(taskId);
                    // A currentId of 0 or below counts as free. RetryFailedClickListener sets it
                    // to 0, so the first task after a retry takes over.
                    if (loadingPanel.currentId <= 0) {
                        loadingPanel.currentId = taskId;
                        loadingPanel.updateProgress(progress, message);
                    }
                }
                break;
            }
            // Version config loaded: each step object receives the activity and the current loader
            // task first, so NecessaryResLoader.load runs with those fields in place.
            case 2: {
                loaderCallback = (LoaderCallbackImpl) this.callback;
                CpuInfo.loadResult = LoadResult.Version_Load_Success;
                CpuInfo.versionLoaded = true;
                UnzipResLoader unzipResLoader = ServiceLocator.get(UnzipResLoader.class);
                unzipResLoader.context = loaderCallback.manager.activity;
                unzipResLoader.loaderTask = UpdateManager.getInstance().loaderTask;
                // Must follow the loaderTask assignment above, because versionConfig is read from
                // that task.
                unzipResLoader.versionConfig = unzipResLoader.loaderTask.versionConfig;
                ServiceLocator.get(ApkInstaller.class).context = loaderCallback.manager.activity;
                NecessaryResLoader necessaryResLoader = ServiceLocator.get(NecessaryResLoader.class);
                necessaryResLoader.context = loaderCallback.manager.activity;
                necessaryResLoader.loaderTask = UpdateManager.getInstance().loaderTask;
                ServiceLocator.get(NecessaryResLoader.class).load(false);
                break;
            }
            // Only logs; no LoadResult is recorded and no reload is triggered.
            case 3:
                DebugLog.log("Version_Loaded_Error ");
                break;
            // Marks the loader ready, swaps the logo for the download layout, starts the spinner
            // and reloads, then reports a version failure recorded earlier.
            case 12: {
                loaderCallback = (LoaderCallbackImpl) this.callback;
                CpuInfo.ready = true;
                loadingPanel = LoadingPanel.getInstance();
                loadingPanel.logoView.setVisibility(View.INVISIBLE);
                loadingPanel.downloadLayout.setVisibility(View.VISIBLE);
                // With ready just set, this spins the icon only when PatchConfig.patchVersion is 0
                // or less.
                loadingPanel.startIconRotation();
                loaderCallback.manager.reload();
                if (CpuInfo.ready) {
                    if (CpuInfo.loadResult == LoadResult.Versoin_Download_Failed) {
                        int patchVersion = PatchConfig.patchVersion;
                        // A positive patch version is added into the error code, so patchVersion 3
                        // gives 1001003; otherwise 1001 is sent.
                        VersionUtils.reportError(patchVersion > 0 ? patchVersion + 1001000 : 1001, null);
                    } else if (CpuInfo.loadResult == LoadResult.Versoin_Parse_Failed) {
                        VersionUtils.reportError(1002, null);
                    }
                }
                break;
            }
            // Success codes 14, 20, 22, 24 and 26 each record their LoadResult, set any step flag,
            // then call reload on the callback's manager.
            case 14:
                loaderCallback = (LoaderCallbackImpl) this.callback;
                CpuInfo.loadResult = LoadResult.NecessaryRes_Load_Success;
                CpuInfo.necessaryResLoaded = true;
                loaderCallback.manager.reload();
                break;
            case 15:
                CpuInfo.loadResult = LoadResult.NecessaryRes_Load_Failed;
                break;
            // The so patch is loaded at most once per SoLoader instance, guarded by its started
            // flag. It loads only when compareVersions of the installed and patch versions returns
            // -1.
            case 18: {
                // 按需加载 So 补丁与资源补丁
                SoLoader soLoader = ServiceLocator.get(SoLoader.class);
                if (!soLoader.started) {
                    soLoader.started = true;
                    if (VersionUtils.compareVersions(VersionUtils.readVersion(soLoader.context), AppConfig.soPatchInfo.version) == -1) {
                        DebugLog.log("加载SoPatcher,路径：" + PatchConfig.getSoPatchPath(soLoader.context));
                        try {
                            PatchConfig.loadLibrary(soLoader.context, PatchConfig.getSoPatchPath(soLoader.context));
                        } catch (Throwable throwable) {
                            Log.e("WZCQ-LOG", "加载So异常", throwable);
                        }
                    }
                }
                AndroidAssetsLoader androidAssetsLoader = ServiceLocator.get(AndroidAssetsLoader.class);
                // When this version check returns -1, a downloaded assets patch file is moved into
                // private storage and installed from there.
                if (VersionUtils.compareVersions(VersionUtils.readVersion(androidAssetsLoader.context), AppConfig.assetsPatchInfo.version) == -1) {
                    String patchPath = PatchConfig.getAssetsPatchPath(androidAssetsLoader.context);
                    Context context = androidAssetsLoader.context;
                    // Context.getDir creates the directory if needed and gives its name an app_
                    // prefix.
                    File dir = context.getDir("assest_patch", Context.MODE_PRIVATE);
                    // For package p and versionName 1.2 the target is <dir>/p-1/1.2/base.apk, so
                    // each app version keeps its own copy.
                    String targetPath = dir.getPath() + "/" + context.getPackageName() + "-1/" + CpuInfo.versionName + "/base.apk";
                    File patchFile = new File(patchPath);
                    if (patchFile.exists()) {
                        File targetFile = new File(targetPath);
                        // Any previous copy is deleted first so the rename does not meet an
                        // existing file.
                        if (targetFile.exists()) {
                            targetFile.delete();
                        }
                        // Parent folders are created because the per-version path may not exist
                        // yet.
                        targetFile.getParentFile().mkdirs();
                        patchFile.renameTo(targetFile);
                    }
                    // This is checked again outside the block, so a patch moved on an earlier run
                    // is still installed when no new file is waiting.
                    File targetFile = new File(targetPath);
                    if (targetFile.exists()) {
                        try {
                            // PatchInstaller.init runs before install; errors from either are
                            // logged and not rethrown.
                            PatchInstaller.init(androidAssetsLoader.context);
                            PatchInstaller.install(androidAssetsLoader.context, targetFile.getAbsolutePath());
                        } catch (Throwable throwable) {
                            // String.valueOf turns a null exception message into the text null.
                            Log.e("WZCQ-LOG", String.valueOf(throwable.getMessage()));
                        }
                    }
                }
                // Refresh and report run whether or not either patch was applied.
                AppConfig.refresh();
                Reporter.report(manager.activity, UpdateManager.handler);
                break;
            }
            case 20:
                loaderCallback = (LoaderCallbackImpl) this.callback;
                CpuInfo.loadResult = LoadResult.androidAssest_Success;
                CpuInfo.assetsCopied = true;
                loaderCallback.manager.reload();
                break;
            case 21:
                CpuInfo.loadResult = LoadResult.androidAssest_failed;
                break;
            case 22:
                loaderCallback = (LoaderCallbackImpl) this.callback;
                CpuInfo.loadResult = LoadResult.sourceAPK_Unzip_Success;
                CpuInfo.sourceApkUnzipped = true;
                loaderCallback.manager.reload();
                break;
            case 23:
                CpuInfo.loadResult = LoadResult.sourceAPK_Unzip_Failed;
                break;
            case 24:
                loaderCallback = (LoaderCallbackImpl) this.callback;
                CpuInfo.soLoaded = true;
                CpuInfo.loadResult = LoadResult.so_Load_Success;
                loaderCallback.manager.reload();
                break;
            case 26:
                loaderCallback = (LoaderCallbackImpl) this.callback;
                CpuInfo.loadResult = LoadResult.dex_Load_Success;
                loaderCallback.manager.reload();
                break;
            // 27 reloads through this handler's own manager; ReloadClickListener sends code 27
            // through UpdateManager.dispatch.
            case 27:
                this.manager.reload();
                break;
            // 28 reloads through the callback's manager instead.
            case 28:
                ((LoaderCallbackImpl) this.callback).manager.reload();
                break;
            // 30 marks the extra step done before reloading.
            case 30:
                loaderCallback = (LoaderCallbackImpl) this.callback;
                CpuInfo.extraStepDone = true;
                loaderCallback.manager.reload();
                break;
            // Error display is skipped while the error layout is already visible, so the first
            // error's code and text stay until a retry hides it.
            case 100: {
                // 显示错误界面
                Log.e("WZCQ-LOG", "捕获到异常，错误码：" + msg.arg1);
                loadingPanel = LoadingPanel.getInstance();
                int errorCode = msg.arg1;
                Object obj = msg.obj;
                if (loadingPanel.errorLayout.getVisibility() != View.VISIBLE) {
                    // The infinite spinner animation is cleared before the icon is hidden.
                    loadingPanel.loadingIcon.clearAnimation();
                    loadingPanel.loadingIcon.setVisibility(View.INVISIBLE);
                    loadingPanel.errorLayout.setVisibility(View.VISIBLE);
                    // A null obj gives getErrorText a null message; otherwise its text is passed
                    // on for the codes that append it.
                    if (obj == null) {
                        loadingPanel.errorMessageText.setText(loadingPanel.getErrorText(errorCode, null));
                    } else {
                        loadingPanel.errorMessageText.setText(loadingPanel.getErrorText(errorCode, obj.toString()));
                    }
                    // Formats the localized label followed by the code in parentheses, for example
                    // code 3005 gives label (3005).
                    loadingPanel.errorCodeText.setText(String.format("%s (%d)",
                            loadingPanel.context.getResources().getString(R.string.error_code), errorCode));
                    // The retry count restarts at 0 for each newly shown error, and a fresh retry
                    // listener replaces any earlier one.
                    loadingPanel.retryCount = 0;
                    loadingPanel.retryButton.setOnClickListener(new RetryFailedClickListener(loadingPanel));
                    // The layout grows from zero to full size about its centre while fading in.
                    // Both run over 300 ms because the set's duration applies to its children.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
                    // true makes the two animations share the set's interpolator.
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setDuration(300L);
                    loadingPanel.errorLayout.startAnimation(animationSet);
                }
                break;
            }
            // Progress below 0.01, such as 0, is raised to 0.01 before the comparison with
            // CpuInfo.progressThreshold. This branch only sets progressReached to true, then
            // reloads.
            case 110: {
                loaderCallback = (LoaderCallbackImpl) this.callback;
                float progress = loaderCallback.manager.loaderTask.progress;
                float clampedProgress = progress > 0.01F ? progress : 0.01F;
                if (clampedProgress > CpuInfo.progressThreshold)
                    CpuInfo.progressReached = true;

                loaderCallback.manager.reload();
                break;
            }
        }
    }
}
