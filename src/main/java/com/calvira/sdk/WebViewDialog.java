package com.calvira.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewDialog extends BaseDialog {
    private View rootView;
    private String url;

    public WebViewDialog(Context context, String url) {
        super(context);
        this.url=url;
        // The Context is kept in its own field because the WebViewClient below reads it each time
        // it launches an intent.
        this.context=context;
    }

    private Context context;

    private WebView webView;

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // SSL errors go to the default WebViewClient handling, which cancels the load.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Matching links open through an intent. Returning true stops the WebView from loading
            // them, even when no activity can handle the intent and the error is only printed.
            if (url.startsWith("mqqwpa://im/chat")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    System.err.println("无法找到QQActivity");
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    };

    private void configureWebView() {
        webView.setWebViewClient(webViewClient);

        WebSettings settings = webView.getSettings();
        // JavaScript, DOM storage, file access and wide-viewport overview layout are turned on,
        // while zoom support and caching are turned off.
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Compatibility mode lets some HTTP content load inside HTTPS pages.
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    
    protected void initView() {
        //解析布局文件
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_webview_show, null);
        webView = rootView.findViewById(R.id.webView);
        configureWebView();
        View imageClose = rootView.findViewById(R.id.iv_close);
        imageClose.setOnClickListener(v -> dismiss());
        // 将界面设置给Dialog
        setContentView(rootView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first, because loadUrlOrDismiss uses the webView field that initView
        // assigns.
        loadUrlOrDismiss();
    }

    protected void loadUrlOrDismiss() {
        // A null or empty URL closes the dialog as soon as it is created.
        if (TextUtils.isEmpty(url)) {
            dismiss();
        } else {
            webView.loadUrl(url);
        }
    }
}
