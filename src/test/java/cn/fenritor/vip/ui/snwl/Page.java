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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
        return new Page(Robolectric.buildActivity(MainActivity.class, intent).setup());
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
