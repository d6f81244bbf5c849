/*
 * Mutable set of strings read by AlipayTools. payFlow chooses between a ready-made order string in
 * out_trade_no and an order built and signed on the device. The signed order uses shh, skzh,
 * out_trade_no, subject, body, price, hddz and the private key in key. Every value is a string,
 * including price, which goes into the order text unchanged, with no formatting or check.
 */
package cn.fenritor.vip.ui.snwl.pay;

public class PayInfo {
    /**
     * Holds the whole order string when payFlow is "1"; otherwise it is sent as the out_trade_no
     * field.
     */
    private String out_trade_no;
    private String payFlow;
    private String djdm;
    private String userName;
    private String path;
    private String shh;
    private String skzh;
    /**
     * Base64 text of a PKCS#8 RSA private key, which AlipayTools.signedOrder decodes.
     */
    private String key;
    private String subject;
    private String body;
    private String price;
    private String hddz;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getPayFlow() {
        return payFlow;
    }

    public void setPayFlow(String payFlow) {
        this.payFlow = payFlow;
    }

    public void setDjdm(String djdm) {
        this.djdm = djdm;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShh() {
        return shh;
    }

    public void setShh(String shh) {
        this.shh = shh;
    }

    public String getSkzh() {
        return skzh;
    }

    public void setSkzh(String skzh) {
        this.skzh = skzh;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHddz() {
        return hddz;
    }

    public void setHddz(String hddz) {
        this.hddz = hddz;
    }
}
