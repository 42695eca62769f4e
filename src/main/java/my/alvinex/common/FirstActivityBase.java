/*
 * The loading screen's base: asks for the storage and phone-state permissions, then runs the
 * subclass's EnterGame(). A denial shows PermissionHelper's dialogs; coming back from the app's
 * settings page asks again.
 */
package my.alvinex.common;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import app.permission.PermissionCallback;
import app.permission.PermissionHelper;

public abstract class FirstActivityBase extends Activity {
    /** Request code of the first permission request; PermissionHelper shows a dialog for a denial. */
    public static final int REQUEST_PERMISSIONS = 5;

    public abstract void EnterGame();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        askPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PERMISSIONS) {
            askPermissions();
        }
    }

    private void askPermissions() {
        PermissionHelper.getInstance().requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                REQUEST_PERMISSIONS, new PermissionCallback() {
                    @Override
                    public void onComplete() {
                        EnterGame();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions);
    }
}
