/*
 * Describes one runtime permission request by its request code, explanation text and permission
 * names. On grant, requestPermissionsSuccess receives a data string and a Cordova CallbackContext;
 * the refusal callback takes no arguments.
 */
package cn.fenritor.vip.ui.snwl.service;

import org.apache.cordova.CallbackContext;

/**
 * 权限申请的配置与结果
 */
public interface PermissionInterface {
    int getPermissionsRequestCode();

    String getPermissionsExplain();

    String[] getPermissions();

    void requestPermissionsSuccess(String data, CallbackContext callbackContext);

    void requestPermissionsFail();
}
