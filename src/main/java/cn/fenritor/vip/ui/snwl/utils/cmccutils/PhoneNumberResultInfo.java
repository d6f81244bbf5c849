package cn.fenritor.vip.ui.snwl.utils.cmccutils;

public class PhoneNumberResultInfo {
    private String mobileEnc;
    private String token;
    private String type;

    public String getMobileEnc() {
        return mobileEnc;
    }

    public void setMobileEnc(String mobileEnc) {
        this.mobileEnc = mobileEnc;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
