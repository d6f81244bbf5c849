/*
 * Holds the key names under which settings are stored. Each constant's value equals its own name,
 * so code that writes the key as a literal string and code that uses the constant reach the same
 * stored entry.
 */
package cn.fenritor.vip.ui.snwl.utils;

/**
 * 本地配置的键名，H5 通过 Native_LocalStorage 设置
 */
public class PropertiesUtil {
    public static final String COMPID = "COMPID";
    public static final String INITFLAG = "INITFLAG";
    public static final String NAMESPACE = "NAMESPACE";
    public static final String WXXTFWDZ = "WXXTFWDZ";
    public static final String DINGDINGAPPID = "DINGDINGAPPID";
    public static final String WXWORKAPPID = "WXWORKAPPID";
    public static final String WXWORKAGENTID = "WXWORKAGENTID";
    public static final String WXWORKSCHEMA = "WXWORKSCHEMA";
    public static final String FEISHUAPPID = "FEISHUAPPID";
    public static final String QQAPPID = "QQAPPID";
    public static final String PHONENUMBERAPPID = "PHONENUMBERAPPID";
    public static final String PHONENUMBERAPPKEY = "PHONENUMBERAPPKEY";
    public static final String JPUSH_RID = "JPUSH_RID";
    public static final String JPUSH_DATA = "JPUSH_DATA";
}
