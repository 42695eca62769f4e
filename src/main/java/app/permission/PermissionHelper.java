/*
 * Runs runtime permission requests for an activity and reacts to their results with explanation or
 * settings dialogs. requestPermissions stores a PermissionCallback on the shared instance. It then
 * asks the system, with a dialog first for code 3, or calls the callback at once when nothing is
 * denied. onRequestPermissionsResult re-checks grant state and, by request code, either completes
 * or shows one dialog for the first recognized denied permission. Dialogs come from createDialog,
 * and their buttons hand off to DialogListener actions that re-request, open app settings or close
 * the activity.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * Set by requestPermissions and read later by onRequestPermissionsResult, so each new request
     * replaces the callback of the previous one.
     */
    public PermissionCallback callback;
    /**
     * Button handlers for createDialog: onPositive runs on the confirm button and cancel on the
     * negative button.
     */
    public interface DialogListener {
        public void onPositive();
        public void cancel();
    }
    /**
     * Shared instance, so the callback stored during a request is still there when the result
     * comes back.
     */
    public static PermissionHelper instance = null;

    /**
     * Creates the instance lazily on the first call and returns the same object after that.
     */
    public static PermissionHelper getInstance() {
        if(instance==null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * 检查权限
     * @return true-允许全部权限
     */
    public boolean checkPermissions(Activity activity, String...permissions) {
        // Below API 23 permissions are granted at install time, so everything counts as allowed.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
            // Every permission is checked and each denied one is logged, even though one denial
            // already decides the result.
            List<String> deniedPermissions = new ArrayList<>();
            for(String permission: permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.d("=拒绝权限=", permission);
                    deniedPermissions.add(permission);
                }
            }
            if(deniedPermissions.size()!=0) {
                return false;
            }
        return true;
    }

    public static void openAppSettings(PermissionHelper manager, Activity context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI makes the details screen open for this app in particular.
        Uri uri = Uri.parse("package:"+context.getPackageName());
        intent.setData(uri);
        // Uses startActivityForResult, so the activity's onActivityResult receives requestCode
        // when the user comes back from settings.
        context.startActivityForResult(intent,requestCode);
    }

    /**
     * Grant results are not passed in; the denied list is rebuilt from the current permission
     * state instead.
     */
    public void onRequestPermissionsResult (Activity activity, int requestCode,
                                            @NonNull String[] permissions) {

        // An empty permissions array is ignored entirely, so no callback and no dialog follow.
        if (permissions.length > 0) {
            final List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
            // Codes 1, 2 and 4 complete whether or not anything was denied; codes 3, 5 and 7
            // complete only when nothing is denied; any other code is only logged.
            switch (requestCode) {
                case 1:
                case 2:
                case 4:
                    if (callback != null) {
                        callback.onComplete();
                    }
                    break;

                case 3:
                case 5:
                case 7:
                    if (deniedPermissions.size()<=0) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    } else {
                        // The re-request actions receive all denied permissions, not just the one
                        // matched below. So a confirm asks again for the whole set.
                        final String[] deniedPermissionArray = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                        // The break inside each branch leaves this loop, so at most one dialog
                        // appears, chosen by the first recognized denied permission in array
                        // order. Example: denied [RECORD_AUDIO, READ_PHONE_STATE] shows only the
                        // recording dialog, and its re-request covers both. Denied permissions of
                        // other kinds are skipped without any dialog.
                        for (String deniedPermission : deniedPermissions) {
                            if (deniedPermission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                    deniedPermission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                // True when the user denied earlier without choosing not to be
                                // asked again, so a rationale and re-request still work. False
                                // routes to the settings page, because the system will no longer
                                // show the prompt.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermission)) {
                                    // A null negative text leaves this non-cancelable dialog with
                                    // only the confirm button, so the user must re-request. Cancel
                                    // would close the activity through RequestPermissionAction.
                                    createDialog(activity, "申请权限", "APP需要存储权限存放APP相关资源，授权后才能正常运行APP",
                                            null, "确定", new RequestPermissionAction(this, activity, deniedPermissionArray, requestCode)).show();
                                } else {
                                    createDialog(activity, "存储权限不可用", "请开启存储权限",
                                            "取消", "立即开启", new OpenSettingsAction(this, activity, requestCode)).show();
                                }
                                break;
                            } else if (deniedPermission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermission)) {
                                    createDialog(activity, "申请权限", "需要设备信息权限标识您的身份",
                                            "取消", "确定", new PhoneStateRequestAction(this, activity, deniedPermissionArray, requestCode)).show();
                                } else {
                                    createDialog(activity, "获取设备信息权限不可用", "请开启设备信息权限",
                                            "取消", "立即开启", new PhoneStateSettingsAction(this, activity, requestCode)).show();
                                }
                                break;
                            } else if (deniedPermission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermission)) {
                                    createDialog(activity, "申请权限", "需要开启录音权限才能使用该功能",
                                            "取消", "确定", new RecordAudioRequestAction(this, activity, deniedPermissionArray, requestCode)).show();
                                } else {
                                    createDialog(activity, "录音权限不可用", "请开启录音权限",
                                            "取消", "立即开启", new RecordAudioSettingsAction(this, activity, requestCode)).show();
                                }
                                break;
                            } else if (deniedPermission.equalsIgnoreCase(Manifest.permission.GET_ACCOUNTS)) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, deniedPermission)) {
                                    createDialog(activity, "申请权限", "需要开启获取账号权限",
                                            "取消", "确定", new AccountsRequestAction(this, activity, deniedPermissionArray, requestCode)).show();
                                } else {
                                    createDialog(activity, "获取账号权限不可用", "请开启获取账号权限",
                                            "取消", "立即开启", new AccountsSettingsAction(this, activity, requestCode)).show();
                                }
                                break;
                            }
                        }
                    }
                    break;

                    // Codes outside 1–5 and 7 are logged and otherwise ignored, so their callback
                    // never runs from here.
                    default:
                        Log.d("=未知权限请求码，不予处理=", requestCode + "");
                        break;
            }
        }
    }


    /**
     * Returns null below API 23, an empty list when everything is granted, or the denied
     * permissions in input order.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            List<String> deniedPermissions = new ArrayList<>();
            for (String permission : permissions)
            {
                // Context.checkSelfPermission exists only from API 23, which the version check
                // above ensures.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                {
                    deniedPermissions.add(permission);
                }
            }
            return deniedPermissions;
        }
        return null;
    }

    /**
     * 请求权限
     */
    public void requestPermissions(final Activity activity, final String[] permissions, final int requestCode, @NonNull PermissionCallback callback) {
        // Stored before checking, so the result handler can reach this callback after the system
        // prompt returns.
        this.callback = callback;
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        // A null list (below API 23) or an empty list skips the prompt and completes at once.
        if (deniedPermissions!=null&&deniedPermissions.size() > 0){
            // request code 3 explains the microphone permission before asking
            if(3==requestCode){
                createDialog(activity, "还未授权麦克风权限", "麦克风权限可用于游戏语音沟通、语音内容发布、是否前往设置",
                        "取消", "确认", new DialogListener() {
                            @Override
                            public void onPositive() {
                                // Requests the full permissions array, not just the denied subset;
                                // the system skips prompts for permissions that are already
                                // granted.
                                ActivityCompat.requestPermissions(activity,permissions,requestCode);
                            }

                            @Override
                            public void cancel() {

                            }
                        }).show();
            }else{
                // The outcome comes back through the activity, which is where
                // onRequestPermissionsResult is meant to be driven from.
                ActivityCompat.requestPermissions(activity,permissions,requestCode);
            }
        } else {
            callback.onComplete();
        }
    }

    /**
     * setCancelable(false) keeps back presses and outside taps from dismissing the dialog, so a
     * button must be chosen. Each button runs its listener action before dismissing the dialog.
     */
    public Dialog createDialog(Context context, String title, String hint, String negativeText, String positiveText, final DialogListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setCancelable(false)
                .setMessage(hint)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener runs first, so any settings screen or permission prompt it
                        // starts is already on its way when the dialog closes.
                        listener.onPositive();
                        dialog.dismiss();
                    }
                }).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.cancel();
                        dialog.dismiss();
                    }
                }).create();
    }
}
