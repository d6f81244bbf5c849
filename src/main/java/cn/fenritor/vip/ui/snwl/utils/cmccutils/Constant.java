/*
 * Mutable static id and key, empty until assigned at run time; readers see whatever value was
 * written last.
 */
package cn.fenritor.vip.ui.snwl.utils.cmccutils;

/**
 * 中移动一键登录的应用标识，由H5传入后设置
 */
public class Constant {
    public static String APP_ID = "";
    public static String APP_KEY = "";
}
