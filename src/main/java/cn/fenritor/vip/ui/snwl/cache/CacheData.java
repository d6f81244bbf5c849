/*
 * Keeps process-wide state in one lazily created singleton plus a static Context, so separate
 * parts of the app share values such as the package name, a Cordova CallbackContext and the
 * logged-in LoginResponse. Its fields are public and are read and written with no locking.
 */
package cn.fenritor.vip.ui.snwl.cache;

import android.content.Context;

import cn.fenritor.vip.ui.snwl.entity.LoginResponse;

import cordova.vetech.plugin.commontools.commonTools;

import org.apache.cordova.CallbackContext;

import java.util.List;

/**
 * 全局缓存
 */
public class CacheData {
    public static Context context;
    private static CacheData instance;

    public String packageName;
    public boolean h5IsAlready;
    public List compidArray;
    public commonTools.IonicBroadcastListener ionicBroadcastListener;
    public CallbackContext callbackContext;
    public String data;
    public String doosanUrl;
    public String payType;
    public LoginResponse vipMember;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized CacheData getInstance() {
        if (instance == null) {
            instance = new CacheData();
        }
        return instance;
    }
}
