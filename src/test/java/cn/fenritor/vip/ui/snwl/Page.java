package cn.fenritor.vip.ui.snwl;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helper: settings before start, MainActivity started as Android starts it, bridge calls as the H5 page makes them. */
public class Page {
    public final MainActivity activity;
    public final ActivityController<MainActivity> controller;

    private Page(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    /** Saves settings (key, value, ...) the way Native_LocalStorage does, before the app starts. */
    public static void settings(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE)
                    .edit().putString(pairs[i], pairs[i + 1]).commit();
        }
    }

    public static Page start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** The page an earlier start left open: its WebView never finishes loading here, so Cordova's 20 s load timeout would show its error dialog in a later test. */
    private static CordovaWebView previous;

    public static Page start(Intent intent) {
        forgetFileProviderRoots();
        if (previous != null) {
            previous.stopLoading();
        }
        Page page = new Page(Robolectric.buildActivity(MainActivity.class, intent).setup());
        previous = page.appView();
        return page;
    }

    /** FileProvider keeps its roots in a static cache; each test has a new data folder. */
    static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public CordovaWebView appView() {
        try {
            java.lang.reflect.Field field = CordovaActivity.class.getDeclaredField("appView");
            field.setAccessible(true);
            return (CordovaWebView) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** cordova.exec(ok, fail, "commonTools", action, [event, data]) through the plugin config.xml registers. */
    public Answer call(String event, String data) throws Exception {
        CordovaPlugin plugin = appView().getPluginManager().getPlugin("commonTools");
        Answer answer = new Answer(appView());
        plugin.execute("commonTools", new JSONArray().put(event).put(data), answer);
        ShadowLooper.idleMainLooper();
        return answer;
    }

    /** Every URL and javascript: call the WebView was given, in order. */
    public List<String> loaded() throws Exception {
        WebView view = (WebView) appView().getView();
        return ((RecordingWebView) Shadow.extract(view)).urls;
    }

    public String lastLoaded() throws Exception {
        List<String> urls = loaded();
        return urls.isEmpty() ? null : urls.get(urls.size() - 1);
    }

    /** Makes the package launchable, as an installed app is. */
    public static void install(String pkg) {
        install(pkg, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg));
    }

    /** Installs the package as the app that answers the intent. */
    public static void install(String pkg, Intent handled) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(handled, info);
    }

    /** Installs WeChat as the WeChat SDK recognises it: its package signed with the certificate the SDK expects. */
    public static void installWechat() throws Exception {
        java.lang.reflect.Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature((String) cert.get(null))};
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new android.os.Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        install("com.tencent.mm");
        WechatApp.requests.clear();
        Robolectric.setupContentProvider(WechatApp.class, "com.tencent.mm.sdk.plugin.provider");
        Robolectric.setupContentProvider(WechatApp.class, "com.tencent.mm.sdk.comm.provider");
    }

    /** WeChat's providers as the SDK asks them: its API level, and the requests it hands over (path and arguments). */
    public static class WechatApp extends android.content.ContentProvider {
        public static final List<String> requests = new ArrayList<>();

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().equals("/sharedpref")) {
                android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{"_id", "key", "type", "value"});
                cursor.addRow(new Object[]{1, "_build_info_sdk_int_", 1, "671090490"});
                return cursor;
            }
            requests.add(uri.getPath() + " " + java.util.Arrays.toString(args));
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    public static String setting(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE).getString(key, "");
    }

    /** Runs the main looper until the condition holds (background work answers there); false after 15 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** An HTTP server on loopback: serves the bodies put in by path, records each request's Cookie header. */
    public static class Server {
        public final Map<String, byte[]> bodies = new HashMap<>();
        public final List<String> cookies = new ArrayList<>();
        public final HttpServer http;

        public Server() throws java.io.IOException {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.createContext("/", exchange -> {
                cookies.add(exchange.getRequestHeaders().getFirst("Cookie"));
                byte[] body = bodies.get(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            http.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + path;
        }
    }

    /** What the page receives through its callbacks. */
    public static class Answer extends CallbackContext {
        public final List<PluginResult> results = new ArrayList<>();

        Answer(CordovaWebView webView) {
            super("commonTools1", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            results.add(pluginResult);
        }

        public String last() {
            return results.isEmpty() ? null : results.get(results.size() - 1).getStrMessage();
        }
    }

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public final List<String> urls = new ArrayList<>();

        @Implementation
        protected void loadUrl(String url, Map<String, String> headers) {
            urls.add(url);
            super.loadUrl(url, headers);
        }
    }
}
