/*
 * Serializable holder for two string values, clkid and hyid, read and written through plain
 * getters and setters.
 */
package cn.fenritor.vip.ui.snwl.entity;

import java.io.Serializable;

public class LoginResponse implements Serializable {
    private String clkid;
    private String hyid;

    public String getClkid() {
        return clkid;
    }

    public void setClkid(String clkid) {
        this.clkid = clkid;
    }

    public String getHyid() {
        return hyid;
    }

    public void setHyid(String hyid) {
        this.hyid = hyid;
    }
}
