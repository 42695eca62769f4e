/*
 * Dialog action for a permanently denied recording permission: its confirm button opens this app's
 * settings page with the stored request code, and its cancel button does nothing.
 */
package app.permission;

import android.app.Activity;

public class RecordAudioSettingsAction implements PermissionHelper.DialogListener
{
    public final PermissionHelper helper;
    public final Activity activity;
    public final int requestCode;

    public RecordAudioSettingsAction(PermissionHelper helper, Activity activity, int requestCode)
    {
        this.helper = helper;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onPositive()
    {
        PermissionHelper.openAppSettings(helper, activity, requestCode);
    }

    @Override
    public void cancel()
    {
    }
}
