/*
 * Hosts a WebView with JavaScript turned on and exchanges calls with the loaded page in both
 * directions. onCreate picks the page from the start_type extra, registers a JSObject under the
 * script name JavaObj and keeps every link in the same WebView. Page scripts can call the two
 * JSObject methods, which only log, and the two buttons run page functions through javascript:
 * URLs.
 */
package com.zalrara.rwxt.test;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zalrara.rwxt.R;
import com.zalrara.rwxt.base.BaseActivity;
import com.zalrara.rwxt.utils.Constants;
import com.zalrara.rwxt.utils.URLConstants;
import com.zalrara.rwxt.utils.XLog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web_view)
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.webview)
    private WebView mWebView;

    @ViewInject(R.id.call_js_method)
    private Button callJsBtn;

    /**
     * 0 when the extra is absent; getUrl compares it with Constants.WEB_START_TYPE_RULE.
     */
    private int startType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startType = this.getIntent().getIntExtra("start_type", 0);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        mWebView.loadUrl(this.getUrl());
        // Scripts reach the methods as JavaObj.javaMethod() and JavaObj.javaMethodWithParam(...).
        mWebView.addJavascriptInterface(new JSObject(this), "JavaObj");
        // Both overrides only call super, so they behave as a plain WebChromeClient.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                XLog.i(url);
                view.loadUrl(url);
                // Returning true after loading the URL here keeps navigation inside this WebView.
                return true;
            }

        });
    }

    private String getUrl() {
        return startType==Constants.WEB_START_TYPE_RULE ? URLConstants.H5_REGISTER_RULE : "m.sample-site.example";
    }

    private class JSObject {
        public Context context;

        public JSObject(Context context) {
            this.context = context;
        }

        /**
         * 提供给js调用的方法，需要添加@JavascriptInterface注解
         */
        @JavascriptInterface
        public void javaMethod() {
            XLog.i("========= JS call Java Method =========");
        }

        @JavascriptInterface
        public void javaMethodWithParam(String param) {
            XLog.i("========= JS call Java Method with Param =========");
            XLog.i("param: "+param);
        }
    }

    /**
     * xUtils binds this to clicks on call_js_method; loading a javascript: URL runs jsMethod in
     * the current page.
     */
    @Event(R.id.call_js_method)
    private void callJsClick(View view) {
        XLog.i("=========Java call JS method==========");
        //调用js方法
        mWebView.loadUrl("javascript:jsMethod()");
    }

    /**
     * Like callJsClick, but the escaped quotes pass a JavaScript string literal to
     * jsMethodWithParam.
     */
    @Event(R.id.call_js_method_with_param)
    private void callJsClickWithParam(View view) {
        XLog.i("=========Java call JS method with Param==========");
        //调用js方法
        mWebView.loadUrl("javascript:jsMethodWithParam(\"hi java\")");
    }

}
