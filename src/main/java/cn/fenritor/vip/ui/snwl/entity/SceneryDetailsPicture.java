/*
 * Plain holder for three string fields, tpdz, tplx and tpmc, each with a getter and setter. Unlike
 * LoginResponse and PermissionMark, it does not implement Serializable.
 */
package cn.fenritor.vip.ui.snwl.entity;

public class SceneryDetailsPicture {
    private String tpdz;
    private String tplx;
    private String tpmc;

    public String getTpdz() {
        return tpdz;
    }

    public void setTpdz(String tpdz) {
        this.tpdz = tpdz;
    }

    public String getTplx() {
        return tplx;
    }

    public void setTplx(String tplx) {
        this.tplx = tplx;
    }

    public String getTpmc() {
        return tpmc;
    }

    public void setTpmc(String tpmc) {
        this.tpmc = tpmc;
    }
}
