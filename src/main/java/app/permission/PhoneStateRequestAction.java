/*
 * Dialog action for the phone-state permission: its confirm button asks the system again for the
 * stored permissions under the stored request code. Cancelling closes the activity only for
 * request code 5.
 */
package app.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class PhoneStateRequestAction implements PermissionHelper.DialogListener
{
    public final String[] permissions;
    public final Activity activity;
    public final int requestCode;

    public PhoneStateRequestAction(PermissionHelper manager, Activity activity, String[] permissions, int requestCode)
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
        // Only flow 5 needs device information to go on; for 3 and 7 the screen stays open after a
        // decline.
        if (5 == requestCode) {
            activity.finish();
        }
    }
}
