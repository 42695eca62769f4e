/*
 * Hook that PermissionHelper calls when a permission flow may proceed.
 */
package app.permission;

public interface PermissionCallback {

    public void onComplete();
}
