/*
 * Tests the share and sign-in actions of the page bridge under Robolectric: web-page and picture
 * shares to WeChat Work, WeChat, DingTalk and QQ, and sign-in codes from WeChat, Alipay, DingTalk,
 * WeChat Work, Feishu and the one-click carrier login. Each test saves settings, installs the
 * target package, starts a page, calls an action with JSON, and checks the started intent's extras
 * or the Answer. Answers come back in several ways: entry-activity callbacks, a new intent, a
 * broadcast drained from the main looper, or a listener reached by reflection. Picture shares
 * fetch their image from a local Page.Server that each test stops at its end.
 */
package cn.fenritor.vip.ui.snwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.fenritor.vip.ui.snwl.utils.cmccutils.Constant;
import cn.fenritor.vip.ui.snwl.wxapi.WXEntryActivity;

import com.cmic.gen.sdk.auth.GenTokenListener;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * Encodes a real 4×4 PNG, so code that downloads and decodes the picture gets a usable bitmap.
     */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Has no "type" field, and the tests show that this shares a web page. "type":"2" shares the
     * picture found at webpageUrl instead.
     */
    static final String WEB = "{\"title\":\"T\",\"description\":\"D\",\"webpageUrl\":\"http://127.0.0.1/w\",\"thumb\":\"\"}";

    @Test
    public void wxworkSharesAWebPageAndAPictureWithTheSavedIds() throws Exception {
        // The three WeChat Work ids are saved before the page starts and come back as the appId,
        // agentId and schema extras.
        Page.settings("WXWORKAPPID", "ww1", "WXWORKAGENTID", "100", "WXWORKSCHEMA", "wwauth1");
        Page.install("com.tencent.wework");
        Page.Server server = new Page.Server();
        server.bodies.put("/p.png", png());
        Page page = Page.start();
        page.call("Native_Wxwork", WEB);
        Intent link = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/w", link.getStringExtra("webpageUrl"));
        assertEquals("ww1", link.getStringExtra("appId"));
        assertEquals("100", link.getStringExtra("agentId"));
        assertEquals("wwauth1", link.getStringExtra("schema"));

        // For a picture the page downloads the URL from the local server and hands the decoded
        // image on as the "bitmap" extra.
        page.call("Native_Wxwork", "{\"type\":\"2\",\"webpageUrl\":\"" + server.url("/p.png") + "\"}");
        assertNotNull(shadowOf(page.activity).getNextStartedActivity().getParcelableExtra("bitmap"));
        server.http.stop(0);
    }

    @Test
    public void wechatShareNeedsTheAppIdThenSendsTheWebPageOrPictureToTheChosenScene() throws Exception {
        Page page = Page.start();
        // The first page runs with no WeChat app id saved, so it only shows a toast.
        page.call("Native_WeChatShare", WEB);
        assertEquals("微信AppID不能为空！", ShadowToast.getTextOfLatestToast());

        Page.settings("WX_APP_ID", "wx1");
        Page.installWechat();
        Page.Server server = new Page.Server();
        server.bodies.put("/t.png", png());
        // A second page is started after the id is saved and WeChat is installed.
        page = Page.start();
        page.call("Native_WeChatShare", WEB);
        Intent web = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/w", web.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("T", web.getStringExtra("_wxobject_title"));
        // A web-page share with no shareTo field goes to scene 0.
        assertEquals(0, web.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        String picture = "{\"type\":\"2\",\"webpageUrl\":\"" + server.url("/t.png") + "\"";
        int[] scenes = new int[3];
        // Runs shareTo "1", then "2", then no shareTo.
        String[] shareTo = {",\"shareTo\":\"1\"}", ",\"shareTo\":\"2\"}", "}"};
        for (int i = 0; i < 3; i++) {
            page.call("Native_WeChatShare", picture + shareTo[i]);
            Intent sent = shadowOf(page.activity).getNextStartedActivity();
            assertNotNull(sent.getByteArrayExtra("_wxobject_thumbdata"));
            scenes[i] = sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1);
        }
        // The scenes come out as 1, 2 and 0: shareTo becomes the scene number, and a missing field
        // falls back to 0.
        assertEquals("[1, 2, 0]", java.util.Arrays.toString(scenes));
        server.http.stop(0);
    }

    @Test
    public void dingdingSharesAWebPageAndAPicture() throws Exception {
        Page.install("com.alibaba.android.rimet");
        Page page = Page.start();
        page.call("Native_DingDingShare", WEB);
        Intent web = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/w", web.getStringExtra("url"));
        assertEquals("T", web.getStringExtra("title"));
        // DingTalk gets the picture URL unchanged as imageUrl; nothing is downloaded, so no server
        // runs in this test.
        page.call("Native_DingDingShare", "{\"type\":\"2\",\"webpageUrl\":\"http://127.0.0.1/p.png\"}");
        assertEquals("http://127.0.0.1/p.png", shadowOf(page.activity).getNextStartedActivity().getStringExtra("imageUrl"));
    }

    @Test
    public void qqShareSendsTheWebPageOrSaysQqIsMissing() throws Exception {
        Page page = Page.start();
        // Without QQ installed the page shows a toast, and the check runs again on each call on
        // the same page.
        page.call("Native_QQShare", WEB);
        assertEquals("请检查手机QQ客户端是否安装", ShadowToast.getTextOfLatestToast());
        Page.install("com.tencent.mobileqq");
        page.call("Native_QQShare", WEB);
        Intent share = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(1, share.getIntExtra("req_type", 0));
        assertEquals("D", share.getStringExtra("summary"));
        // The description becomes the summary and webpageUrl the targetUrl; req_type is 1 for this
        // web-page share.
        assertEquals("http://127.0.0.1/w", share.getStringExtra("targetUrl"));
    }

    @Test
    public void wechatAuthCodeAndCardListReachThePage() throws Exception {
        Page.settings("WX_APP_ID", "wx1");
        Page.installWechat();
        Page page = Page.start();
        // The "getWxAuthCode" type asks WeChat for authorization with the snsapi_userinfo scope.
        // The code in the later SendAuth answer reaches this Answer, and the entry activity
        // finishes.
        Page.Answer answer = page.call("Native_GetPostInfo", "{\"type\":\"getWxAuthCode\"}");
        assertEquals("snsapi_userinfo", shadowOf(page.activity).getNextStartedActivity().getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code1";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(auth);
        assertEquals("code1", answer.last());
        assertTrue(entry.isFinishing());

        // Without a type the same action opens the WeChat card chooser.
        answer = page.call("Native_GetPostInfo", "{\"appid\":\"a\",\"signature\":\"s\",\"noncestr\":\"n\",\"timestamp\":\"1\"}");
        // The recorded arguments show the page's appid, signature, timestamp and noncestr, with
        // SHA1 as the sign type and INVOICE as the card type.
        assertTrue(Page.WechatApp.requests.contains("/chooseCardFromWX [a, null, SHA1, s, 1, n, null, INVOICE, 1, null]"));
        ChooseCardFromWXCardPackage.Resp cards = new ChooseCardFromWXCardPackage.Resp();
        cards.cardItemList = "[{\"card_id\":\"c1\"}]";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(cards);
        // The cardItemList JSON is passed to the page verbatim.
        assertEquals("[{\"card_id\":\"c1\"}]", answer.last());
    }

    @Test
    public void alipayAuthCodeReachesThePageOn9000() throws Exception {
        Page page = Page.start();
        // This action takes a plain string, not JSON.
        Page.Answer answer = page.call("Native_GetAlipayAuthCode", "2021001");
        Bundle result = new Bundle();
        result.putString("auth_code", "ac1");
        // The test calls the activity's Alipay auth callback directly. With code 9000 the
        // auth_code in the result bundle becomes the answer.
        page.activity.openAuthCallback.onResult(9000, "ok", result);
        assertEquals("ac1", answer.last());
    }

    @Test
    public void dingdingWeworkAndFeishuSignInUseTheSavedIds() throws Exception {
        Page.settings("DINGDINGAPPID", "dd1", "NAMESPACE", "http://127.0.0.1:9/fcapp", "WXWORKAPPID", "ww1", "WXWORKAGENTID", "100",
                "WXWORKSCHEMA", "wwauth1", "FEISHUAPPID", "cli_1");
        Page page = Page.start();
        page.call("Native_GetFeishuAuthCode", "{}");
        // Feishu is not installed yet, so the call fails with a toast starting "Auth Failed".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Auth Failed"));

        Page.install("com.alibaba.android.rimet");
        Page.install("com.tencent.wework");
        Page.install("com.ss.android.lark");
        Page.Answer ding = page.call("Native_GetDingdingAuthCode", "{}");
        Intent dd = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("dd1", dd.getStringExtra("appId"));
        assertEquals("http://127.0.0.1:9", dd.getStringExtra("redirectUri"));
        // DingTalk answers by sending the page activity a new intent that carries the authCode
        // extra.
        page.controller.newIntent(new Intent(page.activity, MainActivity.class).putExtra("authCode", "dc1"));
        assertEquals("dc1", ding.last());
        Page.Answer wwork = page.call("Native_GetQywxAuthCode", "{}");
        Intent ww = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("wwauth1", ww.getStringExtra("sch"));
        assertEquals("100", ww.getStringExtra("agentId"));
        // WeChat Work answers with a broadcast whose action is the saved schema. The main looper
        // must be idled before the receiver runs.
        page.activity.sendBroadcast(new Intent("wwauth1").putExtra("errCode", 0).putExtra("code", "wc1"));
        ShadowLooper.idleMainLooper();
        assertEquals("wc1", wwork.last());
        page.call("Native_GetQywxAuthCode", "{}");
        // errCode -1 sends no code and shows a cancel toast instead.
        page.activity.sendBroadcast(new Intent("wwauth1").putExtra("errCode", -1));
        ShadowLooper.idleMainLooper();
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        Page.Answer feishu = page.call("Native_GetFeishuAuthCode", "{}");
        assertEquals("cli_1", shadowOf(page.activity).getNextStartedActivity().getStringExtra("appId"));
        // Feishu answers through a broadcast that carries the code and a codeVerifier; only the
        // code reaches the page.
        page.activity.sendBroadcast(new Intent("com.ss.android.larksso.ANSWER").putExtra("code", "fc1").putExtra("codeVerifier", "v1"));
        ShadowLooper.idleMainLooper();
        assertEquals("fc1", feishu.last());
    }

    @Test
    public void oneClickLoginUsesThePagesIdsAndAnswersTokenOrOtherWays() throws Exception {
        // Grants phone-state permission first, so the login runs past its permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Page page = Page.start();
        Page.Answer answer = page.call("Native_GetUmcAuthCode", "{\"appid\":\"a\",\"appkey\":\"k\",\"yszc\":\"http://127.0.0.1/y\",\"yhxy\":\"\"}");
        // The page's appid and appkey are stored in Constant's static fields.
        assertEquals("a", Constant.APP_ID);
        assertEquals("k", Constant.APP_KEY);
        // The privacy text is checked for input where yszc is set and yhxy is empty.
        assertEquals("同意隐私政策和$$运营商条款$$", page.activity.themeConfigBuilder.build().privacyText);

        // mListener is private, so the test reaches it by reflection and plays the carrier's token
        // answer itself.
        java.lang.reflect.Field listener = MainActivity.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((GenTokenListener) listener.get(page.activity)).onGetTokenComplete(3333, new JSONObject("{\"token\":\"t1\",\"securityphone\":\"138****0000\"}"));
        // securityphone is answered as mobileEnc, next to the token and an empty type.
        assertEquals("{\"mobileEnc\":\"138****0000\",\"token\":\"t1\",\"type\":\"\"}", answer.last());

        // The custom login view set on the theme builder carries the two switch links. Each click
        // answers empty mobileEnc and token, with type otherMobile or accountLogin.
        View login = page.activity.themeConfigBuilder.build().contentView;
        login.findViewById(R.id.gen_login_auth_change_phonenum_txt).performClick();
        assertEquals("{\"mobileEnc\":\"\",\"token\":\"\",\"type\":\"otherMobile\"}", answer.last());
        login.findViewById(R.id.gen_login_auth_otherlogin_txt).performClick();
        assertEquals("{\"mobileEnc\":\"\",\"token\":\"\",\"type\":\"accountLogin\"}", answer.last());
    }
}
