/*
 * Activity hosting a single WebView that loads the address passed in its starting intent.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.melnorel.lehuishou.R;

/**
 * Shows the page named by the "url" extra; links open in the same view. The back button finishes.
 */
public class WebViewctivity extends Activity {

    private WebView webView;
    private Button webViewBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = (WebView) findViewById(R.id.webView);
        webViewBack = (Button) findViewById(R.id.webViewBack);
        webViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // JavaScript is switched on so that scripted pages can run; without it, pages that depend
        // on scripts would not work fully.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // getStringExtra returns null when the "url" extra is missing, and that null is passed
        // straight to loadUrl.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
