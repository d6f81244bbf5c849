/*
 * Tests the payment actions of the page bridge under Robolectric: "Native_ThirdPay" with payType
 * 1, 2, 3, 5, 6, 7 and 8, "Native_UPPay", and the two WeChat entry activities that carry answers
 * back. Each test sets up saved settings and installed packages through Page, starts a page, and
 * calls an action with a JSON string. It then checks either the intent the page started or the
 * JSON the page got back through the returned Answer. Some tests share state through the CacheData
 * singleton: its payType and its callbackContext, which the WeChat entry activities answer into.
 */
package cn.fenritor.vip.ui.snwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import cn.fenritor.vip.ui.snwl.cache.CacheData;
import cn.fenritor.vip.ui.snwl.pay.PayInfo;
import cn.fenritor.vip.ui.snwl.utils.MD5;
import cn.fenritor.vip.ui.snwl.utils.WechatUtil;
import cn.fenritor.vip.ui.snwl.wxapi.WXEntryActivity;
import cn.fenritor.vip.ui.snwl.wxapi.WXPayEntryActivity;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * The tradeNO here is already a complete signed order string, so the page only hands it on.
     */
    @Test
    public void alipayPaysTheServersSignedOrderAndAnswersItsStatus() throws Exception {
        Page.Answer answer = Page.start().call("Native_ThirdPay", "{\"payType\":\"1\",\"payFlow\":\"1\",\"tradeNO\":\"app_id=1&biz_content=x&sign=y\"}");
        // The answer arrives later rather than during call, so the test waits until the Answer
        // holds at least one result.
        assertTrue(Page.await(() -> !answer.results.isEmpty()));
        // Only the shape of the answer is fixed. payResultCode may be any run of digits, so an
        // answer such as {"payType":"1","payResultCode":"123","payResult":""} passes.
        assertTrue(answer.last(), answer.last().matches("\\{\"payType\":\"1\",\"payResultCode\":\"\\d+\",\"payResult\":\"\"}"));
    }

    /**
     * One page serves both halves, so the second call sees WeChat as installed while the first did
     * not.
     */
    @Test
    public void wechatPaySendsThePayRequestOrAnswersAnErrorWhenWechatIsAbsent() throws Exception {
        Page.settings("WX_APP_ID", "wx1");
        String pay = "{\"payType\":\"2\",\"tradeNO\":\"prepay1\",\"partner\":\"p1\",\"privatekey\":\"k\"}";
        Page page = Page.start();
        Page.Answer answer = page.call("Native_ThirdPay", pay);
        // Without WeChat the first result has ERROR status and its message is the empty string.
        assertEquals(org.apache.cordova.PluginResult.Status.ERROR.ordinal(), answer.results.get(0).getStatus());
        assertEquals("", answer.last());

        Page.installWechat();
        // Once WeChat is present the call answers nothing at once; the result is left to the
        // WeChat pay answer.
        assertTrue(page.call("Native_ThirdPay", pay).results.isEmpty());
        Intent sent = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("prepay1", sent.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("p1", sent.getStringExtra("_wxapi_payreq_partnerid"));
        // The packageValue is fixed to "Sign=WXPay" whatever the input holds; prepayid comes from
        // tradeNO and partnerid from partner.
        assertEquals("Sign=WXPay", sent.getStringExtra("_wxapi_payreq_packagevalue"));
    }

    /**
     * The app id is saved after the page starts, and the expected sign still uses wx1, so
     * genPayReq reads the setting when it is called.
     */
    @Test
    public void wechatPayRequestIsSignedByTheWechatRule() throws Exception {
        Page.start();
        Page.settings("WX_APP_ID", "wx1");
        PayInfo info = new PayInfo();
        info.setShh("p1");
        info.setOut_trade_no("prepay1");
        info.setKey("secret");
        PayReq req = WechatUtil.genPayReq(info);
        // The signed text lists the fields in alphabetical key order with "&key=" last. For this
        // input it is
        // appid=wx1&noncestr=N&package=Sign=WXPay&partnerid=p1&prepayid=prepay1&timestamp=T&key=secret,
        // where N and T are the values genPayReq chose.
        String text = "appid=wx1&noncestr=" + req.nonceStr + "&package=Sign=WXPay&partnerid=p1&prepayid=prepay1&timestamp="
                + req.timeStamp + "&key=secret";
        // The sign must be that text's MD5 hex in upper case, and checkArgs must accept the filled
        // request.
        assertEquals(MD5.getMessageDigest(text.getBytes()).toUpperCase(), req.sign);
        assertTrue(req.checkArgs());
    }

    /**
     * UnionPay must be installed before the page starts. The answer reaches the page only after
     * the activity result comes back.
     */
    @Test
    public void unionPayStartsWithTheTradeNumberAndAnswersThroughActivityResult() throws Exception {
        Page.install("com.unionpay");
        Page page = Page.start();
        Page.Answer answer = page.call("Native_ThirdPay", "{\"payType\":\"3\",\"tradeNO\":\"TN1\"}");
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals("TN1", started.intent.getStringExtra("tn"));
        // The pay_result extra of the returned intent is copied unchanged into payResultCode.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        assertEquals("{\"payType\":\"3\",\"payResultCode\":\"success\",\"payResult\":\"\"}", answer.last());
    }

    @Test
    public void upPayStartsUnionPayWithTheTn() throws Exception {
        Page.install("com.unionpay");
        Page page = Page.start();
        // For this action the "data" field is the trade number that UnionPay receives as "tn".
        page.call("Native_UPPay", "{\"data\":\"TN123\",\"title\":\"t\"}");
        assertEquals("TN123", shadowOf(page.activity).getNextStartedActivityForResult().intent.getStringExtra("tn"));
    }

    @Test
    public void cmbOpensTheBankAppOrAsksForTheOfficialOne() throws Exception {
        // Without the bank's package the page shows an alert dialog instead of starting anything.
        Page page = Page.start();
        page.call("Native_ThirdPay", "{\"payType\":\"5\",\"tradeNO\":\"ui1||x\"}");
        assertEquals("请前往官方渠道下载正版 招商银行app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The bank app is added straight through the shadow package manager with only its package
        // name set.
        PackageInfo cmb = new PackageInfo();
        cmb.packageName = "cmb.pb";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(cmb);
        page.call("Native_ThirdPay", "{\"payType\":\"5\",\"tradeNO\":\"ui1||x\"}");
        // Only the text before "||" in tradeNO is sent, so "ui1||x" becomes jsonRequestData=ui1 at
        // the end of the started intent's data.
        assertTrue(shadowOf(page.activity).getNextStartedActivity().getDataString().endsWith("jsonRequestData=ui1"));
    }

    @Test
    public void miniProgramsOpenByTypeAndDigitalRmbIsHandedOn() throws Exception {
        Page.settings("WX_APP_ID", "wx1");
        Page.installWechat();
        Page page = Page.start();
        // The shared prefix is left open so each call can append its own tktest field and closing
        // brace.
        String mini = "{\"payType\":\"7\",\"userName\":\"gh_1\",\"path\":\"p\"";
        page.call("Native_ThirdPay", mini + ",\"tktest\":\"2\"}");
        page.call("Native_ThirdPay", mini + ",\"tktest\":\"1\"}");
        page.call("Native_ThirdPay", mini.replace("\"7\"", "\"6\"") + "}");
        // CacheData keeps the payType of the latest call, here the payType 6 call.
        assertEquals("6", CacheData.getInstance().payType);
        // WechatApp records each request as its path followed by its arguments. The fourth
        // argument follows tktest ("2", then "1"), and the payType 6 call, which sends no tktest,
        // gives 0.
        List<String> launches = Page.WechatApp.requests.stream().filter(r -> r.startsWith("/launchWXMiniprogram")).collect(Collectors.toList());
        assertEquals(Arrays.asList("/launchWXMiniprogram [wx1, gh_1, p, 2, ]", "/launchWXMiniprogram [wx1, gh_1, p, 1, ]",
                "/launchWXMiniprogram [wx1, gh_1, p, 0, ]"), launches);

        Page.install("cn.gov.pbc.dcep");
        page.call("Native_ThirdPay", "{\"payType\":\"8\",\"tradeNO\":\"order8\"}");
        Intent dcep = shadowOf(page.activity).getNextStartedActivity();
        // Earlier calls in this test may have queued started intents, so the loop pops intents
        // until it reaches the one that carries payChannel.
        while (!dcep.hasExtra("payChannel")) {
            dcep = shadowOf(page.activity).getNextStartedActivity();
        }
        assertEquals("04", dcep.getStringExtra("payChannel"));
        assertEquals("order8", dcep.getStringExtra("payData"));
    }

    static WXEntryActivity wxEntry() {
        // Each call builds a new entry activity through its full lifecycle, so every onResp
        // reaches a fresh instance.
        return Robolectric.buildActivity(WXEntryActivity.class).setup().get();
    }

    /**
     * The payType 6 call stores the Answer that the entry activity later writes into.
     */
    @Test
    public void miniProgramAnswerForwardsExtMsgOrReportsCode111() throws Exception {
        Page page = Page.start();
        Page.Answer answer = page.call("Native_ThirdPay", "{\"payType\":\"6\",\"userName\":\"gh_1\",\"path\":\"p\"}");
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        resp.extMsg = "{\"paid\":1}";
        WXEntryActivity entry = wxEntry();
        // With errCode 0 and an extMsg, the page receives extMsg verbatim and the entry activity
        // finishes.
        entry.onResp(resp);
        assertEquals("{\"paid\":1}", answer.last());
        assertTrue(entry.isFinishing());
        // Without extMsg the answer falls back to payResultCode 111, tagged with the stored
        // payType 6.
        resp.extMsg = null;
        wxEntry().onResp(resp);
        assertEquals("{\"payType\":\"6\",\"payResultCode\":\"111\",\"payResult\":\"\"}", answer.last());
    }

    @Test
    public void wechatPayAnswerForwardsTheErrCodeAndOtherTypesMinusOne() throws Exception {
        Page page = Page.start();
        // The storage call only supplies an Answer object, which is then set as the callback that
        // WXPayEntryActivity answers into.
        Page.Answer answer = page.call("Native_LocalStorage", "{\"type\":\"get\",\"key\":\"none\"}");
        CacheData.getInstance().callbackContext = answer;
        PayResp pay = new PayResp();
        pay.errCode = -2;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        entry.onResp(pay);
        // A PayResp passes its errCode through, so -2 gives "-2", always under payType "2".
        assertEquals("{\"payType\":\"2\",\"payResultCode\":\"-2\",\"payResult\":\"\"}", answer.last());
        // A response that is not a PayResp answers payResultCode "-1".
        entry.onResp(new SendAuth.Resp());
        assertEquals("{\"payType\":\"2\",\"payResultCode\":\"-1\",\"payResult\":\"\"}", answer.last());
        // With no callback set, the activity has no one to answer but still finishes.
        CacheData.getInstance().callbackContext = null;
        WXPayEntryActivity unasked = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        unasked.onResp(pay);
        assertTrue(unasked.isFinishing());
    }
}
