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

    public static Page start(Intent intent) {
        forgetFileProviderRoots();
        return new Page(Robolectric.buildActivity(MainActivity.class, intent).setup());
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

    public CordovaWebView appView() throws Exception {
        java.lang.reflect.Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(activity);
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
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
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
