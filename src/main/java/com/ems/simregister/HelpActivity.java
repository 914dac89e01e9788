/*
 * Shows a web page whose address comes from the "Help_URL" intent extra inside a WebView under a
 * toolbar, with a progress bar visible until the page is done. onCreate wires the toolbar and
 * views, then calls init, which configures the WebView, installs a MyWebViewClient subclass that
 * loads a blank page on errors, and starts the load. MyWebViewClient keeps followed links inside
 * the same WebView. It uses the shared loadingFinished and redirect flags to tell a finished page
 * from one that is being redirected, and only in the first case puts the page title in the toolbar
 * and hides the progress bar. The toolbar home arrow closes the screen.
 */
package com.ems.simregister;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class HelpActivity extends AppCompatActivity {
    private Activity mActivity = HelpActivity.this;
    WebView webView;
    /**
     * Shared with MyWebViewClient and false while a page loads; it starts true so the first link
     * override is not counted as a redirect.
     */
    boolean loadingFinished = true;
    /**
     * Set when a new URL is requested before the current page finished; the next onPageFinished
     * consumes and resets it instead of revealing the page.
     */
    boolean redirect = false;
    Toolbar mToolbar;
    ProgressBar progress_bar;
    TextView tvPageName;
    private static final String TAG = "HelpActivity";


    private void init() {
        progress_bar.setVisibility(View.VISIBLE);
        // Passing true also drops the cache files on disk, so the help content is fetched again on
        // each visit.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setUseWideViewPort(true);
        // The anonymous subclass keeps MyWebViewClient's loading flags and adds error handling on
        // top.
        webView.setWebViewClient(new MyWebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Swaps the failed page for an empty one rather than showing the WebView's own
                // error page.
                view.loadUrl("about:blank");
            }
        });

        // The address is whatever the launching screen put in the "Help_URL" extra.
        webView.loadUrl(getIntent().getStringExtra("Help_URL"));
    }


    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Example: page A starts (loadingFinished false), then B is requested before A
            // finishes, so redirect becomes true; A's onPageFinished only clears the flag and B's
            // finish reveals the page.
            if (!loadingFinished) {
                redirect = true;
            }
            loadingFinished = false;
            view.loadUrl(url);
            // Returning true marks the URL as handled here, and because it was passed to
            // view.loadUrl it opens in this WebView instead of an external browser.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Only a finish that is not a redirect marks loading done, sets the toolbar title and
            // swaps the progress bar for the page.
            if (!redirect) {
                loadingFinished = true;
                tvPageName.setText(view.getTitle());
                webView.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.INVISIBLE);
            } else {
                redirect = false;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadingFinished = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        mToolbar = findViewById(R.id.toolbar);
        tvPageName = mToolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);// for back button
        getSupportActionBar().setDisplayShowTitleEnabled(false);// to remove title
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progress_bar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.webView);
        init();

    }

    @Override
    protected void onDestroy() {
        if (progress_bar != null) {
            progress_bar.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow enabled in onCreate closes this screen and goes back to whatever
            // started it.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
