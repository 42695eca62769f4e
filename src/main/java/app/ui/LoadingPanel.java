/*
 * Holds the loading screen as a lazily created singleton: public view fields, the progress-task
 * queue read by LoaderHandler, and retry state. updateProgress swaps the loading layout for the
 * progress layout on first use and shows a percentage and tip. getErrorText maps numeric error
 * codes to string resources, and startIconRotation spins the loading icon. The context and views
 * are never assigned in this class, so callers must fill them before any method runs.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import app.config.CpuInfo;
import app.config.PatchConfig;
import app.util.DebugLog;
import app.util.device.MemoryUtils;
import my.alvinex.common.R;

public class LoadingPanel {


  public static LoadingPanel instance;
  
  /**
   * Creates the panel on the first call and returns that same instance afterwards.
   */
  public static LoadingPanel getInstance() {
    if (instance == null)
      instance = new LoadingPanel(); 
    return instance;
  }
  
  public Activity activity;
  
  public Button cancelButton;
  
  public Context context;
  
  public Button confirmButton;
  
  /**
   * Task id whose progress is shown; -1 means none, and LoaderHandler treats any value of 0 or
   * below as free.
   */
  public Integer currentId = -1;

  public Button exitButton;
  
  public ImageView logoView;

  public RelativeLayout errorLayout;

  public TextView errorCodeText;

  public TextView errorMessageText;

  public Button retryButton;

  public RelativeLayout downloadLayout;

  public TextView tipText;

  public ImageView loadingIcon;

  public RelativeLayout extraLayout;

  public RelativeLayout loadingLayout;

  public RelativeLayout progressLayout;

  public ProgressBar progressBar;

  public TextView percentText;

  public TextView versionText;

  /**
   * Queue of task ids in arrival order; its head becomes current when the current task finishes.
   */
  public List<Integer> pendingIds = new LinkedList<>();

  public int retryCount;

  public Handler handler;

  public void startIconRotation() {
    // Spins only when the loader is ready and no patch version is set.
    if (!CpuInfo.ready || PatchConfig.patchVersion > 0)
      return; 
    this.loadingIcon.setVisibility(View.VISIBLE);
    // Rotates about its own centre.
    RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
    rotateAnimation.setRepeatMode(Animation.RESTART);
    rotateAnimation.setDuration(1000L);
    // The spinner runs until its animation is cleared.
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    // setFillAfter keeps the last frame applied once the animation stops.
    rotateAnimation.setFillAfter(true);
    this.loadingIcon.startAnimation(rotateAnimation);
  }
  
  public void updateProgress(int progress, String message) {
    showProgressLayout();
    // Values above 100 leave the bar and percentage unchanged, but the tip can still change.
    if (progress <= 100) {
      this.progressBar.setProgress(progress);
      this.percentText.setText(progress + "%");
    } 
    // A null or empty message keeps the previous tip, as with the empty text sent on retry.
    if (this.tipText != null && message != null)
      if (!message.isEmpty())
        this.tipText.setText(message);  
  }
  
  public String getErrorText(int errorCode, String errorMessage) {
    int errorText;
    switch (errorCode) {
      default:
        errorText = R.string.error_tips;
        break;
      case 7001:
        errorText = R.string.NEWAPK_NONEXIST;
        break;
      case 7002:
        errorText = R.string.NEWAPK_INVALID;
        break;
      case 1003:
      case 3005:
      case 4004:
      case 5005:
      case 6004:
        errorText = R.string.COMMON_NET_ERROR;
        break;
      case 3006:
      case 4005:
      case 5006:
      // These codes append the raw message after the generic tip; a null message appends the text
      // null.
      case 6005:
        // 通用提示后附带原始错误信息
        return this.context.getResources().getString(R.string.error_tips) + "\n" + errorMessage;
      case 2001:
      case 3002:
      case 3003:
      case 4002:
      case 4003:
      case 5002:
      case 5003:
      case 6002:
      case 6003:
        // Free memory is read twice, once for the log and once for the check against 10 in
        // MemoryUtils' units.
        Log.e("WZCQ-LOG", "内存剩余：" + MemoryUtils.getAvailableMemory(this.context));
        if (MemoryUtils.getAvailableMemory(this.context) < 10)
          errorText = R.string.LOW_MEMORY;
        else
          errorText = R.string.UNKNOWN_IO_ERROR; 
        break;
    } 
    return this.context.getResources().getString(errorText);
  }
  
  public void showProgressLayout() {
    // The swap runs only once, and later calls just leave the layout showing.
    if (this.progressLayout.getVisibility() != View.VISIBLE) {
      DebugLog.log("显示加载界面");
      this.loadingIcon.setVisibility(View.INVISIBLE);
      this.loadingLayout.setVisibility(View.INVISIBLE);
      this.progressLayout.setVisibility(View.VISIBLE);
    } 
  }
}
