/*
 * Dialog action for the recording permission: its confirm button asks the system again for the
 * stored permissions under the stored request code, and its cancel button does nothing.
 */
package app.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public class RecordAudioRequestAction implements PermissionHelper.DialogListener
{
    public final String[] permissions;
    public final Activity activity;
    public final int requestCode;

    public RecordAudioRequestAction(PermissionHelper manager, Activity activity, String[] permissions, int requestCode)
    {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    @Override
    public void onPositive()
    {
        // The new result comes back through onRequestPermissionsResult with the same code, which
        // can show the dialog again.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    public void cancel()
    {
    }
}
