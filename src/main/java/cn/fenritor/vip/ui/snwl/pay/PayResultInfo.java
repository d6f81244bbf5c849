/*
 * Holds three strings: payment type, result code and result text. It has setters but no getters.
 */
package cn.fenritor.vip.ui.snwl.pay;

public class PayResultInfo {
    private String payType;
    private String payResultCode;
    private String payResult;

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayResultCode(String payResultCode) {
        this.payResultCode = payResultCode;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }
}
