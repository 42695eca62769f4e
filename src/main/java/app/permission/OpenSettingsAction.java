/*
 * Dialog action for a permanently denied storage permission: its confirm button opens this app's
 * settings page, and its cancel button closes the activity instead of letting it go on.
 */
package app.permission;

import android.app.Activity;

public class OpenSettingsAction implements PermissionHelper.DialogListener
{
    public final PermissionHelper helper;
    public final Activity activity;
    public final int requestCode;

    public OpenSettingsAction(PermissionHelper helper, Activity activity, int requestCode)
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
        // Declining the settings route ends the screen, because it cannot run without storage
        // access.
        activity.finish();
    }
}
