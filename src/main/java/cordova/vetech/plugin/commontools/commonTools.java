/*
 * Routes every call from the web page through Cordova to the single IonicBroadcastListener held in
 * CacheData. With no listener set, execute returns false, which Cordova treats as an unknown
 * action. Otherwise the listener receives the action, arguments and callback, and must answer the
 * page through that CallbackContext itself.
 */
package cordova.vetech.plugin.commontools;

import cn.fenritor.vip.ui.snwl.cache.CacheData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * H5调用原生的桥：每个调用交给 MainActivity 设置的监听处理
 */
public class commonTools extends CordovaPlugin {

    public interface IonicBroadcastListener {
        void callback(String action, JSONArray args, CallbackContext cbc);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        IonicBroadcastListener listener = CacheData.getInstance().ionicBroadcastListener;
        if (listener == null) {
            return false;
        }
        listener.callback(action, args, callbackContext);
        return true;
    }
}
