/*
 * Holds mobileEnc, token and type through setters only; with no getters, the values can be read
 * back only reflectively, as SimpleJsonUtils.toJson does for private fields.
 */
package cn.fenritor.vip.ui.snwl.utils.cmccutils;

public class PhoneNumberResultInfo {
    private String mobileEnc;
    private String token;
    private String type;

    public void setMobileEnc(String mobileEnc) {
        this.mobileEnc = mobileEnc;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }
}
