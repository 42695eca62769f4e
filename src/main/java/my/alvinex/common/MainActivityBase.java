/*
 * Provides the base activity for the game side: it answers version, config and screen queries from
 * static CpuInfo values and the shared UnzipResLoader, and it reports events through sendCallback
 * inherited from SystemMethod. Subclasses must supply the gateway methods (login, pay, etc.) and
 * initOnCreate, and may override the many empty hooks. onCreate sets commonLibVersion, runs init,
 * VersionUtils.update and initOnCreate in that order, starts unzipping 100 ms later, and installs
 * a window-insets listener. The field notchHeight is shared state: the insets listeners write it
 * and GetMobileConfig reads it, including when onConfigurationChanged pushes a fresh
 * "RefreshAdapt" callback.
 */
package my.alvinex.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import app.loader.step.UnzipResLoader;
import app.loader.step.registry.ServiceLocator;
import app.util.VersionUtils;
import app.util.device.MemoryUtils;
import app.permission.PermissionCallback;
import app.permission.PermissionHelper;
import app.config.CpuInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import my.alvinex.common.base.SystemMethod;

import org.json.JSONObject;

public abstract class MainActivityBase extends SystemMethod
{
    //切换版本
    public void selectVersion(int versionCode)
    {
        // versionCode is never read; the method only reports "IsCompleteSwitch" with an empty
        // payload, so the caller sees a completed switch and nothing else changes.
        sendCallback("IsCompleteSwitch","");
    }

    //比较是否已经解压完毕
    public int CheckAssestUnZiping()
    {
        // Returns the raw state field of the shared loader's unzipInfo; the meaning of each value
        // is defined by UnzipResLoader.
        return (ServiceLocator.get(UnzipResLoader.class).unzipInfo.state);
    }

    public String CheckAssestVersion()
    {
        // Maps the loader's boolean check to a string: true gives "1" and false gives "-1".
        boolean ret = ServiceLocator.get(UnzipResLoader.class).checkVersion();
        return ret?"1":"-1";
    }

    //网关操作
    public abstract void login();
    public abstract void login(String strJSON);
    public abstract void logout();
    /**
     * Unlike the abstract gateway methods around it, loginServer has an empty default, so a
     * subclass may leave it out.
     */
    public void loginServer(String strJSON){}
    public abstract void changeAccount();
    public abstract void logoutAccount();
    public abstract void pay(String J);
    public abstract void submitExtendData(String J);


    public String getApplicationName()
    {
        return getPackageName();
    }

    public int getGameVersion()
    {
        // Fixed at 2 unless a subclass overrides it.
        return 2;
    }

    public String getVerifiedStatus()
    {
        return "";
    }

    // 检测是否包含指定名称的method
    public boolean IsContainsMethod(String methodName){
        // "Share" is looked up with an (int, String) signature, and every other name must be a
        // public no-argument method. getMethod only sees public methods (inherited ones included)
        // and throws instead of returning null, so a same-named method with other parameters
        // yields false through the catch.
        try
        {
            Method method = null;
            if ("Share".equals(methodName))
            {
                method = getClass().getMethod(methodName, new Class[] { Integer.TYPE, String.class });
            }
            else
            {
                method = getClass().getMethod(methodName, new Class[] {});
            }
            if (method != null)
                return true;
        }
        catch (NoSuchMethodException ex)
        {
            return false;
        }
        return false;
    }

    /**
     * Empty default: it does nothing unless a subclass overrides it.
     */
    public  void CreateRole(String strJSON){

    }

    public void enterGame(String strJSON)
    {

    }

    public void GetServerVersionURL()
    {
    }

    public String GetServerConfigData() {
        // Returns whatever CpuInfo.serverConfigData holds when called, which may be null if
        // nothing has set it yet.
        return CpuInfo.serverConfigData;
    }


    public void SendToken(String token)
    {
    }

    public void showBindPhonePage(final String strJSON){
    }
    public void submitmyBuyData(String strJSON){

    }

    public void Transferred(){

    }

