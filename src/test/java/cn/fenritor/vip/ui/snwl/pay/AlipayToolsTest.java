/*
 * Checks that signedOrder turns PayInfo fields into an order string of key="value" pairs joined by
 * "&", then appends an RSA signature and sign_type. The test makes a fresh RSA key pair and gives
 * signedOrder the private key. It then splits the result at &sign=" and verifies the decoded
 * signature over the part before it with the public key.
 */
package cn.fenritor.vip.ui.snwl.pay;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class AlipayToolsTest {

    @Test
    public void orderFromTheFieldsIsSignedWithThePrivateKey() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        PayInfo info = new PayInfo();
        info.setShh("2088");
        info.setSkzh("seller@x");
        info.setOut_trade_no("T1");
        info.setSubject("s");
        info.setBody("b");
        info.setPrice("0.01");
        info.setHddz("http://127.0.0.1/notify");
        // getEncoded gives the private key in PKCS#8 form, which is passed in as Base64 text.
        info.setKey(Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.DEFAULT));
        Activity activity = Robolectric.buildActivity(Activity.class).get();

        // The Activity is only created, not set up, and no callback is given, so the test reaches
        // signing without any payment starting.
        String order = new AlipayTools(activity, info, null).signedOrder();

        String[] parts = order.split("&sign=\"");
        // shh becomes partner and skzh becomes seller_id; further on, price becomes total_fee and
        // hddz notify_url.
        assertTrue(parts[0].startsWith("partner=\"2088\"&seller_id=\"seller@x\"&out_trade_no=\"T1\""));
        assertTrue(parts[0].contains("&total_fee=\"0.01\"&notify_url=\"http://127.0.0.1/notify\""));
        // The sign is URL-encoded inside its quotes, so it is cut at the closing quote and decoded
        // before Base64 decoding.
        String sign = URLDecoder.decode(parts[1].substring(0, parts[1].indexOf('"')), "UTF-8");
        // SHA1WithRSA over the UTF-8 bytes of the unsigned part matches the signature that
        // signedOrder produced.
        Signature verifier = Signature.getInstance("SHA1WithRSA");
        verifier.initVerify(keys.getPublic());
        verifier.update(parts[0].getBytes("UTF-8"));
        assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
        assertTrue(order.endsWith("&sign_type=\"RSA\""));
    }
}
