/*
 * Loads the page named by the "link" extra into a WebView under a toolbar titled from the "title"
 * extra, with JavaScript and automatic image loading turned on. A progress bar stays visible until
 * the page reports full progress, and links opened from the page are loaded in the same view.
 */
package com.b.lanvora.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.b.lanvora.R;

public class WebViewActivity extends MyBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        final Toolbar toolbar =  (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView myWebView = (WebView) findViewById(R.id.webView);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        myWebView.setWebViewClient(new UrlLoadingWebViewClient());
        myWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100. Any value below 100 shows the bar again, so it
                // reappears for each new page.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });

        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString("link");
        String title = bundle.getString("title");

        setTitle(title);

        myWebView.getSettings().setLoadsImagesAutomatically(true);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        myWebView.loadUrl(url);
    }

    private class UrlLoadingWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Loads every requested URL itself and returns true, so navigation stays inside this
            // view.
            view.loadUrl(url);
            return true;
        }
    }
}