    //初始化完成后执行
    public abstract void initOnCreate();
    public String getDefaultPackageName(){

        return CpuInfo.defaultPackageName;
    }
    public String getCurABI(){
        return CpuInfo.curAbi;
    }
    public String getCurAPKVersion(){
        return CpuInfo.apkVersion;
    }
    public int getCommonLibVersion(){
        return CpuInfo.commonLibVersion;
    }
    /**
     * Returns the same apkVersion string as getCurAPKVersion, not a numeric code.
     */
    public String getVersionCode(){
        return CpuInfo.apkVersion;
    }
    public boolean CheckInstall(String pkgName){
        // Always false, whatever package name is passed.
        return false;
    }
    public void startGameCenter(){

    }


    /**
     * Pixel offset of the notch, 0 until an insets pass finds cutout bounding rects. It is set to
     * the larger of the left and right safe insets, so the top inset is ignored. For example, left
     * 0 and right 88 gives 88.
     */
    public int notchHeight = 0;// 偏移值

    public String GetMobileConfig()
    {
        JSONObject jsonObjectPer = new JSONObject();

        // 屏幕大小需要使用getRealMetrics才可以得到（包括刘海屏部分）
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // A failing put is swallowed, so the result may be missing keys. A typical result is
        // {"realWidth":2340,"realHeight":1080,"notchHeight":88}.
        try
        {
            jsonObjectPer.put("realWidth", dm.widthPixels);
            jsonObjectPer.put("realHeight", dm.heightPixels);
            jsonObjectPer.put("notchHeight", notchHeight);
        }
        catch (Exception ignored) {}
        return jsonObjectPer.toString();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Each configuration change on API 28+ replaces the decor view's single insets listener,
        // including the one set by getNotchParams. Unlike that one, this listener recomputes
        // notchHeight even when it is already nonzero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                    DisplayCutout cutout = insets.getDisplayCutout();
                    // getDisplayCutout()返回为null代表没有刘海屏
                    if (cutout == null) {
                        // 不是刘海屏
                        return insets;
                    } else {
                        // 是刘海屏
                        int inSafeInsetLeft = cutout.getSafeInsetLeft();
                        //获取右边安全区域距离屏幕的距离，API >=28才有
                        int inSafeInsetRight = cutout.getSafeInsetRight();
                        // 获得刘海屏的高度，即安全距离顶部的距离
                        int inSafeInsetHeight = cutout.getSafeInsetTop();
                        //获取底部安全区域距离屏幕的距离，API >=28才有
                        int mInSafeInsetBottom = cutout.getSafeInsetBottom();
                        Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + inSafeInsetLeft);
                        Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + inSafeInsetRight);
                        Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + inSafeInsetHeight);
                        Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + mInSafeInsetBottom);
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects == null || rects.size() == 0) {
                            Log.e("TAG", "不是刘海屏");
                        } else {
                            // Only updated when bounding rects exist; otherwise the old value is
                            // kept but the callback below still fires.
                            notchHeight = Math.max(inSafeInsetLeft, inSafeInsetRight);

                        }
                    }
                    // Sends the current real size and notchHeight so the receiver can re-layout
                    // after the new insets.
                    sendCallback("RefreshAdapt",GetMobileConfig());
                    return insets;
                }
            });
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Set before init, so anything init or the subclass reads already sees version 2.
        CpuInfo.commonLibVersion = 2;
        super.init();
        VersionUtils.update(this);
        // The subclass hook runs after base init and the version update, so it can rely on both.
        initOnCreate();
        // The Handler is created on the main thread, so unzipping starts there 100 ms after
        // onCreate, not inline.
        new Handler().postDelayed(new Runnable()
        {
            public void run() {
                ServiceLocator.get(UnzipResLoader.class).start(false);
            }
        }, 100L);

        // 需要计算notchHeight
        getNotchParams();

    }

    // 获取刘海高度
    public void getNotchParams( )
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            // Skips re-measuring once a nonzero value is known; the same guard inside the listener
            // keeps the first nonzero value fixed.
            if (notchHeight != 0){
                return;
            }
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {

                    DisplayCutout cutout = insets.getDisplayCutout();
                    // getDisplayCutout()返回为null代表没有刘海屏
                    if (cutout == null) {
                        // 不是刘海屏
                    } else {
                        // 是刘海屏
                        if (notchHeight != 0){
                            return insets;
                        }
                        int inSafeInsetLeft = cutout.getSafeInsetLeft();
                        //获取右边安全区域距离屏幕的距离，API >=28才有
                        int inSafeInsetRight = cutout.getSafeInsetRight();
                        // 获得刘海屏的高度，即安全距离顶部的距离
                        int inSafeInsetHeight = cutout.getSafeInsetTop();
                        //获取底部安全区域距离屏幕的距离，API >=28才有
                        int mInSafeInsetBottom = cutout.getSafeInsetBottom();
                        Log.e("TAG", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + inSafeInsetLeft);
                        Log.e("TAG", "安全区域距离屏幕右部的距离 SafeInsetRight:" + inSafeInsetRight);
                        Log.e("TAG", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + inSafeInsetHeight);
                        Log.e("TAG", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + mInSafeInsetBottom);
                        List<Rect> rects = cutout.getBoundingRects();
                        if (rects == null || rects.size() == 0)
                        {
                            Log.e("TAG", "不是刘海屏");
                        }
                        else
                        {
                                notchHeight = Math.max(inSafeInsetLeft, inSafeInsetRight);

                            Log.e("TAG", "刘海屏数量:" + rects.size() + "  notchHeight=" + notchHeight);

                            for (Rect rect : rects)
                            {
                                Log.e("TAG", "刘海屏区域：" + rect);
                            }
                        }
                    }

                    return insets;
                }
            });
        }
    }

    //重新启动程序
    @TargetApi(3)
    public void restartApplication(String json)
    {

        // Builds this app's own launch intent and tags it with the "REBOOT" extra so the
        // relaunched activity can tell it was restarted.
        Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());

        intent.putExtra("REBOOT", "reboot");
        PendingIntent restartIntent = PendingIntent.getActivity(

                getApplicationContext(),

                0, intent,

                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Schedules the one-shot launch 10 ms from now, then kills this process so the alarm
        // brings the app back fresh.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, restartIntent); // 10毫秒后重启应用

        Process.killProcess(Process.myPid());

    }
    public void killProcess()
    {
      try
        {
          // Any exception from the kill is ignored.
          Process.killProcess(Process.myPid());
        }
        catch (Exception e) {}
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The version update is repeated each time the window regains focus, not only in onCreate.
        if (hasFocus) {
            VersionUtils.update(this);
        }
    }

    /**
     * Deletes three old resource folders under external files in order. Each later folder is only
     * tried if the previous deletion succeeded, so if CommonRes is absent, isOK stays false and
     * the other two are never touched.
     */
    private void checkAndDelOldDir()
    {
        String path = getExternalFilesDir("").getAbsolutePath() + "/CommonRes";
        boolean isOK = false;
        File oldFile = new File(path);
        if (oldFile.exists()) {
            isOK = MemoryUtils.deleteDir(oldFile);
        }
        if (isOK)
        {
            path = getExternalFilesDir("").getAbsolutePath() + "/IndependentRes_HJ";
            oldFile = new File(path);
            if (oldFile.exists()) {
                isOK = MemoryUtils.deleteDir(oldFile);
            }
        }
        if (isOK)
        {
            path = getExternalFilesDir("").getAbsolutePath() + "/IndependentRes_WZ";
            oldFile = new File(path);
            if (oldFile.exists())
                MemoryUtils.deleteDir(oldFile);
        }
    }
    public boolean reqAudioPermission(){
        // Returns the state before any request; if audio is not yet granted, it starts an
        // asynchronous request with code 3 and an empty callback and still returns false.
        boolean res= PermissionHelper.getInstance().checkPermissions(this, Manifest.permission.RECORD_AUDIO);
        if (!res){
            PermissionHelper.getInstance().requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,}, 3, new PermissionCallback() {
                @Override
                public void onComplete() {

                }
            });
        }
        return res;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards only the request code and permission names; grantResults is not passed on.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions);
    }
}
