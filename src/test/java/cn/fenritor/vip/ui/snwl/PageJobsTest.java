/*
 * Robolectric tests that drive MainActivity's bridge events, key handling, intents and start-up
 * checks the way the H5 page and the system would. Settings such as COMPID and NAMESPACE are
 * seeded with Page.settings before Page.start, because several checks act during startup. Events
 * go through Page.call, which idles the main looper. Results are read from recorded WebView URLs,
 * toasts, dialogs, started intents, permission requests or stub content providers. Tests with
 * background work poll with Page.await or serve responses from a loopback Page.Server, which they
 * stop at the end.
 */
package cn.fenritor.vip.ui.snwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.fenritor.vip.ui.snwl.activity.ThirdWebviewNormalActivity;
import cn.fenritor.vip.ui.snwl.libary.photo.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PageJobsTest {

    /**
     * Casts to AlertDialog, so any other dialog type throws ClassCastException; dialogShown checks
     * instanceof before calling it.
     */
    static String dialogMessage(Dialog dialog) {
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    /**
     * Searches every dialog shown during the test, not just the latest, because start-up can stack
     * several warnings, as the root and secure-customer tests show.
     */
    static boolean dialogShown(String message) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && dialogMessage(d).equals(message));
    }

    @Test
    public void backKeyGoesToThePageUntilThePageHandlesBackItself() throws Exception {
        Page page = Page.start();
        // Before Native_HandleBackActive, a lone key-up reaches the page as a
        // javascript:androidBackAction call; only the prefix up to '11 is checked.
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(page.lastLoaded().startsWith("javascript:androidBackAction('11"));

        page.call("Native_HandleBackActive", "{\"ifActive\":\"1\"}");
        // The size is taken so that any extra javascript call caused by the full down/up pair
        // below would show up; the test expects none, and a press-again toast instead.
        int before = page.loaded().size();
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(before, page.loaded().size());
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushFinishHandsThePageTheRegistrationAndTheSavedMessage() throws Exception {
        // JPUSH_DATA is saved before start so a pending message exists; the test expects it handed
        // to the page and then cleared to the empty default.
        Page.settings("JPUSH_DATA", "msg1");
        Page page = Page.start();
        page.call("Native_PushFisnish", "{}");
        List<String> loaded = page.loaded();
        assertTrue(loaded.contains("javascript:registIDReceiveSuccess('" + Page.setting("JPUSH_RID") + "')"));
        assertTrue(loaded.contains("javascript:sendMessageContent('msg1')"));
        // openMessage('') must be the very last URL, after the registration and message calls
        // checked above.
        assertEquals("javascript:openMessage('')", page.lastLoaded());
        assertEquals("", Page.setting("JPUSH_DATA"));
    }

    /**
     * Stub provider that keeps the extras of its most recent call() so the test can read what the
     * badge event sent; last is static, so it survives between tests in the same JVM.
     */
    public static class BadgeProvider extends ContentProvider {
        static Bundle last;

        @Override public Bundle call(String method, String arg, Bundle extras) { last = extras; return null; }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void badgeNumberGoesToTheLauncherWithTheLauncherClass() throws Exception {
        // Registering the stub under this authority is what lets the badge event's provider call
        // land in BadgeProvider.last.
        Robolectric.setupContentProvider(BadgeProvider.class, "com.huawei.android.launcher.settings");
        Page page = Page.start();
        page.call("Native_GetBadgeNum", "{\"wdNum\":5}");
        assertEquals(5, BadgeProvider.last.getInt("badgenumber"));
        assertEquals(MainActivity.class.getName(), BadgeProvider.last.getString("class"));
    }

    @Test
    public void sendMsgAnswersSuccessOnceSmsIsGranted() throws Exception {
        // With SEND_SMS granted before start, the event answers success within the same call;
        // last() reads the final result sent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        assertEquals("success", Page.start().call("Native_SendMsg", "{}").last());
    }

    @Test
    public void permissionIsExplainedThenAskedAndARefusalIsToldToTheUser() throws Exception {
        Page page = Page.start();
        Page.Answer answer = page.call("Native_SendMsg", "{}");
        // Without the permission, the event first shows an explanation dialog rather than
        // requesting at once.
        AlertDialog explain = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为保障体验，将获取您的短信权限，使您能正常使用发送短信功能", dialogMessage(explain));
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the posted work run, so the request with code 987 is
        // recorded before it is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(987, shadowOf(page.activity).getLastRequestedPermission().requestCode);

        // A denial for code 987 sends nothing to the page callback; the user learns of it through
        // a toast.
        page.activity.onRequestPermissionsResult(987, new String[]{Manifest.permission.SEND_SMS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(answer.results.isEmpty());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您拒绝了短信权限"));
    }

    @Test
    public void openThirdAppLaunchesTheDoosanAppOrSaysItIsMissing() throws Exception {
        // This COMPID makes the event launch a fixed third-party package; with nothing resolving
        // its launch intent, a not-installed toast appears.
        Page.settings("COMPID", "DOOSAN");
        Page page = Page.start();
        page.call("Native_OpenThirdApp", "{}");
        assertEquals("未安装斗掌天下", ShadowToast.getTextOfLatestToast());

        // Page.install registers a launcher activity for that package, so the second call starts
        // an intent for it.
        Page.install("com.doosan.elight");
        page.call("Native_OpenThirdApp", "{}");
        assertEquals("com.doosan.elight", shadowOf(page.activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void hijackWarningOnlyWhenNoScreenOfTheAppIsInFront() throws Exception {
        FileJobsTest.grantStorage();
        Page page = Page.start();
        page.call("Native_GetImagePicker", "{\"maxCount\":\"1\",\"outputType\":\"1\"}");
        page.controller.pause();
        // The picker is built from the intent MainActivity started for a result, and the main
        // activity is paused first, as when the picker opens on top.
        ActivityController<?> picker = Robolectric.buildActivity(PhotoPickerActivity.class, shadowOf(page.activity).getNextStartedActivityForResult().intent).setup();
        // Idling two seconds gives any delayed warning time to fire; none must appear while
        // another screen of the app is in front.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        picker.pause();
        page.controller.resume();
        page.call("Native_Navigation", "{\"methodName\":\"popWindow\",\"url\":\"http://127.0.0.1/p\",\"title\":\"T\"}");
        page.controller.pause();
        ActivityController<?> window = Robolectric.buildActivity(ThirdWebviewNormalActivity.class, shadowOf(page.activity).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(ShadowToast.getLatestToast());

        window.pause();
        // resume().pause() leaves the app with no screen of its own resumed, the case where the
        // test expects the background warning toast.
        page.controller.resume().pause();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("应用已进入后台运行，请注意确认当前界面是否安全", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigationOpensPopWindowsAndSetsTheTitleBar() throws Exception {
        Page page = Page.start();
        // With isTransparent 0 and bgcolor #ff0000, the window is expected to show title T, an
        // opaque red bar (0xffff0000), and the URL in the WebView found as the third child of the
        // bar's parent.
        page.call("Native_Navigation", "{\"methodName\":\"popWindow\",\"url\":\"http://127.0.0.1/p\",\"title\":\"T\",\"isTransparent\":\"0\",\"bgcolor\":\"#ff0000\"}");
        Intent popup = shadowOf(page.activity).getNextStartedActivity();
        ThirdWebviewNormalActivity window = Robolectric.buildActivity(ThirdWebviewNormalActivity.class, popup).setup().get();
        assertEquals("T", ((TextView) window.findViewById(R.id.open_web_url_activity_title)).getText().toString());
        assertEquals(0xffff0000, ((ColorDrawable) window.findViewById(R.id.open_web_url_activity_top1_layout).getBackground()).getColor());
        assertEquals("http://127.0.0.1/p", ((android.webkit.WebView) ((android.view.ViewGroup) window.findViewById(R.id.open_web_url_activity_top1_layout).getParent()).getChildAt(2)).getUrl());

        View bar = page.activity.findViewById(R.id.open_web_url_activity_top1_layout);
        // The same events on the main activity act on its own title bar, which starts hidden as
        // the launch test shows.
        page.call("Native_Navigation", "{\"methodName\":\"showNav\",\"isTransparent\":\"0\"}");
        assertEquals(View.VISIBLE, bar.getVisibility());
        page.call("Native_Navigation", "{\"methodName\":\"setTitle\",\"title\":\"Home\"}");
        assertEquals("Home", ((TextView) page.activity.findViewById(R.id.open_web_url_activity_title)).getText().toString());
        // The colour here has no '#', yet the bar is expected to be 0xff00ff00, so a bare
        // six-digit hex gets full alpha.
        page.call("Native_Navigation", "{\"methodName\":\"setNav_bgcolor\",\"bgcolor\":\"00ff00\"}");
        assertEquals(0xff00ff00, ((ColorDrawable) bar.getBackground()).getColor());
        page.call("Native_Navigation", "{\"methodName\":\"hideNav\"}");
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void agreementInitialisesTheSdksForCustomersThatWaitForIt() throws Exception {
        Page.settings("COMPID", "HBSL");
        Page page = Page.start();
        // For this COMPID, start-up must not register for push; registration reaches the page and
        // INITFLAG becomes "1" only after Native_Agreement.
        assertFalse(page.loaded().stream().anyMatch(u -> u.startsWith("javascript:registIDReceiveSuccess")));
        page.call("Native_Agreement", "{}");
        assertTrue(page.loaded().stream().anyMatch(u -> u.startsWith("javascript:registIDReceiveSuccess('ADM_")));
        assertEquals("1", Page.setting("INITFLAG"));
    }

    @Test
    public void openPushRechecksOrOpensTheNotificationSettings() throws Exception {
        Page page = Page.start();
        int before = page.loaded().size();
        // opt 2 adds exactly one URL, a recheck reporting checkPushIsOpen('1'); opt 1 starts the
        // system's app notification settings screen instead.
        page.call("Native_OpenPush", "{\"opt\":\"2\"}");
        assertEquals(before + 1, page.loaded().size());
        assertEquals("javascript:checkPushIsOpen('1')", page.lastLoaded());
        page.call("Native_OpenPush", "{\"opt\":\"1\"}");
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(page.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void linksIntoTheAppReachThePage() throws Exception {
        Page.settings("NAMESPACE", "http://127.0.0.1:9/fcapp");
        Page page = Page.start(new Intent(Intent.ACTION_VIEW, Uri.parse("commonvefcapp://x?scene=s&type=t&fcsessckid=f")));
        assertTrue(page.loaded().contains("http://127.0.0.1:9/fcapp/redirectOrder?scene=s&type=t&fcsessckid=f"));

        // A second link delivered through newIntent with the other scheme passes its raw query,
        // a=1, to a javascript callback instead of loading a page.
        page.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cn.fenritor.vetechvip://x?a=1")));
        assertEquals("javascript:alipayCardsCallBack('a=1')", page.lastLoaded());
    }

    @Test
    public void doosanSignOnLoadsOnceThePageIsReady() throws Exception {
        Page.settings("COMPID", "DOOSAN", "NAMESPACE", "http://127.0.0.1:9/fcapp");
        Page page = Page.start(new Intent(Intent.ACTION_MAIN).putExtra("username", "u").putExtra("password", "p"));
        // With username and password extras, the sign-on URL is held back at start and loaded only
        // once Native_PushFisnish signals the page is ready.
        assertFalse(page.lastLoaded().contains("/fcsso"));
        page.call("Native_PushFisnish", "{}");
        assertTrue(page.lastLoaded(), page.lastLoaded().matches("http://127.0.0.1:9/fcopen/fcsso\\?sign=\\w{32}&timestamp=\\d+&username=u&password=p"));
    }

    @Test
    public void secureCustomersCheckTheSignatureAndTheLaunchUrl() throws Exception {
        Page.settings("COMPID", "HAJJ");
        Page page = Page.start();
        // This COMPID sets FLAG_SECURE and shows the official-channel download dialog at start.
        assertTrue((page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(dialogShown("请前往官方渠道下载正版 app"));
        // The no-network dialog comes from background work, so await polls for it; the default
        // index URL must never be loaded.
        assertTrue(Page.await(() -> dialogShown("无网络连接")));
        assertFalse(page.loaded().contains("http://127.0.0.1:8080/fcapp/index.html"));
    }

    @Test
    public void rootedDevicesAreWarnedAtStart() throws Exception {
        // Build tags of test-keys make the device look rooted, so the root warning is expected
        // alongside the download dialog.
        org.robolectric.shadows.ShadowBuild.setTags("test-keys");
        Page.settings("COMPID", "JZCTBPRO");
        Page page = Page.start();
        assertTrue((page.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(dialogShown("尊敬的用户，检测到该设备已经被ROOT，可能存在安全隐患，是否继续访问本应用？如果继续访问，请检查是否有不安全程序运行。"));
        assertTrue(dialogShown("请前往官方渠道下载正版 app"));
    }

    @Test
    public void szptAsksForVpnWhenTheLaunchUrlIsUnreachable() throws Exception {
        Page.settings("COMPID", "SZPT");
        Page.start();
        // For this COMPID, an unreachable launch URL leads to a dialog asking for VPN; the check
        // answers off the start path, hence await.
        assertTrue(Page.await(() -> dialogShown("请先登录VPN")));
    }

    @Test
    public void updateDownloadsANewerApkAndInstallsIt() throws Exception {
        Page.Server server = new Page.Server();
        server.bodies.put("/fcapp/app.apk", new byte[]{1, 2, 3});
        // versionCode 2 is above the installed build (the next test shows 1 yields no dialog), so
        // the update dialog shows updateContent, new.
        server.bodies.put("/fcapp/appVersion", ("{\"versionCode\":2,\"versionName\":\"1.0.1\",\"updateContent\":\"new\",\"downloadUrl\":\""
                + server.url("/fcapp/app.apk") + "\"}").getBytes());
        Page.settings("NAMESPACE", server.url("/fcapp"));
        Page page = Page.start();
        assertTrue(Page.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && dialogMessage(ShadowAlertDialog.getLatestAlertDialog()).equals("new")));
        // Confirming requests storage with code 998 before any download; idling lets the request
        // be recorded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(998, shadowOf(page.activity).getLastRequestedPermission().requestCode);

        // Granting code 998 downloads downloadUrl's three bytes into files/update.apk and starts
        // an APK install intent; await waits for the download.
        page.activity.onRequestPermissionsResult(998, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(Page.await(() -> shadowOf(page.activity).peekNextStartedActivity() != null));
        Intent install = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(3, new java.io.File(page.activity.getFilesDir(), "update.apk").length());
        server.http.stop(0);
    }

    @Test
    public void updateShowsNothingWhenTheServerHasTheSameVersion() throws Exception {
        Page.Server server = new Page.Server();
        server.bodies.put("/fcapp/appVersion", "{\"versionCode\":1}".getBytes());
        Page.settings("NAMESPACE", server.url("/fcapp"));
        Page.start();
        // Each request records one Cookie entry, so size 1 proves the version check ran.
        assertTrue(Page.await(() -> server.cookies.size() == 1));
        // The sleep and a single-pass await, which idles the looper once and returns, let the
        // response be posted and handled before checking that no dialog appeared.
        Thread.sleep(300);
        Page.await(() -> true);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        server.http.stop(0);
    }
}
