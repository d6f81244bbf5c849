/*
 * Reports the device as rooted when the build tags contain "test-keys" or when any path in a fixed
 * list of su and Superuser locations exists. The first hit returns true, and a path counts only by
 * existing, not by being runnable.
 */
package cn.fenritor.vip.ui.snwl.utils;

import android.os.Build;

import java.io.File;

/**
 * Root检测：测试签名的系统或存在su文件
 */
public class RootUtil {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        String buildTags = Build.TAGS;
        // Build.TAGS can be null, so it is checked before calling contains.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
