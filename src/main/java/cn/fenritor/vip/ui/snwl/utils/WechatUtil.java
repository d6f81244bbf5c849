/*
 * Builds a pay request for the WeChat open SDK from a PayInfo and the app id stored under
 * WX_APP_ID. The six signed fields go into a TreeMap so genSign walks them in key order. genSign
 * joins them as key=value&, appends key= with PayInfo's key, and returns the uppercase MD5 hex.
 */
package cn.fenritor.vip.ui.snwl.utils;

import cn.fenritor.vip.ui.snwl.pay.PayInfo;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付请求：参数按键名排序拼接，加上商户密钥后取MD5大写作为签名
 */
public class WechatUtil {
    public static PayReq genPayReq(PayInfo info) {
        PayReq req = new PayReq();
        req.appId = SharedPreferencesUtils.get("WX_APP_ID");
        req.partnerId = info.getShh();
        req.prepayId = info.getOut_trade_no();
        req.packageValue = "Sign=WXPay";
        // The nonce is the lowercase hex MD5 of a random UUID, so it is 32 characters and
        // different on each call.
        req.nonceStr = MD5.getMessageDigest(UUID.randomUUID().toString().getBytes());
        // Whole seconds since the epoch: 1700000000123 ms gives "1700000000".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = genSign(params, info.getKey());
        return req;
    }

    /**
     * The caller must pass a sorted map; for example, {appid=A, noncestr=n} with key K hashes
     * "appid=A&noncestr=n&key=K".
     */
    static String genSign(Map<String, String> sortedParams, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(key);
        return MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
    }
}
