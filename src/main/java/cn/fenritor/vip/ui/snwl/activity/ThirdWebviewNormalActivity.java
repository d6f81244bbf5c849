/*
 * Shows a web page in its own activity, set up from the intent extras url, title, isTransparent
 * and bgcolor. onCreate picks one of two top bars and wires both back images to onBackPressed. It
 * then puts a plain WebView in place of the layout's cordovaWebView placeholder and loads the url.
 * onBackPressed steps back through the WebView's history and leaves the activity only when no
 * history is left.
 */
package cn.fenritor.vip.ui.snwl.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.fenritor.vip.ui.snwl.R;

import org.apache.commons.lang.StringUtils;

/**
 * 弹出的网页窗口：按 url、title、isTransparent、bgcolor 显示，标题栏同 MainActivity
 */
public class ThirdWebviewNormalActivity extends Activity {
    /**
     * Created in onCreate; onBackPressed depends on it being set.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_load_layout);
        Bundle extras = getIntent().getExtras();
        View titleBar = findViewById(R.id.open_web_url_activity_top1_layout);
        View transparentBar = findViewById(R.id.open_web_url_activity_top2_layout);
        // Only the exact string "1" picks the transparent bar; any other value, or a missing
        // extra, shows the title bar.
        if ("1".equals(extras.getString("isTransparent"))) {
            transparentBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.open_web_url_activity_title)).setText(extras.getString("title", ""));
        // bgcolor may come with or without '#': "ff0000" becomes "#ff0000" and "#ff0000" is used
        // as is. Only the title bar is tinted. A value Color.parseColor cannot read throws
        // IllegalArgumentException.
        String color = extras.getString("bgcolor");
        if (StringUtils.isNotBlank(color)) {
            titleBar.setBackgroundColor(Color.parseColor(color.contains("#") ? color : "#" + color));
        }
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        findViewById(R.id.open_web_url_activity_back_img).setOnClickListener(back);
        findViewById(R.id.open_web_url_activity_img).setOnClickListener(back);
        // Cordova's SystemWebView takes only its engine's client: a plain WebView stands in its place.
        View cordovaView = findViewById(R.id.cordovaWebView);
        ViewGroup parent = (ViewGroup) cordovaView.getParent();
        webView = new WebView(this);
        // The WebView is inserted at the placeholder's index with its layout params before the
        // placeholder is removed, so it takes the same position and size.
        parent.addView(webView, parent.indexOfChild(cordovaView), cordovaView.getLayoutParams());
        parent.removeView(cordovaView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A default WebViewClient keeps link navigation inside this WebView instead of passing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(extras.getString("url"));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
