/*
 * Runs an Alipay payment for a PayInfo and reports a status string to a PayCallBack. toPay builds
 * the order string on the calling thread and runs PayTask.payV2 on a new thread. The resultStatus
 * is then posted back to the UI thread. If building or signing the order fails, "4000" is reported
 * at once and no payment starts.
 */
package cn.fenritor.vip.ui.snwl.pay;

import android.app.Activity;
import android.util.Base64;

import cn.fenritor.vip.ui.snwl.utils.LogUtils;

import com.alipay.sdk.app.PayTask;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Map;

/**
 * 支付宝支付：payFlow为1时tradeNO即服务端签好的订单，否则由订单字段拼接并用私钥签名
 */
public class AlipayTools {
    private final Activity activity;
    private final PayInfo info;
    private final PayCallBack callBack;

    public interface PayCallBack {
        /**
         * Receives resultStatus from the Alipay result map on the UI thread after a payment. If
         * order preparation fails, it receives "4000" on toPay's calling thread instead.
         */
        void execut(String resultcode);
    }

    public AlipayTools(Activity activity, PayInfo info, PayCallBack callBack) {
        this.activity = activity;
        this.info = info;
        this.callBack = callBack;
    }

    public void toPay() {
        final String orderInfo;
        try {
            // With payFlow "1", out_trade_no is passed unchanged as the whole order string. Any
            // other value, including null, goes through signedOrder.
            orderInfo = "1".equals(info.getPayFlow()) ? info.getOut_trade_no() : signedOrder();
        } catch (Exception e) {
            LogUtils.e("AlipayTools", e.toString());
            callBack.execut("4000");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks until the payment finishes, which is why it runs on its own thread
                // rather than the UI thread.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                // If the map has no resultStatus entry this is null, and it is passed on as is.
                final String resultStatus = result.get("resultStatus");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.execut(resultStatus);
                    }
                });
            }
        }).start();
    }

    /**
     * Joins the fields as key="value" pairs with & in a fixed order. The signature covers this
     * exact text, so any change in order or quoting changes what is signed. A null field appears
     * as the text null.
     */
    String getOrderInfo() {
        return "partner=\"" + info.getShh() + "\""
                + "&seller_id=\"" + info.getSkzh() + "\""
                + "&out_trade_no=\"" + info.getOut_trade_no() + "\""
                + "&subject=\"" + info.getSubject() + "\""
                + "&body=\"" + info.getBody() + "\""
                + "&total_fee=\"" + info.getPrice() + "\""
                + "&notify_url=\"" + info.getHddz() + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"30m\"";
    }

    /**
     * Decodes the Base64 PKCS#8 key from PayInfo and signs the UTF-8 bytes of getOrderInfo with
     * SHA1withRSA. It then appends the Base64 signature, URL-encoded because Base64 can contain +
     * / and =, followed by sign_type. Any key, encoding or signing error goes up to toPay.
     */
    String signedOrder() throws Exception {
        String orderInfo = getOrderInfo();
        PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(info.getKey(), Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA1WithRSA");
        signature.initSign(key);
        signature.update(orderInfo.getBytes("UTF-8"));
        String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        return orderInfo + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
    }
}
