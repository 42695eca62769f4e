/*
 * Retries a failed load from the error panel: it hides the panel, clears the cache and progress
 * queue, then restarts only the step named by CpuInfo.loadResult. Checks run in order, and the
 * first match starts its step and returns. Any other result exits the process. With no loader
 * task, only the panel is hidden.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import app.config.CpuInfo;
import app.download.LoaderTask;
import app.loader.UpdateManager;
import app.loader.step.AndroidAssetsLoader;
import app.loader.step.ApkInstaller;
import app.loader.step.DexLoader;
import app.loader.step.NecessaryResLoader;
import app.loader.step.SoLoader;
import app.loader.step.UnzipResLoader;
import app.loader.step.registry.ServiceLocator;
import app.state.LoadResult;
import app.zip.LoaderUtils;

public class RetryFailedClickListener implements View.OnClickListener {
  public final LoadingPanel panel;
  
  public RetryFailedClickListener(LoadingPanel panel) {
    this.panel = panel;
  }
  
  public void onClick(View view) {
    // The error panel is hidden before the retry starts.
    panel.errorLayout.setVisibility(View.INVISIBLE);
    LoaderTask loaderTask = UpdateManager.getInstance().loaderTask;
    if (loaderTask != null) {
      LoaderUtils.clearCache();
      // Resets the bar to 0; the empty tip keeps the old text.
      panel.updateProgress(0, "");
      panel.pendingIds.clear();
      // 0 marks no current task, so the next progress message's task is shown.
      panel.currentId = 0;


      if (CpuInfo.loadResult == LoadResult.Versoin_Download_Failed) {
        // 版本配置文件下载失败，重新下载配置文件；
        Log.e("WZCQ-LOG", "配置文件下载失败，重新下载");
        // Download steps restart at their own stored path, as here and for the necessary and unzip
        // resources below.
        loaderTask.start(loaderTask.path);
        return;
      }


      if (CpuInfo.loadResult == LoadResult.sourceAPK_Unzip_Failed) {
        // 原安装包解压失败，重新解压；
        ServiceLocator.get(AndroidAssetsLoader.class).unzip(loaderTask.downloadConfig.versionUrl);
        return;
      }



      if (CpuInfo.loadResult == LoadResult.so_Load_Failed) {
        // SO加载器
        ServiceLocator.get(SoLoader.class).load();
        return;
      }

      if (CpuInfo.loadResult == LoadResult.androidAssest_failed) {
        // Android assets
        ServiceLocator.get(AndroidAssetsLoader.class).retry();
        return;
      }

      // Dex加载器
      if (CpuInfo.loadResult == LoadResult.dex_Load_Failed) {
        ServiceLocator.get(DexLoader.class).load();
        return;
      }

      if (CpuInfo.loadResult == LoadResult.NecessaryRes_Load_Failed) {
        // 首包资源下载
        NecessaryResLoader necessaryResLoader = ServiceLocator.get(NecessaryResLoader.class);
        necessaryResLoader.start(necessaryResLoader.path);
        return;
      }

      if (CpuInfo.loadResult == LoadResult.apkInstallFailed) {
        // APK安装器
        ServiceLocator.get(ApkInstaller.class).install();
        return;
      }

      if (CpuInfo.loadResult == LoadResult.unzip_reszip_failed) {
        // 资源解压
        UnzipResLoader unzipResLoader = ServiceLocator.get(UnzipResLoader.class);
        unzipResLoader.start(unzipResLoader.path);
        return;
      }
      // Any other result, success values included, ends the process with status 0.
      System.exit(0);
    } 
  }
}
