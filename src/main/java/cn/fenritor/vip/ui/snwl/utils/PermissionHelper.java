/*
 * Gates a native feature behind the runtime permissions a PermissionInterface names.
 * requestPermissions either reports success at once or shows an explanation dialog that leads to
 * the system request or to failure. The hosting activity must forward its permission results to
 * requestPermissionsResult, which matches the request code and reports the outcome. On success,
 * the stored data and CallbackContext are handed back unchanged so the interface can finish the
 * original call.
 */
package cn.fenritor.vip.ui.snwl.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import cn.fenritor.vip.ui.snwl.service.PermissionInterface;

import org.apache.cordova.CallbackContext;

/**
 * 权限申请：已授权直接回调成功，否则先说明用途再申请
 */
public class PermissionHelper {
    private final Activity activity;
    /**
     * Payload and callback of the original call, kept only to pass back through
     * requestPermissionsSuccess, both when already granted and after the system grants.
     */
    private final String data;
    private final CallbackContext callbackContext;
    private final PermissionInterface permissionInterface;

    public PermissionHelper(Activity activity, String data, CallbackContext callbackContext, PermissionInterface permissionInterface) {
        this.activity = activity;
        this.data = data;
        this.callbackContext = callbackContext;
        this.permissionInterface = permissionInterface;
    }

    public void requestPermissions() {
        final String[] permissions = permissionInterface.getPermissions();
        boolean granted = true;
        // Every permission is checked without stopping early; a single missing one is enough to
        // need the dialog.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            permissionInterface.requestPermissionsSuccess(data, callbackContext);
            return;
        }
        // Because the dialog is not cancelable, back or an outside tap cannot close it without a
        // choice: agreeing starts the system request, and refusing reports failure.
        new AlertDialog.Builder(activity)
                .setTitle("说明")
                .setMessage(permissionInterface.getPermissionsExplain())
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(activity, permissions, permissionInterface.getPermissionsRequestCode());
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        permissionInterface.requestPermissionsFail();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Returns false for any other request code so the caller can hand the result elsewhere, and
     * true once it has reported success or failure for its own code.
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != permissionInterface.getPermissionsRequestCode()) {
            return false;
        }
        // Starting from length > 0 makes an empty result array, which the system can deliver when
        // a request is interrupted, count as a refusal.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            permissionInterface.requestPermissionsSuccess(data, callbackContext);
        } else {
            permissionInterface.requestPermissionsFail();
        }
        return true;
    }
}
