/*
 * Callback interface whose single method receives incoming data as a string.
 */
package cn.fenritor.vip.ui.snwl.utils;

public interface NaviDataListener {
    void onDataReceived(String data);
}
