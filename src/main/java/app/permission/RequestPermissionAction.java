/*
 * Dialog action for the storage permission: its confirm button asks the system again for all the
 * stored denied permissions under the stored request code. Cancelling closes the activity.
 */
package app.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class RequestPermissionAction implements PermissionHelper.DialogListener
{
    public final String[] permissions;
    public final Activity activity;
    public final int requestCode;

    public RequestPermissionAction(PermissionHelper manager, Activity activity, String[] permissions, int requestCode)
    {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onPositive()
    {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    public void cancel()
    {
        // The storage dialog is created with no negative text, so this runs only if a dialog
        // offers a cancel button.
        activity.finish();
    }
}
